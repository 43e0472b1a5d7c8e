/*
 * Holds a single static wake lock that wakes the device, keeps the screen on while held, and keeps
 * it on briefly after release. Acquiring first releases any lock already held. Releasing does
 * nothing when no lock is held.
 */
package com.pelsabex.sleeplab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    @SuppressLint("Wakelock")
    public static void acquireWakeLock(Context context) {
        if (wakeLock != null)
            wakeLock.release();

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "WakeLocker");
        // The lock is not reference counted, so one release frees it however many times acquire
        // ran.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
