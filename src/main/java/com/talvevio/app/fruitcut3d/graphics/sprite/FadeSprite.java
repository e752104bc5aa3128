/*
 * A flat-colored quad drawn with texturing turned off. Its RGB color is baked into a per-vertex
 * color buffer when it is built. At draw time the current GL color is set from fadeAlpha when that
 * value is not 1, and reset to white afterward.
 */
package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.util.BufferUtil;

import javax.microedition.khronos.opengles.GL10;

// A single-color quad drawn without a texture, faded by its alpha.
public class FadeSprite extends TexturedQuad {
	/**
	 * Opacity read by draw. setAlpha clamps it to 0..1, but the constructor and direct writes do
	 * not.
	 */
	public float fadeAlpha = 0.0f;
	public float blue = 0.0f;
	public float green = 0.0f;
	public float red = 0.0f;
	
	private float[] vertexColors = null;
	
	public FadeSprite(float r, float g, float b, float alpha, float width, float height) {
		this.width = width;
		this.height = height;
		
		// Four vertices times RGBA gives 16 floats. The per-vertex alpha is fixed at 1.0, so
		// fading comes only from fadeAlpha.
		this.vertexColors = new float[16];
		for (int i = 0; i < 16; i += 4) {
			vertexColors[i] = r;
			vertexColors[i + 1] = g;
			vertexColors[i + 2] = b;
			vertexColors[i + 3] = 1.0f;
		}
		
		this.scratchFloats = BufferUtil.createFloatBuffer(16);
		this.scratchFloats.put(vertexColors);
		// Rewound so GL reads the colors from the first float.
		this.scratchFloats.position(0);
		
		this.red = r;
		this.green = g;
		this.blue = b;
		this.fadeAlpha = alpha;
	}
	
	/**
	 * Clamps to 0..1. For example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
	 */
	public void setAlpha(float alpha) {
		if (alpha > 1.0f) {
			this.fadeAlpha = 1.0f;
		} else if (alpha < 0.0f) {
			this.fadeAlpha = 0.0f;
		} else {
			this.fadeAlpha = alpha;
		}
	}
	
	@Override
	public void draw(GLPerspective perspective) {
		prepareDraw();
		
		// prepareDraw has already run at this point. The negated test also returns when fadeAlpha
		// is NaN.
		if (!(this.fadeAlpha > 0.0f)) {
			return;
		}
		
		float alpha = this.fadeAlpha;
		GL10 gl = perspective.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, 0);
		
		boolean colorSet = false;
		// For example, alpha 0.5 sets the color (0.5, 0.5, 0.5, 0.5). At exactly 1 the current
		// color is left as it was.
		if (alpha != 1.0f) {
			colorSet = true;
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		
		// Texturing is re-enabled after the draw so that later sprites are textured again.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		
		gl.glPushMatrix();
		
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.scratchFloats);
		
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
		
		gl.glPopMatrix();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// Restores white so the fade color does not carry into later draws.
		if (colorSet) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
		
		gl.glPopMatrix();
	}
}
