/*
 * Main screen activity that shows prayer times, lets the user switch sound on or off for six
 * prayer alerts, and schedules those alerts as exact alarms. On creation it restores each toggle
 * from utils.getAlarmStatus, requests ten days of times through getInfoDate, loads a page into the
 * web view, and fetches the current times through getInfoAdan to fill the six title views and the
 * "prayerTimes" preferences. For each returned day, updateLabel builds one notification per
 * still-future time with getNotification, whose sound follows the Azan_Type preference and the
 * matching toggle, and passes it to scheduleNotification, which registers an AlarmManager
 * broadcast to MyNotificationPublisher. Changing any toggle saves its state and reruns the whole
 * ten-day scheduling, so alarms already registered under the same ids are replaced. The progress
 * dialog field is shared by getInfoDate, its callbacks and updateLabel.
 */
package org.solnovex.mearajasalat;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.app.NotificationCompat;
import androidx.core.view.MenuItemCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.solnovex.ObservableWebView;
import org.solnovex.mearajasalat.Model.allPrayerTimesModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Main extends BaseActivity implements ObservableWebView.ScrollViewListener {
    /**
     * Toggle n is stored under the key "0n" ("01" to "06"), and updateLabel uses the same key for
     * the nth time: imsek, fajr, sunrise, dhuhr, maghrib and midnight, in that order.
     */
    ToggleButton activity_alarm_button_1,activity_alarm_button_2,activity_alarm_button_3,activity_alarm_button_4,activity_alarm_button_5,activity_alarm_button_6;
    /**
     * desc_details_title_n shows the HH:mm time for the same slot as activity_alarm_button_n;
     * getInfoAdan fills these titles.
     */
    TextView desc_details_title_1,desc_details_title_2,desc_details_title_3,desc_details_title_4,desc_details_title_5,desc_details_title_6,
             desc_details_description_1,desc_details_description_2,desc_details_description_3,desc_details_description_4,desc_details_description_5,desc_details_description_6,activity_main_title,t01,t02,t03,t04,t05;
    /**
     * Each of these bottom-bar containers opens a different screen when tapped; onCreate wires
     * them up.
     */
    LinearLayout main_toolbar_01_linear, main_toolbar_02_linear, main_toolbar_03_linear, main_toolbar_04_linear, main_toolbar_05_linear;
    final Calendar myCalendar = Calendar.getInstance();
    ObservableWebView activity_main_web_view;
    /**
     * Prefix for the channels that play sound; getNotification appends the Azan_Type value, so
     * each sound choice gets its own channel id.
     */
    private static final String default_notification_channel_id = "10001";
    /**
     * Single channel used by every notification whose toggle is off; getNotification creates it
     * with no sound.
     */
    public static final String NOTIFICATION_CHANNEL_NO_ID = "10002";

    /**
     * Replaced on every getInfoDate call, so only the most recently created dialog can be
     * dismissed through this field.
     */
    private ProgressDialog mDialogLower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page layout is inflated into frameLayout, which this class inherits from
        // BaseActivity, rather than passed to setContentView. All findViewById calls below depend
        // on this step happening first.
        getLayoutInflater().inflate(R.layout.mainpage, frameLayout);
        // Both typefaces are assigned to inherited fields, so they must be loaded before the
        // setTypeface calls below. Only custom_font is applied on this screen.
        custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + "cairo_semibold" + ".ttf");
        custom_font_mini = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/" + "cairo_bold" + ".ttf");
        activity_main_web_view = findViewById(R.id.activity_main_web_view);
        activity_main_title = findViewById(R.id.activity_main_title);
        desc_details_description_1 = findViewById(R.id.desc_details_description_1);
        desc_details_description_2 = findViewById(R.id.desc_details_description_2);
        desc_details_description_3 = findViewById(R.id.desc_details_description_3);
        desc_details_description_4 = findViewById(R.id.desc_details_description_4);
        desc_details_description_5 = findViewById(R.id.desc_details_description_5);
        desc_details_description_6 = findViewById(R.id.desc_details_description_6);
        desc_details_title_1 = findViewById(R.id.desc_details_title_1);
        desc_details_title_2 = findViewById(R.id.desc_details_title_2);
        desc_details_title_3 = findViewById(R.id.desc_details_title_3);
        desc_details_title_4 = findViewById(R.id.desc_details_title_4);
        desc_details_title_5 = findViewById(R.id.desc_details_title_5);
        desc_details_title_6 = findViewById(R.id.desc_details_title_6);
        activity_alarm_button_1 = findViewById(R.id.activity_alarm_button_1);
        activity_alarm_button_2 = findViewById(R.id.activity_alarm_button_2);
        activity_alarm_button_3 = findViewById(R.id.activity_alarm_button_3);
        activity_alarm_button_4 = findViewById(R.id.activity_alarm_button_4);
        activity_alarm_button_5 = findViewById(R.id.activity_alarm_button_5);
        activity_alarm_button_6 = findViewById(R.id.activity_alarm_button_6);
        t01 = findViewById(R.id.t01);
        t02 = findViewById(R.id.t02);
        t03 = findViewById(R.id.t03);
        t04 = findViewById(R.id.t04);
        t05 = findViewById(R.id.t05);
        main_toolbar_01_linear = findViewById(R.id.main_toolbar_01_linear);
        main_toolbar_02_linear = findViewById(R.id.main_toolbar_02_linear);
        main_toolbar_03_linear = findViewById(R.id.main_toolbar_03_linear);
        main_toolbar_04_linear = findViewById(R.id.main_toolbar_04_linear);
        main_toolbar_05_linear = findViewById(R.id.main_toolbar_05_linear);

        activity_main_title.setTypeface(custom_font);
        desc_details_description_1.setTypeface(custom_font);
        desc_details_description_2.setTypeface(custom_font);
        desc_details_description_3.setTypeface(custom_font);
        desc_details_description_4.setTypeface(custom_font);
        desc_details_description_5.setTypeface(custom_font);
        desc_details_description_6.setTypeface(custom_font);
        desc_details_title_1.setTypeface(custom_font);
        desc_details_title_2.setTypeface(custom_font);
        desc_details_title_3.setTypeface(custom_font);
        desc_details_title_4.setTypeface(custom_font);
        desc_details_title_5.setTypeface(custom_font);
        desc_details_title_6.setTypeface(custom_font);

        // The five bottom-bar entries each start a separate activity and leave this one on the
        // back stack.
        main_toolbar_01_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main.this, SolnovexMainPage.class);
                startActivity(intent);
            }
        });
        main_toolbar_02_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main.this, TestAndConditions.class);
                startActivity(intent);
            }
        });
        main_toolbar_03_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main.this, MosquesGuide.class);
                startActivity(intent);
            }
        });
        main_toolbar_04_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main.this, FinalCompass.class);
                startActivity(intent);
            }
        });
        main_toolbar_05_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Main.this, AboutUs.class);
                startActivity(intent);
            }
        });
        // AlarmInfo must run before getInfoDate, because it restores the toggles before their
        // listeners exist. The scheduling in getInfoDate then reads those saved states through
        // utils.getAlarmStatus.
        AlarmInfo();
        getInfoDate();

        // Registers this activity as the scroll listener. onScrollChanged receives the positions
        // but does nothing with them.
        activity_main_web_view.setOnScrollChangedCallback(this);
        // JavaScript is enabled before loadUrl so that scripts on the loaded page can run. The
        // transparent background lets the screen's layout show through behind the page.
        activity_main_web_view.getSettings().setJavaScriptEnabled(true);
        activity_main_web_view.setBackgroundColor(Color.TRANSPARENT);
        Log.e("myurl", "getIntentExtra: " + "https://mosque-portal.example/competitions/api/webview2/index.php");
        activity_main_web_view.loadUrl("https://mosque-portal.example/competitions/api/webview2/index.php");
        // getInfoAdan runs independently of getInfoDate. It only fills the title views and
        // preferences and schedules nothing.
        getInfoAdan();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of Back is intercepted. It returns true so the default Back
        // action does not also close the activity; any other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("مغادرة تطبيق معراج الصلاة");
            // Because the dialog is not cancelable, it can only be left through one of its two
            // buttons. The positive button finishes this activity and the negative one just closes
            // the dialog.
            builder.setMessage("سيتم إخراجك من تطبيق معراج الصلاة، هل أنت متأكد؟")
                    .setCancelable(false)
                    .setPositiveButton("نعم", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // These flags are set on the Intent that started this activity, not on
                            // a new one. The call that actually closes the screen is finish().
                            getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            finish();
                        }
                    }).setNegativeButton("لا", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            //  Action for 'NO' Button
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();


            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Sets up the six sound toggles. The checked state is restored before any listener is
     * attached, so restoring a saved value does not trigger saveAlarmStatus or a new network
     * fetch.
     */
    private void AlarmInfo() {
        activity_alarm_button_1.setChecked(utils.getAlarmStatus("01",Main.this));
        activity_alarm_button_2.setChecked(utils.getAlarmStatus("02",Main.this));
        activity_alarm_button_3.setChecked(utils.getAlarmStatus("03",Main.this));
        activity_alarm_button_4.setChecked(utils.getAlarmStatus("04",Main.this));
        activity_alarm_button_5.setChecked(utils.getAlarmStatus("05",Main.this));
        activity_alarm_button_6.setChecked(utils.getAlarmStatus("06",Main.this));
        // Both branches save the new state and then call getInfoDate, so every flip shows a
        // progress dialog and reschedules all ten days. Only the boolean passed to saveAlarmStatus
        // differs between the branches.
        activity_alarm_button_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    utils.saveAlarmStatus(true, "01", Main.this);
                    getInfoDate();
                } else {
                    utils.saveAlarmStatus(false, "01", Main.this);
                    getInfoDate();
                }
            }
        });
        // Same pattern as toggle 1, for key "02" (fajr).
        activity_alarm_button_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    utils.saveAlarmStatus(true, "02", Main.this);
                    getInfoDate();                }  else {
                    utils.saveAlarmStatus(false, "02", Main.this);
                    getInfoDate();                }
            }
        });
        // Same pattern, for key "03" (sunrise).
        activity_alarm_button_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    utils.saveAlarmStatus(true, "03", Main.this);
                    getInfoDate();
                } else {
                    utils.saveAlarmStatus(false, "03", Main.this);
                    getInfoDate();                }
            }
        });
        // Same pattern, for key "04" (dhuhr).
        activity_alarm_button_4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    utils.saveAlarmStatus(true, "04", Main.this);
                    getInfoDate();
                } else {
                    utils.saveAlarmStatus(false, "04", Main.this);
                    getInfoDate();                }
            }
        });
        // Same pattern, for key "05" (maghrib).
        activity_alarm_button_5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    utils.saveAlarmStatus(true, "05", Main.this);
                    getInfoDate();
                } else {
                    utils.saveAlarmStatus(false, "05", Main.this);
                    getInfoDate();                }
            }
        });
        // Same pattern, for key "06" (midnight).
        activity_alarm_button_6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    utils.saveAlarmStatus(true, "06", Main.this);
                    getInfoDate();
                } else {
                    utils.saveAlarmStatus(false, "06", Main.this);
                    getInfoDate();
                }
            }
        });
    }
    /**
     * Shows a blocking progress dialog and fetches ten days of times, then schedules their
     * notifications. Each call makes a new dialog; updateLabel dismisses it after scheduling, and
     * the callbacks do when the request fails.
     */
    private void getInfoDate() {

        // The dialog cannot be dismissed by tapping outside it, so it stays up until updateLabel
        // or a failing callback dismisses it.
        mDialogLower = utils.createProgressDialog(Main.this);
        mDialogLower.setCanceledOnTouchOutside(false);
        mDialogLower.show();


        RestManager restManager = new RestManager();
        // The base URL comes from R.string.url_main. The argument "10" asks for ten entries, which
        // matches the loop bound in onResponse.
        Call<List<allPrayerTimesModel>> prayerTimesCall = restManager.getNewsService(Main.this,getString(R.string.url_main)).allPrayerTime("10");
        // enqueue runs the request in the background, and Retrofit delivers the callbacks on the
        // main thread on Android. That is why they can touch the dialog and create notifications
        // directly.
        prayerTimesCall.enqueue(new Callback<List<allPrayerTimesModel>>() {
            @Override
            public void onResponse(Call<List<allPrayerTimesModel>> call, final Response<List<allPrayerTimesModel>> response) {
                Log.e("urlnow", "onResponse: " + response.raw().request().url());
                // A non-2xx response only closes the dialog; nothing is scheduled and no message
                // is shown.
                if (response.isSuccessful()) {

                    // The six Calendar objects are created once and reused for every entry. Each
                    // iteration overwrites them with that day's parsed values before scheduling.
                    Calendar calendarImsek = Calendar.getInstance();Calendar calendarFajr = Calendar.getInstance();

                    Calendar calendarSunRise = Calendar.getInstance();Calendar calendarDuhr = Calendar.getInstance();

                    Calendar calendarMaghrib = Calendar.getInstance();Calendar calendarMidNight = Calendar.getInstance();
                    // The loop reads entries 0 to 9 by index, so it relies on the body holding at
                    // least ten entries. updateLabel is called once per entry.
                    for (int i = 0; i < 10; i++) {
                        // The format expects values like "yyyy-MM-dd HH:mm", parsed in the
                        // device's default time zone. Locale.ENGLISH keeps digit parsing
                        // independent of the device language.
                        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
                        try {
                            // If any field fails to parse, the rest of that entry is skipped. Its
                            // calendars keep the values from the previous entry (or the current
                            // time on the first pass), and updateLabel still runs with them.
                            calendarImsek.setTime(sfd.parse(response.body().get(i).getImsek()));
                            calendarFajr.setTime(sfd.parse(response.body().get(i).getFajr()));

                            calendarSunRise.setTime(sfd.parse(response.body().get(i).getSunrise()));
                            calendarDuhr.setTime(sfd.parse(response.body().get(i).getDhuhr()));

                            calendarMaghrib.setTime(sfd.parse(response.body().get(i).getMaghrib()));
                            calendarMidNight.setTime(sfd.parse(response.body().get(i).getMidNight()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // DAY_OF_MONTH of the imsek time becomes the dateNoti prefix that
                        // updateLabel uses to build each alarm id.
                        Log.e("notifiiiii", calendarImsek.get(Calendar.DAY_OF_MONTH)+"");

                        // The first call dismisses the progress dialog once its scheduling is
                        // done. Later calls in the same loop find it already hidden and skip the
                        // dismiss.
                        updateLabel(calendarImsek.getTimeInMillis(), calendarFajr.getTimeInMillis(), calendarSunRise.getTimeInMillis(),calendarDuhr.getTimeInMillis(),calendarMaghrib.getTimeInMillis(),calendarMidNight.getTimeInMillis(),calendarImsek.get(Calendar.DAY_OF_MONTH));

                    }
                } else {
                    mDialogLower.dismiss();
                }
            }

            @Override
            public void onFailure(Call<List<allPrayerTimesModel>> call, Throwable t) {
                // On failure nothing is scheduled. The log tag is shared with onResponse, but this
                // line records the URL of the failed call.
                Log.e("urlnow", "onResponse: " + call.request().url());
                mDialogLower.dismiss();

            }
        });
    }

    /**
     * Fetches one set of times for display. On success it stores every time string in the
     * "prayerTimes" preferences and shows each time's HH:mm part in the matching title view;
     * failures are ignored.
     */
    private void getInfoAdan() {
        RestManager restManager = new RestManager();
        Call<org.solnovex.mearajasalat.Model.Main> ayaCall = restManager.getNewsService(Main.this,getString(R.string.url_main)).aya();
        ayaCall.enqueue(new Callback<org.solnovex.mearajasalat.Model.Main>() {
            @Override
            public void onResponse(Call<org.solnovex.mearajasalat.Model.Main> call, final Response<org.solnovex.mearajasalat.Model.Main> response) {
                if (response.isSuccessful()) {
                    final SharedPreferences prayerTimesSharedPreferences = getSharedPreferences("prayerTimes", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prayerTimesEditor = prayerTimesSharedPreferences.edit();
                    // ContentFromService holds only the fajr, dhuhr and maghrib strings, one per
                    // line, in that order.
                    String azan_txt = response.body().getFajr() + "\n" +
                    response.body().getDhuhr() + "\n" +
                    response.body().getMaghrib();
                    prayerTimesEditor.putString("azan_emsek", response.body().getImsek());
                    prayerTimesEditor.putString("azan_sunrise", response.body().getSunrise());
                    prayerTimesEditor.putString("azan_midnight", response.body().getMidnight());
                    prayerTimesEditor.putString("azan_fajr", response.body().getFajr());
                    prayerTimesEditor.putString("azan_duhr", response.body().getDhuhr());
                    prayerTimesEditor.putString("azan_maghrib", response.body().getMaghrib());
                    prayerTimesEditor.putString("ContentFromService", azan_txt);
                    // apply writes asynchronously. The values are visible to other readers of the
                    // same SharedPreferences object at once, but reach disk later.
                    prayerTimesEditor.apply();
                    // This formatter has no explicit locale, unlike the one in getInfoDate, so
                    // parsing uses the device's default locale.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    // All six parses share one try block. If one fails, the titles after it keep
                    // their previous text, and the preferences saved above stay written.
                    try {
                        Date imsek = format.parse(response.body().getImsek());
                        Date fajr = format.parse(response.body().getFajr());
                        Date sunrise = format.parse(response.body().getSunrise());
                        Date dhuhr = format.parse(response.body().getDhuhr());
                        Date maghrib = format.parse(response.body().getMaghrib());
                        Date midnight = format.parse(response.body().getMidnight());
                        // Only the clock part is shown. For example, a value whose time part is
                        // 04:52 is parsed to a Date and formatted back as "04:52".
                        SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
                        desc_details_title_1.setText(tf.format(imsek));
                        desc_details_title_2.setText(tf.format(fajr));
                        desc_details_title_3.setText(tf.format(sunrise));
                        desc_details_title_4.setText(tf.format(dhuhr));
                        desc_details_title_5.setText(tf.format(maghrib));
                        desc_details_title_6.setText(tf.format(midnight));


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<org.solnovex.mearajasalat.Model.Main> call, Throwable t) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The action view is the framework SearchView declared in menu_main. It is cast directly,
        // so the menu item must use that exact class.
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView mySearchView = (SearchView) MenuItemCompat.getActionView(item);
        mySearchView.setIconified(true);


        // The SearchView's internal views are found by looking up their framework ids by name at
        // runtime. If a name resolved to 0 on some platform build, findViewById would return null
        // and the next call would throw.
        int id_search_button = getResources().getIdentifier("android:id/search_button", null, null);
        ImageView img_search_button = mySearchView.findViewById(id_search_button);
        // The drawable is also looked up by name, in the mipmap folder of this package, rather
        // than through a generated R constant.
        img_search_button.setImageResource(getResources().getIdentifier("ic_action_search", "mipmap", getPackageName()));

        int id_close_button = getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView img_close_button = mySearchView.findViewById(id_close_button);
        img_close_button.setImageResource(getResources().getIdentifier("ic_action_delete", "mipmap", getPackageName()));

        // The query field gets white text, a light-gray hint and the app's search hint string.
        int id_text = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText txt_column =mySearchView.findViewById(id_text);
        txt_column.setTextColor(Color.WHITE);
        txt_column.setHintTextColor(Color.LTGRAY);
        txt_column.setHint(R.string.search);

        // Only a submitted query does anything: it opens SearchResult with the text under the
        // "searchtext" extra and reports the event as handled.
        mySearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Open the search results for the submitted text
                Intent intent = new Intent(Main.this, SearchResult.class);
                intent.putExtra("searchtext", query);
                startActivity(intent);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // No menu item is handled here, so every selection goes to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * triggerAtMillis is an absolute wall-clock time in epoch milliseconds, as RTC_WAKEUP and
     * setAlarmClock both expect. notificationId also serves as the broadcast request code, which
     * keeps alarms with different ids from overwriting each other.
     */
    private void	scheduleNotification (Notification notification, long triggerAtMillis, int notificationId) {
        Log.e("imsek1s", "scheduleNotification: "+notificationId+"/"+triggerAtMillis);
        // The finished Notification travels as a Parcelable extra together with its id.
        // MyNotificationPublisher receives both when the alarm fires.
        Intent notificationIntent = new Intent(Main.this, MyNotificationPublisher.class);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(MyNotificationPublisher.NOTIFICATION, notification);

        PendingIntent pendingIntent = null;
        // From API 31 (S), every PendingIntent must state whether it is mutable or immutable.
        // Older versions only get FLAG_UPDATE_CURRENT, which replaces the extras of an existing
        // PendingIntent with the same request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // On API 21 and up, setAlarmClock fires at the exact time, even in idle mode, and the same
        // PendingIntent doubles as the alarm's show intent. API 19 to 20 uses setExact, and older
        // versions use set, which was already exact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerAtMillis, pendingIntent), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis , pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    /**
     * Builds the notification for one prayer time. The sound argument picks between a channel for
     * the chosen azan sound and the shared silent channel, and the channel must exist before the
     * builder refers to it on API 26 and up.
     */
    private Notification getNotification(String title, String content, long date, String status,boolean sound) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Main.this);

        // Azan_Type defaults to "0" when the preference has never been set.
        String Azan_Type = pref.getString(getResources().getString(R.string.Azan_Type_Key), "0");

        // This initial value is the fallback. Any Azan_Type other than "0", "1" or "2" falls
        // through the switch and keeps the bundled azan sound.
        Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/"
                + R.raw.azan);
        switch (Azan_Type) {

            case "0":
                soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/"
                        + R.raw.azan);
                break;
            case "1":
                soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/"
                        + R.raw.azan_2);
                break;
            case "2":

                // Type "2" uses the system's default notification sound instead of a bundled file.
                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                break;

        }

        Log.e("imsek1a", "scheduleNotification: /"+Azan_Type);
        // A channel keeps the sound it was first made with, so each azan choice has its own.
        String soundChannelId = default_notification_channel_id + Azan_Type;
// Creating a NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and up, the channel's sound and importance govern what the user hears. The
            // builder's setSound and setVibrate calls further down only take effect on older
            // versions.
            NotificationChannel notificationChannel = null;
            if (sound) {
                // For example, Azan_Type "1" gives the channel id "10001" + "1" = "100011".
                notificationChannel = new NotificationChannel(soundChannelId, "test", NotificationManager.IMPORTANCE_HIGH);
            }else{
                notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_NO_ID, "test", NotificationManager.IMPORTANCE_HIGH);
            }
            notificationChannel.setDescription("test");
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            if (sound) {
                notificationChannel.setSound(soundUri, audioAttributes);
            } else {
                // The silent channel is created with a null sound. Notifications on this channel
                // still appear with high importance, but make no noise.
                notificationChannel.setSound(null, null);
            }

            NotificationManager notificationManager = getApplicationContext().getSystemService(NotificationManager.class);
            // This is called on every notification build. Creating a channel with an id that
            // already exists does not create a second channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Tapping the notification reopens this activity in a fresh task, with any existing task
        // cleared first.
        Intent intent = new Intent(Main.this, Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Request code 0 is used for every notification, so all of them share a single content
            // PendingIntent.
            pendingIntent = PendingIntent.getActivity(Main.this, 0, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(Main.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationCompat.Builder builder = null;
        if (sound) {
            builder = new NotificationCompat.Builder(Main.this, soundChannelId);
        } else {
            builder = new NotificationCompat.Builder(Main.this, NOTIFICATION_CHANNEL_NO_ID);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        // setWhen uses the scheduled prayer time, so the notification shows that time rather than
        // the moment it was built.
        builder.setWhen(date);
        builder.setSmallIcon(R.drawable.notifications_icon);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        // Vibration pattern: wait 0 ms, vibrate 1000, pause 200, vibrate 100, pause 50, vibrate
        // 100 (milliseconds).
        builder.setVibrate(new long[]{0, 1000, 200, 100, 50, 100});
        if (!sound) {
            builder.setSound(null, AudioManager.STREAM_VOICE_CALL);
        } else {
            builder.setSound(soundUri, AudioManager.STREAM_MUSIC);
        }
        if (!sound) {
            // The channel id given to the Builder constructor is set again here, with the same
            // choice between the silent and the sound channel.
            builder.setChannelId(NOTIFICATION_CHANNEL_NO_ID);
        } else {
            builder.setChannelId(soundChannelId);
        }
        return builder.build();
    }
    /**
     * Schedules one notification for each of the six times of a single day, skipping any that are
     * not after the current moment. The sound flag for each comes from its saved toggle state.
     */
    private void updateLabel(long imsekTime,long fajrTime,long sunriseTime,long duhrTime,long maghribTime,long midnightTime,int dateNoti) {
        Log.e("fajrnoti", "updateLabel: "+fajrTime);
        Date currentTime = new Date();
        Date imsek = new Date(imsekTime);
        Date fajr = new Date(fajrTime);
        Date sunrise = new Date(sunriseTime);
        Date duhr = new Date(duhrTime);
        Date maghrib = new Date(maghribTime);
        Date midnight = new Date(midnightTime);
        if (imsek.after(currentTime)) {
            // The id is the day of month followed by the two-digit slot number. For example, day 7
            // with slot "01" gives 701, and day 17 gives 1701. Two entries with the same day of
            // month would map to the same ids, and the later one would replace the earlier alarm.
            int identifier = Integer.parseInt(dateNoti + "01");
            scheduleNotification(getNotification("الامساك", getResources().getString(R.string.Azan_imsekText), imsekTime, "01", utils.getAlarmStatus("01", Main.this)), imsekTime, identifier);
        }
        if (fajr.after(currentTime)) {
            int identifier = Integer.parseInt(dateNoti + "02");
            scheduleNotification(getNotification("الفجر", getResources().getString(R.string.Azan_FajrText), fajrTime, "02", utils.getAlarmStatus("02", Main.this)), fajrTime, identifier);
        }
        if (sunrise.after(currentTime)) {
            int identifier = Integer.parseInt(dateNoti + "03");
            // This is the only slot that reads its toggle into a local variable first. It behaves
            // the same as the other five.
            boolean sound = utils.getAlarmStatus("03", Main.this);
            scheduleNotification(getNotification("الشروق", getResources().getString(R.string.Azan_sunriseText), sunriseTime, "03", sound), sunriseTime, identifier);
        }
        if (duhr.after(currentTime)) {
            int identifier = Integer.parseInt(dateNoti + "04");
            scheduleNotification(getNotification("الضهر", getResources().getString(R.string.Azan_DuhrText), duhrTime, "04", utils.getAlarmStatus("04", Main.this)), duhrTime, identifier);
        }
        if (maghrib.after(currentTime)) {
            int identifier = Integer.parseInt(dateNoti + "05");
            scheduleNotification(getNotification("المغرب", getResources().getString(R.string.Azan_maghribText), maghribTime, "05", utils.getAlarmStatus("05", Main.this)), maghribTime, identifier);
        }
        if (midnight.after(currentTime)) {
            int identifier = Integer.parseInt(dateNoti + "06");
            scheduleNotification(getNotification("منتصف الليل", getResources().getString(R.string.Azan_midNightText), midnightTime, "06", utils.getAlarmStatus("06", Main.this)), midnightTime, identifier);
        }
        // The dialog is dismissed here after a successful response, and by the request's
        // callbacks when it fails.
        if (mDialogLower.isShowing()) {
            mDialogLower.dismiss();
        }
    }
    @Override
    public void onScrollChanged(ObservableWebView scrollView, int x, int y, int oldx, int oldy) {

    }
}
