package org.solnovex.mearajasalat;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The on/off state of each of Main's six alarm slots ("01" to "06"), kept in SharedPreferences,
 * and the progress dialog Main shows while it schedules.
 */
public class utils {
    private static final String ALARM_STATUS = "alarmStatus";

    public static boolean getAlarmStatus(String slot, Context context) {
        return context.getSharedPreferences(ALARM_STATUS, Context.MODE_PRIVATE).getBoolean(slot, false);
    }

    public static void saveAlarmStatus(boolean status, String slot, Context context) {
        context.getSharedPreferences(ALARM_STATUS, Context.MODE_PRIVATE).edit().putBoolean(slot, status).apply();
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setMessage(context.getString(R.string.loading));
        return dialog;
    }
}
