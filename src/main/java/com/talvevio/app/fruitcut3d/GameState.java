package com.talvevio.app.fruitcut3d;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.SwipeTracker;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

/**
 * An abstract base class for implementing game states (screens)
 * in the game.
 */
public abstract class GameState extends SwipeTracker {
    /** A reference to the game world.*/
    protected FruitGameScene gameWorld = null;
    /** Identifies the state this is in the game world.*/
    public int stateId = -1;
    /** The paused flag of this state.*/
    protected boolean paused;
    
    /**
     * Create the state with a link to the world instance.
     */
    public GameState(FruitGameScene world, int stateId) {
        this.stateId = stateId;
        gameWorld = world;
    }
    
    /**
     * Prepares the state for the given game world.
     * 
     * @param scene The game world.
     */
    public abstract void setup(FruitGameScene scene);
    
    /**
     * Updates the state.
     */
    public abstract void update();
    
    /**
     * Draws the state.
     * 
     * @param perspective    The perspective to draw with.
     */
    public abstract void draw(GLPerspective perspective);

    /**
     * @return  The paused flag of this state.
     */
    public boolean isPaused() { return paused; }
    
    /**
     * Loads the state.
     */
    public abstract void load();    
    
    /**
     * Called when the screen is touched.
     * 
     * @param x The x location of the tap.
     * @param y The y location of the tap.
     * @param action    The touch event action.
     */
    public void onTouch(float x, float y, int action) {};    
    
    /**
     * @param scene The game world.
     */
    public void restart(FruitGameScene scene) {
        // The base restart only advances the scene by one tick. States that need more must
        // override this.
        scene.tick();
    }    
    
    /**
     * Plays a swipe sound effect chosen by the trail length.
     * 
     * @param length    The length of the trail.
     */
    @Override
    protected void onTrailFull(int length)
    {
        // The tracker's own handling runs first, whatever the trail length.
        super.onTrailFull(length);
        
        // Trails longer than 3 play effect 14, a length of exactly 3 plays effect 13, and shorter
        // trails play nothing.
        if (length > 3) {
            gameWorld.soundManager.playEffect(14);
        } else if (length > 2) {
            gameWorld.soundManager.playEffect(13);
        }
    }    
    
    /**
     * Clears the paused flag and notifies the game world.
     */
    public void pause() {
    	paused = false;
    	gameWorld.resume();
    }

    /**
     * Sets the paused flag and notifies the game world.
     */   
    public void resume() {
    	paused = true;
    	gameWorld.reset();
    }      
}
