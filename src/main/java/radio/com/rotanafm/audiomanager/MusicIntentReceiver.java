/*
 * Stops playback when audio output is about to become noisy, such as when headphones are
 * unplugged, by sending ACTION_STOP to AudioService.
 */
package radio.com.rotanafm.audiomanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(
                android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            System.out
                    .print("ACTION_AUDIO_BECOMING_NOISY = true");
            // signal the service to stop playback via an Intent

            Intent stopIntent = new Intent(ctx, AudioService.class);
            stopIntent.setAction(AudioService.ACTION_STOP);

            // The service handles this by asking its registered client to pause, so nothing pauses
            // when no client is registered.
            ctx.startService(stopIntent);
        }
    }
}
