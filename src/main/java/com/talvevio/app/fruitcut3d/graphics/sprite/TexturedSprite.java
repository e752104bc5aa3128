/*
 * Draws the quad with a GL texture id supplied by the caller rather than an atlas frame. It
 * positions the quad in X, Y and Z, rotates it about Z when rotation is nonzero, then applies the
 * offset.
 */
package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.event.TextureFrame;

import javax.microedition.khronos.opengles.GL10;

public class TexturedSprite extends TexturedQuad {

	public TexturedSprite(TextureFrame textureFrame) {
		super(textureFrame);
	}
	
	/**
	 * The caller supplies the GL context. The texture stays bound after return.
	 */
	public void drawTextured(GL10 gl, int textureID) {
		prepareDraw();
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		if (rotation != 0.0f) {
			gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
		}
		// The offset comes after the rotation, so it turns with the sprite around its position.
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
	
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
		
		gl.glPopMatrix();
	}
}
