/*
 * Builds a flat ribbon of triangles for a stroke at z = 0. startStroke lays down a tip vertex and
 * a left and right edge pair; each extendStroke adds a new pair and two triangles joining it to
 * the previous pair, and addPoint closes the ribbon with one centre vertex. Geometry goes into
 * Java arrays first and uploadBuffers copies it into the GL buffers, so the order is reset,
 * startStroke, extendStroke calls, addPoint, uploadBuffers, then draw.
 */
package com.talvevio.app.fruitcut3d.render2;

import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.util.BufferUtil;
import com.talvevio.app.fruitcut3d.util.AngleUtils;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class StrokeMesh extends BaseMesh {




	public StrokeMesh(int textureId, int maxVertices) {
		// At least 8 vertices; more than maxVertices vertices overruns the arrays and throws
		// ArrayIndexOutOfBoundsException.
		if (maxVertices < 8) {
			maxVertices = 8;
		}
		this.textureId = textureId;
		vertexBuffer = BufferUtil.createFloatBuffer(maxVertices * 3);
		vertexBuffer.position(0);
		uvBuffer = BufferUtil.createFloatBuffer(maxVertices * 2);
		uvBuffer.position(0);
		// Three indices per vertex covers extendStroke, which adds two vertices and six indices
		// each time.
		indexBuffer = BufferUtil.createShortBuffer(maxVertices * 3);
		indexBuffer.position(0);
		vertexArray = new float[maxVertices * 3];
		uvArray = new float[maxVertices * 2];
		indexArray = new short[maxVertices * 3];
		this.maxVertices = maxVertices;
	}

	protected float lastAngle = 0;
	/**
	 * The most recent edge pair, which the next triangles attach to; -1 until startStroke sets
	 * them.
	 */
	protected short rightIndex = -1,leftIndex = -1;

	public short addVertex(float x, float y, float z, float u, float v) {
		int vi = vertexCount * 3;
		vertexArray[vi] = x;
		vertexArray[vi + 1] = y;
		vertexArray[vi + 2] = z;
		int ui = uvCount * 2;
		uvArray[ui] = u;
		uvArray[ui + 1] = v;
		uvCount++;
		// Vertex and UV counts always advance together, so one index addresses both arrays.
		return vertexCount++;
	}
	public void reset() {
		rightIndex = leftIndex = -1;
		lastAngle = 0;
		// The arrays are not cleared; resetting the counts lets the next build overwrite them from
		// the start.
		vertexCount = 0;
		uvCount = indexCount = 0;
	}

	public void addPoint(float x, float y, float v) {
		// A single centre vertex with u = 0.5 and one triangle to the last edge pair caps the
		// ribbon's end.
		addTriangle(leftIndex, addVertex(x, y, 0f, 0.5f, v), rightIndex);
	}

	public void startStroke(float x, float y, float a, float len, float width, float v) {
		float la = (float) Math.cos(a);
		float lb = (float) Math.sin(a);

		// x - -lb * width is x + lb * width, so the tip sits width away along (lb, -la),
		// perpendicular to the edge. Example: a = 0, len = 1, width = 2 at the origin puts the tip
		// at (0,-2), left at (1,0) and right at (-1,0).
		short ci = addVertex(x - -lb * width, y - la * width, 0, 0.5f, 0);
		float nx = len * la;
		float ny = len * lb;
		leftIndex = addVertex(x + nx, y + ny, 0, 1.0f, v);
		rightIndex = addVertex(x - nx, y - ny, 0, 0.0f, v);
		addTriangle(ci, leftIndex, rightIndex);
		lastAngle = a;
	}
	
	protected int maxVertices = -1;

	public void setTextureId(int textureId) {
		this.textureId = textureId;
	}

	/**
	 * Draws only indexCount indices, unlike BaseMesh, so the unused tail of the index buffer is
	 * skipped; uploadBuffers must run after the last change.
	 */
	@Override
	public void draw(GLPerspective win) {
		GL10 gl = win.gl;
		win.bindTextureIndex(textureId);
		gl.glPushMatrix();
		{
			gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, uvBuffer);
			gl.glVertexPointer(3, GL11.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawElements(GL11.GL_TRIANGLES, indexCount, GL11.GL_UNSIGNED_SHORT, indexBuffer);
		}
		gl.glPopMatrix();
	}

	public void addTriangle(short a, short b, short c) {
		indexArray[indexCount] = a;
		indexArray[indexCount + 1] = b;
		indexArray[indexCount + 2] = c;
		indexCount += 3;
	}

	public void uploadBuffers() {

		// Only the filled prefix is copied; resetting position to 0 lets GL read from the start
		// and makes the next upload write from the start.
		vertexBuffer.put(vertexArray, 0, vertexCount * 3);
		vertexBuffer.position(0);

		uvBuffer.put(uvArray, 0, uvCount * 2);
		uvBuffer.position(0);

		indexBuffer.put(indexArray, 0, indexCount);
		indexBuffer.position(0);
	}

	/**
	 * The last argument is stored as the v texture coordinate of both new vertices.
	 */
	public void extendStroke( float x, float y, float a, float len, float width) {
		float nx = len * (float) Math.cos(a);
		float ny = len * (float) Math.sin(a);

		short lIndex = addVertex(x + nx, y + ny, 0, 1f, width);
		short rIndex = addVertex(x - nx, y - ny, 0, 0f, width);
		// swap the winding when the stroke turns back by more than a right angle
		if (Math.abs(AngleUtils.angleDeltaFloat(lastAngle, a)) > Math.PI / 2) {
			// Example: lastAngle 0.1 and a = 2.0 differ by 1.9, above π/2 ≈ 1.571, so this branch
			// is taken.
			addTriangle(rightIndex, lIndex, leftIndex);
			addTriangle(leftIndex, lIndex, rIndex);
		}
		else {
			// Triangles (left, new left, right) and (right, new left, new right) fill the quad
			// between the old and new edge pairs.
			addTriangle(leftIndex, lIndex, rightIndex);
			addTriangle(rightIndex, lIndex, rIndex);
		}
		// The new pair and angle become the reference for the next extendStroke or addPoint.
		rightIndex = rIndex;
		leftIndex = lIndex;
		lastAngle = a;
	}



}
