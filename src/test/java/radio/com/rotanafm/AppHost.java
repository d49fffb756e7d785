package radio.com.rotanafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.audiomanager.AudioService;
import radio.com.rotanafm.model.DataReader;
import stationserver.StationServer;

/**
 * Does the host's part for the app under Robolectric: the station's servers' stand-in behind the
 * JVM's proxy setting, AudioService's binder for bindService and a playable length for every
 * stream. The app's statics start empty, as in a new process.
 */
public abstract class AppHost {
    protected Application app;
    protected StationServer server;
    protected AudioService service;
    protected ActivityController<LandingScreenDrawerActivity> controller;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the statics so each test starts as a new process would; otherwise an earlier
        // test's reader, receivers or stream addresses would carry over.
        setStatic(DataReader.class, "dataReader", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(LandingScreenDrawerActivity.class, "URL_FM_48KBPS", null);
        setStatic(LandingScreenDrawerActivity.class, "URL_FM_128KBPS", null);
        // 0 is ConnectionResult.SUCCESS, so Play services count as present unless a test sets
        // another code.
        GoogleApiAvailability.getInstance().setResultCode(0);
        serve(new StationServer());
        // A call in a state MediaPlayer does not allow fails as on a device, not silently.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
        // Every source reports a length of 86400000 ms (one day) and no prepare delay, so no
        // stream ends during a test.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(86400000, 0));
        // Registering this instance's binder makes the activity's bindService connect to the same
        // object the tests inspect.
        service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.onBind(null));
    }

    /** Puts the given server behind the proxy setting in place of the one running. */
    protected void serve(StationServer stationServer) throws Exception {
        // Stops the previous server first so its port is released.
        if (server != null) {
            server.stop();
        }
        server = stationServer;
        // Plain-http requests go through this proxy, so every one reaches the local server
        // whatever host its URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
    }

    /** How many requests so far asked for a URI containing the given text. */
    protected int requests(String part) {
        int count = 0;
        for (String uri : server.getRequests()) {
            // Substring match: "/listen.pls" counts every playlist request, whatever its host.
            count += uri.contains(part) ? 1 : 0;
        }
        return count;
    }

    @After
    public void stopHost() {
        server.stop();
        // ImageLoader is a process-wide singleton; destroying it lets the next test initialise it
        // again.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Starts the manifest's launcher activity and waits until the playlist result is in. */
    protected LandingScreenDrawerActivity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher stops being this activity.
        assertEquals(LandingScreenDrawerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LandingScreenDrawerActivity.class, intent).setup();
        LandingScreenDrawerActivity activity = controller.get();
        // Returns only once the activity has logged its URL_FM_128KBPS line.
        waitFor(() -> ShadowLog.getLogsForTag(LandingScreenDrawerActivity.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("URL_FM_128KBPS: ")));
        return activity;
    }

    protected static String streamUrl(int kbps) {
        try {
            // The field name is built from the rate, so 48 reads URL_FM_48KBPS.
            Field field = LandingScreenDrawerActivity.class.getDeclaredField("URL_FM_" + kbps + "KBPS");
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity's view with the given id, once a pending fragment transaction has shown it. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(Activity activity, int id) throws InterruptedException {
        waitFor(() -> activity.findViewById(id) != null);
        return (T) activity.findViewById(id);
    }

    /** Waits until the progress dialog of a screen's request has closed. */
    protected static void waitForReply() throws InterruptedException {
        // Having no dialog at all also counts as done, for screens that show none.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper, with real threads working between, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 16 ms of looper time and a 10 ms sleep give about 8 s of looper time and 5
        // s of wall time before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep lets real background threads, such as the requests, make progress between
            // looper passes.
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
