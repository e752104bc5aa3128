/*
 * Builds the settings panel in code over the inflated setting_view layout. It measures the display
 * and places a panel image, a back button, a background ViewPager with arrows, and three buttons
 * below it. Every size goes through ScreenScaler from the reference layout. Clicks are forwarded
 * to a SettingListener, and a page selection is saved to "config_choose_bg" before the listener is
 * told. The sound and shake buttons persist their state through Prefs. setAdapter must be called
 * after construction to attach pages and restore the saved page.
 */
package com.talvevio.app.fruitcut3d.setting;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvevio.app.fruitcut3d.Prefs;
import com.talvevio.app.fruitcut3d.R;

public class SettingView extends RelativeLayout implements View.OnClickListener, ToggleClickListener.ToggleListener {
    private Context context;
    private ImageView background, soundButton, ringingButton, shareButton, next, prev, btnBack;
    private ViewPager pager;

    /**
     * Set only in setAdapter from the stored choice; page changes after that do not update it.
     */
    private int currentPage;

    private SharedPreferences prefs;

    private int scrWidth, scrHeight;
    private ScreenScaler scaler;

    /**
     * Holds an explicit reference to the view so it can reach its prefs and listener.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        final SettingView view;

        PageChangeListener(SettingView view) {
            this.view = view;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position is stored before the listener is notified, so the listener can read the
            // new value from prefs.
            SharedPreferences.Editor editor = view.prefs.edit();
            editor.putInt("config_choose_bg", position);
            editor.commit();

            // The listener stays null until setOnListenerClickSetting runs, so events before that
            // are dropped.
            if (view.listener != null) {
                view.listener.onPageChanged();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private SettingListener listener;

    /**
     * onPageChanged fires only after the selected page has been saved.
     */
    public interface SettingListener {
        void onClose();

        void onShare();

        void onShakeClick();

        void onSoundClick();

        void onPrevPage();

        void onNextPage();

        void onBackgroundClick();
        void onPageChanged();
    }

    /**
     * All three constructors run the same init, so the view builds itself whether it is created
     * from code or from XML.
     */
    public SettingView(Context context) {
        super(context);
        init(context);
    }

    public SettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public SettingView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Depends on scaler, scrWidth and scrHeight, which init sets before calling this method.
     */
    private void initViews() {
        btnBack = new ImageView(context);
        btnBack.setOnClickListener(this);

        background = new ImageView(context);

        next = new ImageView(context);
        next.setOnClickListener(this);

        prev = new ImageView(context);
        prev.setOnClickListener(this);

        soundButton = new ImageView(context);
        soundButton.setOnClickListener(this);

        ringingButton = new ImageView(context);
        ringingButton.setOnClickListener(this);

        shareButton = new ImageView(context);
        shareButton.setOnClickListener(this);

        float dy = scaler.scaleHeight(18, scrHeight);
        // The 855x539 panel is centred horizontally, moved 65 reference units left and 18 down. On
        // a 1024x512 screen, scaling changes nothing, so x = 512 - 427.5 - 65 = 19.5 and y = 256 -
        // 267.5 + 18 = 6.5.
        placeView(background, R.drawable.bgr_setting, scrWidth / 2 - scaler.scaleWidth(855, scrWidth) / 2.0f - scaler.scaleWidth(65, scrWidth), scrHeight / 2 - scaler.scaleHeight(535, scrHeight) / 2.0f + dy, 855, 539);
        placeView(btnBack, R.drawable.back_btn, scaler.scaleWidth(25, scrWidth), scaler.scaleHeight(25, scrHeight), 74.4f, 62.40f);

        pager = new ViewPager(context);
        // The yellow fill shows wherever a page image does not cover the pager.
        pager.setBackgroundColor(Color.YELLOW);
        int widthPage = scaler.scaleWidth(531, scrWidth);
        int heightPage = scaler.scaleHeight(275, scrHeight);
        // The 531x275 pager is centred and nudged 3 units right and 1.5 down. At 1024 width this
        // gives x = 512 - 265.5 + 3 = 249.5.
        float dxPage = scrWidth / 2.0f - widthPage / 2.0f + scaler.scaleWidth(3, scrWidth);
        float dyPage = scrHeight / 2.0f - heightPage / 2.0f + scaler.scaleHeight(1.5f, scrHeight);
        pager.setX(dxPage);
        pager.setY(dyPage);

        // The pager's position must be set before the arrows are placed, because they are computed
        // from pager.getX and pager.getY.
        addView(pager, widthPage, heightPage);

        pager.setOnPageChangeListener(new PageChangeListener(this));

        // Next sits 8 units right of the pager and prev sits its own 41 units plus 8 to the left,
        // both vertically centred on the pager.
        placeView(next, R.drawable.next, pager.getX() + widthPage + scaler.scaleWidth(8, scrWidth), pager.getY() + heightPage / 2.0f - scaler.scaleHeight(87, scrHeight) / 2.0f, 41, 87);
        placeView(prev, R.drawable.back, pager.getX() - scaler.scaleWidth(41, scrWidth) - scaler.scaleWidth(8, scrWidth), pager.getY() + heightPage / 2.0f - scaler.scaleHeight(87, scrHeight) / 2.0f, 41, 87);

        // The drawables passed here are replaced at the end of this method by the toggle
        // backgrounds.
        placeView(ringingButton, R.drawable.sound, dxPage + widthPage / 2 - scaler.scaleWidth(93, scrWidth) / 2.0f, dyPage + heightPage + scaler.scaleHeight(5, scrHeight), 93, 78);
        // The side buttons are offset from ringingButton by one 93-unit button width plus a
        // 65-unit gap, so ringingButton must be placed first.
        placeView(soundButton, R.drawable.ringing, ringingButton.getX() - scaler.scaleWidth(65, scrWidth) - scaler.scaleWidth(93, scrWidth), dyPage + heightPage + scaler.scaleHeight(5, scrHeight), 93, 78);
        placeView(shareButton, R.drawable.share, ringingButton.getX() + scaler.scaleWidth(65, scrWidth) + scaler.scaleWidth(93, scrWidth), dyPage + heightPage + scaler.scaleHeight(5, scrHeight), 93, 78);

        // Must be loaded here because setAdapter reads the stored page from these prefs. This is
        // the same file that SettingActivity uses.
        prefs = context.getSharedPreferences("achievement_data", Context.MODE_PRIVATE);

        // Creating a ToggleClickListener replaces the click listener set earlier, so clicks on
        // these two buttons go to onToggled instead of onClick. Both settings default to on, and
        // setToggled does not call onToggled, so nothing is written at startup.
        new ToggleClickListener(soundButton, R.drawable.sound, R.drawable.no_sound, this).setToggled(Prefs.getBoolean(context, "Sound", true));
        new ToggleClickListener(ringingButton, R.drawable.ringing, R.drawable.no_ringing, this).setToggled(Prefs.getBoolean(context, "Shake", true));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setting_view, this);

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        scrWidth = size.x;
        scrHeight = size.y;
        scaler = new ScreenScaler();

        initViews();
    }

    /**
     * dx and dy are already in screen pixels, while width and height are reference units that are
     * scaled here.
     */
    private void placeView(ImageView view, int resID, float dx, float dy, float width, float height) {
        view.setBackgroundResource(resID);
        view.setX(dx);
        view.setY(dy);

        addView(view, scaler.scaleWidth(width, scrWidth), scaler.scaleHeight(height, scrHeight));
    }

    @Override
    public void onToggled(View v, boolean toggled) {
        // ringingButton maps to the "Shake" setting and soundButton to "Sound". Any other view is
        // ignored.
        if (v == ringingButton)
            Prefs.putBoolean(context, "Shake", toggled);
        else if (v == soundButton)
            Prefs.putBoolean(context, "Sound", toggled);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    public void onClick(View v) {
        // The cast holds because this listener is registered only on ImageViews.
        ImageView view = (ImageView) v;
        if (view == btnBack) {
            if (listener != null)
                listener.onClose();
        } else if (view == background) {
            if (listener != null)
                listener.onBackgroundClick();
        } else if (view == next) {
            if (listener != null)
                listener.onNextPage();
        } else if (view == prev) {
            if (listener != null)
                listener.onPrevPage();
        } else if (view == soundButton) {
            if (listener != null)
                listener.onSoundClick();
        } else if (view == ringingButton) {
            if (listener != null)
                listener.onShakeClick();
        } else if (view == shareButton) {
            if (listener != null)
                listener.onShare();
        }
    }

    public void setAdapter(BackgroundAdapter adapter) {
        // Requires init to have run, since pager and prefs are created there. The saved page, or 0
        // when none is stored, is restored with a smooth scroll.
        pager.setAdapter(adapter);
        currentPage = prefs.getInt("config_choose_bg", 0);
        pager.setCurrentItem(currentPage, true);
    }

    public void setOnListenerClickSetting(SettingListener listener) {
        this.listener = listener;
    }
}
