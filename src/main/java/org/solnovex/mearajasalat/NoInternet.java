/*
 * Screen shown when there is no internet connection. It displays a message in the bundled Cairo
 * font and, when back is pressed, asks in Arabic for confirmation before closing.
 */
package org.solnovex.mearajasalat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class NoInternet extends AppCompatActivity {

    public Typeface custom_font;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_internet);

        // createFromAsset throws if fonts/cairo_semibold.ttf is not among the app's assets, so the
        // path must match the bundled file.
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(),  "fonts/cairo_semibold.ttf");
        TextView title= findViewById(R.id.text);
        title.setTypeface(custom_font);
        title.setText(getApplicationContext().getResources().getText(R.string.nointernet));
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    //Open the dialog that appears when the user hits the back button
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is intercepted, and returning true consumes it, so the default
        // back handling never finishes the activity by itself.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
        {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("مغادرة  تطبيق معراج الصلاة");
            builder.setMessage("سيتم إخراجك من تطبيق معراج الصلاة، هل أنت متأكد؟")
                    .setCancelable(false)
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) { //Exit the app
                            getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // finish closes this activity once the user confirms.
                            finish();
                        }
                    })
                    .setNegativeButton("لا", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) { //Close the dialog
                            // Cancelling only dismisses the dialog and leaves the screen open.
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        // Every other key keeps its default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
}
