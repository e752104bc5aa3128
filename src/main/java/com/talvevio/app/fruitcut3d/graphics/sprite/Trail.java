/*
 * Draws a set of flat white quads with texturing off, one for each (angle, startOffset) pair in
 * points. Each quad is rotated by its angle. Its size grows with how far scrollOffset has moved
 * past its start offset. Callers fill the array with createPoints and putPoint and then advance
 * scrollOffset. setPoints swaps in a new array and resets the scroll to 0.
 */
package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

public class Trail extends TexturedQuad {
	public float slopeX = 0.0f;
	public float widthScale = 0.0f;
	public float baseOffset = 0.0f;
	public float lengthScale = 100.0f;
	public float tipOffset = 0.0f;
	public float scrollOffset = 0.0f;
	/**
	 * Flat pairs of [angle, startOffset].
	 */
	public float[] points = null;
	/**
	 * Compared against float indices, so it counts floats rather than pairs. For example, three
	 * pairs need a limit of 6.
	 */
	public int pointLimit = 0;
	public float spareValue = 0.0f;
	
	/**
	 * RGBA 1.0 for each of the four vertices, so every segment is drawn in opaque white.
	 */
	protected static float[] ONES = {
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
		1.0f,
	};
	
	public Trail(float[] points, int pointLimit) {
		scratchFloats = BufferUtil.createFloatBuffer(16);
		scratchFloats.put(ONES);
		scratchFloats.position(0);
		// Four vertices times XYZ. Only the X and Y slots are written, so Z stays 0.
		vertexCoords = new float[12];
		this.points = points;
		this.pointLimit = pointLimit;
	}
	
	/**
	 * Writes angle into the first slot of the pair and startOffset into the second. draw reads the
	 * first slot as the rotation angle and the second as the start offset. Returns the offset of
	 * the next free pair.
	 */
	public static int putPoint(float[] points, int offset, float startOffset, float angle) {
		points[offset + 1] = startOffset;
		points[offset + 0] = angle;
		// For example, an offset of 0 writes slots 0 and 1 and returns 2.
		offset += 2;
		return offset;
	}
	
	public static float[] createPoints(int length) {
		// Two floats per point.
		return new float[length * 2];
	}
	
	@Override
	public void draw(GLPerspective perspective) {
		GL10 gl = perspective.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, 0);
		
		// Each pair holds a rotation angle and the offset the segment starts at.
		for (int i = 0; i < this.pointLimit; i += 2) {
			float angle = this.points[i + 0];
			float progress = this.scrollOffset - this.points[i + 1];
			// Segments whose start offset has not been reached yet are skipped. The negated test
			// also skips NaN.
			if (!(progress >= 0)) {
				continue;
			}

			// For example, scrollOffset 0.5 and start 0.2 give 0.3 * 100 = 30, so dimensionY =
			// baseOffset + 30. With widthScale 0.2, progress becomes 6 and dimensionX = slopeX *
			// dimensionY + 6.
			progress *= lengthScale;
			float dimensionY = this.baseOffset + progress;
			progress *= this.widthScale;
			float dimensionX = this.slopeX * dimensionY + progress;
			
			// The top edge lies at y = 0 and is `progress` wide. The bottom edge lies at y =
			// -dimensionY and is dimensionX wide. The right-hand vertices mirror the left-hand
			// ones about x = 0.
			this.vertexCoords[0 + 0] = -progress / 2;
			this.vertexCoords[0 + 1] = 0;
			
			this.vertexCoords[3 + 0] = -dimensionX / 2;
			this.vertexCoords[3 + 1] = -dimensionY;
			
			this.vertexCoords[6 + 0] = -this.vertexCoords[3 + 0];
			this.vertexCoords[6 + 1] = -dimensionY;
			
			this.vertexCoords[9 + 0] = -this.vertexCoords[0 + 0];
			this.vertexCoords[9 + 1] = 0;

			// The shared buffer is rewritten for each segment and rewound before and after, so GL
			// reads from the start.
			vertexFloats.position(0);
			vertexFloats.put(vertexCoords, 0, 12);
			vertexFloats.position(0);
			
			gl.glDisable(GL10.GL_TEXTURE_2D);
			
			// Each rotation sits in its own push, so angles do not add up across segments.
			gl.glPushMatrix();
			gl.glRotatef(angle, 0, 0, 1.0f);
			
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.scratchFloats);
			gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
			
			gl.glPopMatrix();
			gl.glEnable(GL10.GL_TEXTURE_2D);
		}
		gl.glPopMatrix();
	}
	
	public void setPoints(float[] points, int pointCount)
	{
		this.points = points;
		this.pointLimit = pointCount;
		// Segments then appear only as scrollOffset grows past their start offsets.
		this.scrollOffset = 0.0f;
	}
}
