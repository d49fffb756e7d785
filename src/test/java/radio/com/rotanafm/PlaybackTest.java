/*
 * Exercises playback through the activity and AudioService: launch resolves both stream addresses
 * from the playlists served through AppHost, the play control starts the service's MediaPlayer on
 * the saved quality, and the tests then switch quality, deliver noisy-audio stops and focus
 * changes, tap during preparation, destroy screens, cut a playlist off mid-chunk and push a
 * message. Results are read from shadows, from fields read by reflection (the stream addresses and
 * the service's wifi lock), and from the foreground notification's text.
 */
package radio.com.rotanafm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import radio.com.rotanafm.activity.LandingScreenDrawerActivity;
import radio.com.rotanafm.audiomanager.AudioService;
import radio.com.rotanafm.gcm.MyGcmListenerService;
import radio.com.rotanafm.gcm.QuickstartPreferences;
import radio.com.rotanafm.gcm.RegistrationIntentService;
import radio.com.rotanafm.gcm.StreamMusicActivity;
import radio.com.rotanafm.model.DataReader;

/** Playback, stream quality, headphones and push messages, through the activity and its service. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppHost {

    @Test
    public void startResolvesPlaylistsBindsServiceAndRegistersPush() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        assertEquals("http://203.0.113.81:8130/stream", streamUrl(48));
        assertEquals("http://203.0.113.158:8287/stream", streamUrl(128));
        // Exactly two playlist requests, one per quality.
        assertEquals(2, requests("/listen.pls"));
        // Launch leaves at least one bound connection to the service.
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());

        // startedService removes intents from the started-service queue as it searches, so it runs
        // before anything else reads that queue.
        Intent registration = startedService(RegistrationIntentService.class.getName(), null);
        // Robolectric only records started services, so the test builds and starts the
        // registration service itself.
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        // The test expects the activity to log the gcm_send_message text once the completion
        // broadcast arrives with the flag set.
        waitFor(() -> ShadowLog.getLogsForTag(LandingScreenDrawerActivity.TAG).stream()
                .anyMatch(log -> log.msg.equals(activity.getString(R.string.gcm_send_message))));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void playAndPauseTheSavedQuality() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        View play = activity.findViewById(R.id.imgPlay);
        play.performClick();
        // Playback begins only after preparation, so the test waits instead of asserting at once.
        waitFor(() -> service.isRadioPlaying());
        assertTrue(play.isSelected());
        // With no saved quality the 48 kbps address is the one played.
        assertEquals(DataSource.toDataSource(streamUrl(48)), shadowOf(service.getMediaPlayer()).getDataSource());
        // The foreground notification's text follows the state: Playing here, Paused after the
        // second tap.
        assertEquals("Playing", notificationText());

        play.performClick();
        assertFalse(service.isRadioPlaying());
        assertFalse(play.isSelected());
        assertEquals("Paused", notificationText());
    }

    @Test
    public void playWithoutAddressShowsToast() throws Exception {
        // Binding and closing a socket gives a port with nothing listening, so every playlist
        // request through the proxy fails and no address is stored.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        LandingScreenDrawerActivity activity = launch();
        activity.findViewById(R.id.imgPlay).performClick();
        // Play then shows the empty-address toast and starts nothing.
        assertEquals(activity.getString(R.string.msg_on_empty_radio_url), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.imgPlay).isSelected());
        assertFalse(service.isRadioPlaying());
    }

    @Test
    public void otherQualityIsKeptAndRestartsPlayback() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        activity.findViewById(R.id.imgPlay).performClick();
        waitFor(() -> service.isRadioPlaying());

        activity.findViewById(R.id.frequency_opt_two).performClick();
        // The choice is saved at once as quality 2.
        assertEquals(2, DataReader.getFM(app));
        assertTrue(activity.findViewById(R.id.frequency_opt_two).isSelected());
        assertFalse(activity.findViewById(R.id.frequency_opt_one).isSelected());
        // Switching while playing restarts playback on the 128 kbps address.
        waitFor(() -> service.isRadioPlaying());
        MediaPlayer player = service.getMediaPlayer();
        assertEquals(DataSource.toDataSource(streamUrl(128)), shadowOf(player).getDataSource());

        // Pressing the option already chosen keeps the same player and keeps playing.
        activity.findViewById(R.id.frequency_opt_two).performClick();
        assertEquals(2, DataReader.getFM(app));
        assertSame(player, service.getMediaPlayer());
        assertTrue(service.isRadioPlaying());

        // A stream address the player can't take leaves no player to prepare.
        ShadowMediaPlayer.addException(DataSource.toDataSource(streamUrl(48)), new IOException("unreadable"));
        activity.findViewById(R.id.frequency_opt_one).performClick();
        assertNull(service.getMediaPlayer());
        // Switching back to a working address builds a player again and plays.
        activity.findViewById(R.id.frequency_opt_two).performClick();
        waitFor(() -> service.isRadioPlaying());
    }

    @Test
    public void unpluggedHeadphonesAndFocusLossStopPlayback() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        View play = activity.findViewById(R.id.imgPlay);
        play.performClick();
        waitFor(() -> service.isRadioPlaying());

        // The noisy broadcast is expected to start AudioService with ACTION_STOP; Robolectric only
        // records that intent, so the test hands it to the service itself.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(startedService(AudioService.class.getName(), AudioService.ACTION_STOP), 0, 1);
        assertFalse(service.isRadioPlaying());
        assertFalse(play.isSelected());

        play.performClick();
        // Takes the listener from the last focus request, the one the service registered on this
        // play.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss pauses the same player, and a gain resumes it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(service.getMediaPlayer()).getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(service.isRadioPlaying());
        MediaPlayer player = service.getMediaPlayer();
        // A permanent loss ends the player and releases the wifi lock; a later gain builds a new
        // player and plays.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(wifiLock().isHeld());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> service.isRadioPlaying());
    }

    @Test
    public void tapsAndFocusLossWhilePreparing() throws Exception {
        LandingScreenDrawerActivity activity = launch();
        View play = activity.findViewById(R.id.imgPlay);
        // Play, pause and play again before the stream is prepared: it plays once prepared.
        play.performClick();
        play.performClick();
        play.performClick();
        waitFor(() -> service.isRadioPlaying());

        // Paused twice, then stopped.
        play.performClick();
        // A transient loss on top of a user pause must not resume anything, and the permanent loss
        // after it releases the wifi lock.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(wifiLock().isHeld());

        // Stopped while preparing: nothing starts afterwards.
        play.performClick();
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A second of simulated time lets any pending preparation finish; none may leave a player
        // behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(service.getMediaPlayer());
    }

    @Test
    public void closedScreensUnbindTheAudioService() throws Exception {
        launch();
        // Destroying the activity must unbind its one connection.
        controller.pause().stop().destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // StreamMusicActivity binds the service as well; its destroy must add a second unbound
        // connection.
        ActivityController<StreamMusicActivity> earlierScreen = Robolectric.buildActivity(StreamMusicActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        earlierScreen.pause().stop().destroy();
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void playlistCutOffMidReadKeepsTheAddressRead() throws Exception {
        ServerSocket playlists = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try (Socket socket = playlists.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String host = request.readLine().split("/")[2];
                    // Reads header lines up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The chunk is announced as 0x40 bytes, and the connection closes before that.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n"
                            + "[playlist]\nFile1=http://" + host + "/stream\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException closed) {
                    // Closing the server socket in the test's finally makes accept throw, which
                    // ends this thread.
                    return;
                }
            }
        }).start();
        System.setProperty("http.proxyPort", String.valueOf(playlists.getLocalPort()));
        try {
            launch();
            // The File1 line arrived before the cut, so each quality's address is still the one
            // served.
            assertEquals("http://203.0.113.81:8130/stream", streamUrl(48));
            assertEquals("http://203.0.113.158:8287/stream", streamUrl(128));
        } finally {
            playlists.close();
        }
    }

    @Test
    public void pushMessageIsNotified() {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/news").putExtra("message", "Live from the stadium at 8");
        // Builds the listener service with a receive intent carrying the from and message extras.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, whose content text is the pushed message.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Live from the stadium at 8",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void missingPlayServicesShowDialogAndSkipRegistration() throws Exception {
        // A non-zero result code makes Play services look unavailable to the activity.
        GoogleApiAvailability.getInstance().setResultCode(1);
        launch();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("without Google Play services"));
        // Drains every started service intent; none may be for the registration service.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The next intent started for the named service, with the given action unless that is null. */
    private Intent startedService(String name, String action) {
        // Each getNextStartedService call removes the intent it returns, so intents passed over
        // here are gone for later calls.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(name) && (action == null || action.equals(started.getAction()))) {
                return started;
            }
        }
        throw new AssertionError("not started: " + name);
    }

    private WifiManager.WifiLock wifiLock() throws ReflectiveOperationException {
        // Reads the service's wifiLock field by reflection to check whether it is held.
        Field field = AudioService.class.getDeclaredField("wifiLock");
        field.setAccessible(true);
        return (WifiManager.WifiLock) field.get(service);
    }

    private String notificationText() {
        // Text of the last notification the service put in the foreground, such as Playing or
        // Paused.
        return shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText().toString();
    }
}
