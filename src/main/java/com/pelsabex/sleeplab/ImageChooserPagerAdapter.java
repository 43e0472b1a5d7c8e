/*
 * Supplies the two pages of the alarm background chooser, inflating the digital layout at position
 * 0 and the analog one at position 1. The object returned for each page is the inflated view
 * itself. That is why isViewFromObject can compare by identity and destroyItem can remove the
 * object directly.
 */
package com.pelsabex.sleeplab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

class ImageChooserPagerAdapter extends PagerAdapter {
    final ImageChooser chooser;

    ImageChooserPagerAdapter(ImageChooser imageChooser) {

        chooser = imageChooser;
    }

    @Override
    public int getCount() {
        // Keeps positions to 0 and 1, so the switch below never leaves resId at 0.
        return 2;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        int resId = 0;
        switch (position) {
            case 0:
                resId = R.layout.chooser_digital;
                break;
            case 1:
                resId = R.layout.chooser_analog;
                break;
        }

        LayoutInflater inflater = (LayoutInflater) collection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resId, null);
        ((ViewPager) collection).addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(View collection, int position, Object view) {
        ((ViewPager) collection).removeView((View) view);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

}
