package com.talvevio.app.fruitcut3d.fruitcut3d.digits;

import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.TileStrip;

/**
 * A number drawn with a digit grid frame; see TileStrip.
 */
public class Mesh extends TileStrip {
	public Mesh(TextureFrame frame, float gap, int count) {
		super(frame, gap, count);
	}
}
