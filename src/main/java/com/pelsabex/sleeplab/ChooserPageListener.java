package com.pelsabex.sleeplab;

import android.support.v4.view.co;

/**
 * Stores every position passed to a() in chooser.pageIndex.
 */
class ChooserPageListener extends co {

    final ImageChooser chooser;
    ChooserPageListener (ImageChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void a(int position) {
        chooser.pageIndex = position;
    }
}
