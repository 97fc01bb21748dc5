/*
 * Opens the mosque guide from Main's toolbar and checks its list and its hand-off to a map.
 * openFromMain follows the started intent into a built MosquesGuide and waits until the list has
 * an adapter. Whether a tap starts anything depends on the package manager: the first test
 * registers an activity that accepts geo view intents, and the second registers none.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MosquesGuideTest extends ServerTest {

    private MosquesGuide openFromMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.main_toolbar_03_linear).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MosquesGuide.class.getName(), intent.getComponent().getClassName());
        MosquesGuide guide = Robolectric.buildActivity(MosquesGuide.class, intent).setup().get();
        ListView list = guide.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        return guide;
    }

    @Test
    public void mosquesGuideListsTheMosquesAndOpensAMapAtOne() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Map");
        // An activity known only to the package manager, with a filter for ACTION_VIEW on geo
        // URIs, so the guide's map intent resolves.
        shadowOf(pm).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(pm).addIntentFilterForActivity(maps, geo);

        MosquesGuide guide = openFromMain();
        ListView list = guide.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("مسجد محمد الأمين", list.getAdapter().getItem(0));
        assertEquals("المسجد العمري الكبير", list.getAdapter().getItem(1));
        // Row 1 is the second mosque; the geo URI repeats its coordinates as the query and appends
        // the Uri-encoded name in parentheses.
        list.performItemClick(null, 1, 1);
        Intent map = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:33.8968,35.5066?q=33.8968,35.5066(" + Uri.encode("المسجد العمري الكبير") + ")",
                map.getData().toString());
    }

    @Test
    public void tapWithoutAMapAppStartsNothing() {
        MosquesGuide guide = openFromMain();
        ((ListView) guide.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void drawerOpensCompassPrayersTasbihAndMosques() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Drawer positions map to screens: 5 is the compass, 6 Prayers, 7 the tasbih and 9 the
        // mosque guide; position 8 is skipped here.
        int[] positions = {5, 6, 7, 9};
        Class<?>[] screens = {FinalCompass.class, Prayers.class, TabbedTasbih.class, MosquesGuide.class};
        for (int i = 0; i < positions.length; i++) {
            drawer.performItemClick(null, positions[i], positions[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
