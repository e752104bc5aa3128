/*
 * Holds a fixed array of textured quads, built from atlas frames or supplied ready-made, and draws
 * one of them at a time under the group's own position, scale and rotation. The frame shown by
 * draw is chosen by frameIndex, counted from firstIndex, so callers pick a frame with
 * setFrameIndex and then call draw each render pass. Both constructors set firstIndex to 0 and
 * make activeCount and totalCount equal to the array length. offsetAll shifts the quads in the
 * active range. Each draw pushes and pops the matrix, so it leaves the caller's transform as it
 * found it.
 */
package com.talvevio.app.fruitcut3d.group;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.graphics.sprite.Entity;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

/**
 * Extends Entity for posX, posY, scale and rotation, which drawSprite reads on every call.
 */
public class SpriteGroup extends Entity {
    /**
     * Start of the visible range in sprites; drawSprite adds it to the requested index.
     */
    public int firstIndex;
    /**
     * Frame drawn by draw, counted from firstIndex; it is not checked against the array length.
     */
    public int frameIndex;
    /**
     * Array length captured at construction; no method shown changes it.
     */
    protected int totalCount;
    /**
     * End bound used by offsetAll's loop; starts equal to the array length.
     */
    public int activeCount;
    public TexturedQuad[] sprites;

    /**
     * Builds one quad per frame id, in the order of iArr, so frame id iArr[k] ends up in
     * sprites[k]. An empty iArr gives an empty group, and any later draw on it throws
     * ArrayIndexOutOfBoundsException.
     */
    public SpriteGroup(FruitTextureAtlas fruitTextureAtlas, int[] iArr) {
        this.activeCount = 0;
        this.sprites = null;
        this.frameIndex = 0;
        this.totalCount = 0;
        this.firstIndex = 0;
        TexturedQuad[] texturedQuadArr = new TexturedQuad[iArr.length];
        for (int i = 0; i < texturedQuadArr.length; i++) {
            texturedQuadArr[i] = new TexturedQuad(fruitTextureAtlas.getFrame(iArr[i]));
        }
        this.sprites = texturedQuadArr;
        this.firstIndex = 0;
        this.activeCount = this.sprites.length;
        this.totalCount = this.activeCount;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later changes to its elements show up
     * in this group.
     */
    public SpriteGroup(TexturedQuad[] texturedQuadArr) {
        this.activeCount = 0;
        this.sprites = null;
        this.frameIndex = 0;
        this.totalCount = 0;
        this.firstIndex = 0;
        this.sprites = texturedQuadArr;
        this.firstIndex = 0;
        this.activeCount = this.sprites.length;
        this.totalCount = this.activeCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * The loop covers indices firstIndex up to but not including activeCount, so with the
     * constructors' defaults it reaches every quad.
     */
    public void offsetAll(float f, float f2) {
        for (int i = this.firstIndex; i < this.activeCount; i++) {
            this.sprites[i].setRelativeOffset(f, f2);
        }
    }

    public void setFrameIndex(int i) {
        this.frameIndex = i;
    }

    /**
     * Draws the quad at firstIndex + i, for example sprites[3] when firstIndex is 2 and i is 1,
     * after translating to the group position. Scale and rotation are applied only when they
     * differ from 1 and 0, which saves GL calls in the common case. Rotation is in degrees about
     * the z axis, as glRotatef takes it. The push and pop pair keeps this transform from leaking
     * into whatever is drawn next.
     */
    public void drawSprite(int i, GLPerspective gLPerspective) {
        GL10 gl10 = gLPerspective.gl;
        gl10.glPushMatrix();
        gl10.glTranslatef(this.posX, this.posY, 0.0f);
        if (this.scale != 1.0f) {
            gl10.glScalef(this.scale, this.scale, this.scale);
        }
        if (this.rotation != 0.0f) {
            gl10.glRotatef(this.rotation, 0.0f, 0.0f, 1.0f);
        }
        this.sprites[this.firstIndex + i].draw(gLPerspective);
        gl10.glPopMatrix();
    }

    /**
     * Draws the current frame; an index past the end of sprites throws rather than wrapping.
     */
    public void draw(GLPerspective gLPerspective) {
        drawSprite(this.frameIndex, gLPerspective);
    }

    /**
     * Sets only the position fields; scale and rotation are left as they are.
     */
    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
}
