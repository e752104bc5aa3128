package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.event.TextureFrame;

/**
 * A reusable quad; life is the time left, counted down by its owner.
 */
public class FruitQuad extends TexturedQuad {
	public float life = 0.0f;

	public FruitQuad(TextureFrame frame) {
		super(frame);
	}
}
