package com.talvevio.app.fruitcut3d.fruitcut3d.mesh;

import com.talvevio.app.fruitcut3d.event.TexCoordUtil;
import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.util.BufferUtil;
import com.talvevio.app.fruitcut3d.util.DigitWriter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A row of cells of a grid frame, left to right, each cell gap further on than the last one
 * ends. setFrameIndices or setValue choose what the first cells show; only those are drawn.
 * width is the width they cover.
 */
public class TileStrip extends TexturedQuad {
	protected float gap;
	/**
	 * Number of cells the strip holds.
	 */
	protected int cellCount;
	protected int[] cells;
	protected ByteBuffer texCoordBuffer;
	protected FloatBuffer vertexBuffer;
	protected ShortBuffer indexBuffer;
	protected int indexCount = 0;

	public TileStrip(TextureFrame frame, float gap, int count) {
		this.frame = frame;
		this.gap = gap;
		this.height = frame.getCellHeight();
		// A strip starts at its position, its first cell's lower-left corner there.
		setPivot(0.0f, 0.0f);
		// Frames made without a grid get the UVs of their single cell.
		if (frame.gridUvBytes == null) {
			frame.gridUvBytes = BufferUtil.toBytes(TexCoordUtil.buildGridUv(frame));
		}
		setDigitCount(count);
	}

	/**
	 * Makes room for count cells; nothing is shown until the next setFrameIndices or setValue.
	 */
	public void setDigitCount(int count) {
		this.cellCount = count;
		this.cells = new int[count];
		this.indexCount = 0;
		this.texCoordBuffer = ByteBuffer.allocateDirect(count * 32).order(ByteOrder.nativeOrder());
		this.vertexBuffer = BufferUtil.createFloatBuffer(count * 12);
		this.indexBuffer = BufferUtil.createShortBuffer(count * 6);
		float cellWidth = this.frame.getCellWidth();
		float cellHeight = this.height;
		for (int i = 0; i < count; i++) {
			float x = i * (cellWidth + this.gap);
			this.vertexBuffer.put(new float[] {x, cellHeight, 0, x, 0, 0, x + cellWidth, 0, 0, x + cellWidth, cellHeight, 0});
			for (short index : QUAD_INDICES) {
				this.indexBuffer.put((short) (i * 4 + index));
			}
		}
		this.vertexBuffer.position(0);
		this.indexBuffer.position(0);
	}

	public float computeWidth(int count) {
		return count * (this.frame.getCellWidth() + this.gap) - this.gap;
	}

	/**
	 * Writes the UVs of grid cells frameIndices[startIndex..] into the first count cells.
	 */
	public void updateVertices(int[] frameIndices, int startIndex, int count) {
		this.texCoordBuffer.position(0);
		for (int i = startIndex, iEnd = startIndex + count; i < iEnd; i++) {
			this.texCoordBuffer.put(this.frame.gridUvBytes, frameIndices[i] * 32, 32);
		}
		this.texCoordBuffer.position(0);
	}

	/**
	 * Shows count cells with the given grid cells. The offset is not changed.
	 */
	public void setFrameIndices(int[] frameIndices, int startIndex, int count) {
		updateVertices(frameIndices, startIndex, count);
		this.indexCount = count * 6;
		this.width = computeWidth(count);
	}

	/**
	 * Shows the decimal digits of value, one cell per digit (digit d is grid cell d), aligned by
	 * the last setAnchor.
	 */
	public void setValue(int value) {
		int start = DigitWriter.writeDigits(value, this.cells);
		setFrameIndices(this.cells, start, this.cells.length - start);
		setRelativeOffset(this.pivotX, this.pivotY);
	}

	@Override
	public void draw(GLPerspective perspective) {
		GL10 gl = perspective.gl;
		perspective.bindFrame(this.frame);
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		if (this.scale != 1.0f) {
			gl.glScalef(this.scale, this.scale, this.scale);
		}
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
		gl.glPopMatrix();
	}
}
