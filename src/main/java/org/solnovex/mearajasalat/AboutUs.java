/*
 * Shows an about page whose HTML text and four contact targets (Facebook page, website, book site
 * link, phone number) come from a Retrofit call started in onCreate. onCreate starts the
 * asynchronous request first and then wires the click listeners. The response callback fills the
 * shared link fields and loads the wrapped HTML into the WebView, so a tap made before a
 * successful response sees the fields' initial values. Web links go through openWebPage, which
 * adds a scheme when one is missing. The options menu holds a search view whose submit opens
 * SearchResult with the query.
 */
package org.solnovex.mearajasalat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUs extends AppCompatActivity {
 /**
  * Created once in onCreate from the bundled Cairo asset and applied to each title view.
  */
 public Typeface custom_font;
 TextView AboutUsTitle, websiteTitle, maarefbooksTitle, facebookTitle, contactusTitle;
 JSONObject json;
 WebSettings webSettings;
 WebView webview;
 /**
  * The link fields are overwritten only by a successful response; the click listeners read them
  * when tapped, not when registered, so they pick up values that arrive later.
  */
 String websiteLink = "";
 String maarefbooksLink = "";
 String facebookLink = "";
 String callUsLink = "";
 String contentaboutUs = "";
 /**
  * Built in the response callback from contentaboutUs and kept for logging and loading.
  */
 String html = "";

 @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aboutus);
    //Find Font
    custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
    
    //Find Controllers;
    webview = findViewById(R.id.webdetailslbl);
    /**
     * Create handle for the RetrofitInstance interface*
     */
    Context _context= AboutUs.this;
    // RestManager builds a service for the base URL in R.string.url_main, and AboutUs() returns
    // the call for this page; enqueue runs it in the background and delivers one of the two
    // callbacks later, so the listener setup below runs before any data exists.
    Call<org.solnovex.mearajasalat.Model.Main> call = new RestManager().getNewsService(_context ,getString(R.string.url_main)).AboutUs();
    call.enqueue(new Callback<org.solnovex.mearajasalat.Model.Main>() {
     @Override
     public void onResponse(Call<org.solnovex.mearajasalat.Model.Main> call, Response<org.solnovex.mearajasalat.Model.Main> response) {
      Log.e("bodyresponce", "onResponse1: ");
      // Only a successful HTTP status fills the fields and the page; any other status is just
      // logged, leaving the WebView empty and the links at their initial values.
      if (response.isSuccessful()) {
       facebookLink=response.body().getFacebook_page();
       websiteLink=response.body().getSite_url();
       maarefbooksLink=response.body().getMaarefBooks_link();
       callUsLink=response.body().getPhone_number();
       contentaboutUs=response.body().getAboutus();

       // Wraps the server text in a right-to-left page that declares the bundled Cairo font with
       // @font-face, sets white justified 20px text, and stretches images to full width with auto
       // height so they fit the screen.
       html = "<html><head><style>@font-face {font-family: cairo_semibold;" +
               "src: url('file:///android_asset/fonts/cairo_semibold.ttf')} body {font-family: cairo_semibold;} " +
               ".tdstyle {text-align: justify;padding-right:5px;padding-left:5px;font-size:20px;color:white} " +
               "img {width:100%;height:auto}</style></head><body topmargin=0 leftmargin=0 rightmargin=0 bottommargin=0 marginwidth=0 marginheight=0 dir='rtl'>" +
               "<table border=0 cellspacing=0 cellpadding=0 width='100%'>" +
               "<tr><td width='100%' class='tdstyle' dir=rtl valign=top>" +
               contentaboutUs + "</td></tr></table></body></html>";
       Log.e("bodyresponce", "onResponse4: " + contentaboutUs);

       webSettings = webview.getSettings();
       //Check if The Device is a Tablet Baed on a boolean Resurce
       Boolean isTablet = getApplicationContext().getResources().getBoolean(R.bool.isTablet);
       // The boolean comes from a resource, so its value follows the resource qualifiers the
       // device matches; tablets get 120 percent text zoom, all others 100.
       if (isTablet) {
        //Change Text Size Based on Device
        webSettings.setTextZoom(120);
       } else {
        webSettings.setTextZoom(100);
       }
       webSettings.setJavaScriptEnabled(true);
       Log.e("bodyresponce", "onCreate: " + html);

       // The asset base URL lets the font url in the CSS resolve to the file bundled under assets.
       webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
       // A transparent background lets the layout behind show through the white text.
       webview.setBackgroundColor(Color.TRANSPARENT);
      }else {
       Log.e("bodyresponce", "onResponse4: " + response);
      }
     }
     @Override
     public void onFailure(Call<org.solnovex.mearajasalat.Model.Main> call, Throwable t) {
      Log.e("bodyresponce", "onResponse15: "+ t.getMessage());
     }
    });



    //Find Home button
    ImageView home_top = findViewById(R.id.hometop);
    home_top.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      //Inent to main
      Intent i = new Intent(AboutUs.this, Main.class);
      // These flags together end the current task and start Main as the root of a new one, so Back
      // does not return to this page.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(i);
     }
    });
    //Find Title Control
    AboutUsTitle = findViewById(R.id.pagetitle);
    AboutUsTitle.setTypeface(custom_font);

    //Find Facebook Link
    facebookTitle = findViewById(R.id.facebooklink);
    facebookTitle.setTypeface(custom_font);
    facebookTitle.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      openWebPage(facebookLink);
     }
    });
    //Find Website Link
    websiteTitle = findViewById(R.id.websitelink);
    websiteTitle.setTypeface(custom_font);
    websiteTitle.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      openWebPage(websiteLink);
     }
    });
    //Find Maareb Link
    maarefbooksTitle = findViewById(R.id.maarefbooks);
    maarefbooksTitle.setTypeface(custom_font);
    maarefbooksTitle.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      openWebPage(maarefbooksLink);
     }
    });


    //Find Call us Content
    LinearLayout CallUscontent = findViewById(R.id.CallUscontent);
    // ACTION_DIAL opens the dialer with the number filled in from a tel: URI; the user still has
    // to place the call.
    CallUscontent.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      Intent intent = new Intent(Intent.ACTION_DIAL);
      intent.setData(Uri.parse("tel:"+callUsLink));
      startActivity(intent);
     }
    });
    //Find contact us Title Control
    contactusTitle = findViewById(R.id.contactus);
    contactusTitle.setTypeface(custom_font);

  }
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       // Inflate the menu; this adds items to the action bar if it is present.
       getMenuInflater().inflate(R.menu.menu_main, menu);
       MenuItem searchMenuItem = menu.findItem(R.id.action_search);
       SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
       //Find Icon Object of The Search Options Menu
       searchView.setIconified(true);
       // getIdentifier looks up the framework's internal ids of the SearchView's search icon,
       // close button and text field by name, so their images and colors can be replaced.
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
               // Passes the query under the "searchtext" extra; returning true marks the submit as
               // handled.
               Intent search = new Intent(AboutUs.this, SearchResult.class);
               search.putExtra("searchtext",query);
               startActivity(search);
               return true;
           }

           @Override
           public boolean onQueryTextChange(String s) {
               // Returning false leaves text changes to the SearchView's default handling.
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
 /**
  * Used by the three link listeners with whatever value the matching field holds at tap time.
  */
 public void openWebPage(String url) {
  Uri webpage = Uri.parse(url);
  if (!url.startsWith("http://") && !url.startsWith("https://")) {
   webpage = Uri.parse("http://" + url);
  }
  Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
  // If no installed app can handle the intent, nothing is started, which avoids the exception
  // startActivity would throw.
  if (intent.resolveActivity(getPackageManager()) != null) {
   startActivity(intent);
  }
 }
}
