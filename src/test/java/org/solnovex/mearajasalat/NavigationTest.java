/*
 * Walks Main's drawer, the category browser, search, articles and the server-text screens against
 * the server. Each screen is built through next from the intent the previous one started. Lists
 * are awaited by row count with listOf before their rows are read or clicked through click, which
 * lays the row out first. Web content is checked from the last data loaded into the webdetailslbl
 * WebView. Outside apps are simulated by registering activities with intent filters, so a link
 * starts something only once a handler exists.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class NavigationTest extends ServerTest {

    static boolean drawerOpenAfterSettling(DrawerLayout drawer) {
        // Advances the main looper in 50 steps of 20 ms, about a second, calling computeScroll
        // each step so the drawer's slide can finish; it then reports whether the right-hand
        // drawer is open.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(Gravity.RIGHT);
    }

    /** Builds the activity the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Waits for the screen's list to show n rows, then returns it. */
    static ListView listOf(Activity a, int n) {
        ListView list = a.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    static void click(ListView list, int position) {
        // setSelection scrolls the row into view and the idle lays it out. The child index is the
        // position minus the first visible position, since the ListView holds only visible rows as
        // children.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String html(Activity a) {
        // getLastLoadDataWithBaseURL is null until a loadDataWithBaseURL happens, which the waits
        // below rely on.
        return shadowOf((WebView) a.findViewById(R.id.webdetailslbl)).getLastLoadDataWithBaseURL().data;
    }

    static SearchView searchBox(View v) {
        // Searches the view tree depth first for the first SearchView, returning null when there
        // is none.
        if (v instanceof SearchView) return (SearchView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SearchView found = searchBox(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void menuButtonTogglesDrawerAndItemsOpenTheirScreens() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Idle first so pending setup work runs before the menu button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btnMyMenu).performClick();
        assertTrue(drawerOpenAfterSettling(drawer));
        main.findViewById(R.id.btnMyMenu).performClick();
        assertFalse(drawerOpenAfterSettling(drawer));

        ListView items = main.findViewById(R.id.list_slidermenu);
        // Position 0 is the header; positions from 1 map to the screens in order, and position 1
        // reopens Main.
        items.performItemClick(null, 0, 0);
        assertNull("the header opens nothing", shadowOf(main).getNextStartedActivity());
        Class<?>[] screens = {Main.class, AboutUs.class, TestAndConditions.class, PrayerTime.class,
                FinalCompass.class, Prayers.class, TabbedTasbih.class, Guides.class, MosquesGuide.class};
        for (int position = 1; position <= screens.length; position++) {
            items.performItemClick(null, position, position);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[position - 1].getName(), started.getComponent().getClassName());
        }
        main.findViewById(R.id.hometop).performClick();
        assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browsingGoesFromTopCategoriesToAnArticle() {
        SolnovexMainPage root = Robolectric.buildActivity(SolnovexMainPage.class).setup().get();
        // There are three top categories. Tapping the first opens another SolnovexMainPage with
        // two subcategories, and tapping the second of those opens one listing two articles.
        ListView list = listOf(root, 3);
        assertEquals("العقيدة", text(list.getChildAt(0), R.id.catname));
        click(list, 0);
        SolnovexMainPage sub = next(root, SolnovexMainPage.class);
        list = listOf(sub, 2);
        assertEquals("النبوة", text(list.getChildAt(1), R.id.catname));
        click(list, 1);
        SolnovexMainPage articles = next(sub, SolnovexMainPage.class);
        ListView rows = listOf(articles, 2);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getChildAt(1);
        assertEquals("عصمة الأنبياء", text(row, R.id.title));
        assertEquals("الأنبياء منزهون عن الخطأ والمعصية", text(row, R.id.summary));
        ImageView thumb = row.findViewById(R.id.list_image);
        // The row first shows the no_image drawable; the wait ends when the thumbnail has been
        // replaced by a loaded image.
        waitFor(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.no_image);
        click(rows, 1);
        Intent open = shadowOf(articles).getNextStartedActivity();
        assertEquals(ArticleDetails.class.getName(), open.getComponent().getClassName());
        assertEquals("عصمة الأنبياء", open.getStringExtra("title"));
        assertTrue(open.getStringExtra("details").contains("من صفات الأنبياء العصمة"));
    }

    @Test
    public void searchBoxListsMatchesAndScrollingLoadsTheNextPage() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting the query makes Main start SearchResult; the first page holds ten rows.
        searchBox(main.getWindow().getDecorView()).setQuery("الله", true);
        SearchResult result = next(main, SearchResult.class);
        ListView list = listOf(result, 10);
        Object tenth = list.getAdapter().getItem(9);
        list.setSelection(9);
        // firstVisible 9 plus visibleCount 1 equals totalItemCount 10, so the list counts as
        // scrolled to its end and the next page is requested, bringing the total to twelve rows.
        result.onScroll(list, 9, 1, 10); // the list still rests at its end while the page is on its way
        list = listOf(result, 12);
        // Row 9 is unchanged, so the new page is appended after the existing rows rather than
        // replacing them.
        assertEquals(tenth, list.getAdapter().getItem(9));
        long[] polls = {0};
        waitFor(() -> ++polls[0] > 20); // about a second for a second copy of the page that should not come
        assertEquals(12, list.getAdapter().getCount());
        click(list, 11);
        assertEquals(ArticleDetails.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchAsksNoPageBeyondTheServersCountAndShowsNothingForNoMatch() {
        Intent search = new Intent().putExtra("searchtext", "الصلاة");
        SearchResult result = Robolectric.buildActivity(SearchResult.class, search).setup().get();
        // Four matches make up the whole result; with the last row selected, no further page is
        // requested, so the adapter stays the same object.
        ListView list = listOf(result, 4);
        Object adapter = list.getAdapter();
        list.setSelection(3);
        long[] polls = {0};
        waitFor(() -> ++polls[0] > 20); // about a second for a page that should not come
        assertSame(adapter, list.getAdapter());

        search.putExtra("searchtext", "كمبيوتر");
        // A query with no match ends with an adapter of zero rows.
        listOf(Robolectric.buildActivity(SearchResult.class, search).setup().get(), 0);
    }

    @Test
    public void articleShowsItsTitleAndHtml() {
        Intent search = new Intent().putExtra("searchtext", "رمضان");
        SearchResult result = Robolectric.buildActivity(SearchResult.class, search).setup().get();
        // Row 1 of the two results is opened; its title and HTML body come through to
        // ArticleDetails.
        click(listOf(result, 2), 1);
        ArticleDetails details = next(result, ArticleDetails.class);
        assertEquals("آداب الإفطار", ((TextView) details.findViewById(R.id.pagetitle)).getText().toString());
        assertTrue(html(details).contains("<p>ثم يؤدي الصلاة في أول وقتها.</p>"));
    }

    @Test
    public void aboutUsShowsTheServersTextAndOpensItsLinks() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        waitFor(() -> shadowOf((WebView) about.findViewById(R.id.webdetailslbl)).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(about).contains("تطبيق معراج الصلاة يعين المؤمن"));
        // With no browser registered, the website link starts nothing.
        about.findViewById(R.id.websitelink).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());

        // A browser activity accepting http and https view intents; after this, each of the three
        // links starts ACTION_VIEW on its own address.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(about.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
        int[] links = {R.id.facebooklink, R.id.websitelink, R.id.maarefbooks};
        String[] urls = {"https://www.facebook.example.com/mearajasalat", "http://www.example.org", "https://books.example.org/maaref"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        // The contact item starts ACTION_DIAL with a tel: URI rather than placing a call.
        about.findViewById(R.id.CallUscontent).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+9611234567", dial.getDataString());
    }

    @Test
    public void guidesShowTheServersText() {
        Guides guides = Robolectric.buildActivity(Guides.class).setup().get();
        // The guide text arrives from the server, so the wait lasts until the WebView has loaded
        // it.
        waitFor(() -> shadowOf((WebView) guides.findViewById(R.id.webdetailslbl)).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(guides).contains("<h3>دليل الاستخدام</h3>"));
    }
}
