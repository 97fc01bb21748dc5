/*
 * Runs three countdown counters in a tab fragment, starting at 33, 34 and 33. A tap on a label
 * lowers its count by one and stops at zero, and the reset label restores all three starting
 * values. Each label shows its localized name followed by the count in parentheses. The counts are
 * plain fields: they last as long as the fragment instance, and the labels are rebuilt from them
 * each time the view is created. They are not written to savedInstanceState.
 */
package org.solnovex.mearajasalat;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class Tab1Content extends Fragment {

    public Typeface custom_font;
    TextView reset;
    TextView salat;
    TextView takbir;
    TextView tasbih;
    TextView title;
    /**
     * These starting values are repeated in the reset listener, and the two places must stay the
     * same.
     */
    int salatnb = 33;
    int takbirnb = 34;
    int tasbihnb = 33;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final Context wrapContext = getActivity();
        View v = inflater.inflate(R.layout.tab1content, container, false);
        // getActivity() is attached during onCreateView, so its application context can supply the
        // assets.
        custom_font = Typeface.createFromAsset(wrapContext.getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        reset = v.findViewById(R.id.txtreset);
        reset.setTypeface(custom_font);
        salat = v.findViewById(R.id.txtsalat);
        salat.setTypeface(custom_font);
        // For example, a count of 33 shows as the salat text followed by " (33) ".
        salat.setText(getResources().getText(R.string.salat) +" ("+salatnb+") ");
        takbir = v.findViewById(R.id.txttakbir);
        takbir.setTypeface(custom_font);
        takbir.setText(getResources().getText(R.string.takbir) +" ("+takbirnb+") ");
        tasbih = v.findViewById(R.id.txttasbih);
        tasbih.setTypeface(custom_font);
        tasbih.setText(getResources().getText(R.string.tasbih)+" ("+tasbihnb+") ");

        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting restores the starting counts and redraws all three labels.
                salatnb = 33;
                takbirnb = 34;
                tasbihnb = 33;
                salat.setText(getResources().getText(R.string.salat) +" ("+salatnb+") ");
                takbir.setText(getResources().getText(R.string.takbir) +" ("+takbirnb+") ");
                tasbih.setText(getResources().getText(R.string.tasbih) +" ("+tasbihnb+") ");

            }
        });
        salat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guard stops the count at 0, where a tap only redraws the label. Only the
                // next line is inside the if; the label update runs on every tap.
                if(salatnb>0)
                salatnb--;
                salat.setText(getResources().getText(R.string.salat) +" ("+salatnb+") ");
            }
        });

        takbir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(takbirnb>0)
                takbirnb--;
                takbir.setText(getResources().getText(R.string.takbir) +" ("+takbirnb+") ");

            }
        });

        tasbih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(tasbihnb>0)
                tasbihnb--;
                tasbih.setText(getResources().getText(R.string.tasbih) +" ("+tasbihnb+") ");

            }
        });


        return v;
    }


}
