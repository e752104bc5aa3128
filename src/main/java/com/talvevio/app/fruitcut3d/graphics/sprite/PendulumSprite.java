/*
 * Adds a shadow quad to a CompositeSprite. The shadow moves up and down while the blade quad is
 * drawn in a rotated frame. swing advances swingOffset by a bouncing linear motion between 0 and
 * swingLimit. drawBlade draws the blade, then draws the shadow shifted by that offset. activate
 * and hideShadow both turn the shadow off.
 */
package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

public class PendulumSprite extends CompositeSprite {
	/**
	 * swingOffset stays within 0..swingLimit, and swingSpeed is the amount it moves per delta
	 * step.
	 */
	private float swingLimit = 4.0f;
	private float swingSpeed = 0.66f;
	private float swingOffset = 0.0f;
	private boolean swingingForward = true;
	private boolean shadowVisible = true;

	private TexturedQuad shadowSprite;
	
	public PendulumSprite(int kind, final FruitTextureAtlas textureAtlas, int ringFrame, int labelFrame, int shadowFrame) {
		super(kind, textureAtlas, ringFrame, labelFrame);
		this.shadowSprite = new TexturedQuad(textureAtlas, shadowFrame);
		this.shadowSprite.setOffset(-4.0f, 0.0f);
		this.shadowSprite.setPosition(22.0f, 22.0f);
		this.shadowSprite.scale = 0.7f;
	}
	
	@Override
	public void activate() {
		super.activate();
		this.shadowVisible = false;
	}
	
	@Override
	public void setBladeTransform(float x, float y, float angle) {
		super.setBladeTransform(x, y, angle);
	}
	
	// Moves the offset back and forth between 0 and the swing limit, bouncing linearly.
	public void swing(final FruitGameScene fruitGameScene) {
		if (this.swingingForward) {
			float offset = this.swingOffset + (fruitGameScene.getDeltaSteps() * this.swingSpeed);
			if (offset > this.swingLimit) {
				// Reflects the overshoot back inside the range. For example, offset 3.8 plus one
				// step of 0.66 gives 4.46, which becomes 8 - 4.46 = 3.54, and the direction flips.
				offset = (2 * this.swingLimit) - offset;
				this.swingingForward = false;
			}
			this.swingOffset = offset;
		} else {
			float offset = this.swingOffset - (fruitGameScene.getDeltaSteps() * this.swingSpeed);
			if (offset < 0.0f) {
				// Mirrors about 0. For example, 0.3 - 0.66 = -0.36 becomes 0.36, and the motion
				// turns forward again.
				offset = -offset;
				this.swingingForward = true;
			}
			this.swingOffset = offset;
		}
	}
	
	public void hideShadow() {
		this.shadowVisible = false;
	}
	
	@Override
	public void drawBlade(GLPerspective perspective) {
		if (!this.visible) {
			return;
		}

		GL10 gl = perspective.gl;
		gl.glPushMatrix();
		
		gl.glTranslatef(this.posX, this.posY, 0);
		
		// Scale is applied outside the inner push, so it affects both the blade and the shadow.
		if (this.scale != 1.0f) {
			gl.glScalef(this.scale, this.scale, this.scale);
		}
		
		// The inner push keeps innerRotation and the blade offset from reaching the shadow.
		gl.glPushMatrix();
		
		if (this.innerRotation != 0.0f) {
			gl.glRotatef(this.innerRotation, 0, 0, 1.0f);
		}
		
		// The fixed -38 is applied after the rotation, so it turns with innerRotation.
		gl.glTranslatef(this.innerOffsetX, this.innerOffsetY - 38, 0);
		this.bladeQuad.draw(perspective);
		gl.glPopMatrix();
		
		if (this.shadowVisible) {
			// Applied after the pop, in the scaled but unrotated frame.
			gl.glTranslatef(0, this.swingOffset, 0);
			this.shadowSprite.draw(perspective);
		}
		gl.glPopMatrix();
	}
}
