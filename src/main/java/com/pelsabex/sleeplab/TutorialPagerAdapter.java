/*
 * Supplies the four tutorial pages to a ViewPager, inflating tutorial1 through tutorial4 for
 * positions 0 to 3. Each inflated view is added to the pager and also returned as the page key.
 * That lets isViewFromObject match by identity and destroyItem remove the same view.
 */
package com.pelsabex.sleeplab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

class TutorialPagerAdapter extends PagerAdapter {
    final Tutorial tutorial;

    TutorialPagerAdapter(Tutorial tutorial) {
        super();
        this.tutorial = tutorial;
    }

    @Override
    public int getCount() {
        // This count must match the switch cases below; a count above 4 would leave resId at 0 for
        // the extra position.
        return 4;
    }

    @Override
    public Object instantiateItem(View collection, int position) {

        int resId = 0;
        switch (position) {
            case 0:
                resId = R.layout.tutorial1;
                break;
            case 1:
                resId = R.layout.tutorial2;
                break;
            case 2:
                resId = R.layout.tutorial3;
                break;
            case 3:
                resId = R.layout.tutorial4;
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
