/*
 * Shows the list of the five daily prayers and opens the PrayerCount screen for whichever one is
 * tapped. Each tap passes the prayer's position (1 to 5), its localized name and its rakaat count
 * as intent extras. A help image covers the screen and is hidden by a tap on the image or on the
 * main layout. The action bar holds a restyled SearchView, and submitting a query opens
 * SearchResult with the query text.
 */
package org.solnovex.mearajasalat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

/**
 * Content is inflated into the frameLayout container inherited from BaseActivity, not set with
 * setContentView.
 */
public class Prayers extends BaseActivity {


    /**
     * Loaded once in onCreate and applied to the description and all five prayer labels.
     */
    public Typeface custom_font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with frameLayout as the root attaches this layout to that container, so the
        // findViewById calls below can find its views.
        getLayoutInflater().inflate(R.layout.prayers, frameLayout);
        // The asset path must match a file under assets/fonts, or createFromAsset throws and the
        // screen fails to open.
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        TextView txtFajr;
        txtFajr = findViewById(R.id.txtFajrPrayer);
        txtFajr.setTypeface(custom_font);
        TextView txtdesc;
        txtdesc = findViewById(R.id.txtPrayerDesc);
        txtdesc.setTypeface(custom_font);

        // All five click handlers share one pattern and differ only in the three extras, so a
        // change to the extras must be made in each of them.
        txtFajr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent n = new Intent(Prayers.this, PrayerCount.class);
                // Fajr is position 1 with 2 rakaat. Dhuhr, Asr, Maghrib and Isha follow as
                // positions 2 to 5, with 4, 4, 3 and 4 rakaat.
                n.putExtra("choosenPrayer", 1);
                // The name comes from string resources, so PrayerCount receives it in the current
                // locale.
                n.putExtra("PrayerName", getResources().getString(R.string.FajrPrayer_text));
                n.putExtra("rikaatCount", 2);
                startActivity(n);

            }

        });


        //DuhrPrayer
        TextView txtDuhr;
        txtDuhr = findViewById(R.id.txtDuhrPrayer);
        txtDuhr.setTypeface(custom_font);
        txtDuhr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent n = new Intent(Prayers.this, PrayerCount.class);
                n.putExtra("choosenPrayer", 2);
                n.putExtra("PrayerName", getResources().getString(R.string.DuhrPrayer_text));
                n.putExtra("rikaatCount", 4);
                startActivity(n);

            }

        });


        //AsrPrayer
        TextView txtAsr;
        txtAsr = findViewById(R.id.txtAsrPrayer);
        txtAsr.setTypeface(custom_font);
        txtAsr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent n = new Intent(Prayers.this, PrayerCount.class);
                n.putExtra("choosenPrayer", 3);
                n.putExtra("PrayerName", getResources().getString(R.string.AsrPrayer_text));
                n.putExtra("rikaatCount", 4);
                startActivity(n);

            }

        });



        //MaghribPrayer
        TextView txtMaghrib;
        txtMaghrib = findViewById(R.id.txtMaghribPrayer);
        txtMaghrib.setTypeface(custom_font);
        txtMaghrib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent n = new Intent(Prayers.this, PrayerCount.class);
                n.putExtra("choosenPrayer", 4);
                n.putExtra("PrayerName", getResources().getString(R.string.MaghribPrayer_text));
                n.putExtra("rikaatCount", 3);
                startActivity(n);

            }

        });



        //IshaaPrayer
        TextView txtIshaa;
        txtIshaa = findViewById(R.id.txtIshaaPrayer);
        txtIshaa.setTypeface(custom_font);
        txtIshaa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent n = new Intent(Prayers.this, PrayerCount.class);
                n.putExtra("choosenPrayer", 5);
                n.putExtra("PrayerName", getResources().getString(R.string.IshaaPrayer_text));
                n.putExtra("rikaatCount", 4);
                startActivity(n);

            }

        });




        // Declared final so both click listeners below can capture it.
        final ImageView helpimage =findViewById(R.id.imageHelper);


        RelativeLayout mainlayout=findViewById(R.id.RelativeMain);
        // A tap on any part of the main layout that no child handles hides the help image. GONE
        // also frees the space the image took up.
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpimage.setVisibility(View.GONE);

            }
        });

        // The image consumes its own clicks, so it needs its own listener to hide itself.
        helpimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpimage.setVisibility(View.GONE);

            }
        });
    }







//SearchView
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);


        // The action view of the search menu item is the SearchView configured below.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setIconified(true);
        // The SearchView's internal button, close icon and text field have no public id constants,
        // so their ids are resolved by name at runtime.
        ImageView searchButtonImage = searchView.findViewById(getResources().getIdentifier("android:id/search_button", null, null));
        // The replacement icon is looked up by name among this app's mipmap resources.
        searchButtonImage.setImageResource(getResources().getIdentifier("ic_action_search", "mipmap", getPackageName()));
        ImageView closeButtonImage = searchView.findViewById(getResources().getIdentifier("android:id/search_close_btn", null, null)) ;
        //search cancel button icon
        closeButtonImage.setImageResource(getResources().getIdentifier("ic_action_delete", "mipmap", getPackageName()));
        EditText searchsrc = searchView.findViewById(getResources().getIdentifier("android:id/search_src_text",null, null));
        // White text and a light gray hint are set directly on the inner EditText, since
        // SearchView has no direct setters for them.
        searchsrc.setTextColor(Color.WHITE);
        searchsrc.setHintTextColor(Color.LTGRAY);
        searchsrc.setHint(R.string.search);
        // Returning true from submit marks the query as handled here, so SearchView takes no
        // default action of its own. Returning false on change leaves typing to the default
        // behaviour.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The raw query goes to SearchResult under the "searchtext" key, which that
                // activity reads in onCreate.
                Intent n= new Intent(Prayers.this,SearchResult.class);
                n.putExtra("searchtext",s);
                startActivity(n);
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


}
