/*
 * The main screen of the app. On creation it sends the Firebase instance token to the server and,
 * on devices whose manufacturer is huawei, offers to open the system's protected-apps page. It
 * wires three image buttons to other screens and fetches a verse and three prayer times, which it
 * stores in the "prayerTimes" preferences. It then sizes the buttons for screen density, schedules
 * prayer alarms and starts the DownLoadPrayerTimes service. setAlarmData reads the stored
 * "yyyy-MM-dd HH:mm" times and sets a one-shot wake-up alarm to OnAlarmReceiver for each prayer
 * whose clock time is still ahead today.
 */
package org.solnovex.mearajasalat;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.solnovex.mearajasalat.Interface.NewsFetch;
import org.solnovex.mearajasalat.Model.Main;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    ArrayList<PendingIntent> intentArray;
    SharedPreferences sharedPref;
    /**
     * Set in onCreate to 1/160, the factor that turns a densityDpi value into a scale multiplier.
     */
    public static float DENSITY_DEFAULT_SCALE;
    public Typeface custom_font;
    /**
     * Holds the "protectedApp" preferences file, which the Huawei dialog's button writes to.
     */
    SharedPreferences sp;

    /**
     * Looks for the given fully qualified class name among the running services, asking for up to
     * Integer.MAX_VALUE entries so none is cut off. It returns false when nothing matches.
     */
    private boolean isServiceRunning(String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);


        // The listener is registered against this activity, so Firebase ties its delivery to the
        // activity's lifecycle. The token is posted together with the literal "2".
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> {
            String newToken = instanceIdResult.getToken();

            RestManager rm = new RestManager();
            NewsFetch tokenService = rm.getNewsService(getApplicationContext(), getString(R.string.url_main));
            Call<List<Main>> tokenCall = tokenService.tokeninsert(newToken, "2");

            tokenCall.enqueue(new Callback<List<Main>>() {
                @Override
                public void onResponse(Call<List<Main>> call, Response<List<Main>> response) {
                    // On success, only the getRequest value of the first element of the returned
                    // list is logged.
                    if (response.isSuccessful())
                        Log.d("Mearaj1", "newToken: " + response.body().get(0).getRequest());

                }

                @Override
                public void onFailure(Call<List<Main>> call, Throwable t) {
                }
            });

            Log.d("Mearaj1", "newToken: " + newToken);
        });

        sp = getSharedPreferences("protectedApp", MODE_PRIVATE);
        // The manufacturer is compared ignoring case. The dialog is built and shown on each
        // onCreate for such devices.
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            new AlertDialog.Builder(this).setTitle(R.string.huawei_headline).setMessage(R.string.huawei_text).setPositiveButton(R.string.go_to_protected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
                    startActivity(intent);
                    // commit() writes synchronously, so the flag is on disk before the click
                    // handler returns.
                    sp.edit().putBoolean("protected", true).commit();
                }
            }).create().show();
        }

        // This is the same "prayerTimes" file that setAlarmData reads. filldata and the verse
        // callback need this field assigned before they run.
        sharedPref = getSharedPreferences("prayerTimes", Context.MODE_PRIVATE);

        // The font is loaded from the app's assets and applied only to the verse text view.
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");

        final ImageView mosabakat = findViewById(R.id.mosabakat_button);
        mosabakat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AboutUs.class);
                startActivity(intent);
            }
        });
        final ImageView solnovex = findViewById(R.id.solnovex_button);
        solnovex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getApplicationContext(), SolnovexMainPage.class);
                startActivity(myIntent);

            }
        });

        final ImageView testAndConditions = findViewById(R.id.imageView5);
        testAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, TestAndConditions.class);
                startActivity(intent);
            }
        });

        final TextView ayaText = findViewById(R.id.text);
        ayaText.setTypeface(custom_font);


        RestManager rm = new RestManager();
        NewsFetch service = rm.getNewsService(this, getString(R.string.url_main));
        Call<Main> call = service.aya();
        // The response is handled in a later callback. The setAlarmData call further down this
        // method therefore works from times stored on an earlier run, not from this response.
        call.enqueue(new Callback<Main>() {
            @Override
            public void onResponse(Call<Main> call, Response<Main> response) {
                if (response.isSuccessful()) {
                    final SharedPreferences.Editor writeDataToMainActivity = sharedPref.edit();
                    // The three times are joined with newlines into one string, for example
                    // "fajr\ndhuhr\nmaghrib", and stored under "ContentFromService".
                    String ContentFromService = response.body().getFajr() + "\n" + response.body().getDhuhr() + "\n" + response.body().getMaghrib();
                    writeDataToMainActivity.putString("azan_fajr", response.body().getFajr());
                    writeDataToMainActivity.putString("azan_duhr", response.body().getDhuhr());
                    writeDataToMainActivity.putString("azan_maghrib", response.body().getMaghrib());
                    writeDataToMainActivity.putString("ContentFromService", ContentFromService);
                    // apply() writes asynchronously. On failure or a non-successful response
                    // nothing is stored and the verse text is left unchanged.
                    writeDataToMainActivity.apply();
                    ayaText.setText(response.body().getAya());

                }
            }

            @Override
            public void onFailure(Call<Main> call, Throwable t) {
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The scale is 1/160, so densityDpi 320 gives 2.0 and 400 gives 2.5. The branch
        // therefore covers 320 to 400 dpi, and 2.0 × 125 gives 250 px buttons.
        DENSITY_DEFAULT_SCALE = 1F / DisplayMetrics.DENSITY_DEFAULT;
        Float DENSITY_DEVICE = DENSITY_DEFAULT_SCALE * metrics.densityDpi;
        // For example, densityDpi 480 gives 3.0, which is outside this range, so the layout XML
        // sizes are kept.
        if (DENSITY_DEVICE >= 2 && DENSITY_DEVICE <= 2.5) {
            int width = (int) ((DENSITY_DEVICE) * 125);
            int height = (int) ((DENSITY_DEVICE) * 125);
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
            solnovex.setLayoutParams(parms);
            // The same params object is given to both buttons, so this margin applies to solnovex
            // as well as mosabakat.
            parms.setMargins(15, 0, 0, 0);
            mosabakat.setLayoutParams(parms);
            // The padding values are raw pixels and are applied only inside this density branch.
            testAndConditions.setPadding(190, 0, 320, 0);
        }
        // padding to center the middle button in small screen

        setAlarmData(this.getApplicationContext(), 0);

        // The service is started only when its class name is absent from the running-services
        // list, so repeated onCreate calls do not start it again.
        if (!isServiceRunning(DownLoadPrayerTimes.class.getName())) {
            startService(new Intent(this, DownLoadPrayerTimes.class));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is intercepted. Returning true consumes it, so the
        // activity stays open until the user answers the dialog.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("مغادرة  تطبيق معراج الصلاة");
            // Because the dialog is not cancelable, touching outside it or pressing back again
            // does not dismiss it; the user has to choose yes or no.
            builder.setMessage("سيتم إخراجك من تطبيق معراج الصلاة، هل أنت متأكد؟")
                    .setCancelable(false).setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Choosing yes finishes this activity; choosing no only closes the dialog.
                    getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    finish();
                }
            });
            builder.setNegativeButton("لا", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the settings item is handled here, by opening MyPreferencesActivity; other items go
        // to the superclass.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, MyPreferencesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the "Fajr", "Dhuhr" and "Maghrib" values under the same keys the verse callback uses
     * and returns the "aya" value. If any of the three time keys is missing, the JSONException
     * skips apply(), so none of the edits is saved and "" is returned. If only "aya" is missing,
     * the times are already applied and "" is still returned.
     */
    public String filldata(JSONObject jsonObject) {
        SharedPreferences.Editor writeDataToMainActivity = sharedPref.edit();
        try {
            writeDataToMainActivity.putString("azan_fajr", jsonObject.getString("Fajr"));
            writeDataToMainActivity.putString("azan_duhr", jsonObject.getString("Dhuhr"));
            writeDataToMainActivity.putString("azan_maghrib", jsonObject.getString("Maghrib"));
            writeDataToMainActivity.apply();


            return jsonObject.getString("aya");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns a local time of day in milliseconds. The input, or now when the input is 0, is
     * shifted by the current zone and DST offset and reduced modulo 86,400,000. For example, in
     * UTC+3 the epoch time for 04:35 local is 01:35 UTC; adding three hours and taking the modulo
     * gives 16,500,000. The date part is discarded.
     */
    public static long getCurrentTimeMillis(long tempTime) {
        Calendar instance = Calendar.getInstance();
        long timeMillis = instance.getTimeInMillis();
        long totalGMTOffset = instance.get(Calendar.ZONE_OFFSET) + instance.get(Calendar.DST_OFFSET);
        return tempTime != 0 ? (tempTime + totalGMTOffset) % (24 * 60 * 60 * 1000L) : (timeMillis + totalGMTOffset) % (24 * 60 * 60 * 1000L);
    }

    public static void setAlarmData(Context appContext, Integer noatisn_i) {
        AlarmManager am = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        SharedPreferences sharedPref = appContext.getSharedPreferences("prayerTimes", Context.MODE_PRIVATE);

        String azan_fajr = sharedPref.getString("azan_fajr", "");

        String azan_duhr = sharedPref.getString("azan_duhr", "");

        String azan_maghrib = sharedPref.getString("azan_maghrib", "");

        // The format uses the default time zone, so stored strings are read as local times. The
        // empty default from a missing key makes parse throw.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Long reqCode = 0L;
        String reqAzanText = "";
        boolean postNotification = true;
        String azanReqId = "";

        // Each pass handles one prayer: 0 is fajr, 1 is dhuhr and 2 is maghrib. reqCode and the
        // request id are reset at the start of each pass.
        for (int i = 0; i < 3; i++) {
            reqCode = 0L;
            azanReqId = "";
            Intent intent = new Intent(appContext, OnAlarmReceiver.class);

            // The default preferences hold the user's per-prayer switches. A switch that has never
            // been set reads as false.
            SharedPreferences defaultSharedPref = PreferenceManager.getDefaultSharedPreferences(appContext);

            switch (i) {
                case 0:
                    try {
                        Date parse = dateFormat.parse(azan_fajr);
                        String[] strArray = azan_fajr.split(" ");
                        int index = strArray[1].indexOf(":");
                        // Turns the HH:mm part into a digit string, so "04:35" becomes "0435" and
                        // later the int 435. The id is cleared for each prayer, so after a failed
                        // parse it stays "", which skips scheduling.
                        azanReqId = strArray[1].substring(0, index) + strArray[1].substring(index + 1);

                        // After a failed parse reqCode stays 0, and getCurrentTimeMillis treats 0
                        // as now.
                        reqCode = parse.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    reqAzanText = appContext.getResources().getString(R.string.Azan_FajrText);
                    // The "playAzan" extra is taken from this switch. The alarm is scheduled
                    // whether or not the switch is on.
                    postNotification = defaultSharedPref.getBoolean(appContext.getResources().getString(R.string.AzanSobohKey), false);
                    break;
                case 1:
                    try {
                        reqCode = dateFormat.parse(azan_duhr).getTime();
                        String[] strArray = azan_duhr.split(" ");
                        int index = strArray[1].indexOf(":");
                        azanReqId = strArray[1].substring(0, index) + strArray[1].substring(index + 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    reqAzanText = appContext.getResources().getString(R.string.Azan_DuhrText);
                    postNotification = defaultSharedPref.getBoolean(appContext.getResources().getString(R.string.AzanDuhrKey), false);
                    break;

                case 2:
                    try {
                        reqCode = dateFormat.parse(azan_maghrib).getTime();
                        String[] strArray = azan_maghrib.split(" ");
                        int index = strArray[1].indexOf(":");
                        azanReqId = strArray[1].substring(0, index) + strArray[1].substring(index + 1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    reqAzanText = appContext.getResources().getString(R.string.Azan_maghribText);
                    postNotification = defaultSharedPref.getBoolean(appContext.getResources().getString(R.string.AzanMoghribKey), false);
                    break;
            }
            try {
                Long azan_time = getCurrentTimeMillis(reqCode);
                Long currentTime = getCurrentTimeMillis(0L);

                // The receiver gets the prayer's local time of day, its display text, the play
                // flag and the loop index.
                intent.putExtra("reqCode", azan_time);
                intent.putExtra("reqAzan", reqAzanText);
                intent.putExtra("playAzan", postNotification);
                intent.putExtra("i", i);

                // Scheduling happens only when the HH:mm part was extracted, which requires a
                // successful parse for this prayer.
                if (!azanReqId.equals("") && !azanReqId.isEmpty()) {
                    // the prayer time as HHmm doubles as the request code
                    int requestCode = Integer.parseInt(azanReqId);
                    // A request code already held by an equal intent returns the existing
                    // PendingIntent, its extras replaced by these. Two prayers with the same HH:mm
                    // share one alarm.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Only prayers whose clock time is at or after now get an alarm. Because only
                    // the time of day is compared, a stored date other than today still schedules
                    // at that clock time today. For example, an azan at 16,500,000 when it is now
                    // 14,400,000 gives 2,100,000 ms, which is 35 minutes.
                    if (azan_time >= currentTime) {
                        Long elapsedTime = azan_time - currentTime;
                        // The alarm uses elapsed time since boot, so changing the wall clock does
                        // not move it, and it wakes the device. On API 19 and above the system may
                        // deliver set() alarms later than requested.
                        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + elapsedTime, pendingIntent);
                    }
                }
            } catch (Error error) {
                error.printStackTrace();
            }
        }

    }

}
