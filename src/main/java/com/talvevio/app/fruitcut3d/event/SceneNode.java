/*
 * Moves and draws one game body, either whole or as two separately rotated halves after a slice.
 * update advances position under gravity, or the halves' spin and spread, unless the slice timer
 * is still counting down, and draw reads the same fields to build the GL transforms. startSlice
 * switches to the sliced mode and holds physics for five units of deltaSteps. isDone reports the
 * node finished once it is sliced, dead or hidden. Each node owns one SliceFlag that records
 * pending slice work, and reset returns the node to the pool state.
 */
package com.talvevio.app.fruitcut3d.event;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.BodyState;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.Mesh;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

import org.ralvovex.core.OverlapChecker;
import org.ralvovex.core.Transform;

import math.Matrix4;
import math.Quaternion;

/**
 * Drawable body with position, rotation and a two-half sliced mode; reset returns it to spawn
 * defaults for reuse.
 */
public class SceneNode extends PhysicsBody {

	/**
	 * Holds a ready flag that starts true, is set false by markPending through onSlice, and is set
	 * true again by reset.
	 */
	public class SliceFlag {
		final SceneNode owner;
		/**
		 * Volatile, so a change written on one thread is seen by another thread calling isReady.
		 */
		public volatile boolean ready = true;
		public float minY = 0;
		public float minX = 0;
		public float maxX = 0;
		public float maxY = 0;
		public float sliceAngle;

		public SliceFlag(final SceneNode owner) {
			this.owner = owner;
		}

		public boolean isReady() {
			return this.ready;
		}

		public void reset() {
			this.ready = true;
		}

		public void markPending() {
			this.ready = false;
		}
	}

	public float getGravity() {
		return gravity;
	}

	public float angle = 0;
	public float splitAngleA = 1;
	/**
	 * In the sliced draw splitAngleA and splitAngleB are the rotation angles, in degrees, of the
	 * two halves.
	 */
	public float splitAngleB = 2;
	public float angularSpeed = 0;
	public float splitAngleASpeed = 0;
	public float splitAngleBSpeed = 0;
	public float scaleZ = 1;
	/**
	 * Added to velY once per unit of deltaSteps. launch overwrites it.
	 */
	public float gravity = 0.5f;
	public float offsetX;
	public float offsetY;
	public float offsetXSpeed;
	public float offsetYSpeed;

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public void setGravity(float gravity) {
		this.gravity = gravity;
	}

	public void setSplitAngleASpeed(float splitAngleASpeed) {
		this.splitAngleASpeed = splitAngleASpeed;
	}

	public void setSplitAngleBSpeed(float splitAngleBSpeed) {
		this.splitAngleBSpeed = splitAngleBSpeed;
	}

	public int index;
	public boolean moving = false;
	public boolean offsetMoving = false;
	public boolean sliced = false;
	public int state = 0;
	public boolean halvesSwapped = false;

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setAngularSpeed(float angularSpeed) {
		this.angularSpeed = angularSpeed;
	}

	public void setSplitAngleA(float splitAngleA) {
		this.splitAngleA = splitAngleA;
	}

	public void setSplitAngleB(float splitAngleB) {
		this.splitAngleB = splitAngleB;
	}

	public float getAngle() {
		return angle;
	}

	public float getAngularSpeed() {
		return angularSpeed;
	}

	public float getSplitAngleA() {
		return splitAngleA;
	}

	public float getSplitAngleB() {
		return splitAngleB;
	}

	public float getSplitAngleASpeed() {
		return splitAngleASpeed;
	}

	public float getSplitAngleBSpeed() {
		return splitAngleBSpeed;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public float getOffsetXSpeed() {
		return offsetXSpeed;
	}

	public float getOffsetYSpeed() {
		return offsetYSpeed;
	}

	public void setOffsetXSpeed(float offsetXSpeed) {
		this.offsetXSpeed = offsetXSpeed;
	}

	public void setOffsetYSpeed(float offsetYSpeed) {
		this.offsetYSpeed = offsetYSpeed;
	}

	public boolean alive = true;

	/**
	 * Physics only runs once sliceTimer is at or below zero, and the call that brings the timer
	 * down does not move the body. Example with sliceTimer 5 and deltaSteps 2: the timer goes 3,
	 * 1, -1 over three calls, and the fourth call moves the body.
	 */
	public void update(float deltaSteps) {
		// update position and velocity by timestep

		if (this.sliceTimer > 0) {
			// physics is held while the slice timer runs
			this.sliceTimer -= deltaSteps;
		} else {
			if (this.moving) {
				this.setPosX(this.getPosX() + this.getVelX() * deltaSteps);
				this.setAngle(this.getAngle() + this.getAngularSpeed()
						* deltaSteps);

				float origVel = this.getVelY();
				// Integrates with the average of the old and new velocity, which is exact for
				// constant gravity. Example: velY -10, gravity 0.5, deltaSteps 2 gives nextVel -9
				// and moves posY by (-10 + -9) / 2 * 2 = -19.
				float nextVel = origVel + this.getGravity() * deltaSteps;
				this.setPosY(this.getPosY() + (origVel + nextVel) / 2.0f
						* deltaSteps);

				// Stored only after posY is updated, so the average above uses the velocity from
				// the start of the step.
				this.setVelY(nextVel);
			}
			// Runs independently of moving, so the halves can spread and spin whether or not the
			// body is still flying.
			if (this.offsetMoving) {
				this.setSplitAngleA(this.getSplitAngleA()
						+ this.getSplitAngleASpeed() * deltaSteps);
				this.setSplitAngleB(this.getSplitAngleB()
						+ this.getSplitAngleBSpeed() * deltaSteps);
				this.setOffsetX(this.getOffsetX()
						+ this.getOffsetXSpeed() * deltaSteps);
				this.setOffsetY(this.getOffsetY()
						+ this.getOffsetYSpeed() * deltaSteps);
			}
		}
	}

	/**
	 * Setting moving is what lets update start integrating. velZ is not touched.
	 */
	public void launch(float velX, float velY, float gravity) {
		this.setVelX(velX);
		this.setVelY(velY);
		this.setGravity(gravity);
		this.moving = true;
	}

	public boolean drawTop = true;
	public boolean drawSecondHalf = true;
	public boolean drawFirstHalf = true;

	/**
	 * The texture must be bound before the mesh is drawn, so the mesh samples this texture.
	 */
	protected void drawMesh(int texName, Mesh mesh,
			GLPerspective pers) {
		GL10 gl = pers.gl;
		pers.bindTextureIndex(texName);
		mesh.draw(gl);
	}

	public void draw(GLPerspective perspective, MatrixStack matrix) {

		GL10 gl = perspective.gl;
		BodyState model = null;

		// model is assigned only when drawTop is true, because of short-circuit evaluation. It
		// must be non-null at that point.
		if (this.drawTop && !(model = this.model).hidden) {
			if (this.sliced) {

				float offsetX = this.getOffsetX();
				float offsetY = this.getOffsetY();

				// reset matrix and prepare to multiply by separate transforms
				matrix.loadIdentity();
				Matrix4.fromArray(matrix.getCurrent(), this.matrixDouble);

				gl.glPushMatrix();
				gl.glTranslatef(this.getPosX(), this.getPosY(), this.getPosZ());
				// Sliced halves ignore customScale and always use baseScale times modelScale. The
				// offsets are scaled by the same modelScale, so the gap between halves grows with
				// the model.
				float scaleRatio = model.baseScale * this.modelScale;
				offsetX *= this.modelScale;
				offsetY *= this.modelScale;
				// The first half is shifted by +offset and rotated by splitAngleB about
				// splitAxisB. The second half mirrors it at -offset with splitAngleA.
				// halvesSwapped exchanges which mesh is drawn on which side.
				if (this.drawFirstHalf) {
					// Each push/pop pair restores the identity loaded above, so one half's
					// rotation never adds to the other's.
					matrix.push();
					matrix.rotateDegrees(this.getSplitAngleB(), this.splitAxisB);

					Matrix4.toArray(matrix.getCurrent(), this.matrixFloat);
					gl.glPushMatrix();
					// GL applies these in reverse order to the vertices: the mesh is scaled first,
					// then rotated, then shifted by its offset.
					gl.glTranslatef(offsetX, offsetY, 0.0f);
					gl.glMultMatrixf(this.matrixFloat, 0);
					gl.glScalef(scaleRatio, scaleRatio, scaleRatio);
					if (this.halvesSwapped) {
						drawHalfB(model, gl, perspective);
					} else {
						drawHalfA(model, gl, perspective);
					}
					gl.glPopMatrix();
					matrix.pop();
				}
				if (this.drawSecondHalf) {
					matrix.push();
					matrix.rotateDegrees(this.getSplitAngleA(), this.splitAxisA);

					Matrix4.toArray(matrix.getCurrent(), this.matrixFloat);
					gl.glPushMatrix();
					gl.glTranslatef(-offsetX, -offsetY, 0.0f);
					gl.glMultMatrixf(this.matrixFloat, 0);
					gl.glScalef(scaleRatio, scaleRatio, scaleRatio);
					if (this.halvesSwapped) {
						drawHalfA(model, gl, perspective);
					} else {
						drawHalfB(model, gl, perspective);
					}
					gl.glPopMatrix();
					matrix.pop();
				}
				// Pops the push made before the body translation, leaving the modelview matrix as
				// it was on entry.
				gl.glPopMatrix();

			} else {
				// The whole body rotates by angle about rotationAxis. A customScale set through
				// setScaledModel replaces baseScale times modelScale.
				gl.glPushMatrix();
				gl.glTranslatef(this.getPosX(), this.getPosY(), this.getPosZ());
				gl.glRotatef(this.getAngle(), (float) this.rotationAxis.x,
						(float) this.rotationAxis.y,
						(float) this.rotationAxis.z);
				if (model.hasCustomScale) {
					gl.glScalef(model.customScale, model.customScale,
							model.customScale);
				} else {
					float zoomRatio = model.baseScale * this.modelScale;
					gl.glScalef(zoomRatio, zoomRatio, zoomRatio);
				}

				int texName = model.textureIndex;
				drawMesh(texName, model.mesh, perspective);
				gl.glPopMatrix();
			}
		}
	}

	/**
	 * True as soon as the node is sliced. draw does not check this, so a sliced node's halves
	 * still render when draw is called.
	 */
	public boolean isDone() {
		return !this.alive || this.sliced || !this.drawTop;
	}

	public boolean hitTest(OverlapChecker overlap, Transform xfA, Fruit fruit,
			Transform xfB) {
		return false;
	}

	/**
	 * Only marks the flag pending. The matrix and direction arguments are not read here.
	 */
	public void onSlice(MatrixStack matrix, Quaternion dirA, Quaternion dirB) {
		this.flag.markPending();
	}

	public boolean isCuttable() {
		return false;
	}

	/**
	 * Writes customScale into the BodyState object itself, so every node holding the same instance
	 * sees the change. setModel clears the flag on the shared object in the same way.
	 */
	public void setScaledModel(BodyState model, float scale) {
		model.hasCustomScale = true;
		model.customScale = scale;
		this.model = model;
	}

	public void setModel(BodyState model) {
		model.hasCustomScale = false;
		this.model = model;
	}

	/**
	 * Halves come from meshes[0] and meshes[1], so a model drawn sliced needs at least two meshes.
	 */
	public void drawHalfA(BodyState model, GL10 gl, GLPerspective pers) {
		drawMesh(model.textureIndex, model.meshes[0], pers);
	}

	public void drawHalfB(BodyState model, GL10 gl, GLPerspective pers) {
		drawMesh(model.textureIndex, model.meshes[1], pers);
	}

	public float elapsed = 0;
	/**
	 * Sized for a 4x4 matrix, allocated in the constructor. convertMatrix copies between the two
	 * arrays.
	 */
	public double[] matrixDouble = null;
	public float[] matrixFloat = null;
	public Quaternion upAxis = null;
	public Quaternion rotationAxis = null;
	public Quaternion splitAxisA = null;
	public Quaternion splitAxisB = null;
	public BodyState model = null;
	/**
	 * Counted down in the same units as deltaSteps.
	 */
	public float sliceTimer = 0;
	public float modelScale = 1;
	public SliceFlag flag = null;
	public int frame = 0;
	public int sliceIndex = 0;
	public float cooldown = 0;

	/**
	 * Rotation and up axes are Y, and both split axes are Z. So a sliced half turns about the Z
	 * axis while a whole body spins about Y.
	 */
	public SceneNode() {
		this.upAxis = new Quaternion(0, 1, 0);
		this.rotationAxis = new Quaternion(0, 1, 0);
		this.splitAxisA = new Quaternion(0, 0, 1);
		this.splitAxisB = new Quaternion(0, 0, 1);
		this.matrixDouble = new double[16];
		this.matrixFloat = new float[16];
		this.flag = new SliceFlag(this);
		this.state = 0;
		this.modelScale = 1.0f;
	}

	/**
	 * Resets for reuse. Angle, splitAngleA, splitAngleB, their speeds, gravity and the axes keep
	 * their last values, and model is cleared, so set one before the next draw.
	 */
	@Override
	public void reset() {
		this.halvesSwapped = false;
		this.alive = true;
		this.drawTop = true;
		this.drawSecondHalf = true;
		this.drawFirstHalf = true;
		this.sliced = false;
		this.sliceTimer = 0;
		this.model = null;
		// Set to -1 here, while a freshly built node starts at 0.
		this.sliceIndex = -1;
		this.cooldown = 0;
		this.flag.reset();
		this.modelScale = 1.0f;
		this.state = 0;
		this.moving = false;
		this.offsetMoving = false;
		this.setPosX(0);
		this.setPosY(0);
		this.setVelX(0);
		this.setVelY(0);
		this.setOffsetXSpeed(0);
		this.setOffsetYSpeed(0);
		this.setOffsetX(0);
		this.setOffsetY(0);
	}

	/**
	 * Narrows each of the 16 doubles to float, losing precision beyond float range.
	 */
	public void convertMatrix() {
		int i = 0;
		for (int len = this.matrixDouble.length; i < len; i++) {
			this.matrixFloat[i] = (float) this.matrixDouble[i];
		}
	}

	/**
	 * Does not set offsetMoving or any offset speeds. The halves spread only if the caller sets
	 * those as well.
	 */
	public void startSlice() {
		this.sliced = true;
		this.sliceTimer = 5.0f;
	}
}
