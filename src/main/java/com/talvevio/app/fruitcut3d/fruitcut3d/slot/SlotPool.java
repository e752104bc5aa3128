package com.talvevio.app.fruitcut3d.fruitcut3d.slot;

import org.engine.util.data.pool.ObjectPool;

/**
 * The pipeline belt's slots; a slot released goes back here.
 */
public class SlotPool extends ObjectPool<SpawnSlot> {

    public SlotPool(int capacity) {
        super(capacity);
    }

    @Override
    protected SpawnSlot create() {
        return new SpawnSlot();
    }
}
