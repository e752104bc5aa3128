package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import org.engine.util.data.pool.PoolItem;
import org.ralvovex.core.Box;

/**
 * Pooled. reset only restores alive, so addPoint sets every other field on reuse, and buildHull
 * replaces hull.
 */
public class Fruit extends PoolItem {
    public long spawnTime;
    public float angleDegrees = 0.0f;
    public float length = 0.0f;
    public float velocityX = 0.0f;
    public float velocityY = 0.0f;
    public float angle = 0.0f;
    public Box hull = null;
    public boolean alive = true;
    public float x = 0.0f;
    public float y = 0.0f;

    public Fruit() {
        // Calling reset here makes new instances start alive, the same as recycled ones.
        reset();
    }

    @Override
    public void reset() {
        this.alive = true;
    }
}
