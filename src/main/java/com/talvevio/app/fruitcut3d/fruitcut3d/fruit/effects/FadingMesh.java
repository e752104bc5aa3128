/*
 * Draws a textured quad under its own translate, rotate, scale and offset, tinted by alpha, and
 * runs a delayed fade: updateFade counts fadeTimer down, then adds fadeRate times the step to
 * alpha until alpha reaches zero and finished is set.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import javax.microedition.khronos.opengles.GL10;

public class FadingMesh extends TexturedQuad {
	public float fadeRate = 0.0f;
	public float fadeTimer = 0.0f;
	/**
	 * 0 while waiting on fadeTimer, 1 while fading, 2 once done; updateFade changes nothing in
	 * state 2.
	 */
	public int fadeState = 0;

	public FadingMesh(FruitTextureAtlas tex, int frameIndex) {
		super(tex, frameIndex);
	}

	public FadingMesh(TextureFrame frame) {
		super(frame);
	}

	@Override
	public void draw(GLPerspective glper) {
		prepareDraw();
		GL10 gl = glper.gl;
		glper.bindFrame(this.frame);
		gl.glPushMatrix();
		{
			gl.glTranslatef(posX, posY, posZ);
			if (rotation != 0.0f) {
				gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);
			}
			if(this.scale!=1.0f)
				gl.glScalef(scale, scale, scale);				
			gl.glTranslatef(offsetX, offsetY, posZ);
			float al = this.alpha;
			// All four colour channels get alpha, so the colour darkens along with the opacity;
			// white is restored after the draw so later draws are not tinted.
			if(al!=1.0f)
				gl.glColor4f(al, al, al, al);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordFloats);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexFloats);
			gl.glDrawElements(GL10.GL_TRIANGLES, indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT,
					indexShorts);
			if(al!=1.0f)
				gl.glColor4f(1, 1, 1, 1);
		}
		gl.glPopMatrix();
	}	
	
	public void updateFade(FruitGameScene game) {
		float dt = game.getDeltaSteps();
		float alpha;
		switch (fadeState) {
		case 0:
			fadeTimer-=dt;
			// The step that ends the wait also applies one fade step: timer 0.5 and dt 1 gives
			// timer -0.5, then alpha += fadeRate and the timer is reset to 0.
			if(fadeTimer<=0) {
				fadeState = 1;
				alpha = this.alpha + fadeRate*dt;
				fadeTimer=0;
				if(alpha<=0)
				{
					finished = true;
					this.alpha = 0;
				}
				else
					this.alpha = alpha;
			}
			break;
		case 1:
			alpha = this.alpha + fadeRate*dt;
			if(alpha<=0)
			{
				finished = true;
				fadeState=2;
				this.alpha = 0;
			}
			else 
				this.alpha = alpha;
			break;	
		}
	}
}
