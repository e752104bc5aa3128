/*
 * Holds a GameActivity, a scene-change listener and a child GameState that callers set and read.
 * Its own lifecycle methods do nothing, and it always reports itself as paused.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import com.talvevio.app.fruitcut3d.GameState;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

public class NestedScene extends GameState {

    protected GameActivity activity;
    protected GameState childScene;
    protected NestedScene.SceneChangeListener sceneListener;

    public NestedScene(GameActivity activity, int stateId, NestedScene.SceneChangeListener listener) {
        // The base state is built from the activity's game world, so this holder shares that world
        // with the other states.
        super(activity.getGameWorld(), stateId);
        this.activity = activity;
        this.sceneListener = listener;
    }

    @Override
    public void load() {
    }

    @Override
    public void draw(GLPerspective perspective) {
    }

    public void setChildScene(GameState scene) {
        this.childScene = scene;
    }

    @Override
    public void setup(FruitGameScene world) {
    }

    @Override
    public void update() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean isPaused() {
        // This returns true without checking anything, so code that tests the pause state always
        // treats this holder as paused.
        return true;
    }

    public GameState getChildScene() {
        return this.childScene;
    }

    /**
     * Receives the state being left and the state that follows it. Nothing here calls it.
     */
    public interface SceneChangeListener {
        void onSceneFinished(GameState previous, GameState next);
    }
}
