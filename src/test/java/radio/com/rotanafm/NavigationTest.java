/*
 * Drives the main activity's navigation as a user would: controls are found by their visible words
 * through findWord and clicked through clickWord, then the tests check the drawer, the fragment in
 * flContentFrame, the tabs' selection and the intents started. After each click, settle runs
 * DrawerLayout's animation frames and drains the main looper; screens that load data are awaited
 * with waitForReply before their fragment is checked.
 */
package radio.com.rotanafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.fragment.AboutUsFragment;
import radio.com.rotanafm.fragment.ContactUsFragment;
import radio.com.rotanafm.fragment.FrequencyFragment;
import radio.com.rotanafm.fragment.PresentersFragment;
import radio.com.rotanafm.fragment.ProgramsFragment;
import radio.com.rotanafm.fragment.UsefulLinksFragment;
import radio.com.rotanafm.fragment.VotingsFragment;

/** The main screen's navigation, through the words and controls of its layouts. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppHost {

    @Test
    public void drawerBackAndLogo() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View leftDrawer = activity.findViewById(R.id.left_drawer);
        // The drawer only reaches its open state because clickWord runs settle after the click.
        clickWord(activity, activity.getWindow().getDecorView(), "Menu");
        assertTrue(drawer.isDrawerOpen(leftDrawer));
        clickWord(activity, leftDrawer, "Close");
        assertFalse(drawer.isDrawerOpen(leftDrawer));

        activity.findViewById(R.id.tab_about_us).performClick();
        waitForReply();
        clickWord(activity, activity.getWindow().getDecorView(), "Menu");
        // Back with both the drawer and a screen open closes only the drawer; the screen stays.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer.isDrawerOpen(leftDrawer));
        assertTrue(overlay(activity) instanceof AboutUsFragment);
        // A second back removes the screen without finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay(activity));
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.tab_frequency).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the app name clears the open screen.
        clickWord(activity, activity.getWindow().getDecorView(), activity.getString(R.string.app_name));
        assertNull(overlay(activity));
        // With no screen open and the drawer closed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerRowsOpenOneOverlayEachWithClose() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        View leftDrawer = activity.findViewById(R.id.left_drawer);
        // Each drawer word is paired with the fragment class it must put in the content frame.
        Object[][] rows = {{"Programs", ProgramsFragment.class}, {"Presenters", PresentersFragment.class},
                {"About Us", AboutUsFragment.class}, {"Frequencies", FrequencyFragment.class},
                {"Polls", VotingsFragment.class}, {"Useful links", UsefulLinksFragment.class},
                {"Contact Us", ContactUsFragment.class}};
        for (Object[] row : rows) {
            clickWord(activity, leftDrawer, (String) row[0]);
            waitForReply();
            assertEquals(row[1], overlay(activity).getClass());
            // One child in the frame shows each new screen replaces the previous one instead of
            // stacking on it.
            assertEquals(1, ((ViewGroup) activity.findViewById(R.id.flContentFrame)).getChildCount());
        }
        // The last row opened is Contact Us, so its text is the one shown.
        assertEquals(activity.getString(R.string.contact_us_text), ScreensTest.text(activity, R.id.tv_text));
        for (Object[] row : rows) {
            clickWord(activity, leftDrawer, (String) row[0]);
            waitForReply();
            // Each screen's own Close word removes it, leaving the frame empty.
            clickWord(activity, activity.findViewById(R.id.flContentFrame), "Close");
            assertNull(overlay(activity));
        }
    }

    @Test
    public void tabsOpenTheirScreenAndShowIt() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        int[] tabs = {R.id.tab_programs, R.id.tab_presenters, R.id.tab_about_us, R.id.tab_frequency};
        Class<?>[] screens = {ProgramsFragment.class, PresentersFragment.class, AboutUsFragment.class, FrequencyFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            waitForReply();
            assertEquals(screens[i], overlay(activity).getClass());
            for (int tab : tabs) {
                // Exactly the tab just pressed is selected; every other tab is not.
                assertEquals(tab == tabs[i], activity.findViewById(tab).isSelected());
            }
        }
        // Closing the last screen clears the selection of every tab.
        clickWord(activity, activity.findViewById(R.id.flContentFrame), "Close");
        for (int tab : tabs) {
            assertFalse(activity.findViewById(tab).isSelected());
        }
    }

    @Test
    public void socialRowsOpenTheirAddress() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        View leftDrawer = activity.findViewById(R.id.left_drawer);
        String[][] rows = {{"Instagram", "https://instagram.com/sampleradio"}, {"Twitter", "https://twitter.com/SampleRadio"},
                {"Facebook", "https://www.facebook.com/Sample.Radio"}, {"YouTube", "https://www.youtube.com/user/SampleRadio"},
                {"Developer", "http://www.developer.example"}};
        for (String[] row : rows) {
            clickWord(activity, leftDrawer, row[0]);
            // getNextStartedActivity removes the intent it returns, so each row must start exactly
            // one activity to keep the pairs in step.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(row[1], opened.getDataString());
        }
        // With activity checking on, an intent nothing resolves throws ActivityNotFoundException
        // instead of being recorded; the tap must neither crash the test nor start anything.
        shadowOf(app).checkActivities(true);
        clickWord(activity, leftDrawer, "Instagram");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The fragment now in the content frame, or null when none is shown.
     */
    private static Fragment overlay(LandingScreenDrawerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
    }

    /** Clicks the view showing the word: a row itself, or the control the word is drawn on. */
    private static void clickWord(LandingScreenDrawerActivity activity, View root, String word) throws Exception {
        // findWord returns null when no text matches, so a wrong word fails here with a
        // NullPointerException.
        TextView label = findWord(root, word);
        (label.hasOnClickListeners() ? label : ((ViewGroup) label.getParent()).getChildAt(0)).performClick();
        settle(activity);
    }

    /**
     * Depth-first in child order, returning the first TextView whose whole text equals the word; a
     * partial match does not count.
     */
    private static TextView findWord(View view, String word) {
        if (view instanceof TextView && word.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findWord(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** DrawerLayout only moves when drawn: runs its frames until it has settled. */
    private static void settle(LandingScreenDrawerActivity activity) {
        // 100 frames of 16 ms give the drawer 1.6 seconds of simulated time, then idle runs
        // whatever is still queued.
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Advances the drawer's scroller, which would otherwise move only during a real draw
            // pass.
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
