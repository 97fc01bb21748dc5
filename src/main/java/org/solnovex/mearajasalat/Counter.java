/*
 * Shows three tap-down counters starting at 33, 34 and 33, each labelled with a localized string
 * and its remaining count. The layout is inflated into the inherited frameLayout. onCreate applies
 * the bundled font and attaches one click listener per view. Tapping a counter lowers it by one
 * until it reaches zero, and the reset view restores all three starting values.
 */
package org.solnovex.mearajasalat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class Counter  extends BaseActivity {
    TextView reset;
    TextView title;
    TextView salat;
    TextView takbir;
    TextView tasbih;

    /**
     * Remaining counts per counter. The same starting values are written again in the reset
     * handler, so a change to one set must be made in both.
     */
    int salatnb=33;
    int takbirnb=34;
    int tasbihnb=33;
    public Typeface custom_font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.counter, frameLayout);

        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        reset=findViewById(R.id.txtreset);
        reset.setTypeface(custom_font);

        title=findViewById(R.id.tasbihtitle);
        title.setTypeface(custom_font);

        salat=findViewById(R.id.txtsalat);
        // Label text has the form "<localized name> (33) ", and every handler rebuilds it the same
        // way after changing a count.
        salat.setText(getResources().getText(R.string.salat)+" ("+salatnb+") ");
        salat.setTypeface(custom_font);

        takbir=findViewById(R.id.txttakbir);
        takbir.setText(getResources().getText(R.string.takbir)+" ("+takbirnb+") ");
        takbir.setTypeface(custom_font);

        tasbih=findViewById(R.id.txttasbih);
        tasbih.setText(getResources().getText(R.string.tasbih)+" ("+tasbihnb+") ");
        tasbih.setTypeface(custom_font);

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Mearaj","reset");
                // Restores the field initializer values and redraws all three labels in one step.
                salatnb=33;takbirnb=34;tasbihnb=33;
                salat.setText(getResources().getText(R.string.salat)+" ("+salatnb+") ");
                takbir.setText(getResources().getText(R.string.takbir)+" ("+takbirnb+") ");
                tasbih.setText(getResources().getText(R.string.tasbih)+" ("+tasbihnb+") ");
            }
        });

        salat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Mearaj","salat");
                // The guard keeps the count from going below zero. A tap at zero still redraws the
                // label, which keeps showing "(0)".
                if(salatnb > 0) salatnb--;
                salat.setText(getResources().getText(R.string.salat)+" ("+salatnb+") ");
            }
        });

        takbir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Mearaj","takbir");
                if(takbirnb > 0) takbirnb--;
                takbir.setText(getResources().getText(R.string.takbir)+" ("+takbirnb+") ");
            }
        });

        tasbih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Mearaj","tasbih");
                if(tasbihnb > 0) tasbihnb--;
                tasbih.setText(getResources().getText(R.string.tasbih)+" ("+tasbihnb+") ");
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
