package com.talvevio.app.fruitcut3d.fruitcut3d.digits;

import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.TileStrip;

/**
 * A number drawn with a digit grid frame; see TileStrip.
 */
public class NumberSprite extends TileStrip {
	public NumberSprite(TextureFrame frame, float gap, int count) {
		super(frame, gap, count);
	}
}
