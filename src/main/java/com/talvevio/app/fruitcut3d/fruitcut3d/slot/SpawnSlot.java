package com.talvevio.app.fruitcut3d.fruitcut3d.slot;

import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import org.engine.util.data.pool.PoolItem;

/**
 * One place on the pipeline belt: the fruit type it asks for, its sprite and its x on the belt.
 * pending marks slots of a refill batch.
 */
public class SpawnSlot extends PoolItem {
    public boolean pending = false;
    public int fruitType = 0;
    public float position = 0.0f;
    public TexturedQuad sprite = null;

    /**
     * A reused slot is not pending unless its new owner says so.
     */
    @Override
    public void reset() {
        this.pending = false;
    }

    /**
     * Sprites are shared by the slots of one type, so each draw moves the sprite to this slot.
     */
    public void draw(GLPerspective perspective) {
        this.sprite.posX = this.position;
        this.sprite.draw(perspective);
    }
}
