/*
 * Sets the saved stream quality to 2, launches, and checks the main screen's starting state: play
 * not selected, only the second quality option selected, and the programs tab shown.
 */
package radio.com.rotanafm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.model.DataReader;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppHost {

    @Test
    public void launcherActivityShowsMainScreen() throws Exception {
        // Saved before launch, so the activity finds it while starting.
        DataReader.setFM(app, 2);
        LandingScreenDrawerActivity activity = launch();
        assertFalse(activity.findViewById(R.id.imgPlay).isSelected());
        assertFalse(activity.findViewById(R.id.frequency_opt_one).isSelected());
        assertTrue(activity.findViewById(R.id.frequency_opt_two).isSelected());
        assertTrue(activity.findViewById(R.id.tab_programs).isShown());
    }
}
