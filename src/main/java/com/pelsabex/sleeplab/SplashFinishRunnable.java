/*
 * Posted work that swaps the splash screen for SleepPager; calling finish before startActivity
 * still launches the next screen, since finish only schedules the splash to close, and it keeps
 * the splash off the back stack.
 */
package com.pelsabex.sleeplab;

import android.content.Intent;

/**
 * When the timer runs out the splash activity is finished and the SleepPager activity
 * is started.
 *
 */
class SplashFinishRunnable implements Runnable {
	
	final SleepLabSplash splash;

	SplashFinishRunnable(SleepLabSplash splash) {
		this.splash = splash;
	}
	
    @Override
    public void run() {	
    	splash.finish();	
		Intent next = new Intent(splash, SleepPager.class);
		splash.startActivity(next);
    }
}
