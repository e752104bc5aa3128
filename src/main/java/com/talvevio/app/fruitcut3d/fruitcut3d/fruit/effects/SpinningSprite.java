/*
 * Draws a scene node's mesh with an animated sprite group on top, whose frame advances with time:
 * update adds elapsed steps to cooldown and draw turns cooldown into the frame shown. Nothing is
 * drawn unless drawTop is set.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects;

import com.talvevio.app.fruitcut3d.fruitcut3d.model.BodyState;
import com.talvevio.app.fruitcut3d.group.SpriteGroup;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.MatrixStack;
import com.talvevio.app.fruitcut3d.event.SceneNode;

import javax.microedition.khronos.opengles.GL10;

public class SpinningSprite extends SceneNode {
	private SpriteGroup sprite;

	public SpinningSprite(SpriteGroup sprite) {
		super();
		this.sprite = sprite;
	}

	@Override
	public void update(float dt) {
		super.update(dt);
		// cooldown grows without reset; draw wraps it with a modulo instead.
		cooldown+=dt;
	}

	@Override
	public void draw(GLPerspective glper, MatrixStack ms) {
		GL10 gl = (glper).gl;
		if(drawTop) {
			float scale = model.baseScale * modelScale;
			BodyState body = model;
			gl.glPushMatrix();
			{
				gl.glTranslatef(getPosX(), getPosY(), getPosZ());
				gl.glScalef(scale, scale, scale);
				gl.glRotatef(getAngle(), (float)rotationAxis.x, (float)rotationAxis.y, (float)rotationAxis.z);
				gl.glPushMatrix();
				{
					// Turns the mesh a quarter turn about the X axis inside its own push, so the
					// sprite below keeps the unrotated frame.
					gl.glRotatef(90.0f, -1.0f, 0.0f, 0.0f);
					drawMesh(body.textureIndex, body.mesh, glper);
				}
				gl.glPopMatrix();
				// The sprite is drawn without depth testing so the mesh cannot hide it, then the
				// test is re-enabled.
				gl.glDisable(GL10.GL_DEPTH_TEST);
				gl.glPushMatrix();
				{
					gl.glTranslatef(0.0f, body.offsetY, 0.0f);
					// One frame per two steps of cooldown, wrapped to the group's count: cooldown
					// 7 rounds 3.5 to 4, and with 3 frames this shows frame 1. The count must not
					// be zero.
					sprite.setFrameIndex(Math.round(cooldown*0.5f)%sprite.getTotalCount());
					sprite.draw(glper);
				}
				gl.glPopMatrix();
				gl.glEnable(GL10.GL_DEPTH_TEST);
			}
			gl.glPopMatrix();
		}
	}

	@Override
	public boolean isCuttable() {
		return true;
	}	
}
