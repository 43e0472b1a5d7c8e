package com.pelsabex.sleeplab;

import android.support.v4.view.co;

class SleepPagerPageListener extends co {
	
	final SleepPager pager;
	
	
	SleepPagerPageListener (SleepPager pager) {
		super();
		this.pager = pager;
	}
	
	@Override
	public void a(int position){
		
		pager.actionBar.a(position);
	}

}
