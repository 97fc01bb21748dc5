/*
 * Counts rikaat and sajdat from proximity-sensor events for a prayer whose name and rikaatCount
 * come from the launching intent. onCreate registers a listener on the default proximity sensor,
 * which stays registered until onDestroy, and shows a title and two counters that start at 0. The
 * listener acts on every second event, starting with the third, advancing sajdat and turning each
 * second sajdat into one more rikaat until rikaatCount is reached. The options menu adds a search
 * box that opens SearchResult.
 */
package org.solnovex.mearajasalat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

public class PrayerCount extends BaseActivity {

    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private float maxSensorValue;

    //	constant entity variables
    private final int WAVE_TIME = 3000; // 3 seconds in milliseconds
    private final int WAVE_NEEDED_MOVEMENTS = 1; // one movement needed to count as a wave

    private float lastSensorValue;
    private long lastWaveTime = 0;
    private float numOfMovements = 0;

    /**
     * Counts every sensor event since onCreate; only its even values from 2 upward trigger the
     * counting block.
     */
    private Integer counter = 0;
    /**
     * rikaatnb is the number of rikaat counted so far, and nb is the sajdat count within the
     * current rikaat, which is 0 or 1 between processed events.
     */
    public int rikaatCount = 0, nb = 0 , rikaatnb = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        Intent i = getIntent();
        i.getIntExtra("choosenPrayer", 0);
        // Defaults to 0 when the extra is missing; rikaatnb < 0 is then never true, so the
        // counters never advance.
        rikaatCount = i.getIntExtra("rikaatCount", 0);
        String prayerName = i.getStringExtra("PrayerName");
    	counter = 0;
    	rikaatnb = 0;
    	
		getLayoutInflater().inflate(R.layout.prayer_count, frameLayout);
		
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");

        try {
        	sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        	proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        	
        	sensorManager.registerListener(proximitySensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        	
        	// If getDefaultSensor returned null, this call throws, the catch below swallows it and
        	// maxSensorValue stays 0.
        	maxSensorValue = proximitySensor.getMaximumRange();
        	
        } catch (NullPointerException e) {
        	// the device has no proximity sensor
        }

        TextView PrayerTitle = findViewById(R.id.PrayerTitle);
        PrayerTitle.setTypeface(custom_font);
        
        // A count of exactly 2 picks rikaat_two_text and every other count picks rikaats_text; for
        // example, 4 gives the name, then " (4) ", then rikaats_text.
        if(rikaatCount == 2)
        	PrayerTitle.setText(prayerName+" ("+ rikaatCount +") "+getResources().getString(R.string.rikaat_two_text));
        else
        	PrayerTitle.setText(prayerName+" ("+ rikaatCount +") "+getResources().getString(R.string.rikaats_text));

        TextView txtcounterTitle = findViewById(R.id.txtcounterTitle);
        txtcounterTitle.setTypeface(custom_font);

        TextView txtsajdicounterTitle = findViewById(R.id.txtsajdicounterTitle);
        txtsajdicounterTitle.setTypeface(custom_font);
        
        sajdat = findViewById(R.id.txtsajdicounter);
        sajdat.setTypeface(custom_font);
        sajdat.setText("0");
        
        rikaat = findViewById(R.id.txtcounter);
        rikaat.setTypeface(custom_font);
        rikaat.setText("0");
    	
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    }

    // Counting goes on while the screen is off, so the sensor is released only here.
    @Override
    protected void onDestroy() {
    	sensorManager.unregisterListener(proximitySensorEventListener);
    	super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView((menu.findItem(R.id.action_search)));
        searchView.setIconified(true);
        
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
                Intent i = new Intent(PrayerCount.this, SearchResult.class);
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

    public TextView rikaat;
    public TextView sajdat;

    /**
     * Registered in onCreate before rikaat and sajdat are assigned; with no handler given, sensor
     * callbacks are delivered on the main thread, so they run only after onCreate has finished.
     */
    SensorEventListener proximitySensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			// counter is checked before it is incremented, so this block first runs on the third
			// event, then on the fifth, the seventh and so on.
			if (counter%2 == 0 && counter!=0) {
				if (rikaatnb < rikaatCount) {
                    nb++;

                    if (nb <= 2) {
    				    rikaat.setText("0");
    				
                        // Integer division: nb = 1 adds 0 and nb = 2 adds 1. With rikaatCount 2,
                        // processed events one to four leave rikaatnb at 0, 1, 1, 2, and after
                        // that it stays at 2.
                        rikaatnb = rikaatnb + (nb/2);
    				
                        if (nb == 2) {
                            nb=0;
    					    sajdat.setText("0");
    				    } else {
    					    sajdat.setText(nb+"");
    				    }
                    } else {
                        nb=0;
					    sajdat.setText("0");
                    }
    			
				}
    			
    			// Runs even after the target is reached, so the display keeps showing the final
    			// rikaatnb.
    			rikaat.setText(rikaatnb+"");
		        }

	            counter++;
    			
			}
			
		@Override
		public void onAccuracyChanged(Sensor sensor, int i) {
				
		}
		};

}
