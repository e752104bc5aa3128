/*
 * A ViewPager that inflates the view_pager layout into itself when it is constructed.
 */
package com.talvevio.app.fruitcut3d.score;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import com.talvevio.app.fruitcut3d.R;

public class ScoreViewPager extends ViewPager {

    public ScoreViewPager(Context context) {
        super(context);
        inflateView(context);
    }

    /**
     * Inflating with this view as root attaches the layout's views, so a second call would add
     * another copy.
     */
    public void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_pager, this);
    }
}
