package org.solnovex.mearajasalat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solnovex.mearajasalat.stubs.ApiServer;

/**
 * Runs each test against the server stand-in, reached as the app reaches its server: the code's
 * URLs through the JVM's proxy setting, and PostForm's Common.upLoadServerUrL set to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Common.upLoadServerUrL = server.url() + "api/submit_information_android.php";
        Robolectric.setupContentProvider(PicassoProvider.class, "org.solnovex.mearajasalat.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** Puts the JVM, server included, in the zone where it is now the given minute of the day, until the test ends. */
    protected void zoneWhereItIs(int minuteOfDay) {
        int off = (int) Math.floorMod(minuteOfDay - System.currentTimeMillis() / 60_000 % 1440, 1440L);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(60 * (off >= 720 ? off - 1440 : off))));
    }

    /** The server's raw answer for an api path, read with a plain connection. */
    protected String answer(String path) throws IOException {
        try (InputStream in = new URL(server.url() + "api/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets the main looper run until the condition holds: the server's answers come through it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
