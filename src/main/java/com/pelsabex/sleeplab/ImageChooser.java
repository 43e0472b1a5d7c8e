/*
 * Shows alarm background images in a swipeable pager with a circle indicator. Page changes go to a
 * ChooserPageListener and the OK button goes to an ImageChooserOkListener, and each is given this
 * activity. The preference fields are filled only from onResume.
 */
package com.pelsabex.sleeplab;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

public class ImageChooser extends FragmentActivity {
    private SharedPreferences prefs;
    /**
     * Package-visible and assigned only in onResume, so it stays null until the activity first
     * resumes.
     */
    SharedPreferences.Editor prefsEditor;

    int pageIndex = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagechooser);

        ImageChooserPagerAdapter pagerAdapter = new ImageChooserPagerAdapter(this);
        ViewPager pager = (ViewPager)findViewById(R.id.alarmviewpager);
        pager.setAdapter(pagerAdapter);
        // Starts on the first page, the same index pageIndex is initialised to.
        pager.setCurrentItem(0);
        
        CirclePageIndicator circleView = (CirclePageIndicator)findViewById(R.id.alarmcircles);
        circleView.setViewPager(pager);
        circleView.setSnap(true);
        circleView.setFillColor(getResources().getColor(R.color.white));
        circleView.setPageColor(getResources().getColor(R.color.black));
        // The listener goes on the indicator because setViewPager makes the indicator take the
        // pager's page-change callback.
        circleView.setOnPageChangeListener(new ChooserPageListener(this));
        
        Button alarmBkgImages = (Button)findViewById(R.id.alarmbkgok);
        alarmBkgImages.setOnClickListener(new ImageChooserOkListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
    }
}
