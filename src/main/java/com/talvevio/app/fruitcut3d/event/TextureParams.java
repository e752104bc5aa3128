package com.talvevio.app.fruitcut3d.event;

/**
 * The GL filter and wrap values that loadFrame applies to a frame's texture.
 */
public class TextureParams {
	public int wrapT;
	public int wrapS;
	public int magFilter;
	public int minFilter;
}
