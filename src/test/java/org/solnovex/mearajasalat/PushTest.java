/*
 * Robolectric tests for MyFirebaseMessagingService that call its callbacks directly and then check
 * the "prayerTimes" file, the scheduled alarms, the posted notifications and the tokens the server
 * received. Each test runs at 00:15 local time, set by justAfterMidnight after ServerTest has
 * started the server. Creating the service triggers a fetch of its own, so tests that check a
 * message's fetch first wait for that one and clear the file. futurePrayers and alarms together
 * check that alarms exist only for the stored prayers still ahead today.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends ServerTest {

    /** 00:15, so today's prayers are still ahead. */
    @org.junit.Before
    public void justAfterMidnight() {
        // JUnit 4 runs the superclass's @Before first, so the zone shift happens after the server
        // starts and is undone in stopServer.
        zoneWhereItIs(15);
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences times() {
        return app.getSharedPreferences("prayerTimes", Context.MODE_PRIVATE);
    }

    /**
     * Every notification posted so far in this test, in the order the shadow keeps them.
     */
    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void pushMessageStoresTimesSetsAlarmsAndPostsPictureNotification() throws Exception {
        // Creating the service fetches the times on its own. Waiting for that fetch and then
        // clearing the file shows that the later data comes from the message itself.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        waitFor(() -> times().contains("ContentFromService"));
        times().edit().clear().commit();
        service.onMessageReceived(new RemoteMessage("عنوان", "نص",
                Collections.singletonMap("picture_url", server.url() + "images/thumb.png")));
        waitFor(() -> times().contains("ContentFromService"));
        String fajr = times().getString("azan_fajr", "");
        assertTrue(fajr.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(fajr + "\n" + times().getString("azan_duhr", "") + "\n" + times().getString("azan_maghrib", ""),
                times().getString("ContentFromService", ""));
        // At 00:15 at least dhuhr and maghrib lie ahead; fajr may or may not.
        assertTrue(futurePrayers() >= 2);
        assertEquals(futurePrayers(), alarms());

        Notification n = posted().get(0);
        assertEquals("عنوان", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("نص", n.extras.getString(Notification.EXTRA_TEXT));
        // The downloaded image should appear as the big picture, and tapping the notification
        // should open Main.
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(Main.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void messageWithoutPictureHasNoBigPicture() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Without picture_url the notification is expected to carry no big picture.
        service.onMessageReceived(new RemoteMessage("t", "b", Collections.emptyMap()));
        Notification n = posted().get(0);
        assertEquals("t", n.extras.getString(Notification.EXTRA_TITLE));
        assertNull(n.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void dataOnlyMessageRefreshesTheTimesWithoutANotification() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        waitFor(() -> times().contains("ContentFromService"));
        times().edit().clear().commit();
        // A null title and body yield a message with no notification part, so only the data map is
        // left to act on.
        service.onMessageReceived(new RemoteMessage(null, null, Collections.singletonMap("refresh", "1")));
        waitFor(() -> times().contains("ContentFromService"));
        assertTrue(posted().isEmpty());
    }

    @Test
    public void newTokenIsPostedWithTypeTwo() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onNewToken("tok-123");
        waitFor(() -> !server.tokens().isEmpty());
        assertEquals("tok-123", server.tokens().get(0).get("token"));
        // A new token is expected to be posted with tokentype "2".
        assertEquals("2", server.tokens().get(0).get("tokentype"));
    }

    @Test
    public void filldataStoresTheThreeTimesAndSkipsOnMissingKey() throws Exception {
        // create() is not called, so no fetch runs at start and filldata alone writes to the file.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).get();
        service.filldata(new JSONObject(answer("aya.php")));
        // filldata with the aya.php answer stores three lines, fajr, dhuhr and maghrib, in
        // ContentFromService.
        assertTrue(times().getString("ContentFromService", "").split("\n").length == 3);
        assertEquals(futurePrayers(), alarms());
        times().edit().clear().commit();
        // A JSON object with Fajr but no Dhuhr or Maghrib must leave the file empty; nothing is
        // written in part.
        service.filldata(new JSONObject("{\"Fajr\":\"2020-01-01 04:00\"}"));
        assertTrue(times().getAll().isEmpty());
    }

    /** Alarms are set only for the stored prayers still ahead today. */
    private int futurePrayers() {
        // Zero-padded "HH:mm" strings sort in time order, so a string comparison works, for
        // example "04:07" < "12:30".
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        int n = 0;
        for (String key : new String[] {"azan_fajr", "azan_duhr", "azan_maghrib"}) {
            // substring(11) throws if a key is missing, because the default "" is too short, so
            // times must be stored first. The strict comparison excludes a prayer at the current
            // minute.
            if (times().getString(key, "").substring(11).compareTo(now) > 0) n++;
        }
        return n;
    }

    /**
     * The number of alarms currently scheduled, for comparison with futurePrayers.
     */
    private int alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }
}
