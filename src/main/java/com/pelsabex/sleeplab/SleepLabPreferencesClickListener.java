/*
 * Routes preference clicks. The ringtonechooser key opens the ringtone dialog, and viewalarm
 * cancels the alarm only when one is set. The method returns true for just these two keys, so any
 * other preference gets false and falls back to its default click handling.
 */
package com.pelsabex.sleeplab;

import android.preference.Preference;

class SleepLabPreferencesClickListener implements Preference.OnPreferenceClickListener {
    final SleepLabPreferences preferences;

    SleepLabPreferencesClickListener(SleepLabPreferences sleepLabPreferences) {

        preferences = sleepLabPreferences;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean preferenceClicked = false;
        String key = preference.getKey();
        if (key.equals("ringtonechooser")) {
            preferences.showRingtoneDialog();
            preferenceClicked = true;
        } else if (key.equals("viewalarm")) {
            // A viewalarm click with no alarm set still counts as handled.
            if (preferences.checkAlarmSet()) {
                preferences.cancelAlarm();
            }

            preferenceClicked = true;
        }

        return preferenceClicked;
    }
}
