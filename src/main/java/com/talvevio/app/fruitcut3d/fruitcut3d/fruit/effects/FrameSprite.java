/*
 * Draws one frame of an animation over a set of sprites: the frame position maps through
 * frameIndices to a sprite, which is drawn under the group's transform with its own x and y scale
 * for that frame.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects;

import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.group.SpriteGroup;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

public class FrameSprite extends SpriteGroup {
	public float frameTime;
	public float frameElapsed;

	public boolean paused = false;

	protected int[] frameIndices = null;
	protected float[] frameScales = null;

	/**
	 * Frame animation over the given sprites
	 * 
	 * @param sprites Pictures in frames
	 */
	public FrameSprite(TexturedQuad[] sprites,int[] frameIndices, float[] frameScales) {
		super(sprites);
		this.frameIndices = frameIndices;
		this.frameScales = frameScales;
		// The frame count follows frameIndices, not the sprite array, so a sprite may appear in
		// several frames; frameScales needs two entries per frame.
		totalCount = frameIndices.length;		
	}
	
	@Override
	public void draw(GLPerspective glper) {
		GL10 gl = glper.gl;
		int index = firstIndex + frameIndex;
		int spriteIndex = frameIndices[index];
		TexturedQuad sprite = sprites[spriteIndex];
		gl.glPushMatrix();
		{
			gl.glTranslatef(posX, posY, posZ);
			if (rotation != 0.0f) {
				gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
			}
			float s = this.scale;
			// Scales are stored as x,y pairs, so frame 3 reads entries 6 and 7, each multiplied by
			// the group scale.
			float sx = this.frameScales[index*2];
			float sy = this.frameScales[index*2 + 1];
			gl.glScalef(s*sx, s*sy, s);
			sprite.draw(glper);
		}
		gl.glPopMatrix();
	}
}
