/*
 * A TextView whose constructors each apply an asset font through FontCache. The file name comes
 * from the fontName layout attribute when attributes are given; the one-argument constructor
 * passes no attributes, so it always gets the default asset.
 */
package com.talvevio.app.fruitcut3d.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvevio.app.fruitcut3d.R;

public class TextViewFont extends TextView {

    public TextViewFont(Context context) {
        super(context);
        applyFont(null);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    public void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
            // An empty or missing value selects the fixed asset font.
            String fontName = a.getString(R.styleable.FontView_fontName);
            if (TextUtils.isEmpty(fontName)) {
                setTypeface(FontCache.getTypeface("fonts/UTM_Showcard.ttf", getContext()));
            } else {
                // If the named asset cannot be loaded, FontCache returns null and that null is
                // passed on to setTypeface.
                Typeface typeface = FontCache.getTypeface(fontName, getContext());
                setTypeface(typeface);
            }
            // Recycles the TypedArray once the attribute has been read, as obtainStyledAttributes
            // requires.
            a.recycle();
        } else {
            setTypeface(FontCache.getTypeface("fonts/UTM_Showcard.ttf", getContext()));
        }
    }

}
