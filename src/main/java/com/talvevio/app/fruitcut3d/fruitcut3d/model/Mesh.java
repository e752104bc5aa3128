/*
 * Copies the vertex, texture-coordinate and index arrays into native buffers once, when the mesh
 * is built, so each draw only points GL at them and makes one indexed call.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.model;

import com.talvevio.app.fruitcut3d.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Indexed triangles with texture coordinates, drawn with whatever texture is bound.
 */
public class Mesh {
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;
	private int indexCount;

	public Mesh(float[] vertices, float[] texCoords, short[] indices) {
		this.vertexBuffer = BufferUtil.createFloatBuffer(vertices.length);
		// Rewinding after each put matters: put leaves the position at the end, and GL reads from
		// the current position.
		this.vertexBuffer.put(vertices).position(0);
		this.texCoordBuffer = BufferUtil.createFloatBuffer(texCoords.length);
		this.texCoordBuffer.put(texCoords).position(0);
		this.indexBuffer = BufferUtil.createShortBuffer(indices.length);
		this.indexBuffer.put(indices).position(0);
		this.indexCount = indices.length;
	}

	public void draw(GL10 gl) {
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		// Indices are unsigned shorts, so one mesh can address at most 65536 vertices.
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
	}
}
