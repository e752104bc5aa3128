package com.talvevio.app.fruitcut3d.fruitcut3d.mesh;

import com.talvevio.app.fruitcut3d.event.TextureFrame;

/**
 * A row of grid cells, such as a number; see TileStrip.
 */
public class Mesh extends TileStrip {
	public Mesh(TextureFrame frame, float gap, int count) {
		super(frame, gap, count);
	}
}
