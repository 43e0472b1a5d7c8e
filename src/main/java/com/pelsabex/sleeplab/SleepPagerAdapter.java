/*
 * Supplies the pages of the SleepPager swipe view: position 0 builds a SleepNowTime fragment, 1 a
 * SleepWakeTime and 2 a SleepBedTime.
 */
package com.pelsabex.sleeplab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SleepPagerAdapter extends FragmentPagerAdapter {
	
	final SleepPager pager;
	
	public SleepPagerAdapter(SleepPager pager, FragmentManager fm) {
        super(fm);
        this.pager = pager;
    }
	
    /**
     * The fixed count of 3 is what keeps getItem's positions within 0 to 2.
     */
    @Override
    public int getCount() {
        // Get the number of Tabs
        return 3;
    }

	
	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when it has no fragment kept for that position,
		// so a new instance is built once per page; a position outside 0 to 2 falls through the
		// switch and returns null.
		Fragment fragment = null;
		switch(position) {
		case 0:
			fragment = new SleepNowTime();

			break;
		case 1:
			fragment = new SleepWakeTime();

			break;
		case 2:
			fragment = new SleepBedTime();

			break;
		}
		return fragment;
	}

}
