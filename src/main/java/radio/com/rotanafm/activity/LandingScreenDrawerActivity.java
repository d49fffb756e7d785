/*
 * Hosts the radio app's main screen: a navigation drawer, a content frame that shows one
 * informational fragment at a time, frequency selectors, and a play button that drives a bound
 * AudioService. On first creation it fetches the stream playlist in the background through
 * GetPlayList. The PlayListListener stores both stream URLs in static fields, hands the chosen one
 * to the service, and then binds it. The chosen bitrate is kept through DataReader, and
 * getRadioUrl maps it to one of the two URLs, so every play or frequency change goes through that
 * lookup. TAG_FRAGMENT_OPENED records which fragment is showing, so Back and the logo can remove
 * it.
 */
package radio.com.rotanafm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;

import radio.com.rotanafm.R;
import radio.com.rotanafm.audiomanager.AudioService;
import radio.com.rotanafm.audiomanager.GetPlayList;
import radio.com.rotanafm.fragment.AboutUsFragment;
import radio.com.rotanafm.fragment.BottomTabsFragment;
import radio.com.rotanafm.fragment.ContactUsFragment;
import radio.com.rotanafm.fragment.FrequencyFragment;
import radio.com.rotanafm.fragment.PresentersFragment;
import radio.com.rotanafm.fragment.ProgramsFragment;
import radio.com.rotanafm.fragment.UsefulLinksFragment;
import radio.com.rotanafm.fragment.VotingsFragment;
import radio.com.rotanafm.gcm.QuickstartPreferences;
import radio.com.rotanafm.gcm.RegistrationIntentService;
import radio.com.rotanafm.model.DataReader;

public class LandingScreenDrawerActivity extends FragmentActivity implements AudioService.Callbacks {
    /**
     * Values stored through DataReader to mark the selected stream; getRadioUrl maps FM48KBPS to
     * the 48 kbps URL and FM128KBPS to the 128 kbps one.
     */
    public static final int FM128KBPS = 2;
    public static final int FM48KBPS = 1;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9010;
    public static final String TAG = "LandingScreenDrawerActivity";
    /**
     * Static, so fetched URLs outlive this activity instance, and onCreate skips a new playlist
     * fetch while either one is set. Both stay null until PlayListListener runs.
     */
    private static String URL_FM_128KBPS = null;
    private static String URL_FM_48KBPS = null;
    private DrawerLayout drawerLayout;
    private BottomTabsFragment bottomTabsFragment;
    private ImageView frequencyOne;
    private ImageView frequencyTwo;
    private ImageView imgPlay;
    private LinearLayout leftDrawer;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private String TAG_ABOUT_US = "aboutus";
    private String TAG_CONTACT_US = "contactus";
    private String TAG_POLLS = "polls";
    private String TAG_USEFUL_LINKS = "usefullinks";
    private String TAG_PROGRAMS = "programs";
    private String TAG_PRESENTERS = "presenters";
    private String TAG_FREQUENCY = "frequency";
    /**
     * Tag of the fragment currently in flContentFrame, or null when none is open; each fragment
     * opener sets it and closeFragment clears it.
     */
    private String TAG_FRAGMENT_OPENED = null;
    /**
     * Set and cleared only by AudioServiceConnection; every call into the service first checks
     * both mBound and mService.
     */
    AudioService mService;
    boolean mBound = false;
    private ServiceConnection mConnection = new AudioServiceConnection();

    class AudioServiceConnection implements ServiceConnection {
        /**
         * Registers this activity for the service's callbacks and pushes the current URL. That URL
         * can still be null if the playlist has not arrived; PlayListListener pushes it again when
         * it does.
         */
        public void onServiceConnected(ComponentName className, IBinder service) {
            System.out.print("LandingScreenDrawerActivityonServiceConnected()");
            AudioService.LocalBinder binder = (AudioService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
            mService.registerClient(LandingScreenDrawerActivity.this);
            mService.setRadioUrl(getRadioUrl());
        }

        public void onServiceDisconnected(ComponentName arg0) {
            System.out.print("LandingScreenDrawerActivityonServiceDisconnected()");
            mService = null;
            mBound = false;
        }
    }

    class RegistrationReceiver extends BroadcastReceiver {
        /**
         * Logs whether the token reached the server, judged from the shared preference flag. The
         * receiver is registered for REGISTRATION_COMPLETE in onCreate and removed in onDestroy.
         */
        public void onReceive(Context context, Intent intent) {
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false)) {
                Log.v(TAG, getString(R.string.gcm_send_message));
            } else {
                Log.v(TAG, getString(R.string.token_error_message));
            }
        }
    }

    class PlayListListener implements GetPlayListListener {
        /**
         * Runs when GetPlayList delivers both URLs; if the service is already bound, the new URL
         * is sent straight to it. The finally block binds the service even if storing or
         * forwarding the URLs throws, so playback controls can connect either way.
         */
        public void getPlayList(String url48kbps, String url128kbps) {
            try {
                URL_FM_48KBPS = url48kbps;
                URL_FM_128KBPS = url128kbps;
                if (mBound && mService != null) {
                    mService.setRadioUrl(getRadioUrl());
                }
                Log.v(TAG, "URL_FM_48KBPS: " + URL_FM_48KBPS);
                Log.v(TAG, "URL_FM_128KBPS: " + URL_FM_128KBPS);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                startAudioService();
            }
        }
    }

    public interface GetPlayListListener {
        void getPlayList(String url48kbps, String url128kbps);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing_screen_drawer);
        this.mRegistrationBroadcastReceiver = new RegistrationReceiver();
        // Registered before the registration service is started, so its completion broadcast can
        // be received.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mRegistrationBroadcastReceiver,
                new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        // Token registration starts only when checkPlayServices returns true.
        if (checkPlayServices()) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.leftDrawer = (LinearLayout) findViewById(R.id.left_drawer);
        this.frequencyOne = (ImageView) findViewById(R.id.frequency_opt_one);
        this.frequencyTwo = (ImageView) findViewById(R.id.frequency_opt_two);
        // Runs before imgPlay is looked up; its imgPlay branch needs a bound service, which a
        // fresh instance does not have yet, so here it only marks the selected frequency image.
        updateFMFrequency();
        this.imgPlay = (ImageView) findViewById(R.id.imgPlay);
        this.bottomTabsFragment = (BottomTabsFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentBottom);
        // Fetches only when no URLs are cached; otherwise binding is left to onResume.
        if (URL_FM_128KBPS == null && URL_FM_48KBPS == null) {
            getPlaylistAndStartService();
        }
    }

    protected void onResume() {
        super.onResume();
        // Binds on each resume until the connection reports in; BIND_AUTO_CREATE creates the
        // service when it is not running.
        if (!this.mBound || this.mService == null) {
            startAudioService();
        }
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate and the binding made by startAudioService.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mRegistrationBroadcastReceiver);
        if (this.mBound && this.mService != null) {
            unbindService(this.mConnection);
        }
    }

    public void onBackPressed() {
        // Back closes the drawer first, then an open fragment, and only after both leaves the
        // activity.
        if (this.drawerLayout.isDrawerOpen(this.leftDrawer)) {
            closeDrawer(null);
        } else if (this.TAG_FRAGMENT_OPENED != null) {
            closeFragment(null);
        } else {
            super.onBackPressed();
        }
    }

    public void openDrawer(View v) {
        hideKeyboard();
        if (!this.drawerLayout.isDrawerOpen(this.leftDrawer)) {
            this.drawerLayout.openDrawer(this.leftDrawer);
        }
    }

    public void closeDrawer(View v) {
        hideKeyboard();
        if (this.drawerLayout.isDrawerOpen(this.leftDrawer)) {
            this.drawerLayout.closeDrawer(this.leftDrawer);
        }
    }

    public void closeFragment(View v) {
        // Removes the fragment found under the recorded tag and then clears the tag. Both callers
        // in this class check that the tag is non-null first.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragmentManager.findFragmentByTag(this.TAG_FRAGMENT_OPENED));
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = null;
    }

    public void onContactUsclick(View v) {
        // Each drawer item closes the drawer, replaces whatever is in flContentFrame with a new
        // fragment under its own tag, and records that tag; the other openers below follow the
        // same steps.
        closeDrawer(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new ContactUsFragment();
        fragmentTransaction.replace(R.id.flContentFrame, fragment, this.TAG_CONTACT_US);
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = this.TAG_CONTACT_US;
    }

    public void onPollsclick(View v) {
        closeDrawer(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new VotingsFragment();
        fragmentTransaction.replace(R.id.flContentFrame, fragment, this.TAG_POLLS);
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = this.TAG_POLLS;
    }

    public void onAboutUsclick(View v) {
        closeDrawer(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new AboutUsFragment();
        fragmentTransaction.replace(R.id.flContentFrame, fragment, this.TAG_ABOUT_US);
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = this.TAG_ABOUT_US;
    }

    public void onProgramsclick(View v) {
        closeDrawer(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new ProgramsFragment();
        fragmentTransaction.replace(R.id.flContentFrame, fragment, this.TAG_PROGRAMS);
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = this.TAG_PROGRAMS;
    }

    public void onPresentersClick(View v) {
        closeDrawer(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new PresentersFragment();
        fragmentTransaction.replace(R.id.flContentFrame, fragment, this.TAG_PRESENTERS);
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = this.TAG_PRESENTERS;
    }

    public void onUsefulLinksclick(View v) {
        closeDrawer(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new UsefulLinksFragment();
        fragmentTransaction.replace(R.id.flContentFrame, fragment, this.TAG_USEFUL_LINKS);
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = this.TAG_USEFUL_LINKS;
    }

    public void onLogoClick(View v) {
        // The logo acts as a close button only while a fragment is showing.
        if (this.TAG_FRAGMENT_OPENED != null) {
            closeFragment(null);
        }
    }

    public void onFrequencyClick(View v) {
        closeDrawer(null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = new FrequencyFragment();
        fragmentTransaction.replace(R.id.flContentFrame, fragment, this.TAG_FREQUENCY);
        fragmentTransaction.commit();
        this.TAG_FRAGMENT_OPENED = this.TAG_FREQUENCY;
    }

    public void onInstagramClick(View v) {
        // Each social link opens through an ACTION_VIEW intent; if no installed app can handle it,
        // the ActivityNotFoundException is printed and nothing else happens. The other link
        // handlers repeat this pattern.
        closeDrawer(null);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://instagram.com/sampleradio"));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void onTwitterClick(View v) {
        closeDrawer(null);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://twitter.com/SampleRadio"));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void onFacebookClick(View v) {
        closeDrawer(null);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.facebook.com/Sample.Radio"));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void onYoutubeClick(View v) {
        closeDrawer(null);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.youtube.com/user/SampleRadio"));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void onTriangleMenaClick(View v) {
        closeDrawer(null);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.developer.example"));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard of whichever view holds focus; with no focused view there is
        // nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void selectTab(int page) {
        // Delegates to the bottom tab fragment found in onCreate.
        this.bottomTabsFragment.selectTab(page);
    }

    /**
     * The PLAY action goes to the service through the bind intent.
     */
    private void startAudioService() {
        try {
            Intent intent = new Intent(this, AudioService.class);
            intent.setAction("example.com.rotanafm.PLAY");
            bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }

    public void onToggleFMFrequencyClick(View v) {
        // Tapping the option that is already selected does nothing. Example: the stored value is
        // FM48KBPS and the user taps frequency_opt_two; since 1 != 2, toggleFMFrequency switches
        // the choice to FM128KBPS.
        if (v.getId() == R.id.frequency_opt_one) {
            if (DataReader.getFM(this) != FM48KBPS) {
                toggleFMFrequency();
            }
        } else if (v.getId() == R.id.frequency_opt_two && DataReader.getFM(this) != FM128KBPS) {
            toggleFMFrequency();
        }
    }

    private void toggleFMFrequency() {
        // Flips the stored choice between the two bitrates and refreshes the images and the
        // service; any other stored value is left unchanged.
        if (DataReader.getFM(this) == FM48KBPS) {
            DataReader.setFM(this, FM128KBPS);
            updateFMFrequency();
        } else if (DataReader.getFM(this) == FM128KBPS) {
            DataReader.setFM(this, FM48KBPS);
            updateFMFrequency();
        }
    }

    private void updateFMFrequency() {
        // Marks the matching frequency image and, when bound, gives the service the new URL. If
        // the play button is selected, playback is cleaned up and restarted so the stream switches
        // at once. With a stored value other than the two constants, both images are deselected.
        if (DataReader.getFM(this) == FM48KBPS) {
            this.frequencyOne.setSelected(true);
            this.frequencyTwo.setSelected(false);
            if (this.mService != null && this.mBound) {
                this.mService.setRadioUrl(getRadioUrl());
                if (this.imgPlay.isSelected()) {
                    this.mService.cleanUp();
                    playRadio();
                }
            }
        } else if (DataReader.getFM(this) == FM128KBPS) {
            this.frequencyOne.setSelected(false);
            this.frequencyTwo.setSelected(true);
            if (this.mService != null && this.mBound) {
                this.mService.setRadioUrl(getRadioUrl());
                if (this.imgPlay.isSelected()) {
                    this.mService.cleanUp();
                    playRadio();
                }
            }
        } else {
            this.frequencyOne.setSelected(false);
            this.frequencyTwo.setSelected(false);
        }
    }

    private String getRadioUrl() {
        // Returns null for a known bitrate whose URL has not been fetched yet, and an empty string
        // for any other stored value; playRadio treats both as no stream.
        if (DataReader.getFM(this) == FM48KBPS) {
            return URL_FM_48KBPS;
        }
        return DataReader.getFM(this) == FM128KBPS ? URL_FM_128KBPS : "";
    }

    public void togglePlayButton(View v) {
        // The play state is the image's selected flag; an IllegalStateException while starting
        // playback resets it through pauseRadio.
        if (!this.imgPlay.isSelected()) {
            try {
                playRadio();
            } catch (IllegalStateException e) {
                pauseRadio();
            }
        } else {
            pauseRadio();
        }
    }

    private void playRadio() {
        // Does nothing while the service is unbound, so the button stays unselected until binding
        // completes.
        if (this.mBound && this.mService != null) {
            if (getRadioUrl() == null || getRadioUrl().isEmpty()) {
                Toast.makeText(this, R.string.msg_on_empty_radio_url, Toast.LENGTH_SHORT).show();
                this.imgPlay.setSelected(false);
                return;
            }
            this.mService.playRadio();
            this.imgPlay.setSelected(true);
        }
    }

    public void pauseRadio() {
        // Uses the same bound check as playRadio; only then is the button deselected.
        if (this.mBound && this.mService != null) {
            this.mService.pauseRadio();
            this.imgPlay.setSelected(false);
        }
    }

    public void linkMediaPlayer(MediaPlayer mMediaPlayer) {
        // AudioService callback that makes the button follow the service's player; the MediaPlayer
        // argument is not used here.
        this.imgPlay.setSelected(true);
    }

    public void unLinkMediaPlayer() {
        this.imgPlay.setSelected(false);
    }

    private boolean checkPlayServices() {
        // Returns true for a result code of 0. For user-resolvable codes: code 1 shows the error
        // dialog with a custom message and returns false, code 2 sets a message and returns true,
        // and other codes return false. Codes that are not resolvable are logged and return false.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode == 0) {
            return true;
        }
        if (apiAvailability.isUserResolvableError(resultCode)) {
            Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
            if (resultCode == 1) {
                ((AlertDialog) dialog).setMessage("You will not recieve Sample Radio updates without Google Play services,which are missing from your phone.");
                dialog.show();
                return false;
            } else if (resultCode != 2) {
                return false;
            } else {
                ((AlertDialog) dialog).setMessage("Update Google Play services ");
                return true;
            }
        }
        Log.i(TAG, "This device is not supported.");
        return false;
    }

    private void getPlaylistAndStartService() {
        // Runs GetPlayList as a background task; its listener stores the URLs and binds the
        // service.
        new GetPlayList(new PlayListListener()).execute();
    }

    public static void setPic(Context context, ImageView mImageView, int resource) {
        // Decodes the drawable resource into a new bitmap on each call and sets it on the view.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource);
        mImageView.setImageBitmap(bitmap);
    }
}
