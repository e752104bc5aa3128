/*
 * Describes one texture image: its file, the displayed size within a larger real texture, and the
 * fraction of the texture that displayed part covers. The grid constructor also precomputes
 * per-cell UVs and stores them as bytes.
 */
package com.talvevio.app.fruitcut3d.event;

import com.talvevio.app.fruitcut3d.util.BufferUtil;

public class TextureFrame {
	public TextureParams params;
	public float width = 0;
	public float height = 0;
	public float texWidth = 0;
	public float texHeight = 0;
	public int index = 0;
	public String fileName;
	public float uScale = 0;
	public float vScale = 0;
	public int rows = 1;
	public int cols = 1;
	public byte[] gridUvBytes = null;
	public boolean loaded;

	public TextureFrame(String fileName, float displayWidth,
			float displayHeight, float realWidth, float realHeight) {
		this.fileName = fileName;
		this.width = displayWidth;
		this.height = displayHeight;
		this.texWidth = realWidth;
		this.texHeight = realHeight;
		// Example: display width 480 in a real width of 512 gives uScale 0.9375. A real size of
		// zero yields infinity or NaN.
		this.uScale = displayWidth / realWidth;
		this.vScale = displayHeight / realHeight;
	}

	public TextureFrame(String fileName, float displayWidth,
			float displayHeight, float realWidth, float realHeight, int rows,
			int cols) {
		this(fileName, displayWidth, displayHeight, realWidth, realHeight);
		// rows and cols must be set before buildGridUv, which reads them through getCellWidth and
		// getCellHeight.
		this.rows = rows;
		this.cols = cols;
		float[] uvs = TexCoordUtil.buildGridUv(this);
		this.gridUvBytes = BufferUtil.toBytes(uvs);
	}

	public float getCellWidth() {
		return this.width / cols;
	}

	public float getCellHeight() {
		return this.height / rows;
	}
}
