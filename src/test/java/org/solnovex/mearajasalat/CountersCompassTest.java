/*
 * Drives the prayer counter, tasbih and compass screens under Robolectric. Shadow sensors are
 * registered on the application's SensorManager before an activity is built, and readings are then
 * pushed to every registered listener, so each screen reacts as it would on a device. After each
 * step the views are read back as text. Prayers hands its choice to PrayerCount through the
 * PrayerName and rikaatCount extras, and the three countdown counters are checked both inside
 * TabbedTasbih's first page and on Counter.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CountersCompassTest {

    /**
     * One SensorManager serves every helper and test; its shadow holds the added sensors and
     * tracks which listeners are registered.
     */
    private final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);

    /**
     * Creates a shadow sensor of the given type and registers it, so an activity built afterwards
     * finds it when it asks for that type.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /**
     * Delivers a SensorEvent carrying the given values to the registered listeners synchronously,
     * so the views can be read right after the call.
     */
    private void send(Sensor sensor, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View root, int id, int times) {
        for (int i = 0; i < times; i++) root.findViewById(id).performClick();
    }

    @Test
    public void rakahCounterCountsSajdasAndRakahsUpToThePrayersCount() {
        Prayers prayers = Robolectric.buildActivity(Prayers.class).setup().get();
        prayers.findViewById(R.id.imageHelper).performClick();
        assertEquals(View.GONE, prayers.findViewById(R.id.imageHelper).getVisibility());
        prayers.findViewById(R.id.txtFajrPrayer).performClick();
        Intent fajr = shadowOf(prayers).getNextStartedActivity();

        // Added before PrayerCount is built so the screen can find a proximity sensor; the Maghrib
        // test below builds the screen without one.
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        ActivityController<PrayerCount> controller = Robolectric.buildActivity(PrayerCount.class, fajr).setup();
        PrayerCount count = controller.get();
        View root = count.getWindow().getDecorView();
        assertEquals("صلاة الفجر (2) ركعتان", text(root, R.id.PrayerTitle));
        // Each sajda is a near/far pair; the first pair only arms the counter; at the count all holds.
        String[] sajdat = {"0", "0", "1", "1", "0", "0", "1", "1", "0", "0", "0", "0", "0"};
        String[] rikaat = {"0", "0", "0", "0", "1", "1", "1", "1", "2", "2", "2", "2", "2"};
        // Counts move only on the 0 readings. Event 2 sets the sajda count to 1. Event 4 sets it
        // back to 0 and the rakah count to 1, so two sajdas make one rakah. Event 8 reaches Fajr's
        // 2 rakahs, and events 9 to 12 change nothing.
        for (int i = 0; i < sajdat.length; i++) {
            // Even events send 0 and odd events send 5, so the readings alternate, starting with
            // 0.
            send(proximity, i % 2 == 0 ? 0f : 5f);
            assertEquals("event " + i, sajdat[i], text(root, R.id.txtsajdicounter));
            assertEquals("event " + i, rikaat[i], text(root, R.id.txtcounter));
        }
        // Pause leaves the listener registered and only destroy removes it, so counting goes on
        // while the activity is paused.
        controller.pause();
        assertTrue("counts with the screen off", shadowOf(sensors).hasListener(count.proximitySensorEventListener));
        controller.stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(count.proximitySensorEventListener));
    }

    @Test
    public void eachPrayerOpensTheCounterWithItsNameAndRakahs() {
        Prayers prayers = Robolectric.buildActivity(Prayers.class).setup().get();
        int[] views = {R.id.txtFajrPrayer, R.id.txtDuhrPrayer, R.id.txtAsrPrayer, R.id.txtMaghribPrayer, R.id.txtIshaaPrayer};
        String[] names = {"صلاة الفجر", "صلاة الظهر", "صلاة العصر", "صلاة المغرب", "صلاة العشاء"};
        int[] counts = {2, 4, 4, 3, 4};
        for (int i = 0; i < views.length; i++) {
            prayers.findViewById(views[i]).performClick();
            Intent intent = shadowOf(prayers).getNextStartedActivity();
            assertEquals(PrayerCount.class.getName(), intent.getComponent().getClassName());
            assertEquals(names[i], intent.getStringExtra("PrayerName"));
            assertEquals(counts[i], intent.getIntExtra("rikaatCount", 0));
        }
        // A tap anywhere on the screen hides the help image too.
        prayers.findViewById(R.id.RelativeMain).performClick();
        assertEquals(View.GONE, prayers.findViewById(R.id.imageHelper).getVisibility());
    }

    @Test
    public void rakahCounterOpensWithoutAProximitySensorAndUsesThePluralForOtherCounts() {
        // No proximity sensor is added here, so this shows the screen still sets up without one;
        // three rakahs give a title with a different count word than Fajr's two.
        Intent maghrib = new Intent(RuntimeEnvironment.getApplication(), PrayerCount.class)
                .putExtra("PrayerName", "صلاة المغرب").putExtra("rikaatCount", 3);
        PrayerCount count = Robolectric.buildActivity(PrayerCount.class, maghrib).setup().get();
        View root = count.getWindow().getDecorView();
        assertEquals("صلاة المغرب (3) ركعات", text(root, R.id.PrayerTitle));
        assertEquals("0", text(root, R.id.txtcounter));
    }

    /** The three countdown counters of Tab1Content and Counter: 33, 34, 33, stopping at 0, reset. */
    private static void checkCountdowns(View root) {
        assertEquals("الصلاة على النبي (33) ", text(root, R.id.txtsalat));
        // 34 clicks on a counter of 33 show the floor: the 34th click leaves it at 0. Takbir
        // starts at 34 and tasbih at 33, so one and two clicks give 33 and 31.
        click(root, R.id.txtsalat, 34);
        click(root, R.id.txttakbir, 1);
        click(root, R.id.txttasbih, 2);
        assertEquals("الصلاة على النبي (0) ", text(root, R.id.txtsalat));
        assertEquals("الله أكبر (33) ", text(root, R.id.txttakbir));
        assertEquals("سبحان الله (31) ", text(root, R.id.txttasbih));
        // Reset returns all three counters to their starting values.
        click(root, R.id.txtreset, 1);
        assertEquals("الصلاة على النبي (33) ", text(root, R.id.txtsalat));
        assertEquals("الله أكبر (34) ", text(root, R.id.txttakbir));
        assertEquals("سبحان الله (33) ", text(root, R.id.txttasbih));
    }

    @Test
    public void tasbihShowsTwoTitledPagesOfCounters() {
        TabbedTasbih tasbih = Robolectric.buildActivity(TabbedTasbih.class).setup().get();
        ViewPager pager = tasbih.findViewById(R.id.tasbih_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("تسبيح الزهراء", pager.getAdapter().getPageTitle(0));
        assertEquals("تسبيح", pager.getAdapter().getPageTitle(1));
        // Both page fragments must already have views after setup; the views are found through the
        // fragment manager rather than the pager.
        View tab1 = null, tab2 = null;
        for (Fragment f : tasbih.getSupportFragmentManager().getFragments()) {
            if (f instanceof Tab1Content) tab1 = f.getView();
            if (f instanceof Tab2Content) tab2 = f.getView();
        }
        checkCountdowns(tab1);
        assertEquals("0", text(tab2, R.id.txtcounter));
        click(tab2, R.id.txttasbih, 3);
        assertEquals("3", text(tab2, R.id.txtcounter));
        click(tab2, R.id.txtreset, 1);
        assertEquals("0", text(tab2, R.id.txtcounter));
    }

    @Test
    public void counterScreenCountsDownAndResets() {
        Counter counter = Robolectric.buildActivity(Counter.class).setup().get();
        checkCountdowns(counter.getWindow().getDecorView());
    }

    @Test
    public void compassTurnsTheDialToTheHeading() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        FinalCompass compass = Robolectric.buildActivity(FinalCompass.class).setup().get();
        send(accelerometer, 0f, 0f, 9.81f);
        send(magnetic, -20f, 0f, -40f); // north lies to the device's left: it faces east
        // The dial turns opposite to the heading: facing 90° it is rotated by -90, within half a
        // degree.
        assertEquals(-90f, compass.findViewById(R.id.compass_dial).getRotation(), 0.5f);
        assertEquals("90°", ((TextView) compass.findViewById(R.id.compass_degrees)).getText().toString());
    }

    @Test
    public void compassNeedsBothSensorsWrapsWestAndStopsListeningWhenPaused() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        ActivityController<FinalCompass> controller = Robolectric.buildActivity(FinalCompass.class).setup();
        TextView degrees = controller.get().findViewById(R.id.compass_degrees);
        // A magnetic reading alone leaves the text empty; the heading appears only once both
        // sensors have reported.
        send(magnetic, 20f, 0f, -40f);
        assertEquals("", degrees.getText().toString());
        // With the magnetic x component at +20 instead of -20, the heading mirrors the east case
        // and is shown as 270 rather than -90, so negative angles are wrapped into 0 to 360.
        send(accelerometer, 0f, 0f, 9.81f); // facing west
        assertEquals("270°", degrees.getText().toString());
        // The activity itself is the listener: pause unregisters it from every sensor, and resume
        // registers it again, checked here on the magnetic sensor.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(controller.get()));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(controller.get(), magnetic));
    }
}
