/*
 * Robolectric tests that drive the app's prayer-time screens, alarms and refresh service against
 * the local API server that ServerTest starts for each test. Most tests first seed one of two
 * preference stores: the "prayerTimes" file, which holds the azan_* times and ContentFromService,
 * or the default preferences, which hold the azan switches and the sound choice. They then launch
 * an activity or service and read back the scheduled alarms, the posted notifications and the
 * started intents through Robolectric shadows. The instance initializer moves the clock to noon
 * before `today` is formatted, so every date built here is the date in that zone. Network answers
 * arrive through the main looper, so tests wait with waitFor or idle it explicitly.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

public class PrayerAlarmTest extends ServerTest {
    /**
     * Robolectric's application context, shared by every helper below to reach system services and
     * preferences.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    {
        // Initializers run in textual order, so this runs before `today` is computed. The
        // superclass's `zone` field is set earlier still, which lets stopServer restore the real
        // zone afterwards.
        zoneWhereItIs(720); // noon, so that the evening times below lie ahead at any hour
    }
    /**
     * The SimpleDateFormat takes the default zone at construction, which is by now the noon zone,
     * so `today` matches the date the app itself computes.
     */
    final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * The private "prayerTimes" file, where the tests expect the app to keep azan_fajr, azan_duhr,
     * azan_maghrib and ContentFromService.
     */
    SharedPreferences times() {
        return app.getSharedPreferences("prayerTimes", Context.MODE_PRIVATE);
    }

    /**
     * Default preferences, where the settings screen writes the azan switches and the
     * Azan_Type_Key sound index.
     */
    SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Unwraps the Intent that a PendingIntent would deliver, so the test can read the extras an
     * alarm or notification carries without firing it.
     */
    Intent saved(PendingIntent pi) {
        return shadowOf(pi).getSavedIntent();
    }

    /** Stores fajr 00:00, dhuhr 23:58, maghrib 23:59 today, switches dhuhr on and maghrib off. */
    void storeKnownTimes() {
        // Times use the app's "yyyy-MM-dd HH:mm" form. At noon, fajr 00:00 is already past, so no
        // alarm is expected for it. commit() writes synchronously, so the values are present
        // before the app reads them.
        times().edit().putString("azan_fajr", today + " 00:00").putString("azan_duhr", today + " 23:58")
                .putString("azan_maghrib", today + " 23:59").commit();
        // Dhuhr on and maghrib off let assertAzanAlarms tell the two alarms apart by their
        // playAzan extra.
        settings().edit().putBoolean(app.getString(R.string.AzanDuhrKey), true)
                .putBoolean(app.getString(R.string.AzanMoghribKey), false).commit();
    }

    /** setAlarmData's alarms for storeKnownTimes: dhuhr and maghrib lie ahead at noon, switch as playAzan. */
    void assertAzanAlarms() {
        // Fajr is left out because 00:00 lies before noon.
        List<String> expected = Arrays.asList(app.getString(R.string.Azan_DuhrText), app.getString(R.string.Azan_maghribText));
        List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        // The size check rejects an extra alarm, for example one for fajr, which the contains
        // check alone would miss.
        assertEquals(expected.size(), set.size());
        for (ScheduledAlarm alarm : set) {
            // The test requires elapsed-realtime wakeup alarms, not wall-clock ones.
            assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
            String azan = saved(alarm.operation).getStringExtra("reqAzan");
            assertTrue(expected.contains(azan));
            // playAzan must be true exactly for dhuhr, whose switch is on. The default of false
            // means a missing extra counts as off.
            assertEquals(azan.equals(app.getString(R.string.Azan_DuhrText)), saved(alarm.operation).getBooleanExtra("playAzan", false));
        }
    }

    @Test
    public void launchStoresTimesSetsAzanAlarmsRegistersTokenAndStartsRefresh() throws Exception {
        // The known times are stored before launch, so the alarms checked right after setup() come
        // from them and not from the fetch.
        storeKnownTimes();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertAzanAlarms();
        assertEquals(DownLoadPrayerTimes.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        // Both the token post and the fetched times arrive over the network, so the test idles the
        // looper until both are present.
        waitFor(() -> !server.tokens().isEmpty() && times().contains("ContentFromService"));
        assertEquals("2", server.tokens().get(0).get("tokentype"));
        // The test reads aya.php itself with a plain connection to build the three-line text the
        // app should have stored.
        JSONObject aya = new JSONObject(answer("aya.php"));
        String content = aya.getString("Fajr") + "\n" + aya.getString("Dhuhr") + "\n" + aya.getString("Maghrib");
        assertEquals(content, times().getString("ContentFromService", ""));
        // The fetched times overwrite the three known times stored at the start, in fajr, dhuhr,
        // maghrib order.
        assertEquals(content, times().getString("azan_fajr", "") + "\n" + times().getString("azan_duhr", "")
                + "\n" + times().getString("azan_maghrib", ""));
    }

    @Test
    public void settingsFlipTheAzanSwitchesAndStoreTheSoundWhereItIsRead() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Picking the settings menu item should start MyPreferencesActivity, which is then built
        // from that very intent.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPreferencesActivity.class.getName(), opened.getComponent().getClassName());
        MyPreferencesActivity activity = Robolectric.buildActivity(MyPreferencesActivity.class, opened).setup().get();
        // Idling lets the fragment transaction run, so the PreferenceFragment exists at
        // android.R.id.content.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // List positions 0, 1 and 2 are expected to be the fajr, dhuhr and maghrib switches in
        // that order, and position 3 the sound list.
        int[] keys = {R.string.AzanSobohKey, R.string.AzanDuhrKey, R.string.AzanMoghribKey};
        for (int i = 0; i < 3; i++) {
            // Preferences start empty, so one click turns each switch on, both in the widget and
            // in the stored value.
            list.performItemClick(null, i, i);
            assertTrue(((SwitchPreference) fragment.findPreference(app.getString(keys[i]))).isChecked());
            assertTrue(settings().getBoolean(app.getString(keys[i]), false));
        }
        // A second click on position 0 turns fajr off again. The default of true makes a missing
        // key fail the check.
        list.performItemClick(null, 0, 0);
        assertFalse(settings().getBoolean(app.getString(keys[0]), true));
        // Choices run 2, 1, 0, so each pick stores a value different from the one before and a
        // write that never happened cannot pass.
        for (int choice = 2; choice >= 0; choice--) {
            list.performItemClick(null, 3, 3);
            // The first idle lets the list dialog appear; the one after the click lets the choice
            // be saved as its index string.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(String.valueOf(choice), settings().getString(app.getString(R.string.Azan_Type_Key), ""));
        }
    }

    @Test
    public void azanAlarmPostsItsNotificationWithTheChosenSound() throws Exception {
        storeKnownTimes();
        // Sound index "1" must give a notification sound whose URI ends in "/raw/takbir".
        settings().edit().putString(app.getString(R.string.Azan_Type_Key), "1").commit();
        MainActivity.setAlarmData(app, 0);
        // The first alarm is dhuhr's or maghrib's; the test only needs it to carry a reqAzan
        // title.
        ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        // Sending the PendingIntent delivers its broadcast; the idle that follows lets the
        // receiver post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        String azan = saved(alarm.operation).getStringExtra("reqAzan");
        assertEquals(azan, posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(posted.sound.toString().endsWith("/raw/takbir"));
        // On Android 8 and later the channel's sound is the one that plays, so the test checks
        // that the channel holds the same sound.
        assertEquals(posted.sound, notifications.getNotificationChannel(posted.getChannelId()).getSound());
    }

    /** Main's scheduled alarms: request code to the channel of the notification each one carries. */
    Map<Integer, String> scheduledChannels() {
        Map<Integer, String> channels = new HashMap<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Notification n = saved(alarm.operation).getParcelableExtra(MyNotificationPublisher.NOTIFICATION);
            // Each alarm must be an alarm clock whose shown trigger time equals its real one. An
            // alarm without AlarmClockInfo would throw here.
            assertEquals(alarm.getTriggerAtMs(), alarm.getAlarmClockInfo().getTriggerTime());
            channels.put(shadowOf(alarm.operation).getRequestCode(), n.getChannelId());
        }
        return channels;
    }

    /**
     * Closing the progress dialog marks the end of the home screen's fetch, so the alarms are set
     * once this returns.
     */
    Main launchMain() {
        Main activity = Robolectric.buildActivity(Main.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void homeSchedulesTenDaysOnEachSlotsChannelAndOpensItsScreens() throws Exception {
        // Slot "02" (fajr) is switched on before launch, so its alarms are expected on the
        // switched-on channel.
        utils.saveAlarmStatus(true, "02", app);
        // `now` is taken before launch, so a slot counts as ahead only if it was ahead when
        // scheduling began.
        long now = System.currentTimeMillis();
        Main activity = launchMain();
        JSONArray days = new JSONArray(answer("allPrayerTime.php?limit=10"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String[] slots = {"Imsek", "Fajr", "Sunrise", "Dhuhr", "Maghrib", "MidNight"};
        Map<Integer, String> expected = new HashMap<>();
        for (int d = 0; d < days.length(); d++) {
            // Characters 8 to 10 of "yyyy-MM-dd HH:mm" are the day of the month, for example "07".
            String day = days.getJSONObject(d).getString("Imsek").substring(8, 10);
            for (int k = 0; k < 6; k++) {
                if (f.parse(days.getJSONObject(d).getString(slots[k])).getTime() > now) {
                    // The request code is the day, then "0", then the slot number 1 to 6. Day "07"
                    // with Fajr (k = 1) gives "0702", which is 702. Fajr uses channel "100010" and
                    // every other slot uses "10002".
                    expected.put(Integer.parseInt(day + "0" + (k + 1)), k == 1 ? "100010" : "10002");
                }
            }
        }
        assertEquals(expected, scheduledChannels());
        ((ToggleButton) activity.findViewById(R.id.activity_alarm_button_5)).performClick();
        // Toggle button 5 switches slot "05" (Maghrib) on and reschedules behind a progress
        // dialog.
        assertTrue(utils.getAlarmStatus("05", app));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Codes whose last two digits are 05, such as 1205, move to the switched-on channel; all
        // others stay as they were.
        expected.replaceAll((code, channel) -> code % 100 == 5 ? "100010" : channel);
        assertEquals(expected, scheduledChannels());
        // After the sound index changes to "1", a second click reschedules.
        settings().edit().putString(app.getString(R.string.Azan_Type_Key), "1").commit();
        ((ToggleButton) activity.findViewById(R.id.activity_alarm_button_5)).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The test expects some non-default channel whose sound URI ends in the resource id of raw
        // azan_2. get() throws if no such channel exists.
        String channel = scheduledChannels().values().stream().filter(id -> !id.equals("10002")).findAny().get();
        assertTrue(notifications.getNotificationChannel(channel).getSound().toString().endsWith("/" + R.raw.azan_2));

        // The five toolbar entries are expected to open these five screens, index for index.
        int[] bar = {R.id.main_toolbar_01_linear, R.id.main_toolbar_02_linear, R.id.main_toolbar_03_linear,
                R.id.main_toolbar_04_linear, R.id.main_toolbar_05_linear};
        Class<?>[] screens = {SolnovexMainPage.class, TestAndConditions.class, MosquesGuide.class, FinalCompass.class, AboutUs.class};
        for (int i = 0; i < 5; i++) {
            activity.findViewById(bar[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which should open SearchResult with the text in its
        // "searchtext" extra.
        search.setQuery("الصلاة", true);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResult.class.getName(), results.getComponent().getClassName());
        assertEquals("الصلاة", results.getStringExtra("searchtext"));
    }

    @Test
    public void homeClosesItsProgressDialogWhenTheTimesCannotBeFetched() {
        // With the server stopped the fetch fails. The test passes only if the dialog still closes
        // within waitFor's 40-second limit.
        server.stop();
        Robolectric.buildActivity(Main.class).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void scheduledNotificationIsPostedUnderItsId() throws Exception {
        launchMain();
        ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        // The notification is taken from the alarm's intent before the alarm fires, to compare it
        // with what gets posted.
        Notification carried = saved(alarm.operation).getParcelableExtra(MyNotificationPublisher.NOTIFICATION);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The carried notification is expected to be posted with the alarm's request code as its
        // notification id.
        Notification posted = shadowOf(notifications).getNotification(shadowOf(alarm.operation).getRequestCode());
        assertEquals(carried.extras.getString(Notification.EXTRA_TITLE), posted.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void prayerTimeScreenShowsTheDayAndItsTimes() throws Exception {
        PrayerTime activity = Robolectric.buildActivity(PrayerTime.class).setup().get();
        JSONObject p = new JSONObject(answer("prayerTime.php"));
        // The header reads day name, day, month, then the Hijri date in parentheses, with a
        // trailing space the view must match exactly.
        String line = p.getString("Dname") + " " + p.getString("day") + " " + p.getString("month") + " (" + p.getString("Hdate") + ") ";
        TextView day = activity.findViewById(R.id.txtday);
        waitFor(() -> day.getText().toString().equals(line));
        int[] views = {R.id.txtimsek, R.id.txtfajr, R.id.txtsunrise, R.id.txtduhr, R.id.txtmaghrib, R.id.txtmidnight};
        // These are prayerTime.php's keys in the order of the views above; this answer spells
        // "midnight" in lower case.
        String[] keys = {"Imsek", "Fajr", "Sunrise", "Dhuhr", "Maghrib", "midnight"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(p.getString(keys[i]), ((TextView) activity.findViewById(views[i])).getText().toString());
        }
    }

    @Test
    public void midnightRefreshStoresTheTimesAndSetsTheAlarmsAgain() throws Exception {
        DownLoadPrayerTimes service = Robolectric.buildService(DownLoadPrayerTimes.class).create().get();
        // 23:59:59 is expected to be a refresh time, which starts a fetch whose times then appear
        // in "prayerTimes".
        assertTrue(service.checkTimeMidnight(23, 59, 59));
        waitFor(() -> times().contains("azan_fajr"));
        JSONObject aya = new JSONObject(answer("aya.php"));
        List<String> expected = new ArrayList<>();
        String[] keys = {"Fajr", "Dhuhr", "Maghrib"};
        int[] texts = {R.string.Azan_FajrText, R.string.Azan_DuhrText, R.string.Azan_maghribText};
        for (int i = 0; i < 3; i++) { // setAlarmData compares the time of day alone
            // substring(11) keeps the "HH:mm" part of "yyyy-MM-dd HH:mm", for example "18:05",
            // which LocalTime parses.
            if (LocalTime.parse(aya.getString(keys[i]).substring(11)).isAfter(LocalTime.now())) expected.add(app.getString(texts[i]));
        }
        assertEquals(aya.getString("Maghrib"), times().getString("azan_maghrib", ""));
        List<String> set = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) set.add(saved(alarm.operation).getStringExtra("reqAzan"));
        // The comparison uses sets, so neither order nor duplicates affect the result.
        assertEquals(new HashSet<>(expected), new HashSet<>(set));
    }

    @Test
    public void alarmRules() throws Exception {
        MainActivity.setAlarmData(app, 0);
        assertTrue("no stored times, no alarm", shadowOf(alarms).getScheduledAlarms().isEmpty());
        long fourThirtyFive = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(today + " 04:35").getTime();
        // 04:35 is 275 minutes after local midnight, and 275 × 60,000 gives 16,500,000 ms since
        // midnight.
        assertEquals(16_500_000L, MainActivity.getCurrentTimeMillis(fourThirtyFive));

        storeKnownTimes();
        MainActivity.setAlarmData(app, 0);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only alarms carrying playAzan=false are fired, which here means maghrib. With a
            // default of true, any alarm lacking the extra is skipped.
            if (!saved(alarm.operation).getBooleanExtra("playAzan", true)) alarm.operation.send();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("switch off, no azan", shadowOf(notifications).getAllNotifications().isEmpty());
        // Turning maghrib back on and rescheduling should give every remaining alarm
        // playAzan=true.
        settings().edit().putBoolean(app.getString(R.string.AzanMoghribKey), true).commit();
        MainActivity.setAlarmData(app, 0);
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            assertTrue("switched on again", saved(alarm.operation).getBooleanExtra("playAzan", false));
        }

        DownLoadPrayerTimes service = Robolectric.buildService(DownLoadPrayerTimes.class).create().startCommand(0, 1).get();
        // A plain start command must not make the service start itself again.
        assertNull("no restart of itself", shadowOf(service).getNextStartedService());
        times().edit().clear().commit();
        // Neither 23:59:58 nor 00:00:59 is a refresh time, so after clearing, nothing refetches
        // the times.
        assertFalse(service.checkTimeMidnight(23, 59, 58));
        assertFalse(service.checkTimeMidnight(0, 0, 59));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(times().contains("azan_fajr"));
    }
}
