/*
 * Checks the launch path. The package's launch intent opens SleepLabSplash, which, after five
 * seconds of main-looper time, is finishing and has started SleepPager. The pager's action bar
 * holds three tabs that stay in step with its ViewPager in both directions, and its menu items
 * start the settings, contact and tutorial screens. The selected tab is read from the startingtab
 * setting on create and written back to it on pause.
 */
package com.pelsabex.sleeplab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher splash opens the three-tab pager, which keeps its tab and opens the menu's screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so each menu click is checked against
	 * its own started screen.
	 */
	private static String started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherSplashOpensPagerWithThreeTabsAndMenu() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelsabex.sleeplab");
		assertEquals(SleepLabSplash.class.getName(), launch.getComponent().getClassName());
		SleepLabSplash splash = Robolectric.buildActivity(SleepLabSplash.class, launch).setup().get();
		// Advancing the main looper five seconds runs the splash's delayed work, after which the
		// splash must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SleepPager.class.getName(), next.getComponent().getClassName());

		SleepPager pager = Robolectric.buildActivity(SleepPager.class, next).setup().get();
		ActionBar bar = pager.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		assertEquals(pager.getString(R.string.sleepnow), bar.getTabAt(0).getText());
		assertEquals(pager.getString(R.string.waketime), bar.getTabAt(1).getText());
		assertEquals(pager.getString(R.string.bedtime), bar.getTabAt(2).getText());

		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.sleeplab_viewpager);
		// Selecting tab 2 moves the pager to page 2, and moving the pager to page 1 selects tab 1,
		// so the link holds both ways.
		bar.selectTab(bar.getTabAt(2));
		assertEquals(2, viewPager.getCurrentItem());
		viewPager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());

		shadowOf(pager).clickMenuItem(R.id.actionbar_settings);
		assertEquals(SleepLabPreferences.class.getName(), started(pager));
		shadowOf(pager).clickMenuItem(R.id.actionbar_contactus);
		assertEquals(ContactUs.class.getName(), started(pager));
		shadowOf(pager).clickMenuItem(R.id.actionbar_tutorial);
		assertEquals(Tutorial.class.getName(), started(pager));
	}

	@Test
	public void pagerReopensOnSavedTabAndSavesSelectedTabOnPause() {
		// commit() writes synchronously, so the pager reads tab 2 when it is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putInt("startingtab", 2).commit();
		ActivityController<SleepPager> controller = Robolectric.buildActivity(SleepPager.class).setup();
		SleepPager pager = controller.get();
		assertEquals(2, pager.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(2, ((ViewPager) pager.findViewById(R.id.sleeplab_viewpager)).getCurrentItem());

		// Pausing saves the currently selected index, here 0, back to startingtab.
		pager.getSupportActionBar().setSelectedNavigationItem(0);
		controller.pause();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(pager).getInt("startingtab", -1));
	}
}
