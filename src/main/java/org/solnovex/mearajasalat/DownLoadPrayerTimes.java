/*
 * A started service that, when it is created, started, or its task is removed, checks whether the
 * clock is in the last second of the day. If it is, the service fetches prayer times from the
 * url_main endpoint, stores the fajr, dhuhr and maghrib values in the "prayerTimes" preferences,
 * and then calls MainActivity.setAlarmData. It asks to be kept alive through START_STICKY and
 * restarts itself when its task is removed.
 */
package org.solnovex.mearajasalat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//This service is going to be called before midnight to reset alarm for next day
public class DownLoadPrayerTimes extends Service {

    static boolean file=true;
    SharedPreferences sharedPref;

    @Override
    public void onCreate(){
        sharedPref = getSharedPreferences("prayerTimes", Context.MODE_PRIVATE);
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        int currentSeconds = now.get(Calendar.SECOND);
        checkTimeMidnight(currentHour,currentMinute,currentSeconds);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        int currentSeconds = now.get(Calendar.SECOND);

        checkTimeMidnight(currentHour,currentMinute,currentSeconds);
        // START_STICKY asks the system to recreate the service after it is killed, which triggers
        // onStartCommand again.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The service restarts itself so the midnight check can keep running after the app's task
        // is swiped away.
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        startService(restartServiceIntent);

        Calendar now = Calendar.getInstance();
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        int currentSeconds = now.get(Calendar.SECOND);
        checkTimeMidnight(currentHour,currentMinute,currentSeconds);

        super.onTaskRemoved(rootIntent);
    }

    public boolean checkTimeMidnight(int currentHour,int currentMinute,int currentSeconds){

        boolean isDone=false;
        // The hour is at most 23, the minute at most 59 and the second at most 59, so this matches
        // only 23:59:59. A call at 23:59:58 or at 00:00:00 does nothing.
        if (currentHour>=23 && currentMinute>=59 && currentSeconds>58) {
            // The request runs asynchronously, so returning true means only that it was queued,
            // not that it succeeded.
            Call<org.solnovex.mearajasalat.Model.Main> messages = new RestManager().getNewsService(this,getString(R.string.url_main)).aya();
            messages.enqueue(new Callback<org.solnovex.mearajasalat.Model.Main>() {

                @Override
                public void onResponse(Call<org.solnovex.mearajasalat.Model.Main> call, final Response<org.solnovex.mearajasalat.Model.Main> response) {
                    if(response.isSuccessful()) {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The three times are joined with newlines. This is a single combined copy
                        // alongside the separate keys written below.
                        String content= response.body().getFajr() + '\n' + response.body().getDhuhr() + '\n' + response.body().getMaghrib();
                        editor.putString("azan_fajr",response.body().getFajr());
                        editor.putString("azan_duhr",response.body().getDhuhr());
                        editor.putString("azan_maghrib",response.body().getMaghrib());
                        editor.putString("ContentFromService",content);
                        editor.apply();

                        // Called only after the new times are saved, and only on a successful
                        // response. Failures are ignored and leave the earlier values in place.
                        MainActivity.setAlarmData(getApplicationContext(),1);
                    }
                }

                @Override
                public void onFailure(Call<org.solnovex.mearajasalat.Model.Main> call, Throwable t) {

                }

            });
            file=false;
            isDone=true;
        }
        return isDone;
    }

}
