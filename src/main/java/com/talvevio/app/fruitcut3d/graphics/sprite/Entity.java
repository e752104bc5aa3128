package com.talvevio.app.fruitcut3d.graphics.sprite;

/**
 * Position, scale, rotation in degrees about z, and visibility of a drawn thing.
 */
public class Entity {
	public float posX = 0.0f;
	public float posY = 0.0f;
	public float posZ = 0.0f;
	public float scale = 1.0f;
	public float rotation = 0.0f;
	public boolean visible = true;

	public void setPosition(float x, float y) {
		this.posX = x;
		this.posY = y;
	}
}
