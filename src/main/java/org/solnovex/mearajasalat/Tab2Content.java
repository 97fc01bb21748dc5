/*
 * An open-ended tap counter in a tab fragment. Tapping the tasbih title raises the count by one,
 * and tapping reset sets it back to zero. The counter label shows the number.
 */
package org.solnovex.mearajasalat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class Tab2Content extends Fragment {

    public Typeface custom_font;
    TextView reset;
    TextView counter;
    TextView tasbih;
    int nb=0;

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final Context wrapContext = getActivity();
        View v = inflater.inflate(R.layout.tab2content, container, false);
        custom_font = Typeface.createFromAsset(wrapContext.getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        reset = v.findViewById(R.id.txtreset);
        reset.setTypeface(custom_font);
        tasbih = v.findViewById(R.id.txttasbih);
        tasbih.setTypeface(custom_font);
        tasbih.setText(getResources().getText(R.string.generaltasbihtitle));
        counter = v.findViewById(R.id.txtcounter);
        counter.setTypeface(custom_font);
        // Concatenating with "" passes a String. Passing the int directly would call setText(int),
        // which treats the number as a resource id.
        counter.setText(""+nb);




        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nb = 0;
                counter.setText(""+nb);
            }
        });


        tasbih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The count has no upper limit; only reset lowers it.
                 nb++;
                counter.setText(""+nb);
            }
        });

        return v;
    }


}
