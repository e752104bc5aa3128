/*
 * Holds a pooled body's position and velocity on three axes for subclasses to advance each frame.
 * Only X and Y have setters here, so Z position can be read through getPosZ but is never changed
 * by this class.
 */
package com.talvevio.app.fruitcut3d.event;

import org.engine.util.data.pool.PoolItem;

public class PhysicsBody extends PoolItem {
	protected float posX = 0.0f;
	protected float posY = 0.0f;
	protected float posZ = 0.0f;
	protected float velX = 0.0f;
	protected float velY = 0.0f;
	protected float velZ = 0.0f;

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public void setVelX(float velX) {
		this.velX = velX;
	}

	public void setVelY(float velY) {
		this.velY = velY;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getPosZ() {
		return posZ;
	}

	public float getVelX() {
		return velX;
	}

	public float getVelY() {
		return velY;
	}
}
