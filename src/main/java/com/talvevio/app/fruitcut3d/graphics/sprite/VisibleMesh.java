/*
 * A Mesh that marks only the last visibleCount of its cells with flag 1. setVisibleCount stores
 * the clamped count. draw rebuilds the flags and vertices only when the count has changed since
 * the previous draw. It then draws the fixed indexCount with the bound atlas frame.
 */
package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.Mesh;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import javax.microedition.khronos.opengles.GL10;

public class VisibleMesh extends Mesh {
	protected int visibleCount = 0;
	/**
	 * -1 never matches a count set through the constructor or setVisibleCount, so the first draw
	 * always builds the buffers.
	 */
	protected int lastVisibleCount = -1;
	
	public VisibleMesh(TextureFrame textureFrame, float gap, int visibleCount) {
		super(textureFrame, gap, visibleCount);
		this.width = computeWidth(visibleCount);
		// Six indices per cell, for two triangles. This is fixed from the constructor count and
		// does not follow later visible counts.
		this.indexCount = visibleCount * 6;
	}
	
	@Override
	public void setAnchor(float x, float y) {
		super.setAnchor(x, y);
		// The same x and y are also applied as the relative offset.
		setRelativeOffset(x, y);
	}
	
	@Override
	public void draw(GLPerspective perspective) {
		// Visible count
		if (this.visibleCount != this.lastVisibleCount) {
			// Update buffer
			this.lastVisibleCount = this.visibleCount;
			
			int visibleCount = this.visibleCount;
			int index = this.cellCount;
			
			// Flags are filled from the end: visible entries first, hidden ones after.
			for (int i = visibleCount; i > 0; i--) {
				// Example: cellCount 5, visibleCount 2 gives flags 0,0,0,1,1.
				cells[--index] = 1;
			}
			// Continues from the index where the first loop stopped and writes zeros down to cell
			// 0. Together the two loops write cellCount flags.
			for (int i = visibleCount; i < this.cellCount; i++) {
				cells[--index] = 0;
			}
			
			// The whole flag array is passed, so every cell's vertices are refreshed.
			updateVertices(cells, 0, cellCount);
		}
		
		// Draw like a normal mesh
		GL10 gl = perspective.gl;

		// Binds the atlas frame's texture before the vertex and texture pointers are set.
		perspective.bindFrame(this.frame);
		
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);
		
		gl.glPopMatrix();
	}
	
	/**
	 * Only the upper end is clamped, to cellCount.
	 */
	public void setVisibleCount(int visibleCount) {
		visibleCount = visibleCount > this.cellCount ? this.cellCount : visibleCount;
		
		this.visibleCount = visibleCount;
	}
}
