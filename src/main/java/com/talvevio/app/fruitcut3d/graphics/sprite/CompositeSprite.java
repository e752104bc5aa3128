package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

/**
 * A sliceable button: a ring drawn under the 3-D fruit (fruitNode) and a label drawn over it. kind
 * is the message the button stands for. Stages: 0 growing, 1 shrinking, 2 not drawn, 3 full size.
 */
public class CompositeSprite extends Entity {
	public int kind;
	public int stage = 0;
	public float spin = 0.0f;
	/**
	 * Ring scale on top of scale.
	 */
	public float baseScale = 1.0f;
	public SceneNode fruitNode = null;
	public boolean flipped = false;
	/**
	 * Launch velocity x, y and gravity given to fruitNode by the mode when the button is sliced.
	 */
	public float launchVelX = 0.0f;
	public float launchVelY = 0.0f;
	public float launchGravity = 0.0f;
	public float innerOffsetX = 0.0f;
	public float innerOffsetY = 0.0f;
	public float innerRotation = 0.0f;

	protected TexturedQuad ringQuad;
	protected TexturedQuad bladeQuad;

	public CompositeSprite(int kind, FruitTextureAtlas textureAtlas, int ringFrame, int labelFrame) {
		this.kind = kind;
		this.ringQuad = new TexturedQuad(textureAtlas, ringFrame);
		this.bladeQuad = new TexturedQuad(textureAtlas, labelFrame);
	}

	public void setLaunch(float velX, float velY, float gravity) {
		this.launchVelX = velX;
		this.launchVelY = velY;
		this.launchGravity = gravity;
	}

	/**
	 * Places the label at (x, y) from the position, turned by angle degrees.
	 */
	public void setBladeTransform(float x, float y, float angle) {
		this.innerOffsetX = x;
		this.innerOffsetY = y;
		this.innerRotation = angle;
	}

	/**
	 * The button was sliced: it starts shrinking away.
	 */
	public void activate() {
		this.stage = 1;
	}

	public void drawBody(GLPerspective perspective) {
		if (!this.visible) {
			return;
		}
		GL10 gl = perspective.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, 0);
		float s = this.scale * this.baseScale;
		gl.glScalef(s, s, s);
		if (this.rotation != 0.0f) {
			gl.glRotatef(this.rotation, 0, 0, 1.0f);
		}
		this.ringQuad.draw(perspective);
		gl.glPopMatrix();
	}

	public void drawBlade(GLPerspective perspective) {
		if (!this.visible) {
			return;
		}
		GL10 gl = perspective.gl;
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, 0);
		if (this.scale != 1.0f) {
			gl.glScalef(this.scale, this.scale, this.scale);
		}
		if (this.innerRotation != 0.0f) {
			gl.glRotatef(this.innerRotation, 0, 0, 1.0f);
		}
		gl.glTranslatef(this.innerOffsetX, this.innerOffsetY, 0);
		this.bladeQuad.draw(perspective);
		gl.glPopMatrix();
	}
}
