/*
 * Draws a medal image with a short number overlaid, sizing and placing both from design
 * coordinates scaled to the display size read at construction.
 */
package com.talvevio.app.fruitcut3d.score;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvevio.app.fruitcut3d.R;
import com.talvevio.app.fruitcut3d.font.TextViewFont;
import com.talvevio.app.fruitcut3d.setting.ScreenScaler;

public class ItemImage extends RelativeLayout {

	private void initViews() {
		medalImage = new ImageView(mContext);
		// The medal sits at the view's origin at 67.5 by 91.5 design units. The text view is added
		// after it, so the text draws on top.
		placeView(medalImage, R.drawable.medal, 0,0, 67.5f, 91.5f);
		numberText = new TextViewFont(mContext);
		addView(numberText);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void initLayout(Context context) {
		mContext = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.tem_view_image, this);

		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		scaler = new ScreenScaler();
		initViews();
	}

	public ItemImage(Context context) {
		super(context);
		initLayout(context);
	}

	public ItemImage(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initLayout(context);
	}

	public ItemImage(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		initLayout(context);
	}

	/**
	 * Only image views receive a drawable. x and y are used as given, while width and height are
	 * scaled to the screen.
	 */
	private void placeView(View view, int drawable, float x, float y,
			float w, float h) {
		RectF rect = scaler.scaleRect(new RectF(0, 0, w, h), screenWidth, screenHeight);
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(drawable);
		}
		view.setX(x);
		view.setY(y);
		addView(view, (int) rect.width(), (int) rect.height());
	}

	private Context mContext;
	private int screenWidth, screenHeight;
	private ScreenScaler scaler;
	private ImageView medalImage;
	private TextViewFont numberText;

	/**
	 * Null or empty text is ignored, and the previous number stays. A single character starts 5.2
	 * units further right than longer text: "7" starts at x 26.2, "12" at x 21.
	 */
	public void setTextNumber(String text) {
		if (!TextUtils.isEmpty(text)) {
			numberText.setText(text);
			if (text.length() > 1) {
				numberText.setX(scaler.scaleWidth(21, screenWidth));
				numberText.setY(scaler.scaleHeight(7, screenHeight));
			} else {
				numberText.setX(scaler.scaleWidth(26.2f, screenWidth));
				numberText.setY(scaler.scaleHeight(7, screenHeight));
			}
		}
	}
}
