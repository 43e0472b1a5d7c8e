/*
 * Only selection events are handled; scroll and state callbacks keep the empty defaults, so
 * pageIndex changes only when the pager reports a new selected page.
 */
package com.pelsabex.sleeplab;

import android.support.v4.view.ViewPager;

/**
 * Stores every position passed to onPageSelected() in chooser.pageIndex.
 */
class ChooserPageListener extends ViewPager.SimpleOnPageChangeListener {

    final ImageChooser chooser;
    ChooserPageListener (ImageChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onPageSelected(int position) {
        chooser.pageIndex = position;
    }
}
