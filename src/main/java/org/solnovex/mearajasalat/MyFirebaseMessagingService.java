/*
 * Receives Firebase Cloud Messaging pushes and token changes and keeps the stored prayer times up
 * to date. When the service is created, and again on every incoming message, CallAlarmData asks
 * the server's aya endpoint for the times. It writes Fajr, Dhuhr and Maghrib into the
 * "prayerTimes" preferences and then calls MainActivity.setAlarmData(context, 1). A message that
 * has a notification part is also shown to the user, with a big picture when the data carries a
 * picture_url. A new token is posted to the server together with the value "2".
 */
package org.solnovex.mearajasalat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Shared by filldata and the aya callback, which both reassign it to the "prayerTimes" file
     * before writing.
     */
    SharedPreferences sharedPref;
    @Override
    public void onCreate() {
        super.onCreate();
        // Fetching on creation means the times are refreshed once when the service starts, not
        // only when a message arrives.
        CallAlarmData(getApplicationContext(), Common.AyaURL);
        Log.d("Mearaj1", "Create");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        super.onMessageReceived(remoteMessage);

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        // Every message triggers a fetch, whether or not it has a notification part. The request
        // is enqueued asynchronously, so the notification below does not wait for it.
        CallAlarmData(getApplicationContext(), Common.AyaURL);

        Log.d("Mearaj1", "Message");


        // A data-only message carries no notification part: it only refreshes the times.
        if (notification != null) sendNotification(notification, data);
    }

    @Override
    public void onNewToken(String token) {

        super.onNewToken(token);


        // The base URL comes from R.string.url_main, and tokeninsert sends the token with the
        // fixed value "2".
        Call<List<org.solnovex.mearajasalat.Model.Main>> call = new RestManager().getNewsService(MyFirebaseMessagingService.this,getString(R.string.url_main)).tokeninsert(token, "2" );


        call.enqueue(new Callback<List<org.solnovex.mearajasalat.Model.Main>>() {
            @Override
            public void onResponse(Call<List<org.solnovex.mearajasalat.Model.Main>> call, Response<List<org.solnovex.mearajasalat.Model.Main>> response) {
                if(response.isSuccessful()){
                    // Only the first element of the returned list is read, and only for logging.
                    Log.d("Mearaj1", "newToken: "+response.body().get(0).getRequest());
                }
            }
            // A failed token upload is dropped, and nothing in this class retries it.
            @Override
            public void onFailure(Call<List<org.solnovex.mearajasalat.Model.Main>> call, Throwable t) {
            }
        });
    }



    /**
     * The intent reopens Main with CLEAR_TOP, so an existing Main instance on the back stack is
     * brought forward instead of stacking a new one.
     */
    private void sendNotification(RemoteMessage.Notification notification, Map<String,String> data) {

        Intent intent = new Intent(this, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent;

        // From Android 12 (S) a PendingIntent must declare its mutability. Below that,
        // FLAG_UPDATE_CURRENT refreshes any existing pending intent that has request code 0.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_MUTABLE);
        }else{
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        }



        // The channel id "channel_id" must match the channel created below on Android O and later,
        // or the notification is not shown there.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.notifications_icon);

        // The picture is downloaded synchronously on the thread that builds the notification. An
        // IOException only drops the picture, and the notification still posts with its title and
        // text.
        try {
            String picture_url = data.get("picture_url");
            // A null or empty picture_url skips the big-picture style entirely.
            if( picture_url != null && !"".equals( picture_url ) ) {
                URL url = new URL(picture_url);
                InputStream in = url.openConnection().getInputStream();
                Bitmap bigPicture = BitmapFactory.decodeStream(in);
                in.close();
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(notification.getBody()));
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String channelName = "channel_name";
            String channelDescription = "channel description";
            // Creating a channel whose id already exists does not reset its settings; the system
            // only updates its name and description, so calling this on every message is harmless.
            NotificationChannel notificationChannel = new NotificationChannel("channel_id", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationManager.createNotificationChannel(notificationChannel);

        }

        // With the fixed id 0, each new message replaces the previous notification.
        // OnAlarmReceiver also posts with id 0, so the two kinds of notification replace each
        // other.
        notificationManager.notify(0, notificationBuilder.build());
    }
    /**
     * Stores the same keys as CallAlarmData, but reads them from a JSON object. If Fajr, Dhuhr or
     * Maghrib is missing, getString throws before apply runs, so nothing is saved and setAlarmData
     * is not called.
     */
    public void filldata(JSONObject response){

        sharedPref = getSharedPreferences("prayerTimes", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String ContentFromService="";
        try {

            // The three times are joined with newlines; for example, 04:30, 12:05 and 18:10 become
            // "04:30\n12:05\n18:10".
            ContentFromService = response.getString("Fajr") + "\n" +
                    response.getString("Dhuhr") + "\n" +
                    response.getString("Maghrib");

            editor.putString("azan_fajr", response.getString("Fajr"));
            editor.putString("azan_duhr", response.getString("Dhuhr"));
            editor.putString("azan_maghrib", response.getString("Maghrib"));
            editor.putString("ContentFromService", ContentFromService);
            editor.apply();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the new values, so later reads in this process see them.
            MainActivity.setAlarmData(getApplicationContext(),1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Enqueues the aya request and, on a successful HTTP response, stores the three times and the
     * joined text and then calls setAlarmData. On an error code or a network failure the
     * previously stored times stay as they were.
     */
    public  void CallAlarmData(Context context, String ayaUrl) {

        RestManager restManager = new RestManager();

            Call<org.solnovex.mearajasalat.Model.Main> call = restManager.getNewsService(MyFirebaseMessagingService.this,getString(R.string.url_main)).aya();

            call.enqueue(new Callback<org.solnovex.mearajasalat.Model.Main>() {

                @Override
                public void onResponse(Call<org.solnovex.mearajasalat.Model.Main> call, retrofit2.Response<org.solnovex.mearajasalat.Model.Main> response) {
                    if(response.isSuccessful()) {
                        sharedPref = getSharedPreferences("prayerTimes", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        String ContentFromService="";

                            ContentFromService = response.body().getFajr() + "\n" +
                                                    response.body().getDhuhr() + "\n" +
                                                     response.body().getMaghrib();

                            editor.putString("azan_fajr", response.body().getFajr());
                            editor.putString("azan_duhr", response.body().getDhuhr());
                            editor.putString("azan_maghrib", response.body().getMaghrib());
                            editor.putString("ContentFromService", ContentFromService);
                            editor.apply();
                            MainActivity.setAlarmData(getApplicationContext(),1);
                    }
                }

                @Override
                public void onFailure(Call<org.solnovex.mearajasalat.Model.Main> call, Throwable t) {
                }
            });
    }
}
