/*
 * Draws a row of four score tabs and keeps one of them marked. The selected tab gets a highlighted
 * background and a hidden underline, while the other three get a clear background and a plain
 * underline. A click on a tab selects its category, restyles the row and passes the category value
 * to the listener. setPosition restyles from a pager position without calling the listener, and
 * the view starts with the CLASS tab selected.
 */
package com.talvevio.app.fruitcut3d.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvevio.app.fruitcut3d.R;

public class ScoreTabsView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout timeTab;
    private RelativeLayout classTab;
    private RelativeLayout oneShotTab;
    private RelativeLayout pipTab;
    private ImageView timeLine;
    private ImageView classLine;
    private ImageView oneShotLine;
    private ImageView pipLine;

    /**
     * Null after a click or a position that matches no tab.
     */
    private ScoreCategory selectedCategory;
    private OnTabSelectedListener tabListener;

    public ScoreTabsView(Context context) {
        super(context);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void initView(Context context) {
        // The layout is inflated into this view, so the findViewById calls below see its tabs and
        // underlines.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.top_score, this);
        timeTab = (RelativeLayout) findViewById(R.id.score_time);
        classTab = (RelativeLayout) findViewById(R.id.score_class);
        oneShotTab = (RelativeLayout) findViewById(R.id.score_one_shot);
        pipTab = (RelativeLayout) findViewById(R.id.score_pip);
        timeTab.setOnClickListener(this);
        classTab.setOnClickListener(this);
        oneShotTab.setOnClickListener(this);
        pipTab.setOnClickListener(this);

        timeLine = (ImageView) findViewById(R.id.line_score_time);
        classLine = (ImageView) findViewById(R.id.line_score_class);
        oneShotLine = (ImageView) findViewById(R.id.line_score_one_shot);
        pipLine = (ImageView) findViewById(R.id.line_score_pip);

        // Set before updateSelection so the first drawing shows a selection; that call needs every
        // tab and underline found above.
        this.selectedCategory = ScoreCategory.CLASS;
        updateSelection(this.selectedCategory);
    }

    /**
     * tabBackground styles the tab itself and lineBackground its underline view.
     */
    private void setTabStyle(RelativeLayout tab, ImageView tabLine, int tabBackground, int lineBackground) {
        tab.setBackgroundResource(tabBackground);
        tabLine.setBackgroundResource(lineBackground);
    }

    /**
     * activeTab and activeLine are the selected pair. The other three pairs are styled alike, so
     * their order does not matter.
     */
    private void updateTabs(RelativeLayout activeTab, ImageView activeLine, RelativeLayout tab02, ImageView line02,
                            RelativeLayout tab03, ImageView line03, RelativeLayout tab04, ImageView line04) {
        setTabStyle(activeTab, activeLine, R.drawable.line01, android.R.color.transparent);
        setTabStyle(tab02, line02, android.R.color.transparent, R.drawable.line02);
        setTabStyle(tab03, line03, android.R.color.transparent, R.drawable.line02);
        setTabStyle(tab04, line04, android.R.color.transparent, R.drawable.line02);
    }

    /**
     * Picks which pair goes first to updateTabs; a null category changes nothing.
     */
    private void updateSelection(ScoreCategory category) {
        if (category == ScoreCategory.TIME) {
            updateTabs(timeTab, timeLine, classTab, classLine, oneShotTab, oneShotLine, pipTab, pipLine);
        } else if (category == ScoreCategory.CLASS) {
            updateTabs(classTab, classLine, timeTab, timeLine, oneShotTab, oneShotLine, pipTab, pipLine);
        } else if (category == ScoreCategory.ONE_SHOT) {
            updateTabs(oneShotTab, oneShotLine, timeTab, timeLine, classTab, classLine, pipTab, pipLine);
        } else if (category == ScoreCategory.PIPLINE) {
            updateTabs(pipTab, pipLine, timeTab, timeLine, classTab, classLine, oneShotTab, oneShotLine);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id clears selectedCategory, and both the restyle and the listener call
        // are skipped.
        switch (v.getId()) {
            case R.id.score_time:
                selectedCategory = ScoreCategory.TIME;
                break;
            case R.id.score_class:
                selectedCategory = ScoreCategory.CLASS;
                break;
            case R.id.score_one_shot:
                selectedCategory = ScoreCategory.ONE_SHOT;
                break;
            case R.id.score_pip:
                selectedCategory = ScoreCategory.PIPLINE;
                break;
            default:
                selectedCategory = null;
                break;
        }

        if (selectedCategory != null) {
            updateSelection(selectedCategory);
            // setOnTabSelectedListener must be called before any tab is clicked. The listener receives
            // the category value, for example 1 for the time tab.
            tabListener.onTabSelected(selectedCategory.value);
        }

    }

    public void setOnTabSelectedListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Each position equals the value of the category it selects, so the pager and the listener use
     * the same numbers: 0 is CLASS and 3 is PIPLINE. Positions outside 0 to 3 clear the selection
     * and leave the tabs as they were.
     */
    public void setPosition(int position) {
        switch (position) {
            case 0:
                selectedCategory = ScoreCategory.CLASS;
                break;
            case 1:
                selectedCategory = ScoreCategory.TIME;
                break;
            case 2:
                selectedCategory = ScoreCategory.ONE_SHOT;
                break;
            case 3:
                selectedCategory = ScoreCategory.PIPLINE;
                break;
            default:
                selectedCategory = null;
                break;
        }

        if (selectedCategory != null) {
            updateSelection(selectedCategory);
        }
    }

    /**
     * The int passed is ScoreCategory.value, the same number that setPosition accepts.
     */
    interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
