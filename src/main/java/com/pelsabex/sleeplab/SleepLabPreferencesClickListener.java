package com.pelsabex.sleeplab;

import android.preference.Preference;

class SleepLabPreferencesClickListener implements Preference.OnPreferenceClickListener {
    final SleepLabPreferences preferences;

    SleepLabPreferencesClickListener(SleepLabPreferences sleepLabPreferences) {

        preferences = sleepLabPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference arg0) {
        // True only for "ringtonechooser" and "viewalarm"; other keys return false so default
        // preference handling continues.
        boolean preferenceClicked = false;
        String prefsString = arg0.getKey();
        if (prefsString.equals("ringtonechooser")) {
            preferences.showRingtoneDialog();
            preferenceClicked = true;
        } else if (prefsString.equals("viewalarm")) {
            if (preferences.checkAlarmSet()) {
                preferences.cancelAlarm();
            }

            preferenceClicked = true;
        }

        return preferenceClicked;
    }
}
