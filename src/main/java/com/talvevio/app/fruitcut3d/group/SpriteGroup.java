package com.talvevio.app.fruitcut3d.group;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.graphics.sprite.Entity;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one of several quads under a shared transform: sprites[firstIndex + frameIndex] at
 * posX/posY with the group's scale and rotation.
 */
public class SpriteGroup extends Entity {
    public int firstIndex;
    public int frameIndex;
    protected int totalCount;
    public int activeCount;
    public TexturedQuad[] sprites;

    public SpriteGroup(FruitTextureAtlas fruitTextureAtlas, int[] frameIds) {
        this.activeCount = 0;
        this.sprites = null;
        this.frameIndex = 0;
        this.totalCount = 0;
        this.firstIndex = 0;
        // One quad per frame id, in the given order; an empty id array leaves the group with no
        // sprites.
        TexturedQuad[] quads = new TexturedQuad[frameIds.length];
        for (int i = 0; i < quads.length; i++) {
            quads[i] = new TexturedQuad(fruitTextureAtlas.getFrame(frameIds[i]));
        }
        this.sprites = quads;
        this.firstIndex = 0;
        // activeCount doubles as the end index for offsetAll; with firstIndex 0 it equals the
        // sprite count.
        this.activeCount = this.sprites.length;
        this.totalCount = this.activeCount;
    }

    public SpriteGroup(TexturedQuad[] quads) {
        this.activeCount = 0;
        this.sprites = null;
        this.frameIndex = 0;
        this.totalCount = 0;
        this.firstIndex = 0;
        // The caller's array is kept by reference, so later changes to it show up here.
        this.sprites = quads;
        this.firstIndex = 0;
        this.activeCount = this.sprites.length;
        this.totalCount = this.activeCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void offsetAll(float x, float y) {
        // Covers indices firstIndex up to activeCount, exclusive.
        for (int i = this.firstIndex; i < this.activeCount; i++) {
            this.sprites[i].setRelativeOffset(x, y);
        }
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    /**
     * i is relative to firstIndex and must keep firstIndex + i below sprites.length.
     */
    public void drawSprite(int i, GLPerspective perspective) {
        GL10 gl = perspective.gl;
        // Push and pop keep this group's transform from leaking into later draws.
        gl.glPushMatrix();
        // Translate, then scale, then rotate about z: scaling and rotation pivot on the group
        // position.
        gl.glTranslatef(this.posX, this.posY, 0.0f);
        if (this.scale != 1.0f) {
            gl.glScalef(this.scale, this.scale, this.scale);
        }
        if (this.rotation != 0.0f) {
            gl.glRotatef(this.rotation, 0.0f, 0.0f, 1.0f);
        }
        this.sprites[this.firstIndex + i].draw(perspective);
        gl.glPopMatrix();
    }

    public void draw(GLPerspective perspective) {
        drawSprite(this.frameIndex, perspective);
    }

    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
}
