/*
 * Handles the alarm broadcast for an azan time. It reads a request code, an azan label and a
 * playAzan flag from the intent extras. When the flag is set, it posts a notification that opens
 * Main and plays the sound chosen in settings. On every broadcast it then sets the notification
 * stream volume to its maximum and writes back the volume it saved.
 */
package org.solnovex.mearajasalat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

public class OnAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "OnAlarmReceiver";
    private static final int NOTIFY_ME_ID=1337;
    /**
     * Set in onReceive and read by showNotification as both title and text. Calling
     * showNotification without onReceive first leaves it "".
     */
    String requestAzan= "";

    @Override
    public void onReceive(Context context, Intent intent){



        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);


        Bundle extras = intent.getExtras();
        // getLong yields 0 when the key is absent. The value becomes the PendingIntent request
        // code, so alarms with different codes get distinct pending intents.
        Long reqCode =  extras.getLong("reqCode");
        requestAzan =  extras.getString("reqAzan");
        boolean playAzan =  extras.getBoolean("playAzan");

        PendingIntent contentIntent = PendingIntent.getActivity(context, reqCode.intValue(), new Intent(context, Main.class), PendingIntent.FLAG_UPDATE_CURRENT);

        // When playAzan is false no notification is posted, but the volume steps below still run.
        if (playAzan ){

            showNotification(context, contentIntent);
        }

        // The current notification volume is saved so the second setStreamVolume call can put it
        // back.
        int nOldVol = am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);


        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, nOldVol, 0);

    }

    public void showNotification(Context context, PendingIntent p) {

        // The type is read from the default preferences under Azan_Type_Key, which is the file the
        // settings list persists to, with "0" as the fallback.
        String azanType =  PreferenceManager.getDefaultSharedPreferences(context).getString(context.getResources().getString(R.string.Azan_Type_Key), "0");
        Uri soundPath;
        // "0" selects raw/azan1, "1" raw/takbir and "2" the system notification sound; any other
        // value falls back to raw/azan1.
        switch(azanType) {

            case "0":

                soundPath = Uri.parse("android.resource://"+ context.getPackageName() + "/raw/" + "azan1");

                break;
            case "1":

                soundPath = Uri.parse("android.resource://"+ context.getPackageName() + "/raw/" + "takbir");

                break;
            case "2":

                soundPath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                break;

            default:
                soundPath = Uri.parse("android.resource://"+ context.getPackageName() + "/raw/" + "azan1");
                break;
        }

        Notification.Builder builder = new Notification.Builder(context);
        // From Android O a notification shows only on a channel, and a channel keeps its first sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id carries the type, so type "1" uses channel "azan1". Switching the
            // type therefore gets a fresh channel with the new sound instead of reusing the old
            // one.
            NotificationChannel channel = new NotificationChannel("azan" + azanType, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(soundPath, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder.setChannelId(channel.getId());
        }
        Notification notification = builder
                .setContentTitle(requestAzan)
                .setContentText(requestAzan)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentIntent(p)
                .setSound(soundPath).build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // With id 0, a new azan notification replaces the previous one, and also any push
        // notification from MyFirebaseMessagingService.
        notificationManager.notify(0, notification);
    }

    /**
     * Removes the notification with the given id from this app; the notifications in this class
     * are posted with id 0.
     */
    public void cancelNotification(Context ctx, int notifyId) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) ctx.getApplicationContext().getSystemService(ns);
        nMgr.cancel(notifyId);
    }
}
