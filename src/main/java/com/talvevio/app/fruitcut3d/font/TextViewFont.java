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

    /**
     * Without attributes, as from the one-argument constructor, the fixed asset font is applied.
     */
    public void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontView);
            // Index 0 is the first attribute in the FontView styleable. An empty or missing value
            // selects the fixed asset font.
            String strFont = a.getString(0);
            if (TextUtils.isEmpty(strFont)) {
                setTypeface(FontCache.getTypeface("fonts/UTM_Showcard.ttf", getContext()));
            } else {
                Typeface typeface = FontCache.getTypeface(strFont, getContext());
                setTypeface(typeface);
            }
            a.recycle();
        } else {
            setTypeface(FontCache.getTypeface("fonts/UTM_Showcard.ttf", getContext()));
        }
    }

}
