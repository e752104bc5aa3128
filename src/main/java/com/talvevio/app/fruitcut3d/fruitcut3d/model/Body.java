package com.talvevio.app.fruitcut3d.fruitcut3d.model;

import android.content.res.Resources;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;

/**
 * The models of fruit types 0-9 and of the bomb, type 10. Each is a plain ball (stretched along x
 * for the long fruits) built here, whole and cut in two across x, textured with its atlas frame.
 */
public class Body {
	/** Set by load, read by the game objects. */
	public static Body instance = null;
	/** Fruit types picked by the launch patterns. */
	public static int[] TYPES_A = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
	public static int[] TYPES_B = TYPES_A;

	private static final float RADIUS = 22.0f;
	// By type: apple, pear, strawberry, kiwi, pineapple, banana, watermelon, coconut, tomato,
	// orange, bomb.
	private static final int[] TEXTURES = { 98, 96, 2, 97, 1, 107, 108, 110, 109, 166, 0 };
	private static final int[] SOUNDS = { 3, 1, 0, 2, 3, 4, 5, 5, 6, 6, 17 };
	private static final float[] CENTERS = { 0, 0, 0, 0, 12, 12, 0, 12, 0, 0, 0 };
	private static final int[][] STAINS = { FruitTextureAtlas.juiceWhiteFrames,
			FruitTextureAtlas.juiceGreenFrames, FruitTextureAtlas.juiceRedFrames,
			FruitTextureAtlas.juiceKiwifruitFrames, FruitTextureAtlas.juiceBoluoFrames,
			FruitTextureAtlas.juiceYellowFrames, FruitTextureAtlas.juiceRedFrames,
			FruitTextureAtlas.juiceWhiteFrames, FruitTextureAtlas.juiceRedFrames,
			FruitTextureAtlas.juiceYellowFrames, FruitTextureAtlas.flameFrames };
	private static final int[][] BURSTS = { FruitTextureAtlas.flyWhiteFrames,
			FruitTextureAtlas.flyGreenFrames, FruitTextureAtlas.flyRedFrames,
			FruitTextureAtlas.flyKiwifruitFrames, FruitTextureAtlas.flyBoluoFrames,
			FruitTextureAtlas.flyYellowFrames, FruitTextureAtlas.flyRedFrames,
			FruitTextureAtlas.flyWhiteFrames, FruitTextureAtlas.flyRedFrames,
			FruitTextureAtlas.flyYellowFrames, FruitTextureAtlas.flameFrames };

	private BodyState[] models = new BodyState[TEXTURES.length];

	public void load(Resources resources) {
		for (int type = 0; type < this.models.length; type++) {
			BodyState model = new BodyState();
			model.radius = RADIUS;
			model.centerX = CENTERS[type];
			// Types 4, 5 and 7 are long and get their own collision shapes.
			model.sliceable = CENTERS[type] == 0;
			model.textureIndex = TEXTURES[type];
			model.soundId = SOUNDS[type];
			model.spriteIds = STAINS[type];
			model.frameSet = BURSTS[type];
			float length = RADIUS + CENTERS[type];
			model.mesh = buildBall(length, 0, 8);
			model.meshes[0] = buildBall(length, 0, 4);
			model.meshes[1] = buildBall(length, 4, 8);
			if (type == 10) {
				model.offsetY = RADIUS;
			} else {
				model.points = 1;
			}
			this.models[type] = model;
		}
		instance = this;
	}

	public BodyState getModel(int type) {
		return this.models[type];
	}

	/**
	 * Juice is scaled like the model of the cut node.
	 */
	public static float scaleForIndex(int index) {
		return instance.models[index].baseScale;
	}

	/**
	 * Rings of a ball around the x axis, from ring first to ring last of 8 (ring 0 at +x, 8 at
	 * -x). A half, ending or starting at ring 4, is closed by a flat face at x = 0. Texture
	 * coordinates stay in the middle of the frame, inside the round fruit picture.
	 */
	private static Mesh buildBall(float length, int first, int last) {
		int sides = 12;
		int rings = last - first + 1;
		boolean half = rings < 9;
		int count = rings * (sides + 1) + (half ? 1 : 0);
		float[] vertices = new float[count * 3];
		float[] texCoords = new float[count * 2];
		short[] indices = new short[((rings - 1) * sides * 2 + (half ? sides : 0)) * 3];
		int v = 0;
		for (int ring = first; ring <= last; ring++) {
			double theta = Math.PI * ring / 8;
			for (int side = 0; side <= sides; side++) {
				double phi = 2 * Math.PI * side / sides;
				vertices[v * 3] = (float) (length * Math.cos(theta));
				vertices[v * 3 + 1] = (float) (RADIUS * Math.sin(theta) * Math.cos(phi));
				vertices[v * 3 + 2] = (float) (RADIUS * Math.sin(theta) * Math.sin(phi));
				texCoords[v * 2] = 0.25f + 0.5f * side / sides;
				texCoords[v * 2 + 1] = 0.25f + 0.5f * ring / 8;
				v++;
			}
		}
		int i = 0;
		for (int ring = 0; ring < rings - 1; ring++) {
			for (int side = 0; side < sides; side++) {
				int a = ring * (sides + 1) + side;
				int b = a + sides + 1;
				indices[i++] = (short) a;
				indices[i++] = (short) b;
				indices[i++] = (short) (a + 1);
				indices[i++] = (short) (a + 1);
				indices[i++] = (short) b;
				indices[i++] = (short) (b + 1);
			}
		}
		if (half) {
			// The cut face: a fan from the centre (the last vertex) over the ring at x = 0.
			texCoords[v * 2] = 0.5f;
			texCoords[v * 2 + 1] = 0.5f;
			int edge = first == 4 ? 0 : (rings - 1) * (sides + 1);
			for (int side = 0; side < sides; side++) {
				indices[i++] = (short) v;
				indices[i++] = (short) (edge + side);
				indices[i++] = (short) (edge + side + 1);
			}
		}
		return new Mesh(vertices, texCoords, indices);
	}
}
