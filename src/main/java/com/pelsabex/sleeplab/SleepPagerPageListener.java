/*
 * Keeps the action bar's navigation tabs in step with swiping: when the pager settles on a page,
 * the tab with the same index is selected.
 */
package com.pelsabex.sleeplab;

import android.support.v4.view.ViewPager;

class SleepPagerPageListener extends ViewPager.SimpleOnPageChangeListener {
	
	final SleepPager pager;
	
	
	SleepPagerPageListener (SleepPager pager) {
		super();
		this.pager = pager;
	}
	
	@Override
	public void onPageSelected(int position){
		
		// Tab order must match the page order of SleepPagerAdapter, positions 0 to 2.
		pager.actionBar.setSelectedNavigationItem(position);
	}

}
