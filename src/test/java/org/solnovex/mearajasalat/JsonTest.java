/*
 * Exercises JSONParserAsync's fetch and offline cache, then the filler methods that turn its JSON
 * into screen state. Each request passes through fetch with a section number. Afterwards the main
 * looper is drained, so the dialog and activity start that the parser posts actually happen.
 * goOffline clears the active network and stops the server; after that, answers come only from
 * what earlier online fetches of the same section stored. The filler tests take the server's
 * answers through answer and stop the server first, so the screens' own fetches fail and cannot
 * overwrite what the fillers set.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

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

    /** The code's own URL shape on the server stand-in: section 3 names its cache after the last '/'. */
    private String api() {
        return "http://127.0.0.1:" + server.port() + "/competitions/api/";
    }

    private JSONObject fetch(int section, String url, String method, NameValuePair... params) {
        // makeHttpRequest1 returns the parsed object directly, or null when neither the network
        // nor a cache gives one.
        JSONObject o = new JSONParserAsync(activity, "", section).makeHttpRequest1(url, method, new ArrayList<>(Arrays.asList(params)));
        shadowOf(Looper.getMainLooper()).idle();
        return o;
    }

    private void goOffline() {
        // Clears the active network so the parser sees no connection, and stops the server so no
        // request can succeed either way.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();
    }

    @Test
    public void fetchesOnlineAndAnswersSections1To3FromCacheOffline() throws Exception {
        assertEquals("category", fetch(1, api() + "category_article_list.php", "GET", new BasicNameValuePair("parent_id", "0")).getString("type"));
        assertTrue(fetch(2, api() + "aya.php", "GET").has("aya"));
        // Section 3 is fetched with POST here and read back with GET below, so its cache is found
        // by URL, not by method.
        assertEquals("article", fetch(3, api() + "category_article_list.php?parent_id=3", "POST").getString("type"));
        assertEquals(1, fetch(4, api() + "competition.php", "POST").getInt("id"));
        assertEquals(5, fetch(7, api() + "competition_questions.php", "GET", new BasicNameValuePair("id", "1"))
                .getJSONObject("nodes").getInt("nbOfQuestions"));

        goOffline();
        // Section 1 offline also shows an alert and starts NoInternet, both checked next; the
        // cached category list still comes back with its three rows.
        assertEquals(3, fetch(1, api() + "category_article_list.php", "GET").getJSONArray("data").length());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(NoInternet.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fetch(2, api() + "aya.php", "GET").has("aya"));
        assertEquals(3, fetch(3, api() + "category_article_list.php?parent_id=3", "GET").getJSONArray("data").length());
    }

    @Test
    public void section3NamesItsCacheFromTheUrlTail() throws Exception {
        // parent_id=1 and parent_id=2 get separate caches, shown by their different first ids
        // below. competition.php has one dot and no '=', so it fills the shared parentcats cache
        // that aboutus.php reads. aya.php?v=1.0 has two dots, so it goes to the shared temp cache
        // despite its '='.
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
    public void offlineWithoutCacheGivesNothing() {
        // Section 5 is fetched online, yet no section read offline below finds a cache: section 1
        // has none of its own, and sections 6 and 7 give null.
        fetch(5, api() + "aboutus.php", "GET");
        goOffline();
        assertNull(fetch(1, api() + "category_article_list.php", "GET"));
        assertNull(fetch(6, api() + "guides.php", "GET"));
        assertNull(fetch(7, api() + "competition.php", "GET"));
    }

    @Test
    public void failedFetchGivesNothingAndCachesNothingAndAnUnreadableCacheIsFetchedAgain() throws Exception {
        // Resetting the static jObj makes this the first request the parser sees, so no object
        // from an earlier test can come back for the failed fetch.
        JSONParserAsync.jObj = null; // the process's first request
        server.stop();
        assertNull(fetch(1, api() + "category_article_list.php", "GET"));
        startServer();
        fetch(5, api() + "aboutus.php", "GET");
        server.stop();
        // After a successful section 5 fetch, a failing section 4 request still gives null rather
        // than the earlier answer. Section 1 still has no cache, so failed fetches store nothing.
        assertNull(fetch(4, api() + "competition.php", "GET"));
        assertNull(fetch(1, api() + "category_article_list.php", "GET"));

        startServer();
        assertTrue(fetch(2, api() + "aya.php", "GET").has("aya"));
        // The cache file is in the external files directory when external storage is mounted, and
        // in the internal one otherwise; section 2 keeps its cache in the file named main.
        java.io.File main = new java.io.File(android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                ? activity.getExternalFilesDir("") : activity.getFilesDir(), "main");
        // A truncated JSON document makes the cache unreadable; the next fetch gets a fresh answer
        // and rewrites the file with that object's string form.
        java.nio.file.Files.writeString(main.toPath(), "{\"aya\":");
        JSONObject fresh = fetch(2, api() + "aya.php", "GET");
        assertTrue(fresh.has("aya"));
        assertEquals(fresh.toString(), java.nio.file.Files.readString(main.toPath()));
        goOffline();
        // Section 1 was never fetched successfully in this test, so offline it still gives null.
        assertNull(fetch(1, api() + "category_article_list.php", "GET"));
    }

    private JSONObject answerObject(String path) throws Exception {
        // Parses the text answer gives for the path, so the fillers get the same JSON the screens
        // would have fetched.
        return new JSONObject(answer(path));
    }

    @Test
    public void fillersTakeTheServersAnswers() throws Exception {
        JSONObject aya = answerObject("aya.php"), day = answerObject("prayerTime.php"), competition = answerObject("competition.php"),
                questions = answerObject("competition_questions.php?id=1"), roots = answerObject("category_article_list.php?parent_id=0"),
                articles = answerObject("category_article_list.php?parent_id=4");
        server.stop(); // the screens' own fetches fail, so what they show comes from the fillers

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // filldata returns the aya and also stores the Dhuhr time under azan_duhr in the
        // prayerTimes preferences.
        assertEquals(aya.getString("aya"), main.filldata(aya));
        assertEquals(aya.getString("Dhuhr"), main.getSharedPreferences("prayerTimes", 0).getString("azan_duhr", ""));

        PrayerTime prayer = Robolectric.buildActivity(PrayerTime.class).setup().get();
        prayer.filldata(day);
        assertEquals(day.getString("Dname") + day.getString("month") + day.getString("midnight") + day.getString("Imsek"),
                prayer.DNAME + prayer.MONTH + prayer.MIDNIGHT + prayer.IMSEK);

        TestAndConditions conditions = Robolectric.buildActivity(TestAndConditions.class).setup().get();
        conditions.filldata(competition);
        assertEquals(competition.getString("label_conditions"), conditions.conditionspage.getText().toString());
        assertEquals(competition.getString("title"), conditions.maketest.getText().toString());
        assertEquals(1, conditions.Competitionid);
        assertEquals(View.GONE, conditions.findViewById(R.id.contest_sponsors).getVisibility());

        MakeTest test = Robolectric.buildActivity(MakeTest.class, new Intent().putExtra("CompetitionId", "1")).setup().get();
        test.fillarray(test, questions);
        assertEquals(5, test.questions.length);
        assertEquals("أسئلة الفقه:_____:3", test.Questionslabels[1]);
        // These checks must run before staticarray(), which replaces the arrays: afterwards the
        // fifth id reads 33 instead of 5.
        assertEquals(5, test.questionsids[4]);
        assertEquals(2, test.answers[1].length);
        assertEquals(5, test.staticarray().length);
        assertEquals(33, test.questionsids[4]);
        assertEquals(2, test.answers[3].length);

        SolnovexMainPage page = Robolectric.buildActivity(SolnovexMainPage.class).setup().get();
        CatsAdapter cats = page.CreatingDataArrayList(page, roots);
        assertEquals(3, cats.getCount());
        assertEquals("category", ((java.util.Map<?, ?>) cats.getItem(0)).get("Contain"));
        assertEquals("article", ((java.util.Map<?, ?>) cats.getItem(2)).get("Contain"));
        ArticlesAdapter list = page.CreatingArticleArrayList(page, articles);
        assertEquals(2, list.getCount());
        // The article's image entry becomes a full address under the server's URL.
        assertEquals(server.url() + "images/thumb.png", ((java.util.Map<?, ?>) list.getItem(0)).get("image"));
    }

    @Test
    public void fillerRulesOnMissingKeysAndNoContest() throws Exception {
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The JSON has Fajr, Dhuhr and aya but lacks the other keys, so filldata gives an empty
        // string and stores no prayer time, not even Fajr's.
        assertEquals("", main.filldata(new JSONObject("{\"Fajr\":\"a\",\"Dhuhr\":\"b\",\"aya\":\"c\"}")));
        assertEquals("", main.getSharedPreferences("prayerTimes", 0).getString("azan_fajr", ""));

        TestAndConditions conditions = Robolectric.buildActivity(TestAndConditions.class).setup().get();
        // With id 0 and every status 0, the screen hides the contest name and shows the title in
        // NoCONTEST instead.
        conditions.filldata(new JSONObject("{\"status_conditions\":0,\"status_awards\":0,\"status_sponsors\":0,"
                + "\"status_sources\":0,\"id\":0,\"title\":\"none\"}"));
        assertEquals(View.GONE, conditions.findViewById(R.id.contest_name).getVisibility());
        assertEquals("none", conditions.NoCONTEST.getText().toString());
        assertTrue(conditions.NoCONTEST.getVisibility() == View.VISIBLE);

        SolnovexMainPage page = Robolectric.buildActivity(SolnovexMainPage.class).setup().get();
        // The second entry has only a name, so it is left out and one row remains.
        assertEquals(1, page.CreatingDataArrayList(page, new JSONObject(
                "{\"type\":\"category\",\"data\":[{\"name\":\"a\",\"id\":1,\"parent_id\":0,\"Contain\":\"article\"},{\"name\":\"b\"}]}")).getCount());
    }
}
