/*
 * Drives the competition flow with Robolectric: the competition page and its section pages, the
 * question screen and its adapter, and the entry form that posts the answers. Each test builds an
 * activity, lets its network call answer from the test server, clicks views, then checks the next
 * started activity's class and extras or the latest toast. The server's data fixes the expected
 * strings: competition 1, three shown sections, and five questions under two labels. The form
 * tests read back the entries the server recorded, and the last test points Common.upLoadServerUrL
 * at a port with nothing listening.
 */
package org.solnovex.mearajasalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class CompetitionTest extends ServerTest {
    /**
     * The title the server's competition carries; its arrival in the page shows that the
     * competition answer has been applied.
     */
    private static final String TITLE = "مسابقة معراج الصلاة الثقافية";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Clicks the view and returns the activity it started, checking its class. */
    private static Intent click(Activity activity, int id, Class<?> target) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each click checks only the
        // start it caused. With no start it returns null and the next line fails.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Checks the section's label, clicks it, and expects PageContent with the label as
     * titlecontent. The HTML is checked with contains, so any wrapping around the body still
     * passes.
     */
    private static void assertOpensSection(Activity page, int text, String title, String html) {
        assertEquals(title, ((TextView) page.findViewById(text)).getText().toString());
        Intent section = click(page, text, PageContent.class);
        assertEquals(title, section.getStringExtra("titlecontent"));
        assertTrue(section.getStringExtra("pagecontent").contains(html));
    }

    @Test
    public void competitionPageShowsItsSectionsAndOpensThemAndItsTest() {
        TestAndConditions page = Robolectric.buildActivity(TestAndConditions.class).setup().get();
        TextView contest = page.findViewById(R.id.makecontest_text);
        // The views fill only after the network answer, so the checks below wait for the title
        // first.
        waitFor(() -> contest.getText().toString().equals(TITLE));

        assertOpensSection(page, R.id.condition_text, "شروط المسابقة", "يحق الاشتراك لكل من أتم الخامسة عشرة");
        assertOpensSection(page, R.id.prize_text, "الجوائز", "الجائزة الأولى: رحلة إلى الديار المقدسة");
        assertOpensSection(page, R.id.resource_text, "المصادر", "القرآن الكريم، وكتب العقيدة");
        // A competition exists and these sections' statuses show them, so all four rows are
        // visible.
        for (int row : new int[] {R.id.contest_conditions, R.id.contest_prize, R.id.contest_resources, R.id.contest_name}) {
            assertEquals(View.VISIBLE, page.findViewById(row).getVisibility());
        }
        // The sponsors section is hidden in the server's data, and the no-competition text stays
        // hidden because a competition exists.
        assertEquals(View.GONE, page.findViewById(R.id.contest_sponsors).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.Nocontest_text).getVisibility());

        // The competition id reaches MakeTest as the string "1", not as an int.
        assertEquals("1", click(page, R.id.makecontest_text, MakeTest.class).getStringExtra("CompetitionId"));
    }

    @Test
    public void withNoCompetitionTheContestRowHidesAndTheNoContestTextShows() throws Exception {
        server.stop(); // the page's own request fails and changes nothing
        TestAndConditions page = Robolectric.buildActivity(TestAndConditions.class).setup().get();
        // filldata takes the JSON directly. Id 0 should hide the competition rows and move the
        // title into the no-competition text. Statuses 2 and 0 should hide their sections, leaving
        // sponsors, with status 1, the only section shown.
        page.filldata(new JSONObject()
                .put("id", 0).put("title", "لا توجد مسابقة حالياً")
                .put("status_conditions", 2).put("status_awards", 0).put("status_sources", 0)
                .put("status_sponsors", 1).put("label_sponsors", "الرعاة").put("sponsors", "<p>دار المعارف</p>"));

        for (int row : new int[] {R.id.contest_conditions, R.id.contest_prize, R.id.contest_resources, R.id.contest_name}) {
            assertEquals(View.GONE, page.findViewById(row).getVisibility());
        }
        TextView noContest = page.findViewById(R.id.Nocontest_text);
        assertEquals(View.VISIBLE, noContest.getVisibility());
        assertEquals("لا توجد مسابقة حالياً", noContest.getText().toString());
        // The sponsors row shows and opens even with no competition, so section visibility depends
        // only on each section's own status.
        assertEquals(View.VISIBLE, page.findViewById(R.id.contest_sponsors).getVisibility());
        assertOpensSection(page, R.id.sponsor_text, "الرعاة", "<p>دار المعارف</p>");
    }

    @Test
    public void sectionPageShowsTheTitleAndHtmlItIsGiven() {
        // PageContent reads its title and HTML only from these two extras.
        Intent start = new Intent(app, PageContent.class)
                .putExtra("titlecontent", "الجوائز").putExtra("pagecontent", "<p>الجائزة الأولى</p>");
        PageContent page = Robolectric.buildActivity(PageContent.class, start).setup().get();
        assertEquals("الجوائز", ((TextView) page.findViewById(R.id.pagetitle)).getText().toString());
        WebView web = page.findViewById(R.id.webdetailslbl);
        // The shadow records the data passed to loadDataWithBaseURL; contains allows the page to
        // wrap the HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>الجائزة الأولى</p>"));
    }

    // ------------------------------------------------------------------ the test

    /** Opens competition 1's test and returns its rows, as the list's adapter builds them. */
    private static List<View> openTest(Application app) {
        // The extra key here is CompetitionId with a capital C, while the form below uses
        // competitionid.
        Intent start = new Intent(app, MakeTest.class).putExtra("CompetitionId", "1");
        MakeTest test = Robolectric.buildActivity(MakeTest.class, start).setup().get();
        ListView list = test.findViewById(R.id.simpleListView);
        // The adapter is set only after the questions arrive, so the rows are read after that.
        waitFor(() -> list.getAdapter() != null);
        List<View> rows = new ArrayList<>();
        // getView with a null convertView builds a fresh row for each position, so every row can
        // be checked whatever the ListView has laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        // The submit button is appended last, so callers take it off the end before checking the
        // question rows.
        rows.add(test.findViewById(R.id.submit));
        return rows;
    }

    private static List<RadioButton> answers(View row) {
        List<RadioButton> buttons = new ArrayList<>();
        RadioGroup group = findGroup(row);
        for (int i = 0; i < group.getChildCount(); i++) buttons.add((RadioButton) group.getChildAt(i));
        return buttons;
    }

    /**
     * Depth-first search that returns the first RadioGroup in the tree, or null when there is
     * none, as for a row without options.
     */
    private static RadioGroup findGroup(View view) {
        if (view instanceof RadioGroup) return (RadioGroup) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioGroup found = findGroup(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void testShowsNumberedQuestionsAndSendsAllAnswersToTheForm() {
        List<View> rows = openTest(app);
        View submit = rows.remove(rows.size() - 1);
        // Five questions in all: three under the first label and two under the second.
        assertEquals(5, rows.size());
        // A label shows only on the first row of its group, rows 1 and 4; the rows between hide
        // it.
        String[] labels = {"أسئلة العقيدة", null, null, "أسئلة الفقه", null};
        int[] answerCounts = {3, 2, 3, 3, 2};
        for (int i = 0; i < 5; i++) {
            View row = rows.get(i);
            // Numbers run on across labels, 1 to 5, rather than restarting at each label.
            assertEquals(String.valueOf(i + 1), text(row, R.id.number));
            assertEquals(labels[i] == null ? View.GONE : View.VISIBLE, row.findViewById(R.id.labeltext).getVisibility());
            if (labels[i] != null) assertEquals(labels[i], text(row, R.id.labeltext));
            assertEquals(answerCounts[i], answers(row).size());
        }
        assertEquals("من هو خاتم الأنبياء والمرسلين؟", text(rows.get(0), R.id.question));
        assertEquals("كم عدد الصلوات اليومية الواجبة؟", text(rows.get(3), R.id.question));
        assertEquals("ليلة القدر", answers(rows.get(2)).get(0).getText().toString());

        // Picks the first option of every row, so no question is left unanswered.
        for (View row : rows) answers(row).get(0).performClick();
        submit.performClick();
        // The submit button's context is the MakeTest activity, so its shadow holds the started
        // form.
        Intent form = shadowOf((Activity) submit.getContext()).getNextStartedActivity();
        assertEquals(PostForm.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("competitionid"));
        // Each chosen option is joined to its question id with #_#_# and ends with a comma. The
        // rows come last first: row 5 (id 5) leads and row 1 (id 1) closes the string.
        assertEquals("الكعبة المشرفة#_#_#5,خمس#_#_#4,ليلة القدر#_#_#3,تنزههم عن المعصية والخطأ#_#_#2,"
                + "النبي محمد (ص)#_#_#1,", form.getStringExtra("answers"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void adapterWithoutIdsOrAnswersShowsItsRowsAndOptionsAt16sp() {
        // MakeTest serves here only as the context and the parent list for adapters built by hand.
        MakeTest test = Robolectric.buildActivity(MakeTest.class, new Intent(app, MakeTest.class).putExtra("CompetitionId", "1")).setup().get();
        ListView list = test.findViewById(R.id.simpleListView);
        String[] questions = {"السؤال الأول", "السؤال الثاني"};
        // The second constructor form takes one option array per question, so row 1 gets the
        // single option ج.
        View row = new CustomAdapter(test, questions, new String[][] {{"أ", "ب"}, {"ج"}}).getView(1, null, list);
        assertEquals("السؤال الثاني", text(row, R.id.question));
        RadioButton option = answers(row).get(0);
        assertEquals("ج", option.getText().toString());
        // 16sp on a screen of density 3 is 16 × 3 = 48 pixels.
        assertEquals(48f, option.getTextSize(), 0.01f); // 16sp on a 3x screen
        // Built from questions alone, a row has no radio group, so findGroup returns null.
        row = new CustomAdapter(test, questions).getView(0, null, list);
        assertEquals("السؤال الأول", text(row, R.id.question));
        assertNull(findGroup(row));
    }

    @Test
    public void submittingWithUnansweredQuestionsListsTheirNumbersAndStays() {
        List<View> rows = openTest(app);
        View submit = rows.remove(rows.size() - 1);
        // Only questions 1, 2 and 4 get an answer, leaving 3 and 5 open.
        answers(rows.get(0)).get(1).performClick();
        answers(rows.get(1)).get(0).performClick();
        answers(rows.get(3)).get(2).performClick();
        submit.performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(app.getString(R.string.Mandetary_answers)));
        // After the message come two newlines, then each unanswered question's number on its own
        // line: 3, then 5.
        assertEquals("\n\n3\n5\n", toast.substring(app.getString(R.string.Mandetary_answers).length()));
        // Nothing starts, so the screen stays on the test.
        assertNull(shadowOf((Activity) submit.getContext()).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ the entry form

    private PostForm openForm() {
        // The form receives one answer string and the competition id as extras and posts them with
        // the typed fields.
        Intent start = new Intent(app, PostForm.class).putExtra("answers", "خمس#_#_#4,").putExtra("competitionid", "1");
        return Robolectric.buildActivity(PostForm.class, start).setup().get();
    }

    @Test
    public void entryFormPostsEveryFieldThenOpensMain() {
        PostForm form = openForm();
        int[] fields = {R.id.editText1, R.id.editCountryText, R.id.editdistrictText, R.id.editvillageText,
                R.id.editadressText, R.id.editphoneText, R.id.editmobileText, R.id.editemailText};
        String[] keys = {"first_name", "nationality", "governorate", "village", "address", "phone", "phone_mobile", "email"};
        // Each field gets its own key after a fixed prefix, so every recorded value can be matched
        // to the key it was posted under.
        for (int i = 0; i < fields.length; i++) ((TextView) form.findViewById(fields[i])).setText("قيمة " + keys[i]);
        form.findViewById(R.id.send).performClick();
        // peekNextStartedActivity does not remove the intent, so the check below still finds it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertEquals(Main.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.textsent), ShadowToast.getTextOfLatestToast());
        // Exactly one post reached the server, under the keys listed above.
        assertEquals(1, server.entries().size());
        Map<String, String> entry = server.entries().get(0);
        for (String key : keys) assertEquals("قيمة " + key, entry.get(key));
        // The extras are posted under other names: answers as answers and competitionid as
        // competition_id.
        assertEquals("خمس#_#_#4,", entry.get("answers"));
        assertEquals("1", entry.get("competition_id"));
    }

    @Test
    public void entryFormWithNoNameSendsNothingAndAsksForIt() {
        PostForm form = openForm();
        ((TextView) form.findViewById(R.id.editemailText)).setText("a@example.org");
        form.findViewById(R.id.send).performClick();
        TextView message = form.findViewById(R.id.messageText);
        // The message appears in the form's own text view rather than as a toast.
        waitFor(() -> message.getText().toString().equals(app.getString(R.string.textisempty)));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(server.entries().isEmpty());
    }

    @Test
    public void entryFormShowsTheErrorWhenTheServerRejectsIt() {
        PostForm form = openForm();
        ((TextView) form.findViewById(R.id.editText1)).setText("  "); // the server wants a name that is not blank
        // The blank name is sent, so this error toast comes from the server's answer.
        form.findViewById(R.id.send).performClick();
        waitFor(() -> app.getString(R.string.textexception).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(server.entries().isEmpty());
    }

    @Test
    public void entryFormShowsTheErrorWhenTheServerCannotBeReached() throws Exception {
        // Binding port 0 gets a free port, and closing it when the try block ends leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            Common.upLoadServerUrL = "http://127.0.0.1:" + closed.getLocalPort() + "/api/submit_information_android.php";
        }
        PostForm form = openForm();
        ((TextView) form.findViewById(R.id.editText1)).setText("علي");
        form.findViewById(R.id.send).performClick();
        // Being unable to reach the server gives the same toast as a rejection, and the form stays
        // open.
        waitFor(() -> app.getString(R.string.textexception).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
