package com.talvevio.app.fruitcut3d.fruitcut3d.hud;

import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;

/**
 * A banner that pops up: value runs from 0 at rate per unit of delta, and the modes set scale
 * from levels by it until it passes limit, the number of levels.
 */
public class TimeBar extends TexturedQuad {
    public float value = 0.0f;
    public float rate;
    public float limit;
    public float[] levels;

    public TimeBar(TextureFrame frame, float[] levels, float rate) {
        super(frame);
        this.levels = levels;
        this.rate = rate;
        this.limit = levels.length;
        reset();
    }

    public void reset() {
        this.value = 0.0f;
        this.scale = this.levels[0];
    }
}
