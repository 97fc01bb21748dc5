/*
 * Shows a day's date line and prayer times fetched through RestManager's Retrofit call to the
 * service at R.string.url_main. onCreate inflates the layout into the inherited frameLayout, looks
 * up the text views and enqueues prayerTime(). On a successful response, the body's values are
 * copied into the upper-case string fields and written into the views in the bundled font; an
 * unsuccessful response or a failed call changes nothing. filldata fills the same string fields
 * from a JSONObject without touching the views, and the options menu adds a search box that opens
 * SearchResult.
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import org.solnovex.mearajasalat.Model.Main;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrayerTime extends BaseActivity {
	
	TextView month;
	TextView day;
	TextView dname;
	TextView hdate;
	TextView fajr;
	TextView sunrise;
	TextView duhr;
	TextView asr;
	TextView maghrib;
	TextView isha;
	TextView midnight;
	TextView imsek;
	/**
	 * Hold the latest values, written either by the response callback or by filldata.
	 */
	String MONTH = "";
	String DAY ="";
	String DNAME = "";
	String HDATE = "";
	String FAJR = "";
	String SUNRISE = "";
	String DUHR = "";
	String ASR = "";
	String MAGHRIB = "";
	String ISHA = "";
	String MIDNIGHT = "";
	String IMSEK = "";

	public Typeface custom_font;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getLayoutInflater().inflate(R.layout.prayer_time, frameLayout);

		custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");

		// These locals have the same names as the fields, so the fields stay null; the callback
		// writes to these captured locals.
		TextView titles = findViewById(R.id.mawakittitle);
		TextView day = findViewById(R.id.txtday);
		TextView fajr = findViewById(R.id.txtfajr);
		TextView sunrise = findViewById(R.id.txtsunrise);
		TextView duhr = findViewById(R.id.txtduhr);
		TextView maghrib = findViewById(R.id.txtmaghrib);
		TextView midnight = findViewById(R.id.txtmidnight);
		TextView imsek = findViewById(R.id.txtimsek);

        RestManager manager = new RestManager();
        Call<Main> mCall = manager.getNewsService(this,
                getString(R.string.url_main))
                .prayerTime();
        // enqueue returns at once, and Retrofit on Android delivers the callback on the main
        // thread, so the views can be set directly inside it.
        mCall.enqueue(new Callback<Main>() {
            @Override
            public void onResponse(Call<Main> call,
                                   Response<Main> response) {
                // Only a 2xx response fills the views; otherwise the layout's own text remains.
                if (response.isSuccessful()) {

                    MONTH = response.body().getMonth();
                    DAY = response.body().getDay();
                    DNAME = response.body().getDname();
                    HDATE = response.body().getHdate();

                    FAJR = response.body().getFajr();
                    SUNRISE = response.body().getSunrise();
                    DUHR = response.body().getDhuhr();
                    ASR = response.body().getAsr();
                    MAGHRIB = response.body().getMaghrib();
                    ISHA = response.body().getIsha();
                    MIDNIGHT = response.body().getMidnight();
                    IMSEK = response.body().getImsek();

                    // Produces the day name, the day, the month and then HDATE in parentheses with
                    // a trailing space, for example "Dname Day Month (Hdate) ".
                    day.setText(DNAME +" "+DAY+" "+MONTH+" ("+ HDATE +") ");
                    day.setTypeface(custom_font);

                    fajr.setText(FAJR);
                    fajr.setTypeface(custom_font);
                    sunrise.setText(SUNRISE);
                    sunrise.setTypeface(custom_font);
                    duhr.setText(DUHR);
                    duhr.setTypeface(custom_font);
                    // The title gets the bold font only after a successful response.
                    titles.setTypeface(custom_font, Typeface.BOLD);
                    maghrib.setText(MAGHRIB);
                    maghrib.setTypeface(custom_font);
                    midnight.setText(MIDNIGHT);
                    midnight.setTypeface(custom_font);
                    imsek.setText(IMSEK);
                    imsek.setTypeface(custom_font);
                }
            }

            // Left empty: there is no retry and no message to the user.
            @Override
            public void onFailure(Call<Main> call, Throwable t) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView((menu.findItem(R.id.action_search)));
        searchView.setIconified(true);

        // Framework view ids inside the SearchView are looked up by name at runtime so the search
        // and close icons can be swapped for the app's mipmaps.
        ImageView v = searchView.findViewById(getResources().getIdentifier("android:id/search_button", null, null));
        v.setImageResource(getResources().getIdentifier("ic_action_search", "mipmap", getPackageName()));

        ImageView closeButton = searchView.findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null)) ;
        closeButton.setImageResource(getResources().getIdentifier("ic_action_delete", "mipmap", getPackageName()));

        EditText searchEditText = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.LTGRAY);
        searchEditText.setHint(R.string.search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String text) {
                // Submitting a query opens SearchResult with the text as the searchtext extra;
                // returning true marks the submission as handled.
                Intent i = new Intent(PrayerTime.this, SearchResult.class);
                i.putExtra("searchtext", text);
                startActivity(i);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
	/**
	 * Key case varies (for example "month" but "Dname"). getString throws on a missing key, so
	 * fields read before that key keep the new values and later ones keep their old values; the
	 * views are not refreshed here.
	 */
	public void filldata(JSONObject json){
		try {
			
			MONTH = json.getString("month");
			DAY = json.getString("day");
			DNAME = json.getString("Dname");
			HDATE = json.getString("Hdate");

			FAJR = json.getString("Fajr");
			SUNRISE = json.getString("Sunrise");
			DUHR = json.getString("Dhuhr");
			ASR = json.getString("Asr");
			MAGHRIB = json.getString("Maghrib");
			ISHA = json.getString("Isha");
			MIDNIGHT = json.getString("midnight");
			IMSEK = json.getString("Imsek");
		
		} catch (JSONException e) {
            e.printStackTrace();
		}	
	}
}
