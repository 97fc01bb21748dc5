/*
 * Shows one article: the title and HTML body come from the launching intent's "title" and
 * "details" extras. The title goes into a text view, and the body is wrapped in a right-to-left
 * HTML page with the bundled font and loaded into a WebView. A script in that page resizes the
 * body text when elements with ids "minus" and "plus" are tapped; the wrapper itself has no such
 * elements, so they must come from the article body. The options menu adds a search view whose
 * submit opens SearchResult with the query.
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

public class ArticleDetails extends BaseActivity {
 public Typeface custom_font;
 TextView ArticleTitle;
 WebSettings webSettings;
 WebView webview;

 @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LayoutInflater inflater = getLayoutInflater();
    // The page is inflated into frameLayout from BaseActivity, so the base layout's surrounding
    // views stay in place.
    inflater.inflate(R.layout.article_details, frameLayout);
    //Find Font
    custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/cairo_semibold.ttf");
    //Get The Params
    Intent i = getIntent();
    // Keys must match what the launching screen puts in the intent.
    String title = i.getStringExtra("title");
    String content = i.getStringExtra("details");

    //Find Title Control
    ArticleTitle = findViewById(R.id.pagetitle);
    ArticleTitle.setTypeface(custom_font);
    ArticleTitle.setText(title);
    //Find Html Content Control
    webview = findViewById(R.id.webdetailslbl);
    // A WebChromeClient lets the WebView handle browser-UI events from the page, such as
    // JavaScript dialogs.
    webview.setWebChromeClient(new WebChromeClient());
    webSettings = webview.getSettings();

    //Check if The Device is a Tablet Baed on a boolean Resurce
    Boolean isTablet = getApplicationContext().getResources().getBoolean(R.bool.isTablet);
    // Tablets get 120 percent text zoom, all other devices 100, driven by a boolean resource.
    if (isTablet) {
     //Change Text Size Based on Device
     webSettings.setTextZoom(120);
    } else {
     webSettings.setTextZoom(100);
    }
    // JavaScript must be on for the embedded resize script to run at all.
    webSettings.setJavaScriptEnabled(true);

    // In the script, both functions first set the cell's inline size to 20px if none is set, then
    // add or subtract multiplier times 0.5 px; each tap passes 5, so one plus tap goes 20px to
    // 22.5px and one minus tap goes 20px to 17.5px, with no upper or lower bound. The script sits
    // after the table so the elements it looks up already exist when it runs, and the
    // a.font-button rule styles the buttons that carry the ids.
    String html = "<html><head><style>@font-face {font-family: cairo_semibold;" +
            "src: url('file:///android_asset/fonts/cairo_semibold.ttf')} body {font-family: cairo_semibold;padding:0px;} " +
            ".tdstyle {text-align: justify;padding-right:0px;padding-left:0px;color:white} " +
            "img {width:100%;height:auto} " +
            "a.font-button{background-color:#9E0532;height:35px;width:35px;display:inline-block;color:#fff;text-align:center;font-size:15pt;float:left;margin-right:10px;padding-left:5px;padding-right:5px;vertical-align:middle;padding-bottom:10px;}" +
            "</style></head><body topmargin=0 leftmargin=0 rightmargin=0 bottommargin=0 marginwidth=0 marginheight=0 dir='rtl'>" +
            "<table border=0 cellspacing=0 cellpadding=0 width='95%'>" +
            "<tr><td width='95%' class='tdstyle' dir=rtl valign=top>" +
            content + "</td></tr>" +
            "</table>" +
            "<script>\n" +
            "function inCreaseText(multiplier) {\n" +
            "  if (document.getElementsByClassName('tdstyle')[0].style.fontSize == '') {\n" +
            "    document.getElementsByClassName('tdstyle')[0].style.fontSize = '20px';\n" +
            "  }\n" +
            "  document.getElementsByClassName('tdstyle')[0].style.fontSize = parseFloat(document.getElementsByClassName('tdstyle')[0].style.fontSize) + (multiplier * 0.5) + 'px';\n" +
            "}\n" +
            "function deCreaseText(multiplier) {\n" +
            "  if (document.getElementsByClassName('tdstyle')[0].style.fontSize == '') {\n" +
            "    document.getElementsByClassName('tdstyle')[0].style.fontSize = '20px';\n" +
            "  }\n" +
            "  document.getElementsByClassName('tdstyle')[0].style.fontSize = parseFloat(document.getElementsByClassName('tdstyle')[0].style.fontSize) - (multiplier * 0.5) + 'px';\n" +
            "}\n" +
            "document.getElementById(\"minus\").onclick = function() {\n" +
            " deCreaseText(5);   \n" +
            "}\n" +
            "document.getElementById(\"plus\").onclick = function() {\n" +
            "  inCreaseText(5);  \n" +
            "}" +
            "</script>"+
            "</body></html>";

    // The asset base URL lets the font url in the CSS resolve to the bundled file.
    webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);


    // A transparent background lets the layout behind show through the white text.
    webview.setBackgroundColor(Color.TRANSPARENT);
  }
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.menu_main, menu);



       MenuItem searchMenuItem = menu.findItem(R.id.action_search);
       SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
       //Find Icon Object of The Search Options Menu
       searchView.setIconified(true);
       // getIdentifier looks up the framework's internal SearchView ids by name so the icon, close
       // button and text colors can be replaced.
       int id_text  = getResources().getIdentifier("android:id/search_button", null, null);
       ImageView img = searchView.findViewById(id_text);
       img.setImageResource(getResources().getIdentifier("ic_action_search","mipmap",getPackageName()));
       ImageView closeButtonImage = searchView.findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null));
       closeButtonImage.setImageResource(getResources().getIdentifier("ic_action_delete", "mipmap", getPackageName()));
       //Find Text Object
       EditText searchPlate = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
       searchPlate.setTextColor(Color.WHITE);
       searchPlate.setHintTextColor(Color.LTGRAY);
       searchPlate.setHint(R.string.search);

       searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
           @Override
           public boolean onQueryTextSubmit(String query) {
               // The query travels under the "searchtext" extra; returning true marks the submit
               // as handled.
               Intent search = new Intent(ArticleDetails.this, SearchResult.class);
               search.putExtra("searchtext",query);
               startActivity(search);
               return true;
           }

           @Override
           public boolean onQueryTextChange(String s) {
               return false;
           }
       });
       // Returning true makes the inflated menu visible.
       return true;
   }

   @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    return super.onOptionsItemSelected(item);
  }
}
