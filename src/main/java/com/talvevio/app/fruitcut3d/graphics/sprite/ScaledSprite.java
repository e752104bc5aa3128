/*
 * Draws an atlas frame as a quad scaled by `scale` on X and `scaleY` on Y. When the sprite's alpha
 * is not 1, the current GL color is set to that alpha for the draw and restored to white
 * afterward.
 */
package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad drawn with separate X and Y scale.
 */
public class ScaledSprite extends TexturedQuad {
	/**
	 * Y factor that pairs with the inherited scale, which serves as the X factor. The default of 1
	 * leaves height unchanged.
	 */
	public float scaleY = 1.0f;
	
	public ScaledSprite(final FruitTextureAtlas textureAtlas, int frame) {
		super(textureAtlas, frame);
	}
	
	@Override
	public void draw(GLPerspective perspective) {
		GL10 gl = perspective.gl;
		
		prepareDraw();
		perspective.bindFrame(this.frame);
		
		gl.glPushMatrix();
	
		gl.glTranslatef(this.posX, this.posY, 0.0f);
	
		float alpha = this.alpha;
		boolean colorSet = false;
		
		if (alpha != 1.0f) {
			colorSet = true;
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		
		// Scaling comes before the offset translate, so offsets are in scaled units. For example,
		// offsetX 10 at scale 2 moves 20.
		gl.glScalef(this.scale, this.scaleY, 1.0f);
		
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
	
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
		
		// Reset so the alpha tint does not affect later draws.
		if (colorSet) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		gl.glPopMatrix();
	}
}
