/*
 * Binds to AudioService while the activity is in front and hands it the stream URL. onResume binds
 * when no service is held. onServiceConnected takes the service from its LocalBinder, sets mBound
 * and passes getRadioUrl to setRadioUrl, and onDestroy unbinds if a service is still held. The
 * play and pause helpers act only while both mBound and mService show a live connection.
 */
package radio.com.rotanafm.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import radio.com.rotanafm.R;
import radio.com.rotanafm.audiomanager.AudioService;

public class StreamMusicActivity extends FragmentActivity {

	public static final String TAG = "StreamMusicActivity";


	AudioService mService;
	/**
	 * Becomes true only in onServiceConnected, not when bindService is called.
	 */
	boolean mBound = false;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to AudioService, cast the IBinder and get
			// the AudioService instance
			System.out.print("StreamMusicActivityonServiceConnected()");
			AudioService.LocalBinder binder = (AudioService.LocalBinder) service;
			mService = binder.getService();
			mBound = true;
			mService.setRadioUrl(getRadioUrl());

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			System.out.print("StreamMusicActivityonServiceDisconnected()");
			mService = null;
			mBound = false;
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing_screen_drawer);

	}


	@Override
	protected void onResume() {
		super.onResume();

		// Bind to AudioService
		if (!mBound || mService == null) {
			// BIND_AUTO_CREATE creates the service if it is not already running.
			startAudioService();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBound && mService != null) {
			unbindService(mConnection);
		}
	}

	private void startAudioService() {

		try {
			Intent intent = new Intent(this, AudioService.class);
			bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

		} catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}


	}

	private void playRadio() {
		if (mBound && mService != null) {
			if (getRadioUrl() != null && !getRadioUrl().isEmpty()) {
				mService.playRadio();
			} else {
				Toast.makeText(StreamMusicActivity.this, "Empty URL", Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void pauseRadio() {
		if (mBound && mService != null) {
			mService.pauseRadio();
		}
	}

	public String getRadioUrl() {

		// Returns a fixed literal, which is the URL passed to the service when the connection is
		// made.
		return "Your radio url";
	}



}
