/*
 * Fills texture-coordinate arrays for quads, either one rectangle or a grid of equal cells stored
 * row by row. Each cell takes eight floats, written as four (u, v) corner pairs in the same corner
 * order.
 */
package com.talvevio.app.fruitcut3d.event;

public class TexCoordUtil {
	/**
	 * outTexcoords needs at least 8 elements.
	 */
	public static void setUvRect(float[] outTexcoords, float uMin, float vMin,
			float uMax, float vMax) {
		// four (u, v) corners: (uMin, vMin), (uMin, vMax), (uMax, vMax), (uMax, vMin)
		outTexcoords[2] = uMin;
		outTexcoords[0] = uMin;
		outTexcoords[6] = uMax;
		outTexcoords[4] = uMax;
		outTexcoords[7] = vMin;
		outTexcoords[1] = vMin;
		outTexcoords[5] = vMax;
		outTexcoords[3] = vMax;
	}

	public static void setUvForFrame(float[] outTexcoords, TextureFrame tex) {
		setUvRect(outTexcoords, 0, 0, tex.uScale, tex.vScale);
	}

	/**
	 * Cells advance in u across a row, then v moves up by one cell for the next row. Example:
	 * width 64, texWidth 128, 2 columns gives cellU = 32 / 128 = 0.25, so the columns span u 0 to
	 * 0.25 and 0.25 to 0.5, in an array of 32 floats for 2 by 2.
	 */
	public static float[] buildGridUv(TextureFrame tex) {
		int rows = tex.rows;
		int cols = tex.cols;
		float[] texcoords = new float[8 * rows * cols];
		int dstOffset = 0;
		float cellV = tex.getCellHeight() / tex.texHeight;
		float cellU = tex.getCellWidth() / tex.texWidth;
		float bottomV = 0;
		float topV = 0;
		float topU = 0;
		float bottomU = 0;

		for (int row = 0; row < rows; row++) {
			topV = bottomV + cellV;
			bottomU = 0;
			for (int col = 0; col < cols; col++) {
				topU = bottomU + cellU;
				// same corner layout as setUvRect, written at this cell's offset
				texcoords[dstOffset + 2] = bottomU;
				texcoords[dstOffset] = bottomU;
				texcoords[dstOffset + 7] = bottomV;
				texcoords[dstOffset + 1] = bottomV;
				texcoords[dstOffset + 6] = topU;
				texcoords[dstOffset + 4] = topU;
				texcoords[dstOffset + 5] = topV;
				texcoords[dstOffset + 3] = topV;
				bottomU = topU;
				dstOffset += 8;
			}
			bottomV = topV;
		}
		return texcoords;
	}

}
