package com.pelsabex.sleeplab;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.NotificationCompat;

/**
 * Creates alarm notification.
 */
public class NotificationReceiver extends BroadcastReceiver {
    private WakeLock wakeLock;

    /**
     * Called when the broadcast is received. Posts a notification with the
     * alarm time and, if the screen is off, wakes the device for ten seconds.
     */
    @SuppressLint("Wakelock")
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Expects a "stringtime" extra. Its value is appended to the notification title.
        String timeString = (String)bundle.get("stringtime");

        // Explicit and immutable: tapping opens the app, and no other app can fill in the intent.
        Intent activity = new Intent(context, SleepPager.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activity, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder noteBuilder = new NotificationCompat.Builder(context);
        noteBuilder.setSmallIcon(R.drawable.ic_launcher);
        noteBuilder.setContentTitle(context.getString(R.string.notifytitle) + timeString);
        noteBuilder.setContentText(context.getString(R.string.notifytext));
        noteBuilder.setWhen(System.currentTimeMillis());
        noteBuilder.setContentIntent(contentIntent);
        noteBuilder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100 means each new alarm notification replaces the previous one.
        notificationManager.notify(100, noteBuilder.build());

        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // A wake lock is taken only when the screen is off. If the screen is already on, nothing
        // else happens.
        if (!powerManager.isScreenOn()) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired. ON_AFTER_RELEASE keeps it
            // lit briefly after the lock ends.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                                                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                                PowerManager.ON_AFTER_RELEASE, "NotificationReceiver");
            // The timeout of 10000 ms (10 s) releases the lock automatically. No explicit release
            // call is needed.
            wakeLock.acquire(10000);
        }
    }
}
