/*
 * Drives each overlay screen of the landing activity through Robolectric, using replies that carry
 * sample data such as "About Sample Radio": About Us, the programs and presenters pagers, polls
 * with voting and a bar graph, useful links, frequencies and the no-network dialog. Each test
 * launches the activity and opens a screen, either with a tab click or by calling its click
 * handler directly. It then waits with waitFor until the asynchronous reply has filled the views,
 * and reads back both the views and DataReader's singleton. Request counts check what is fetched
 * only once and then kept. text is static and package-visible so RulesTest can reuse it.
 */
package radio.com.rotanafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.apputility.AppSharedPreferences;
import radio.com.rotanafm.apputility.ServerUrlManager;
import radio.com.rotanafm.apputility.ServiceHandler;
import radio.com.rotanafm.model.DataReader;
import radio.com.rotanafm.model.Voting;

/** The overlay screens, filled from the station's servers' stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppHost {

    @Test
    public void aboutUsShowsPostAndKeepsIt() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        activity.findViewById(R.id.tab_about_us).performClick();
        // The title is set only after the reply is parsed, so waiting on its text is how the test
        // knows the request has finished.
        waitFor(() -> text(activity, R.id.tv_title).equals("About Sample Radio"));
        assertTrue(text(activity, R.id.tv_text).startsWith("Sample Radio plays"));
        assertTrue(activity.findViewById(R.id.tab_about_us).isSelected());

        // Closing and reopening must reuse the kept post, so the request count below stays at one.
        activity.findViewById(R.id.iv_close).performClick();
        activity.findViewById(R.id.tab_about_us).performClick();
        waitFor(() -> text(activity, R.id.tv_title).equals("About Sample Radio"));
        assertEquals(1, requests("post_type=about"));
    }

    @Test
    public void programsFillPagerAndProfile() throws Exception {
        checkPagerScreen(R.id.tab_programs, R.id.tv_title_program, R.id.program_profile_page, "Morning Show");
        assertEquals("Sunday to Thursday, 07:00 - 10:00", DataReader.getInstance().getProgramsArrayList().get(0).getShowtime());
        // The image is requested after the page is built, so the test waits for exactly one
        // request for program1.png instead of asserting at once.
        waitFor(() -> requests("program1.png") == 1);
    }

    @Test
    public void presentersFillPagerAndProfile() throws Exception {
        checkPagerScreen(R.id.tab_presenters, R.id.tv_title_presenter, R.id.presenter_profile_page, "Alex Morgan");
        // The second presenter has no thumbnail: its image is "" and the list is kept.
        assertEquals("", DataReader.getInstance().getPresentersArrayList().get(1).getImage());
    }

    /**
     * Shared by the programs and presenters tests: both screens have two pages, a title on each
     * page, and a profile panel on each page that iv_button opens and iv_close hides.
     */
    private void checkPagerScreen(int tab, int title, int profile, String firstTitle) throws Exception {
        LandingScreenDrawerActivity activity = launch();
        activity.findViewById(tab).performClick();
        ViewPager pager = find(activity, R.id.viewPager);
        // The adapter count alone is not enough, because pages are inflated later; the wait also
        // needs the title view to exist inside the pager.
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.findViewById(title) != null);
        assertDots(activity, 2, 0);
        assertEquals(firstTitle, text(pager, title));
        assertTrue(activity.findViewById(tab).isSelected());

        // Lookups go through this page and not the activity, because the neighbouring page holds
        // views with the same ids.
        View page = pager.getChildAt(0);
        page.findViewById(R.id.iv_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(profile).getVisibility());
        page.findViewById(R.id.iv_close).performClick();
        // Closing uses INVISIBLE rather than GONE, so the panel keeps its space in the page's
        // layout.
        assertEquals(View.INVISIBLE, page.findViewById(profile).getVisibility());
    }

    @Test
    public void pollVoteIsSentKeptAndGraphed() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        activity.onPollsclick(null);
        waitFor(() -> activity.findViewById(R.id.tv_option1) != null);
        assertEquals("Do you like the new Morning Show?", text(activity, R.id.tv_question));
        assertDots(activity, 1, 0);
        View submit = activity.findViewById(R.id.tv_submit);
        // Submit stays disabled until an option is picked, so a vote without an answer cannot be
        // sent.
        assertFalse(submit.isEnabled());
        activity.findViewById(R.id.tv_option1).performClick();
        assertTrue(submit.isEnabled());

        submit.performClick();
        // Submit is already gone right after the click, before any reply arrives; the vote itself
        // goes out in the background.
        assertEquals(View.GONE, submit.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_show_polls).getVisibility());
        waitFor(() -> activity.getString(R.string.msg_voting_submitted).equals(ShadowToast.getTextOfLatestToast()));
        // The answer text is URL-encoded in the request: the comma and space of "Yes, a lot"
        // become %2C and %20.
        assertEquals(1, requests("get_update_posts?post_id=190&answer=Yes%2C%20a%20lot"));
        // A fresh votings fetch reads back the tally the server stored for the poll, so the vote
        // is shown to be persisted and not only displayed.
        JSONObject fields = new JSONObject(ServiceHandler.makeServiceCall(ServerUrlManager.BASE_URL, 1,
                ServerUrlManager.getParams(ServerUrlManager.VOTINGS))).getJSONArray("posts").getJSONObject(0).getJSONObject("custom_fields");
        assertEquals("4", fields.getJSONArray("question_answers_0_results").getString(0));
        // The stored id is what the reopened poll below relies on to hide submit again.
        assertTrue(AppSharedPreferences.getVotedIDsList(activity).contains("190"));
        // The bars hold shares of all votes rather than counts; 80 and 20 fit the first answer's 4
        // votes out of 5.
        View graphLayout = assertGraph(activity, 80f, 20f);

        activity.findViewById(R.id.iv_close).performClick();
        // The fragment is removed asynchronously, so the test waits until its tag is gone; the
        // layout that held it stays in place and only turns INVISIBLE.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("VotingGraphFragment") == null);
        assertEquals(View.INVISIBLE, graphLayout.getVisibility());

        activity.onPollsclick(null);
        waitFor(() -> activity.findViewById(R.id.tv_show_polls) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_submit).getVisibility());
        // No second vote is sent here: the same graph comes back from the already-voted poll.
        activity.findViewById(R.id.tv_show_polls).performClick();
        assertGraph(activity, 80f, 20f);
    }

    /** Checks the graph's two bars and returns the layout that holds it. */
    private View assertGraph(LandingScreenDrawerActivity activity, float first, float second) throws Exception {
        waitFor(() -> activity.findViewById(R.id.chart) != null);
        // The fragment is found by its tag, and the check is made on its parent container, whose
        // visibility the screen switches.
        View graphLayout = (View) activity.getSupportFragmentManager().findFragmentByTag("VotingGraphFragment").getView().getParent();
        assertEquals(View.VISIBLE, graphLayout.getVisibility());
        BarDataSet bars = ((BarChart) activity.findViewById(R.id.chart)).getData().getDataSetByIndex(0);
        assertEquals(first, bars.getEntryForXIndex(0).getVal(), 0.01f);
        assertEquals(second, bars.getEntryForXIndex(1).getVal(), 0.01f);
        return graphLayout;
    }

    @Test
    public void pollPagesKeepTheirVoteAndGraph() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        // Three polls, each with one vote per option, are put in DataReader before the screen
        // opens.
        ArrayList<Voting> polls = new ArrayList<Voting>();
        for (String id : new String[] {"190", "191", "192"}) {
            Voting poll = new Voting();
            poll.setId(id);
            poll.setTitle("Poll " + id);
            poll.setOption1("Yes");
            poll.setOption2("No");
            poll.setOption1_votes("1");
            poll.setOption2_votes("1");
            polls.add(poll);
        }
        DataReader.getInstance().setVotingArrayList(polls);
        activity.onPollsclick(null);
        ViewPager pager = find(activity, R.id.viewPager);
        // The jump is made without smooth scrolling; ViewPager keeps only the current page and one
        // on each side, so page 2 is built only now.
        pager.setCurrentItem(2, false);
        waitFor(() -> page(pager, "Poll 192") != null);
        View last = page(pager, "Poll 192");
        last.findViewById(R.id.tv_option1).performClick();
        last.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> last.findViewById(R.id.chart) != null);

        // The last page is destroyed and built again, and still counts as voted.
        pager.setCurrentItem(0, false);
        // With the default offscreen limit of one, item 0 keeps only pages 0 and 1, so the view of
        // page 2 is destroyed.
        waitFor(() -> page(pager, "Poll 192") == null);
        pager.setCurrentItem(2, false);
        waitFor(() -> page(pager, "Poll 192") != null);
        // The rebuilt view has no state from the first one, so its voted look must come from data
        // kept outside the view.
        assertEquals(View.VISIBLE, page(pager, "Poll 192").findViewById(R.id.tv_show_polls).getVisibility());
        assertEquals(View.GONE, page(pager, "Poll 192").findViewById(R.id.tv_submit).getVisibility());

        // A vote's reply that comes after the activity saved its state still shows the graph.
        View middle = page(pager, "Poll 191");
        middle.findViewById(R.id.tv_option2).performClick();
        middle.findViewById(R.id.tv_submit).performClick();
        // After onSaveInstanceState, the support fragment manager refuses a plain commit; this
        // step makes the vote's reply arrive in that state.
        controller.saveInstanceState(new Bundle());
        waitFor(() -> middle.findViewById(R.id.chart) != null);
    }

    /**
     * Finds a built page by its question text, because the pager's child order does not follow
     * item positions once pages are destroyed and rebuilt; null means the page is not built.
     */
    private static View page(ViewPager pager, String question) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (question.equals(text(pager.getChildAt(i), R.id.tv_question))) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void usefulLinksListTitlesAndOpenUrl() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        activity.onUsefulLinksclick(null);
        ListView list = find(activity, R.id.links_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The row is built straight from the adapter, so the test does not depend on the list
        // laying it out.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Program schedule", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The row view itself is clicked, not the list item, so the test expects the link to open
        // from a listener set on the row.
        row.performClick();
        // Robolectric records started intents instead of running them, so the next one is the
        // request to view the URL.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.radio.example/schedule", opened.getDataString());
    }

    @Test
    public void frequenciesShowNinePagesWithDots() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        activity.findViewById(R.id.tab_frequency).performClick();
        ViewPager pager = find(activity, R.id.viewPager);
        // A child in the pager means at least one page has been built before the count and dots
        // are checked.
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals(9, pager.getAdapter().getCount());
        assertDots(activity, 9, 0);
        pager.setCurrentItem(3);
        assertDots(activity, 9, 3);
    }

    @Test
    public void noNetworkShowsDialogAndSendsNothing() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app's connectivity check fails before any request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tab_about_us).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.network_not_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No get_posts request at all shows the check runs before sending, and the About Us post
        // stays unset.
        assertEquals(0, requests("get_posts"));
        assertNull(DataReader.getInstance().getAboutUs());
    }

    static String text(Object parent, int id) {
        // Accepts a view or the activity, and any other type fails the cast; for the activity the
        // search covers the whole decor view, so views inside added fragments are found too.
        View root = parent instanceof View ? (View) parent : ((LandingScreenDrawerActivity) parent).getWindow().getDecorView();
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row under the pager has one dot per page, and only the given one is on. */
    static void assertDots(LandingScreenDrawerActivity activity, int count, int on) {
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.view_pager_tab);
        assertEquals(count, dots.getChildCount());
        for (int i = 0; i < count; i++) {
            // getCreatedFromResId tells which drawable resource a dot was made from, so on and off
            // are told apart by resource id, not by pixels.
            assertEquals(i == on ? R.drawable.tab_on : R.drawable.tab_off,
                    shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }
}
