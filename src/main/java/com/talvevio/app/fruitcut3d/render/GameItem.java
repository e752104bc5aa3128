/*
 * Abstract base for moving game objects, holding a link to the scene plus the scene's sprite sheet
 * and model body taken when the object is built. Motion fields start at zero and the object starts
 * inactive, so subclasses must set them.
 */
package com.talvevio.app.fruitcut3d.render;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.Body;

public abstract class GameItem
{
    protected FruitGameScene state;
    protected FruitTextureAtlas atlas;
    protected Body body;
    protected float velocityX;
    protected float velocityY;
    protected float rotationSpeed;
    protected float time;
    /**
     * False from construction; nothing here sets it true.
     */
    public boolean active;

    /**
     * Reads spriteSheet and fruitModels from the scene once, so later changes to those scene
     * fields do not reach this object.
     */
    public GameItem(FruitGameScene fruitGameScene)
    {
        this.body = null;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.rotationSpeed = 0.0f;
        this.state = null;
        this.atlas = null;
        this.time = 0.0f;
        this.active = false;
        this.state = fruitGameScene;
        this.atlas = fruitGameScene.spriteSheet;
        this.body = fruitGameScene.fruitModels;
    }
}
