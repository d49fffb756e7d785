/*
 * Plays a stream URL through a MediaPlayer inside a service that bound clients in the same process
 * can drive directly. playRadio works in two passes: with no player it calls initRadio, which
 * builds one and starts prepareAsync; onPrepared then calls playRadio again, which starts the
 * prepared player, posts the foreground "Playing" notification and takes the Wi-Fi lock. Audio
 * focus changes map onto playRadio, stopRadio and pauseRadio, while onStartCommand only records a
 * URL or stops the service. The player, the Wi-Fi lock and the foreground notification are shared
 * state that these methods acquire and release.
 */
package radio.com.rotanafm.gcm;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;

import java.io.IOException;

import radio.com.rotanafm.R;
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;

/**
 * This service keeps the radio playing in the background
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioService";
    /**
     * Null means no player exists: playRadio treats null as "build and prepare" and non-null as
     * "ready to start".
     */
    MediaPlayer mMediaPlayer = null;
    public static final String RADIO_URL = "radio_url";
    /**
     * Read only by initRadio and set from the RADIO_URL extra or from setRadioUrl; while it is
     * null, nothing plays.
     */
    private String radioUrl = null;
    private WifiLock wifiLock;

    private static final String ACTION_PLAY = "com.findnerd.PLAY";
    private static final String ACTION_STOP = "com.findnerd.STOP";

    /**
     * Returned from every onBind so that bound clients can reach this instance.
     */
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        try {
            // ACTION_PLAY only stores the URL, and playback starts when a client calls playRadio;
            // ACTION_STOP only logs, and any other action stops the service.
            if (intent.getAction().equals(ACTION_PLAY)) {
                radioUrl=  intent.getStringExtra(AudioService.RADIO_URL);
            } else if (intent.getAction().equals(ACTION_STOP)) {
                System.out.println("AudioServiceACTION_STOP");
            } else {
                stopSelf();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY_COMPATIBILITY;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind()");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // This is the second pass of playRadio: the player now exists and is not playing, so this
        // call starts it.
        playRadio();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error unhandled, so MediaPlayer goes on to call the
        // completion listener, which playRadio sets to stopSelf once playback has started.
        return false;
    }


    /**
     * Reusing ID 18927 makes each call replace the same foreground notification, switching its
     * text between "Playing" and "Paused"; tapping it opens LandingScreenDrawerActivity.
     */
    private void startForegroundServiceNotification(String mess) {

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(getApplicationContext(), LandingScreenDrawerActivity.class), PendingIntent
                        .FLAG_UPDATE_CURRENT);

        Builder mBuilder = new Builder(this);
        android.app.Notification notification = mBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.logotop)
                .setTicker("Stream Music App").setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setContentTitle("Stream Music App").setContentText(mess).build();
        startForeground(18927,notification);
    }


    @Override
    public void onAudioFocusChange(final int focusChange) {
        // A permanent loss releases the player, while a transient loss only pauses it so a later
        // GAIN resumes the same player; ducking leaves playback as it is.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                playRadio();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                stopRadio();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pauseRadio();
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;

        }

    }


    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }


    /**
     * Does nothing while radioUrl is null. Wake mode keeps the CPU running during playback and the
     * Wi-Fi lock keeps Wi-Fi up, and a refused focus request is only logged while preparation goes
     * on.
     */
    public void initRadio() {
        if (radioUrl != null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mMediaPlayer.setDataSource(radioUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            // Not reference counted, so one release undoes the acquires here and in playRadio.
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();


            AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.v(TAG, " could not get audio focus.");

            }
        }
    }

    /**
     * Stops the radio
     */
    public void stopRadio() {
        // A paused or still-preparing player is not playing, so it is neither stopped nor released
        // here; only the lock and the notification are dropped.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (wifiLock != null) {
            wifiLock.release();
        }
        stopForeground(true);
    }

    /**
     * Pauses the radio
     */
    public void pauseRadio() {
        // Keeps the player so a later playRadio resumes it, but frees the Wi-Fi lock; the
        // notification stays in the foreground and reads "Paused".
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (wifiLock != null) {
            wifiLock.release();
        }
        startForegroundServiceNotification("Paused");
    }

    /**
     * Returns if the radio is playing or not
     *
     * @return True if radio is playing, false otherwise
     */
    public boolean isRadioPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /**
     * Plays the radio
     */
    public void playRadio() {

        Log.d(TAG, "Play Radio url:" + radioUrl);

        // Null means this is the first call or a call after a stop: build and prepare the player,
        // then return without starting playback, because onPrepared calls back here.
        if (mMediaPlayer == null) {
            initRadio();
        } else if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            // Set on each start, so the whole service stops when the stream ends.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(final MediaPlayer mp) {
                    stopSelf();
                }
            });

            startForegroundServiceNotification("Playing");
            if (wifiLock != null) {
                wifiLock.acquire();
            }

        }
    }

    public class LocalBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("AudioService service onDestroy()");
        // Releases the player whether or not it is playing, unlike stopRadio; this is the only
        // place that abandons audio focus.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (wifiLock != null) {
            wifiLock.release();
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);
        stopForeground(true);

    }

    /**
     * Release the audio player
     */
    public void cleanUp() {
        // Frees only the player and leaves the Wi-Fi lock, audio focus and foreground notification
        // as they are.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
}
