/*
 * Launches the two start screens against the server and waits for fetched content: MainActivity's
 * aya text must appear and be shown, and each of Main's six time fields must read as HH:MM.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends ServerTest {

    @Test
    public void launcherShowsTheAyaOfTheDay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView aya = activity.findViewById(R.id.text);
        waitFor(() -> aya.getText().length() > 0);
        assertTrue(aya.isShown());
    }

    @Test
    public void homeShowsTodaysTimes() {
        Main activity = Robolectric.buildActivity(Main.class).setup().get();
        int[] titles = {R.id.desc_details_title_1, R.id.desc_details_title_2, R.id.desc_details_title_3,
                R.id.desc_details_title_4, R.id.desc_details_title_5, R.id.desc_details_title_6};
        // The wait ends once the sixth title holds a time; the loop then requires every title to
        // hold one.
        waitFor(() -> ((TextView) activity.findViewById(titles[5])).getText().toString().matches("\\d\\d:\\d\\d"));
        for (int title : titles) {
            assertTrue(((TextView) activity.findViewById(title)).getText().toString().matches("\\d\\d:\\d\\d"));
        }
    }
}
