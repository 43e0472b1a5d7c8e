package com.pelsabex.sleeplab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import unnamed.DebugLog;

/**
 * Wake locks the device and starts the alarm activity when the AlarmManager fires.
 */
public class AlarmBroadcast extends BroadcastReceiver {

    /**
     * The onReceive method will execute when a broadcast is received from the AlarmManager.
     * The wake lock is acquired and the activity designated to activate with the alarm
     * is started (AlarmReceiver).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // DebugLog.init runs before any DebugLog.log call. Every entry point in these files keeps
        // that order.
        DebugLog.init(context);

        // Launch the alarm
        WakeLocker.acquireWakeLock(context);
        DebugLog.log(Log.DEBUG, "AlarmBroadcast", "Wakelock: acquired");
        // The wake lock is taken before startActivity. AlarmReceiver later releases it in onPause
        // and in releaseAlarm.
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        DebugLog.log(Log.DEBUG, "AlarmBroadcast", "AlarmBroadcast Receiver is going to start the alarm");
        // Required because a receiver's context is not an Activity. Without NEW_TASK,
        // startActivity throws here.
        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(alarmIntent);
    }
}
