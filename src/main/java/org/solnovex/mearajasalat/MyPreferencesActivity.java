/*
 * Settings screen laid out right to left, which hosts a PreferenceFragment built from
 * R.xml.preferences. Three azan switches flip their own state in their change listeners. The
 * azan-type list is loaded from and saved to a separate preferences file through loadString and
 * storeString, while the framework also persists the chosen value. Pressing back always returns to
 * Main.
 */
package org.solnovex.mearajasalat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.ImageButton;

public class MyPreferencesActivity extends PreferenceActivity {
    private static final int SETTINGS_RESULT = 1;
    public static final String PREFS_NAME = "NKDROID_APP";
    public static final String FAVORITES = "Favorite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1); older devices keep the
        // default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getListView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The fragment replaces the whole content view, so the preference list shown comes
        // entirely from MyPreferenceFragment.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();
    }


    @Override
    public void onBackPressed()
    {
        // Back always leads to Main with CLEAR_TOP, and finish removes this screen, so it does not
        // stay on the stack.
        Intent intent = new Intent(this.getApplicationContext(), Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }


    public static class MyPreferenceFragment extends PreferenceFragment {
        private ImageButton mClose;
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            final SwitchPreference azansoboh =(SwitchPreference) findPreference(getResources().getString(R.string.AzanSobohKey));
            azansoboh.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                public boolean onPreferenceChange(Preference preference, Object newValue){

                    // Returning false rejects the framework's own change, so this setChecked is
                    // the only write, and setChecked persists the boolean itself. The net effect
                    // is an ordinary toggle: checked becomes unchecked and the reverse.
                    if (azansoboh.isChecked()){
                        azansoboh.setChecked(false);
                    }
                    else{
                        azansoboh.setChecked(true);
                    }

                    return false;
                }
            });

            // Same toggle pattern as the Fajr switch, applied to the Dhuhr key.
            final SwitchPreference azansduhr =(SwitchPreference) findPreference(getResources().getString(R.string.AzanDuhrKey));
            azansduhr.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue){
                    if (azansduhr.isChecked()){
                        azansduhr.setChecked(false);
                    }
                    else{
                        azansduhr.setChecked(true);
                    }

                    return false;
                }
            });

            // Same toggle pattern, applied to the Maghrib key.
            final SwitchPreference azanmaghrib =(SwitchPreference) findPreference(getResources().getString(R.string.AzanMoghribKey));
            azanmaghrib.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    if (azanmaghrib.isChecked()) {
                        azanmaghrib.setChecked(false);
                    } else {
                        azanmaghrib.setChecked(true);
                    }

                    return false;
                }
            });

            final ListPreference azanTypeListPreference = (ListPreference) findPreference(getResources().getString(R.string.Azan_Type_Key));
            // The selection is restored from the separate store, with "0" used when nothing has
            // been saved yet.
            String azanType = loadString(getActivity(),getResources().getString(R.string.Azan_Type_Key),"0");

            // Only "0", "1" and "2" select an entry; any other stored value leaves whatever the
            // list already had.
            switch (azanType) {
                case "0":
                    azanTypeListPreference.setValueIndex(0);
                    break;
                case "1":
                    azanTypeListPreference.setValueIndex(1);
                    break;
                case "2":
                    azanTypeListPreference.setValueIndex(2);
                    break;
            }

            // newValue is the chosen entry's value string, and each case copies it into the
            // separate store. Returning true also lets the framework save it under the same key in
            // the default preferences, which is where OnAlarmReceiver reads the type.
            getPreferenceScreen().findPreference(getResources().getString(R.string.Azan_Type_Key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    String preference_value = newValue.toString();

                    switch (preference_value) {
                        case "0":
                            MyPreferencesActivity.storeString(MyPreferenceFragment.this.getActivity(), getResources().getString(R.string.Azan_Type_Key), "0");
                            break;
                        case "1":
                            MyPreferencesActivity.storeString(MyPreferenceFragment.this.getActivity(), getResources().getString(R.string.Azan_Type_Key), "1");
                            break;
                        case "2":
                            MyPreferencesActivity.storeString(MyPreferenceFragment.this.getActivity(), getResources().getString(R.string.Azan_Type_Key), "2");
                            break;
                    }
                    return true;
                }
            });
        }

    }
    /**
     * The preferences file is named by the Azan_Type_Key string, not the default preferences file,
     * so it is distinct from the one the fragment persists to.
     */
    public static String loadString(Context c, String key, String defaultValue) {

        SharedPreferences settings = c.getSharedPreferences(c.getResources().getString(R.string.Azan_Type_Key), Context.MODE_PRIVATE);

        return settings.getString(key, defaultValue);
    }

    /**
     * Writes to the same file loadString reads. apply is asynchronous on disk, but later
     * loadString calls in this process see the value at once.
     */
    public static void storeString(Context c, String key, String value) {

        SharedPreferences settings = c.getSharedPreferences(c.getResources().getString(R.string.Azan_Type_Key), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();

    }
}
