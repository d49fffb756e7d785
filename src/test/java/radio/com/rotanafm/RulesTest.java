/*
 * Checks what each screen needs before it shows data: a reply without an ok status, or with one
 * incomplete post, leaves DataReader's post or list null and the screen empty. It also checks that
 * voted ids read back in the order they were saved, and that axis labels are whole percentages.
 * Screen tests serve a canned reply, launch the activity, open a screen and wait for the reply
 * before checking.
 */
package radio.com.rotanafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.apputility.AppSharedPreferences;
import radio.com.rotanafm.apputility.MyYAxisValueFormatter;
import radio.com.rotanafm.model.DataReader;
import stationserver.StationServer;

/** The rules the screens rest on: what a reply must hold to be shown, and what is kept. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppHost {

    @Test
    public void replyWithStatusOtherThanOkShowsNothing() throws Exception {
        // An empty object carries no status at all, and the test expects it to be handled like any
        // status other than ok.
        serve(new StationServer("{}"));
        LandingScreenDrawerActivity activity = launch();
        activity.findViewById(R.id.tab_about_us).performClick();
        waitForReply();
        // The request is still sent once; only its result is dropped.
        assertEquals(1, requests("post_type=about"));
        assertNull(DataReader.getInstance().getAboutUs());
        assertEquals("", ScreensTest.text(activity, R.id.tv_title));
    }

    @Test
    public void postMissingFieldDropsWholeList() throws Exception {
        // Program 2 lacks showtime and poll 5's first result is empty, yet each whole list is
        // expected to be dropped, not just the bad post.
        serve(new StationServer("{\"program\": ["
                + "{\"id\": 1, \"title\": \"Kept\", \"custom_fields\": {\"showtime\": [\"07:00\"], \"programs_text\": [\"a\"]}},"
                + "{\"id\": 2, \"title\": \"No show time\", \"custom_fields\": {\"programs_text\": [\"b\"]}}],"
                + "\"votings\": [{\"id\": 5, \"title\": \"No count yet\", \"custom_fields\": {\"question_answers\": [\"2\"],"
                + "\"question_answers_0_answers\": [\"A\"], \"question_answers_0_results\": [\"\"],"
                + "\"question_answers_1_answers\": [\"B\"], \"question_answers_1_results\": [\"0\"]}}]}"));
        LandingScreenDrawerActivity activity = launch();
        activity.findViewById(R.id.tab_programs).performClick();
        waitForReply();
        assertNull(DataReader.getInstance().getProgramsArrayList());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());

        // The same served reply also holds the votings, so nothing new is served before polls
        // open.
        activity.onPollsclick(null);
        waitForReply();
        assertNull(DataReader.getInstance().getVotingArrayList());
    }

    @Test
    public void votedIdsAreKeptAcrossReads() {
        AppSharedPreferences.saveVotedId(app, "190");
        AppSharedPreferences.saveVotedId(app, "191");
        assertEquals(Arrays.asList("190", "191"), AppSharedPreferences.getVotedIDsList(app));
        // Reading twice shows that a read neither consumes nor changes the stored ids.
        assertEquals(Arrays.asList("190", "191"), AppSharedPreferences.getVotedIDsList(app));
    }

    @Test
    public void yAxisShowsWholePercentages() {
        MyYAxisValueFormatter formatter = new MyYAxisValueFormatter();
        assertEquals("100%", formatter.getFormattedValue(100f, null));
        assertEquals("42%", formatter.getFormattedValue(42f, null));
    }
}
