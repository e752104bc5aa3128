/*
 * Maps sizes and rectangles from the reference layout to pixel sizes.
 */
package com.talvevio.app.fruitcut3d.setting;

import android.graphics.RectF;

// Scales coordinates from a 1024x512 reference layout to the actual screen size.
public class ScreenScaler {
    private final float width = 1024;
    private final float height = 512;

    public int scaleWidth(float width, int screenWidth) {
        // The multiplication happens before the division and the cast truncates, so 100 on a
        // 1366-wide screen gives 100*1366/1024 = 133.4, which becomes 133.
        return (int) (width * screenWidth / this.width);
    }

    public int scaleHeight(float height, int screenHeight) {
        return (int) (height * screenHeight / this.height);
    }

    public RectF scaleRect(RectF rect, int destWidth, int destHeight) {
        RectF from = new RectF(0, 0, width, height);
        RectF dest = new RectF(0, 0, destWidth, destHeight);
        // Each edge is turned into a fraction of the reference size and then scaled, so left 256
        // with destWidth 2048 gives 256/1024*2048 = 512.
        return new RectF(rect.left / from.width() * dest.width(),
                rect.top / from.height() * dest.height(),
                rect.right / from.width() * dest.width(),
                rect.bottom / from.height() * dest.height());
    }
}
