package com.talvevio.app.fruitcut3d.fruitcut3d.model;

import math.Quaternion;

/**
 * The model of one fruit type (or the bomb), shared by every node of that type.
 */
public class BodyState {
	public boolean hidden = false;
	/** Set by SceneNode.setScaledModel, which then draws with customScale instead of baseScale. */
	public boolean hasCustomScale = false;
	public float customScale = 1.0f;
	public float baseScale = 1.0f;
	/** Collision radius, in the mesh's units. */
	public float radius;
	/** Distance of the two end circles from the middle along the model's x axis; 0 for a round one. */
	public float centerX;
	/** Height of the bomb's fuse spark above the middle. */
	public float offsetY;
	/** Normal of the cut: meshes[0] is the half on its positive side, meshes[1] the other. */
	public Quaternion cutAxis = new Quaternion(1, 0, 0);
	/** True when a plain circle of radius decides a hit; false leaves it to the node's own shapes. */
	public boolean sliceable = true;
	/** Atlas frame the meshes are textured with. */
	public int textureIndex;
	public Mesh mesh;
	public Mesh[] meshes = new Mesh[2];
	/** Sound played when it is cut. */
	public int soundId;
	public int points;
	/** Atlas frames of the juice burst animation. */
	public int[] frameSet;
	/** Atlas frames of the juice stains, one picked per cut. */
	public int[] spriteIds;
}
