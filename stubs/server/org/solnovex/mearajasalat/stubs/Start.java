// The start: plays the host's part under Robolectric. It starts the server stand-in, launches the
// launcher activity (or the one named by -Dactivity, with -Dextras=key=value,... as string
// extras), lets the server's answers arrive, prints the screen's visible text and saves a picture
// of the window as target/<activity>.png.
package org.solnovex.mearajasalat.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.solnovex.mearajasalat.ServerTest;

/**
 * Runs as one JUnit test on the ServerTest base. It builds the intent from system properties and
 * sets up the activity. It then advances the main looper 60 times by 50 ms, with a 20 ms real
 * sleep each time. Last, it prints shown text and draws the decor view to a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTest {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("org.solnovex.mearajasalat." + name));
        String extras = System.getProperty("extras", "");
        for (String extra : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] pair = extra.split("=", 2);
            intent.putExtra(pair[0], pair[1]);
        }
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName("org.solnovex.mearajasalat." + name), intent).setup().get();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        print(window);
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/" + name + ".png");
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
