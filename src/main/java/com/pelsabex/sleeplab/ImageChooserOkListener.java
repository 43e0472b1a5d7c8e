/*
 * Saves the alarm background for the chooser's current page and closes the chooser. Pages 0 and 1
 * match the digital and analog layouts that ImageChooserPagerAdapter inflates at those positions.
 */
package com.pelsabex.sleeplab;

import android.view.View;

class ImageChooserOkListener implements View.OnClickListener {
    final ImageChooser chooser;

    ImageChooserOkListener(ImageChooser imageChooser) {

        chooser = imageChooser;
    }

    @Override
    public void onClick(View v) {
        if (chooser.pageIndex == 0) {
            chooser.prefsEditor.putString("alarmbackground", "Digital");
            chooser.prefsEditor.commit();
        } else if (chooser.pageIndex == 1) {
            chooser.prefsEditor.putString("alarmbackground", "Analog");
            chooser.prefsEditor.commit();
        }
        // Any other page index saves nothing, but the chooser still closes.
        chooser.finish();
    }
}
