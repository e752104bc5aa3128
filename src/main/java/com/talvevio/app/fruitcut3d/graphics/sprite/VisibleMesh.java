package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.Mesh;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import javax.microedition.khronos.opengles.GL10;

public class VisibleMesh extends Mesh {
	protected int visibleCount = 0;
	
	public VisibleMesh(TextureFrame textureFrame, float scale, int visibleCount) {
		super(textureFrame, scale, visibleCount);
		this.anchorX = computeAnchorX(visibleCount);
		// Six indices per quad, for two triangles.
		this.indexCount = visibleCount * 6;
	}
	
	@Override
	public void update(float elapsedTime, float angle) {
		super.update(elapsedTime, angle);
		setRelativeOffset(elapsedTime, angle);
	}
	
	@Override
	public void draw(GLPerspective perspective) {
		// Visible count
		if (this.visibleCount != this.lastVisibleCount) {
			// Update buffer
			this.lastVisibleCount = this.visibleCount;
			
			int visibleCount = this.visibleCount;
			int index = this.vertexCount;
			
			// Flags are filled from the end: visible entries first, hidden ones after.
			for (int i = visibleCount; i > 0; i--) {
				// Example: vertexCount 5, visibleCount 2 gives flags 0,0,0,1,1.
				visibleFlags[--index] = 1;
			}
			for (int i = visibleCount; i < this.vertexCount; i++) {
				visibleFlags[--index] = 0;
			}
			
			updateVertices(visibleFlags, 0, vertexCount);
		}
		
		// Draw like a normal mesh
		GL10 gl = perspective.gl;

		perspective.bindFrame(this.textureFrame);
		
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.meshVertexBuffer);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.meshIndexBuffer);
		
		gl.glPopMatrix();
	}
	
	// Update vertices hook for the class that provides the texture coordinates.
	@Override
	public void updateVertices(final int[] offsets, final int startIndex, final int count) {
		vertexUpdater.applyUpdate(offsets, startIndex, count);
		
		texCoordBuffer.position(0);
		for (int i = startIndex, iEnd = startIndex + count; i < iEnd; i++) {
			texCoordBuffer.put(textureFrame.vertexBytes, offsets[i] * 32, 32);
		}
		// Rewound so GL reads from the first coordinate.
		texCoordBuffer.position(0);
	}
	
	/**
	 * Only the upper end is clamped, to vertexCount.
	 */
	public void setVisibleCount(int visibleCount) {
		visibleCount = visibleCount > this.vertexCount ? this.vertexCount : visibleCount;
		
		this.visibleCount = visibleCount;
	}
}
