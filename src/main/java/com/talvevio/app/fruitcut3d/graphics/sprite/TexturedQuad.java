package com.talvevio.app.fruitcut3d.graphics.sprite;

import com.talvevio.app.fruitcut3d.event.TexCoordUtil;
import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.util.BufferUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle width wide and height high, its lower-left corner at the offset from
 * the position. New quads are centred: the offset is half the size, negated.
 */
public class TexturedQuad extends Entity {
	/**
	 * Two triangles over the corners top-left, bottom-left, bottom-right, top-right.
	 */
	protected static final short[] QUAD_INDICES = {0, 1, 2, 0, 2, 3};

	public TextureFrame frame = null;
	public float alpha = 1.0f;
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;
	public float width = 0.0f;
	public float height = 0.0f;
	/**
	 * The offset as a fraction of the size, set by setAnchor.
	 */
	public float pivotX = -0.5f;
	public float pivotY = -0.5f;
	public boolean finished = false;

	protected float[] vertexCoords = null;
	protected FloatBuffer vertexFloats = null;
	protected FloatBuffer texCoordFloats = null;
	protected ShortBuffer indexShorts = null;
	/**
	 * Spare buffer for subclasses, such as a colour array.
	 */
	protected FloatBuffer scratchFloats = null;

	private float builtWidth = -1.0f;
	private float builtHeight = -1.0f;

	public TexturedQuad() {
		this.vertexCoords = new float[12];
		this.vertexFloats = BufferUtil.createFloatBuffer(12);
		this.texCoordFloats = BufferUtil.createFloatBuffer(8);
		this.indexShorts = BufferUtil.createShortBuffer(6);
		this.indexShorts.put(QUAD_INDICES);
		this.indexShorts.position(0);
	}

	public TexturedQuad(TextureFrame frame) {
		this(frame, frame.width, frame.height);
	}

	public TexturedQuad(FruitTextureAtlas atlas, int frameIndex) {
		this(atlas.getFrame(frameIndex));
	}

	/**
	 * The whole frame stretched to width by height.
	 */
	public TexturedQuad(TextureFrame frame, float width, float height) {
		this();
		updateFrame(frame, width, height);
	}

	/**
	 * One cell of a grid frame, at the cell's size.
	 */
	public TexturedQuad(TextureFrame frame, int cell) {
		this(frame, frame.getCellWidth(), frame.getCellHeight());
		this.texCoordFloats.put(TexCoordUtil.buildGridUv(frame), cell * 8, 8);
		this.texCoordFloats.position(0);
	}

	public void updateFrame(TextureFrame frame) {
		updateFrame(frame, frame.width, frame.height);
	}

	protected void updateFrame(TextureFrame frame, float width, float height) {
		this.frame = frame;
		float[] texCoords = new float[8];
		TexCoordUtil.setUvForFrame(texCoords, frame);
		this.texCoordFloats.put(texCoords);
		this.texCoordFloats.position(0);
		this.width = width;
		this.height = height;
		setRelativeOffset(this.pivotX, this.pivotY);
	}

	/**
	 * Rebuilds the vertices when width or height changed since the last draw.
	 */
	public void prepareDraw() {
		if (this.width == this.builtWidth && this.height == this.builtHeight) {
			return;
		}
		this.builtWidth = this.width;
		this.builtHeight = this.height;
		float[] v = this.vertexCoords;
		v[0] = 0.0f;
		v[1] = this.height;
		v[3] = 0.0f;
		v[4] = 0.0f;
		v[6] = this.width;
		v[7] = 0.0f;
		v[9] = this.width;
		v[10] = this.height;
		this.vertexFloats.position(0);
		this.vertexFloats.put(v, 0, 12);
		this.vertexFloats.position(0);
	}

	public void setOffset(float x, float y) {
		this.offsetX = x;
		this.offsetY = y;
	}

	public void resetOffset() {
		setOffset(0.0f, 0.0f);
	}

	/**
	 * The offset as fractions of the size: (-0.5, -0.5) centres the quad on its position, (0, 0)
	 * puts its lower-left corner there.
	 */
	public void setRelativeOffset(float x, float y) {
		setOffset(x * this.width, y * this.height);
	}

	public void centerOffset() {
		setRelativeOffset(-0.5f, -0.5f);
	}

	/**
	 * Keeps (x, y) for setRelativeOffset to apply again after a change of size.
	 */
	public void setPivot(float x, float y) {
		this.pivotX = x;
		this.pivotY = y;
	}

	/**
	 * setPivot and setRelativeOffset in one.
	 */
	public void setAnchor(float x, float y) {
		setPivot(x, y);
		setRelativeOffset(x, y);
	}

	public float getWidth() {
		return this.width;
	}

	public float getHeight() {
		return this.height;
	}

	/**
	 * Moves to the position, turns and scales about it, then draws at the offset.
	 */
	public void draw(GLPerspective perspective) {
		prepareDraw();
		GL10 gl = perspective.gl;
		perspective.bindFrame(this.frame);
		gl.glPushMatrix();
		gl.glTranslatef(this.posX, this.posY, this.posZ);
		if (this.rotation != 0.0f) {
			gl.glRotatef(this.rotation, 0.0f, 0.0f, 1.0f);
		}
		if (this.scale != 1.0f) {
			gl.glScalef(this.scale, this.scale, this.scale);
		}
		gl.glTranslatef(this.offsetX, this.offsetY, 0.0f);
		// Premultiplied alpha: all four channels take alpha, and white is restored after.
		if (this.alpha != 1.0f) {
			gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
		}
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordFloats);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexFloats);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexShorts.capacity(), GL10.GL_UNSIGNED_SHORT, this.indexShorts);
		if (this.alpha != 1.0f) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
		gl.glPopMatrix();
	}
}
