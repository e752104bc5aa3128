package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel;

/**
 * A planned launch: TrajectoryEmitter lays it out and, once delay has run down, FruitManager
 * launches a node of this type from (posX, posY) with this velocity and gravity, spinning about
 * direction.
 */
public class Fruit {
    public int type = 0;
    public boolean isBomb = false;
    public boolean active = true;
    public int laneIndex = 0;
    public float delay = 0.0f;
    public float posX = 0.0f;
    public float posY = 0.0f;
    public float velocityX = 0.0f;
    public float velocityY = 0.0f;
    public float gravity = 0.0f;
    public float[] direction = new float[3];

    /**
     * Clears a recycled launch; randomizeDirection adds to direction, so it starts from zero.
     */
    public void reset() {
        this.type = 0;
        this.isBomb = false;
        this.active = true;
        this.laneIndex = 0;
        this.delay = 0.0f;
        this.direction[0] = 0.0f;
        this.direction[1] = 0.0f;
        this.direction[2] = 0.0f;
    }
}
