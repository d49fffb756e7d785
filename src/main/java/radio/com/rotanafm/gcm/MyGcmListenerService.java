/*
 * Turns each incoming GCM message into a system notification. onMessageReceived reads the
 * "message" extra and sets the static NOTIFICATION_ID from getCurrentTime, so messages arriving at
 * different times usually get different IDs and stack instead of replacing one another.
 * sendNotification then posts the notification with the default sound and a tap target of
 * LandingScreenDrawerActivity.
 */
package radio.com.rotanafm.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Calendar;

import radio.com.rotanafm.R;
import radio.com.rotanafm.activity.LandingScreenDrawerActivity;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Public and static, so it holds the ID of the most recently posted notification.
     */
    public static int NOTIFICATION_ID=0;
     @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.v(TAG, data.toString());
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        NOTIFICATION_ID = getCurrentTime();

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        }
        sendNotification(message);
    }


    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {

        Intent intent = new Intent(getApplicationContext(), LandingScreenDrawerActivity.class);
        // The fixed request code 1 together with FLAG_UPDATE_CURRENT makes all these notifications
        // share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logotop)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
    }


    /**
     * Joins hour, minute, second and year as decimal text with no zero padding, so 9:05:07 gives
     * "957" followed by the four-digit year. A result above 2147483647 does not fit an int,
     * parseInt throws, and 1 is returned.
     */
    public int getCurrentTime(){
        int currentTime=1;
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int year = calendar.get(Calendar.YEAR);
         try {
            currentTime = Integer.parseInt(""+hour+minute+second+year);
            Log.d("Curr.Time(HHmmssYYYY) :" ,""+currentTime);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        return currentTime;
    }
}
