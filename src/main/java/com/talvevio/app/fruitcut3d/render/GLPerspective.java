/*
 * Holds the GL handle used for drawing plus the texture atlas. initGL sets fixed GL state and
 * recreates the textures, and setOrthoProjection builds a camera centered on the screen. The bind
 * methods forward to the atlas with the raw context baseGL, while gl may be a GLDelegate wrapper
 * when useGLDebug is set. applyShake jitters the view while shakeTime lasts.
 */
package com.talvevio.app.fruitcut3d.render;

import android.content.res.Resources;

import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLPerspective {
	public GL10 gl = null;
	public GLDelegate debugWrapper = null;
	
	private GL10 baseGL = null;
	private FruitTextureAtlas textures = null;
	private float shakeTime = 0;
	private Random random = new Random(); 
	public static boolean useGLDebug = false;

	public GLPerspective(FruitTextureAtlas textureLoader) {
		this.textures = textureLoader;
	}

	/**
	 * Puts the origin at the screen center. Example: 800 by 480 gives x from -400 to 400 and y
	 * from -240 to 240. Needs initGL first, since gl is null before it.
	 */
	public void setOrthoProjection(float screenWidth, float screenHeight) {
		float halfWidth = screenWidth / 2;
		float halfHeight = screenHeight / 2;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-halfWidth, halfWidth, -halfHeight, halfHeight, -2000, 210);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void setShakeTime(int shakeTime) {
		this.shakeTime = shakeTime;
	}

	public void initGL(GL10 gl, float screenWidth, float screenHeight) {
		this.baseGL = gl;
		
		// Read only here, so changing useGLDebug takes effect at the next initGL.
		if( GLPerspective.useGLDebug ) {
			this.debugWrapper = new GLDelegate(this.baseGL);
			this.gl = this.debugWrapper;
		} else {
			this.gl = this.baseGL;
		}
		
		this.gl.glClearDepthf(1.0f); // Depth Buffer Setup
		// With depth testing off, draw order alone decides what appears in front.
		this.gl.glDisable(GL10.GL_DEPTH_TEST); // Disable Depth Testing
		this.gl.glEnable(GL10.GL_BLEND); // Enable Blending
		// ONE with ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending.
		this.gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		this.gl.glDepthFunc(GL10.GL_LEQUAL); // Type Of Depth Testing
		this.gl.glShadeModel(GL10.GL_SMOOTH); // Select Smooth Shading
		this.gl.glClearColor(0, 0, 0, 0);
		this.gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
				GL10.GL_NICEST);
		this.gl.glEnable(GL10.GL_POLYGON_SMOOTH_HINT);
		this.gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		this.gl.glEnable(GL10.GL_TEXTURE_2D);
		this.gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		this.gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		textures.regenerateTextures(gl);
	}

	public void setViewport(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	public void bindFrame(TextureFrame tex) {
		this.textures.bindTexture(tex, this.baseGL);
	}

	/**
	 * Each frame while shakeTime is positive, this translates the current matrix by a random
	 * amount in [-5, 5) on x and y. shakeTime then drops by deltaSteps, so setShakeTime(3) lasts
	 * about three steps.
	 */
	public void applyShake(FruitGameScene game, GL10 gl) {
		if (shakeTime > 0) {
			this.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			this.gl.glTranslatef(random.nextFloat() * 10 - 5, random.nextFloat() * 10 - 5,
					0);
			shakeTime -= game.getDeltaSteps();
		}
	}

	public boolean loadTextures(Resources resources) {
		return this.textures.preloadTextures(resources, gl);
	}
	
	public void bindTextureIndex(int index) {
		this.textures.bindTextureIndex(index, this.baseGL);
	}
}
