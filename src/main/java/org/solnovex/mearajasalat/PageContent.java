/*
 * Shows one content page from its launching intent: the "titlecontent" extra as a heading in the
 * Cairo font, and the "pagecontent" extra rendered as HTML in a WebView. The body sits inside a
 * right-to-left table styled with the same bundled font. Tapping the home image restarts Main in a
 * new task.
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PageContent extends AppCompatActivity {

    WebSettings webSettings;
    public Typeface custom_font;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_description);
        Intent intent = getIntent();
        // Despite its name, this holds the page's HTML body, which is inserted into the WebView
        // below.
        String product_id = intent.getStringExtra("pagecontent");
        String product_title = intent.getStringExtra("titlecontent");

        TextView title		   = findViewById(R.id.pagetitle);
        ImageView ImageHomeTop = findViewById(R.id.hometop);

        ImageHomeTop.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                Intent intent = new Intent(PageContent.this, Main.class);
                // NEW_TASK together with CLEAR_TASK starts Main as the only activity in a fresh
                // task, dropping this page and everything behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });


        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/cairo_semibold.ttf");
        title.setTypeface(custom_font);
        title.setText(product_title);


        webview = findViewById(R.id.webdetailslbl);

        webSettings = webview.getSettings();
        // The isTablet bool resource picks a 120% text zoom for tablets and 100% otherwise.
        boolean bIsTablet = this.getApplicationContext().getResources().getBoolean(R.bool.isTablet);

        if(bIsTablet){
            webSettings.setTextZoom(120);
        }
        else{
            webSettings.setTextZoom(100);
        }
        webSettings.setJavaScriptEnabled(true);

        StringBuilder buf=new StringBuilder();

        // The @font-face rule points at the same Cairo font in assets, so the HTML matches the
        // native title, and img width 100% scales pictures to the screen width.
        buf.append("<html><head><style>@font-face {font-family: cairo_semibold;" +
                "src: url('file:///android_asset/fonts/cairo_semibold.ttf')} body {font-family: cairo_semibold;}" +
                " .tdstyle {text-align: right;padding-right:5px;padding-left:5px;font-size:20px;color:white} img {width:100%;height:auto}" +
                "</style></head><body topmargin=0 leftmargin=0 rightmargin=0 bottommargin=0 marginwidth=0 marginheight=0 dir='rtl'><table border=0 cellspacing=0 cellpadding=0 width='100%'>");
        buf.append("<tr><td width='100%' class='tdstyle' dir=rtl valign=top>");
        // The extra is inserted as raw HTML, so its markup renders. A missing extra appends the
        // text "null".
        buf.append(product_id);

        buf.append("</td></tr>");
        buf.append("</table></body></html>");

        // With the asset folder as base URL, the font URL and any relative paths in the content
        // resolve against the app's assets.
        webview.loadDataWithBaseURL("file:///android_asset/", buf.toString(),  "text/html", "UTF-8", null);
        // A transparent background lets the layout's own background show through behind the white
        // text.
        webview.setBackgroundColor(Color.TRANSPARENT);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
