package com.talvevio.app.fruitcut3d.fruitcut3d.hud;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;

/**
 * A sprite shown for a while; its owner counts lifetime down and marks it finished at 0.
 */
public class TimedSprite extends TexturedQuad {
    public float lifetime = 0.0f;

    public TimedSprite(FruitTextureAtlas atlas, int frameIndex) {
        super(atlas, frameIndex);
    }
}
