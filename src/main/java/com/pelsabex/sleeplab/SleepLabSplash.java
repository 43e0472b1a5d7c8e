/*
 * Launcher screen that shows the splash layout and opens the pager through SplashFinishRunnable.
 */
package com.pelsabex.sleeplab;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import unnamed.DebugLog;

/**
 * Launcher activity: shows the app's name for a moment, then SplashFinishRunnable opens SleepPager.
 */
public class SleepLabSplash extends Activity {

	private static final int SPLASH_MILLIS = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.init(this);
		setContentView(R.layout.splash);
		// The Handler binds to the main looper, so the runnable runs there after 1500 ms.
		new Handler().postDelayed(new SplashFinishRunnable(this), SPLASH_MILLIS);
	}
}
