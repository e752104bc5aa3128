/*
 * Builds a full-screen high-score popup in code. It reads the display size once, then places a
 * centered background panel, a back button, a tab strip, a paging score list and a figure image at
 * positions scaled from fixed design coordinates. Two listeners keep the tab strip and the pager
 * in step: choosing a tab moves the pager, and choosing a page moves the tab marker. Clicks on the
 * back button go to an optional HighScoreListener, and setAdapter supplies the pages.
 */
package com.talvevio.app.fruitcut3d.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.setting.BackgroundAdapter;
import com.talvevio.app.fruitcut3d.setting.ScreenScaler;

public class HighScoreView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Every later child is positioned relative to the background, so the background must be placed
	 * first; its getX and getY then serve as the panel's top-left corner.
	 */
	private void initViews() {
		backButton = new ImageView(mContext);
		backButton.setOnClickListener(this);

		background = new ImageView(mContext);
		background.setEnabled(false);
		background.setFocusableInTouchMode(false);
		background.setFocusable(false);

		ninjaImage = new ImageView(mContext);
		ninjaImage.setOnClickListener(this);

		clickImage1 = new ImageView(mContext);
		clickImage1.setOnClickListener(this);
		clickImage2 = new ImageView(mContext);
		clickImage2.setOnClickListener(this);
		clickImage3 = new ImageView(mContext);
		clickImage3.setOnClickListener(this);
		clickImage4 = new ImageView(mContext);
		clickImage4.setOnClickListener(this);

		tabsView = new ScoreTabsView(mContext);
		
		// x = screenWidth/2 − scaledWidth/2 centers the 809 by 519 design-size panel horizontally,
		// and y centers it vertically the same way.
		placeImage(background, R.drawable.bgr_popup_highscore, screenWidth / 2
				- scaler.scaleWidth(809, screenWidth) / 2.0f, screenHeight / 2
				- scaler.scaleHeight(519, screenHeight) / 2.0f, 809, 519);

		// Drawn at 60% of its 124 by 104 design size (74.4 by 62.4 before screen scaling), 25
		// design units in from the screen's top-left corner.
		placeImage(backButton, R.drawable.back_btn, scaler.scaleWidth(25,
				screenWidth), scaler.scaleHeight(25, screenHeight), 124 * 0.6f,
				104 * 0.6f);

		// The strip spans the panel width less a 7.5-unit inset on each side and sits 115.5 units
		// below the panel's top.
		int w = scaler.scaleWidth(809, screenWidth) - scaler.scaleWidth(7.5f, screenWidth) * 2;
		int h = scaler.scaleHeight(68, screenHeight);
		float y = background.getY() + scaler.scaleHeight(115.5f, screenHeight);
		tabsView.setX(background.getX() + scaler.scaleWidth(7.5f, screenWidth));
		tabsView.setY(y);
		addView(tabsView, w, h);
		// Choosing a tab pages the pager, and PageChangeListener updates the tab marker when the
		// page changes.
		tabsView.setOnTabSelectedListener(new TopScoreClickListener(this));
		
		viewPager = new ScoreViewPager(mContext);
		viewPager.setId(R.id.vpPager);
		w = scaler.scaleWidth(809, screenWidth) - scaler.scaleWidth(7.5f, screenWidth) * 2;
		// h still holds the tab height here. The pager fills the space from the tab strip's bottom
		// to 41 units above the panel's bottom; with unit scaling this is about 519 − (115.5 + 68)
		// − 41 ≈ 295. The strip must already be positioned for this to hold.
		h = scaler.scaleHeight(519, screenHeight) - (int)(tabsView.getY() + h - background.getY())
				- scaler.scaleHeight(41, screenHeight);
		y = tabsView.getY() + scaler.scaleHeight(68, screenHeight);
		viewPager.setX(background.getX() + scaler.scaleWidth(7.5f, screenWidth));
		viewPager.setY(y);
		addView(viewPager, w, h);

		// The y value puts the image's bottom edge on the panel's bottom edge: panel top + 519 −
		// 340, with a height of 340.
		placeImage(ninjaImage, R.drawable.ninja, scaler.scaleWidth(25, screenWidth),
				background.getY() + scaler.scaleHeight(519, screenHeight)
						- scaler.scaleHeight(340, screenHeight), 250, 340);

		viewPager.setOnPageChangeListener(new PageChangeListener(this));

	}

	class TopScoreClickListener implements ScoreTabsView.OnTabSelectedListener {

		final HighScoreView scoreView;

		TopScoreClickListener(HighScoreView scoreView) {
			this.scoreView = scoreView;
		}

		@Override
		public void onTabSelected(int position) {
			System.out.println("onTopScorePosition" + position);
			scoreView.viewPager.setCurrentItem(position, true);
		}

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		final HighScoreView scoreView;

		PageChangeListener(HighScoreView scoreView) {
			this.scoreView = scoreView;
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			System.out.println("setOnPageChangeListener" + position);
			// Swipes between pages are reflected in the tab strip, so both show the same index.
			scoreView.tabsView.setPosition(position);
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initLayout(Context context) {
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.setting_view, this);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		scaler = new ScreenScaler();
		// initViews reads screenWidth, screenHeight and scaler, so it must run after they are set.
		initViews();
	}

	public HighScoreView(Context context) {
		super(context);
		initLayout(context);
	}

	public HighScoreView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initLayout(context);
	}

	public HighScoreView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		initLayout(context);
	}

	/**
	 * Only the width and height go through scaleRect; callers pass x and y already in screen
	 * pixels.
	 */
	private void placeImage(ImageView image, int drawable, float x, float y,
			float w, float h) {
		RectF rect = scaler.scaleRect(new RectF(0, 0, w, h), screenWidth,
				screenHeight);
		image.setImageResource(drawable);
		image.setX(x);
		image.setY(y);
		addView(image, (int) rect.width(), (int) rect.height());
	}

	public ScoreViewPager getViewPager() {
		return viewPager;
	}

	@Override
	public void onClick(View view) {

		// Every view registered with this listener is an ImageView, so the cast holds. Only the
		// back button is acted on, and if no listener is set the click is ignored.
		ImageView item = (ImageView) view;
		if (item == backButton) {
			if (highScoreListener != null) {
				highScoreListener.onBackClicked();
			}
		}

	}

	public void setAdapter(BackgroundAdapter adapter) {
		viewPager.setAdapter(adapter);
	}

	private int screenWidth, screenHeight;
	private ScreenScaler scaler;
	private ImageView backButton, background, ninjaImage;
	private ImageView clickImage1, clickImage2, clickImage3, clickImage4;
	private ScoreViewPager viewPager;
	private HighScoreListener highScoreListener;
	private Context mContext;
	private ScoreTabsView tabsView;

	public void setOnListenerClickHighScore(HighScoreListener listener) {
		highScoreListener = listener;
	}

	public interface HighScoreListener {
		void onBackClicked();
	}
}
