/*
 * Fetches guide content from the url_main service and shows the first result's guides HTML in a
 * WebView. The HTML is wrapped in a right-to-left page that uses the bundled font and white
 * justified text. The home icon returns to Main and clears the back stack. A failed or
 * unsuccessful request leaves the WebView empty.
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Guides extends AppCompatActivity {
    TextView GuidesTitle;
    WebView webview;
    WebSettings webSettings;
    String contentguides;
    public Typeface custom_font;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guides);

        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");

        ((ImageView) findViewById(R.id.hometop)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myItent = new Intent(Guides.this, Main.class);
                // These flags start Main in a fresh task, so Back does not return to this screen.
                myItent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(myItent);
            }
        });

        GuidesTitle =findViewById(R.id.pagetitle);
        GuidesTitle.setTypeface(custom_font);
        webview = findViewById(R.id.webdetailslbl);

        Call<List<org.solnovex.mearajasalat.Model.Main>> messages = new RestManager().getNewsService(this,getString(R.string.url_main)).guides();
        messages.enqueue(new Callback<List<org.solnovex.mearajasalat.Model.Main>>() {

            @Override
            public void onResponse(Call<List<org.solnovex.mearajasalat.Model.Main>> call, final Response<List<org.solnovex.mearajasalat.Model.Main>> response) {
                if(response.isSuccessful()) {

                    // Only the first list element is used, and an empty list throws
                    // IndexOutOfBoundsException inside the callback.
                    contentguides=response.body().get(0).getGuides();
                    webSettings=webview.getSettings();

                    // Text zoom is 120% when the isTablet resource is true and 100% otherwise.
                    if(Guides.this.getApplicationContext().getResources().getBoolean(R.bool.isTablet)) webSettings.setTextZoom(120);
                    else webSettings.setTextZoom(100);

                    webSettings.setJavaScriptEnabled(true);
                    // The server HTML is inserted unescaped into a single full-width table cell.
                    // The @font-face rule loads the font from app assets, and images are scaled to
                    // the page width.
                    String htmldata = "<html><head>" +
                            "<style>" +
                            "@font-face {font-family: cairo_semibold;src: url('file:///android_asset/fonts/cairo_semibold.ttf')} body {font-family: cairo_semibold;} " +
                            ".tdstyle {text-align: justify;padding-right:5px;padding-left:5px;font-size:20px;" + "color:white" + "}" +
                            " img {width:100%;height:auto}" +
                            "</style></head>" +
                            "<body topmargin=0 leftmargin=0 rightmargin=0 bottommargin=0 marginwidth=0 marginheight=0 dir='rtl'>" +
                            "<table border=0 cellspacing=0 cellpadding=0 width='100%'>" +
                            "<tr>" + "<td width='100%' class='tdstyle'" + " dir=rtl" + " valign=top>" + contentguides + "</td>" + "</tr>" +
                            "</table></body></html>";
                    webview.loadDataWithBaseURL("file:///android_asset/", htmldata, "text/html", "UTF-8", null);
                    // A transparent background lets the screen's layout background show behind the
                    // white text.
                    webview.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            @Override
            public void onFailure(Call<List<org.solnovex.mearajasalat.Model.Main>> call, Throwable t) {

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No items are handled here, so every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
