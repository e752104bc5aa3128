/*
 * Supplies the four high-score pages, passing pager positions 0 to 3 straight through as the mode
 * number each HighScoreFragment loads.
 */
package com.talvevio.app.fruitcut3d.score;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class HighScorePagerAdapter extends FragmentPagerAdapter {

    private int pageCount = 4;

    public HighScorePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet.
        return HighScoreFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
