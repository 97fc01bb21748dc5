package org.solnovex.mearajasalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class JsonTest extends ServerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** "http://127.1:PORT/competitions/api/": 36 characters, the prefix section 3 cuts off. */
    private String api() {
        return "http://127.1:" + server.port() + "/competitions/api/";
    }

    private JSONObject fetch(int section, String url, String method, NameValuePair... params) {
        JSONObject o = new JSONParserAsync(activity, "", section).makeHttpRequest1(url, method, new ArrayList<>(Arrays.asList(params)));
        shadowOf(Looper.getMainLooper()).idle();
        return o;
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();
    }

    @Test
    public void fetchesOnlineAndAnswersSections1To3FromCacheOffline() throws Exception {
        assertEquals("category", fetch(1, api() + "category_article_list.php", "GET", new BasicNameValuePair("parent_id", "0")).getString("type"));
        assertTrue(fetch(2, api() + "aya.php", "GET").has("aya"));
        assertEquals("article", fetch(3, api() + "category_article_list.php?parent_id=3", "POST").getString("type"));
        assertEquals(1, fetch(4, api() + "competition.php", "POST").getInt("id"));
        assertEquals(5, fetch(7, api() + "competition_questions.php", "GET", new BasicNameValuePair("id", "1"))
                .getJSONObject("nodes").getInt("nbOfQuestions"));

        goOffline();
        assertEquals(3, fetch(1, api() + "category_article_list.php", "GET").getJSONArray("data").length());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(NoInternet.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fetch(2, api() + "aya.php", "GET").has("aya"));
        assertEquals(3, fetch(3, api() + "category_article_list.php?parent_id=3", "GET").getJSONArray("data").length());
    }

    @Test
    public void section3NamesItsCacheFromTheUrlTail() throws Exception {
        fetch(3, api() + "category_article_list.php?parent_id=1", "POST");
        fetch(3, api() + "category_article_list.php?parent_id=2", "POST");
        fetch(3, api() + "competition.php", "GET");
        fetch(3, api() + "aya.php?v=1.0", "GET");
        goOffline();
        assertEquals(4, fetch(3, api() + "category_article_list.php?parent_id=1", "GET").getJSONArray("data").getJSONObject(0).getInt("id"));
        assertEquals(6, fetch(3, api() + "category_article_list.php?parent_id=2", "GET").getJSONArray("data").getJSONObject(0).getInt("id"));
        assertEquals(1, fetch(3, api() + "aboutus.php", "GET").getInt("id")); // one dot, no "=": shared "parentcats"
        assertTrue(fetch(3, api() + "a.b.c", "GET").has("aya")); // not one dot: shared "temp"
    }

    @Test
    public void offlineWithoutCacheGivesTheLastObjectAndSection7Nothing() {
        JSONObject last = fetch(5, api() + "aboutus.php", "GET");
        goOffline();
        assertEquals(last, fetch(1, api() + "category_article_list.php", "GET"));
        assertEquals(last, fetch(6, api() + "guides.php", "GET"));
        assertNull(fetch(7, api() + "competition.php", "GET"));
    }

    private JSONObject answer(String path) throws Exception {
        return new JSONObject(PushTest.fetch(server.url() + "api/" + path));
    }
}
