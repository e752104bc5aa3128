/*
 * Works as a pass-through scene that draws its child scene when there is one. After trigger(), the
 * next draw asks the activity for one extra render.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

public class CountdownScene extends NestedScene {
    private boolean triggered;

    public CountdownScene(GameActivity gameActivity) {
        super(gameActivity, 77, gameActivity);
    }

    @Override
    public void draw(GLPerspective gLPerspective) {
        // The flag is cleared before the request, so each trigger() call yields exactly one extra
        // render request.
        if (this.triggered) {
            this.triggered = false;
            this.activity.requestRender();
        }
        if(this.childScene != null){
            this.childScene.draw(gLPerspective);
        }
    }

    @Override
    public void setup(FruitGameScene gameWorld){
    }

    public void trigger(){
        this.triggered = true;
    }
}
