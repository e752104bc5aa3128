/*
 * Holds the geometry buffers, counts and texture id that meshes share, and draws the mesh as a
 * textured triangle list. draw binds the texture, points GL at two floats of UV and three floats
 * of position per vertex, and draws indices straight from the index buffer.
 */
package com.talvevio.app.fruitcut3d.render2;

import com.talvevio.app.fruitcut3d.render.GLPerspective;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class BaseMesh {


	protected ShortBuffer indexBuffer = null;
	protected int spareInt = 0;
	protected FloatBuffer spareBuffer = null;
	protected int textureId = 0;
	protected FloatBuffer uvBuffer = null;
	protected FloatBuffer vertexBuffer = null;
	protected boolean enabled = true;
	protected float[] vertexArray = null;
	protected float[] uvArray = null;
	protected short[] indexArray = null;
	/**
	 * A short, because vertex indices are drawn as unsigned shorts and StrokeMesh returns the
	 * count as the new vertex's index.
	 */
	protected short vertexCount = 0;
	protected int uvCount = 0;
	protected int indexCount = 0;


	public void draw(GLPerspective win) {
		GL10 gl = win.gl;
		win.bindTextureIndex(textureId);
		gl.glPushMatrix();
		{
			gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, uvBuffer);
			gl.glVertexPointer(3, GL11.GL_FLOAT, 0, vertexBuffer);
			// The count is the buffer's capacity rather than a fill count, so every slot of the
			// index buffer is drawn and the buffer must be sized to exactly the mesh's indices.
			gl.glDrawElements(GL11.GL_TRIANGLES, indexBuffer.capacity(),
					GL11.GL_UNSIGNED_SHORT, indexBuffer);
		}
		gl.glPopMatrix();
	}



}
