/*
 * Launches the main activity through AppHost, prints the two stream addresses read from the
 * playlists, draws the whole window into a bitmap and writes it as a PNG, then walks the view tree
 * printing the visible words. It asserts nothing, so it passes whenever launch and drawing
 * succeed; the output is for a person to read. The qualifiers fix a 360 by 640 dp screen at xhdpi,
 * twice the baseline density, so the image is 720 by 1280 pixels, and native graphics mode makes
 * draw produce real pixels.
 */
package radio.com.rotanafm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;

/**
 * Starts the app as its launcher would, under Robolectric with the station's servers' stand-in,
 * saves a screenshot of the main screen to target/main-screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        System.out.println();
        System.out.println("Stream addresses from the playlists: 48 kbps " + streamUrl(48) + ", 128 kbps " + streamUrl(128));

        View decor = activity.getWindow().getDecorView();
        // After launch the decor view has its laid-out size, so the bitmap matches the window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The main screen (saved as target/main-screen.png) shows:");
        print(decor);
    }

    /** Prints each word on the screen, marking the controls drawn selected. */
    private static void print(View view) {
        // Skips hidden views and views with no area on screen, so nothing off screen or gone is
        // printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // A non-empty TextView is treated as a leaf and printed; only view groups are walked
        // further.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Reads the first child of the label's parent as its control: a selected image there
            // marks the word selected even when the label itself is not.
            ViewGroup parent = (ViewGroup) view.getParent();
            View control = parent.getChildAt(0);
            boolean selected = view.isSelected() || control instanceof ImageView && control.isSelected();
            System.out.println("  " + ((TextView) view).getText() + (selected ? "  [selected]" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
