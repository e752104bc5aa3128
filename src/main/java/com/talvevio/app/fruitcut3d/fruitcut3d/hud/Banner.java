package com.talvevio.app.fruitcut3d.fruitcut3d.hud;

import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.TileStrip;

/**
 * count copies of one frame in a row; see TileStrip.
 */
public class Banner extends TileStrip {
	public Banner(TextureFrame frame, float gap, int count) {
		super(frame, gap, count);
		setFrameIndices(new int[count], 0, count);
	}
}
