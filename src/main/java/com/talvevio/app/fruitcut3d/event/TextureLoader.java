/*
 * Loads image files into GL textures lazily. A frame is uploaded the first time it is bound, or
 * earlier by preloadTextures within a time budget. textureIds holds one GL name per frame index,
 * filled by regenerateTextures, and each frame's loaded flag says whether its image is already in
 * that texture. setFrames must run first, giving each frame its array index, which bindTexture
 * uses to pick the name.
 */
package com.talvevio.app.fruitcut3d.event;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.talvevio.app.fruitcut3d.resource.ResourceLoader;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public abstract class TextureLoader {
	protected int[] textureIds = null;
	protected TextureFrame[] frames = null;
	protected String basePath;
	protected Resources resources;

	public TextureLoader(Resources resources, String basePath,
			int numberOfTextures) {
		this.resources = resources;
		this.basePath = basePath;
		// regenerateTextures writes frames.length names into this array, so numberOfTextures must
		// be at least the frame count.
		this.textureIds = new int[numberOfTextures];
	}

	/**
	 * Reads frame.fileName from the folder data.zip was unpacked into.
	 */
	protected Bitmap loadBitmap(AssetManager assets, TextureFrame frame)
			throws IOException {
		InputStream istream = new FileInputStream(ResourceLoader.imagePath + frame.fileName);
		BufferedInputStream stream = new BufferedInputStream(istream, 8192);
		// load image
		Bitmap bitmap = BitmapFactory.decodeStream(stream);
		stream.close();
		
		return bitmap;
	}

	public TextureFrame getFrame(int index) {
		return this.frames[index];
	}

	public void bindTextureIndex(int index, GL10 gl) {
		loadFrame(index, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[index]);
	}

	/**
	 * Marks every frame unloaded, because deleting the textures discards their images. The next
	 * bind of each frame then re-uploads it into the newly generated name.
	 */
	public void regenerateTextures(GL10 gl) {
		for (TextureFrame frame : frames) {
			frame.loaded = false;
		}
		int newTextureCount = this.frames.length;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDeleteTextures(newTextureCount, this.textureIds, 0);
		gl.glGenTextures(newTextureCount, this.textureIds, 0);
	}

	public void bindTexture(TextureFrame tex, GL10 gl) {
		loadFrame(tex.index, gl);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[tex.index]);
	}

	/**
	 * Gives up after 30 ms and returns false. Frames already uploaded keep their loaded flag, so a
	 * later call skips them and continues. The time is checked only after each frame, so one slow
	 * image can overrun the limit.
	 */
	public boolean preloadTextures(Resources resources, GL10 gl) {
		long startTime = System.nanoTime();
		long runTime;
		int loadTimeLimit = 30;
		for (int i = 0, len = this.frames.length; i < len; i++) {
			loadFrame(i, gl);
			runTime = System.nanoTime() - startTime;
			if (runTime > loadTimeLimit * 1e6) {
				return false;
			}
		}
		return true;
	}

	protected void loadFrame(int index, GL10 gl) {
		TextureFrame frame = this.frames[index];
		if (!frame.loaded) {
			try {
				Bitmap bitmap = loadBitmap(resources.getAssets(), frame);
				TextureParams params = frame.params;

				// load into OpenGL
				gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureIds[index]);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, params.minFilter);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, params.magFilter);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						params.wrapS);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						params.wrapT);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

				// Reads and clears any pending GL error flag before continuing.
				gl.glGetError();
				bitmap.recycle();
				frame.loaded = true;

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	protected void setFrames(TextureFrame[] textureFrames) {
		int length = textureFrames.length;
		this.frames = textureFrames;
		for (int index = 0; index < length; index++) {
			TextureFrame tex = textureFrames[index];
			tex.index = index;
		}
	}

	protected abstract void onFramesSet(TextureFrame[] loadedFrames);
}
