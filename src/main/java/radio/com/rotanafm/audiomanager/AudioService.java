/*
 * Streams a radio URL with MediaPlayer from a service that clients both start and bind to. A bound
 * client registers as Callbacks, sets the URL and calls playRadio; the first call creates the
 * player and prepares it asynchronously, and onPrepared calls playRadio again to start playback
 * and post a foreground notification. While playing, a Wi-Fi lock, a partial wake lock and audio
 * focus keep the stream alive; focus changes, pause and stop release or reacquire these. The
 * player, the prepared flag and the Wi-Fi lock are shared by all these paths.
 */
package radio.com.rotanafm.audiomanager;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.IOException;

import radio.com.rotanafm.R;
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    //ACTIONS KEYS
    public static final String ACTION_PLAY = "com.rotanafm.PLAY";
    /**
     * Handled in onStartCommand by asking the registered client to pause, not by pausing here
     * directly.
     */
    public static final String ACTION_STOP = "com.rotanafm.STOP";
    //DATA KEYS
    public static final String RADIO_URL = "radio_url";
    //TAGS
    private static final String TAG = "AudioService";

    /**
     * The registered client, or null when none; it is told when the player is linked or unlinked
     * and asked to pause on ACTION_STOP.
     */
    Callbacks activity;
    MediaPlayer mMediaPlayer = null;
    private WifiManager.WifiLock wifiLock;
    private String radioUrl = null;
    /**
     * True only once the current player has finished preparing; playRadio starts playback only
     * when this is set.
     */
    private boolean prepared = false;
    private final IBinder mBinder = new LocalBinder();

    @Override
    public void onCreate()
    {
        super.onCreate();
       }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        try {
            // ACTION_PLAY only records the URL; playback begins when a client calls playRadio. Any
            // other action stops the service.
            if (intent.getAction().equals(ACTION_PLAY) ) {
                radioUrl = intent.getStringExtra(RADIO_URL);//get the data for radiourl
                if (activity != null && mMediaPlayer != null) {
                    System.out.println("AudioServiceactivity!=null && mMediaPlayer != null");
                }
            } else if (intent.getAction().equals(ACTION_STOP)) {
                System.out.println("AudioServiceACTION_STOP");
                if (activity != null) {
                    activity.pauseRadio();
                }
            } else {
                this.stopSelf();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Asks the system to restart the service after it is killed, without redelivering the
        // intent.
        return START_STICKY_COMPATIBILITY;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind()");
        // A client binding while audio is already playing gets the existing player at once.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && activity != null)
            activity.linkMediaPlayer(mMediaPlayer);

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        Log.v(TAG, "onUnbind()");
        if (activity != null) {
            activity.unLinkMediaPlayer();
            activity = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Reached once prepareAsync finishes; with the flag set, playRadio now takes its start
        // branch.
        prepared = true;
        playRadio();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so MediaPlayer goes on to the completion
        // listener, which after playRadio stops the service.
        return false;
    }

    private void startForegroundServiceNotification(String text) {
        //Create Pending Intents.
        PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0,
                                                            new Intent(getApplicationContext(), LandingScreenDrawerActivity.class),
                                                            PendingIntent.FLAG_UPDATE_CURRENT);

        //Build the notification.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        Notification notification = mBuilder.setContentIntent(pi).setSmallIcon(R.drawable.logotop)
                .setTicker("Sample Radio").setWhen(System.currentTimeMillis())
                .setAutoCancel(true).setContentTitle("Sample Radio")
                .setContentText(text).build();

        // Reusing one fixed ID means each call replaces the same notification instead of adding
        // another.
        startForeground(18927, notification);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Other focus changes, such as ducking, are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                playRadio();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:

                stopRadio();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

                pauseRadio();
                break;
        }

    }

    /**
     * Implemented by the client activity; registerClient casts the activity to this type.
     */
    public interface Callbacks {
        void linkMediaPlayer(MediaPlayer mMediaPlayer);

        void unLinkMediaPlayer();

        void pauseRadio();
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    /**
     * Does nothing without a URL, so setRadioUrl or ACTION_PLAY must come first.
     */
    public void initRadio() {
        if (radioUrl != null) {
            mMediaPlayer = new MediaPlayer();
            prepared = false;
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                   try {
                // If setDataSource fails, the player is released and nothing is prepared.
                mMediaPlayer.setDataSource(radioUrl);
            } catch (IOException e) {
                e.printStackTrace();
                cleanUp();
                return;
            }
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
            // Returns at once; onPrepared fires later on success, onError on failure.
            mMediaPlayer.prepareAsync();


            // Locks the remote audio player to keep CPU on
            mMediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            //Wifi lock is needed to allow he streamer to stream even if screen is off
            if (wifiLock == null) {
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
                // Not reference counted, so one release undoes the acquires here and in playRadio.
                wifiLock.setReferenceCounted(false);
            }
            wifiLock.acquire();

            //Audiofocus is needed to allow the app to change different audio sources
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // Playback still goes ahead when focus is refused; the refusal is only logged.
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // could not get audio focus.
                Log.v(TAG, " could not get audio focus.");
            }
        }
    }

    public void stopRadio() {

        // Stops and releases the player and drops the Wi-Fi lock, so the next playRadio builds and
        // prepares a new player.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        // Also releases a player still preparing, so it cannot start after the stop.
        cleanUp();
        if (wifiLock != null) {
            wifiLock.release();
        }
        // Leaves the foreground state and removes the notification.
        this.stopForeground(true);
    }

    public void pauseRadio() {

        // Keeps the prepared player, so a later playRadio resumes it without preparing again, and
        // keeps a foreground notification reading "Paused".
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (wifiLock != null)

        {
            wifiLock.release();
        }
        this.startForegroundServiceNotification("Paused");
    }

    public boolean isRadioPlaying() {
        // False when no player exists, including while the first one is still preparing.
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void playRadio() {
        Log.d(TAG, "Play Radio url" + ":" + radioUrl);
        // The first call only starts async preparation. onPrepared calls back here to actually
        // start; a call while still preparing does nothing.
        if(mMediaPlayer == null){
            initRadio();
            }
        else if (prepared && !mMediaPlayer.isPlaying())
        {
            if (activity != null) {
                activity.linkMediaPlayer(mMediaPlayer);
            }
            mMediaPlayer.start();
            // Stops the service when the stream ends.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSelf();
                }
            });
            this.startForegroundServiceNotification("Playing");
            if (wifiLock != null) {
                // Reacquired because pauseRadio released it.
                wifiLock.acquire();
            }
        }
    }


    /**
     * Releases everything playback holds, whatever state the player is in.
     */
    @Override
    public void onDestroy() {
        System.out.println("AudioService service onDestroy()");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (wifiLock != null) {
            wifiLock.release();
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        stopForeground(true);
    }


    /**
     * If the activity does not implement Callbacks, the exception is logged and the previous
     * client stays registered.
     */
    public void registerClient(Activity activity) {
        try {
            this.activity = (Callbacks) activity;
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    public void unRegisterClient() {
        if (activity != null) {
            activity.unLinkMediaPlayer();
            activity = null;
        }
    }


    /**
     * Setting the field to null is what makes playRadio go through initRadio again.
     */
    public void cleanUp() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();

            mMediaPlayer = null;
        }
    }

    /**
     * Lets a bound client in the same process reach the service object directly.
     */
    public class LocalBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }
    /**
     * Null before playRadio and after stopRadio or cleanUp.
     */
    public MediaPlayer getMediaPlayer() {
       return mMediaPlayer;
    }


}
