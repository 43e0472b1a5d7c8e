/*
 * Shows the tutorial as a swipeable pager starting on its first page. A circle indicator below it
 * marks which page is showing.
 */
package com.pelsabex.sleeplab;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class Tutorial extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tutorial);

		TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(this);
		ViewPager tutorialPager = (ViewPager) findViewById(R.id.tutorialviewpager);
		tutorialPager.setAdapter(tutorialPagerAdapter);
		// Opens on the first page even if the adapter would otherwise restore another one.
		tutorialPager.setCurrentItem(0);
		
		CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.tutorialcircles);
			// Wired after the adapter is attached, since the indicator needs it to count pages.
			circleIndicator.setViewPager(tutorialPager);
			// With snap on, the filled circle jumps between pages instead of sliding with the
			// swipe.
			circleIndicator.setSnap(true);
			circleIndicator.setFillColor(getResources().getColor(R.color.white));
			circleIndicator.setPageColor(getResources().getColor(R.color.black));
	}
}
