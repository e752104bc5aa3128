/*
 * Runs a short animated fruit menu. The slicing game's shared scene objects drive it: the spawner,
 * the blade trail, the particles, the splats and the swipe guide. A subclass fills the fruits
 * array and calls launchFruit for each sprite in its load. Then every setup call grows the sprites
 * from minScale to maxScale. Once all visible sprites are fully grown, the phase moves from 0 to 1
 * and slicing is enabled. Slicing one fruit sets phase 2 and launches every visible fruit. When
 * none of them is alive any more, the sliced fruit's kind is posted to the game world and the
 * phase becomes -1.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode;

import android.view.MotionEvent;

import com.talvevio.app.fruitcut3d.GameState;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.BackgroundLayer;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.EffectLayer;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitManager;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.BladeTrail;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.ParticleSpawner;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.ArcAnimator;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.graphics.sprite.CompositeSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

public abstract class BaseFruitMode extends GameState implements FruitManager.MissListener, BladeTrail.FruitListener {
    protected BladeTrail sliceTracker;
    /**
     * Set by an ACTION_DOWN in onTouch and cleared only by handleTouch while the phase is 1, so a
     * press made in another phase stays queued until then.
     */
    protected boolean touchPending;
    protected BackgroundLayer backgroundLayer = null;
    /**
     * Kind of the sprite whose slice started the launch, posted to the game world once no launched
     * fruit is left alive.
     */
    protected int activeFruitId = -1;
    /**
     * Index into fruits where handleTouch places the swipe guide after a touch.
     */
    protected int focusIndex = -1;
    protected CompositeSprite[] fruits = null;
    protected EffectLayer effectLayer = null;
    protected FruitManager spawner = null;
    protected float touchX;
    protected float touchY;
    public float maxScale;
    /**
     * Phase 0 means the sprites are growing, 1 means waiting for a slice, 2 means the fruits are
     * launched, and -1 means the result has been posted and later callbacks do nothing.
     */
    protected int phase;
    public float minScale;
    public float growSpeed;
    protected ParticleSpawner particles;
    protected ArcAnimator swipeGuide;

    /**
     * Takes the scene's own layer, spawner, tracker and guide objects, so whatever this mode does
     * to them is seen by everything else using that scene. The later assignments win, leaving
     * minScale 0.2, maxScale 1.0 and growSpeed 0.13.
     */
    public BaseFruitMode(FruitGameScene sceneRef, int modeId) {
        super(sceneRef, modeId);
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.maxScale = 1.0f;
        this.phase = 0;
        this.minScale = 0.3f;
        this.growSpeed = 0.07f;
        this.particles = null;
        this.swipeGuide = null;
        this.sliceTracker = null;
        this.touchPending = false;
        this.backgroundLayer = sceneRef.backgroundLayer;
        this.particles = sceneRef.particleSpawner;
        this.spawner = sceneRef.spawner;
        this.effectLayer = sceneRef.effectLayer;
        this.sliceTracker = sceneRef.sliceTracker;
        this.swipeGuide = sceneRef.swipeGuide;
        this.phase = 0;
        this.minScale = 0.2f;
        this.maxScale = 1.0f;
        this.growSpeed = 0.13f;
    }

    /**
     * Each sprite starts at minScale, the value that the stage-0 growth in setup counts up from.
     */
    protected CompositeSprite createFruit(int i, int i2, int i3) {
        CompositeSprite compositeSprite = new CompositeSprite(i, this.gameWorld.spriteSheet, i2, i3);
        compositeSprite.scale = this.minScale;
        return compositeSprite;
    }

    @Override // GameState
    public void load() {
        this.swipeGuide.resume();
        this.sliceTracker.stopped = true;
        this.sliceTracker.spawnDisabled = false;
        this.spawner.setMissListener(this);
        this.sliceTracker.setListener(this);
        this.particles.clear();
        this.effectLayer.clear();
        releaseFruits();
    }

    @Override
    public void onTouch(float f, float f2, int i) {
        this.touchX = f;
        this.touchY = f2;
        // Coordinates are kept for every action, but only ACTION_DOWN queues a touch for
        // handleTouch.
        if (i == MotionEvent.ACTION_DOWN) {
            this.touchPending = true;
        }
    }

    @Override
    public void onTrailSegment(int i, float f, float f2) {
    }

    @Override
    public void draw(GLPerspective gLPerspective) {
        // Draw order sets layering: fruit bodies first, the swipe guide last and on top.
        for (CompositeSprite compositeSprite : this.fruits) {
            // Stage 2 marks a sprite shrunk to minScale, and such sprites are not drawn.
            if (compositeSprite.stage != 2) {
                compositeSprite.drawBody(gLPerspective);
            }
        }
        this.particles.draw(gLPerspective);
        this.spawner.render(gLPerspective);
        drawFruits(gLPerspective);
        this.effectLayer.draw(gLPerspective);
        this.sliceTracker.draw(gLPerspective);
        this.swipeGuide.draw(gLPerspective);
    }

    @Override
    public void onMissed(SceneNode sceneNode) {
        int i = 0;
        // Only counts while the fruits are in flight. Setting phase -1 after the post ensures the
        // message is sent once, even if more misses arrive.
        if (this.phase == 2) {
            for (CompositeSprite compositeSprite : this.fruits) {
                if (compositeSprite.visible && compositeSprite.fruitNode.alive) {
                    i++;
                }
            }
            if (i == 0) {
                this.gameWorld.postMessage(this.activeFruitId);
                this.phase = -1;
            }
        }
    }

    @Override
    public void onPointAdded(SceneNode sceneNode, Fruit fruit) {
        // A slice only counts while the phase is 1. Each fruit node gets a 1.5 slice timer along
        // with juice and a splat.
        if (this.phase == 1) {
            sceneNode.sliceTimer = 1.5f;
            this.particles.spawnJuice(sceneNode, fruit);
            this.effectLayer.spawnSplat(sceneNode, fruit);
            int i = sceneNode.sliceIndex;
            int length = this.fruits.length;
            int i2 = 0;
            // Finds the sprite whose kind matches the sliceIndex that launchFruit copied onto the
            // node.
            while (i2 < length && this.fruits[i2].kind != i) {
                i2++;
            }
            if (i2 != -1) {
                this.swipeGuide.pause();
                this.activeFruitId = i;
                // Stopping the tracker before startFruitMotion blocks further slices while the
                // fruits fly.
                this.sliceTracker.stopped = true;
                startFruitMotion();
                this.phase = 2;
            }
        }
    }

    /**
     * Spawns a node and zeroes its velocity and gravity, so it holds still at the sprite's
     * position until startFruitMotion. The scale passed in lasts only until the first growth step
     * in setup overwrites modelScale.
     */
    protected void launchFruit(CompositeSprite compositeSprite, int i, float f) {
        SceneNode spawnFruit = this.spawner.spawnFruit(i, f);
        spawnFruit.setVelX(0.0f);
        spawnFruit.setVelY(0.0f);
        spawnFruit.setGravity(0.0f);
        spawnFruit.sliceIndex = compositeSprite.kind;
        compositeSprite.fruitNode = spawnFruit;
        spawnFruit.setPosX(compositeSprite.posX);
        spawnFruit.setPosY(compositeSprite.posY);
        spawnFruit.modelScale = f;
    }

    @Override
    public void setup(FruitGameScene sceneRef) {
        // Per-frame step. A queued touch is handled first, then the sprites animate by the scene's
        // delta steps, then the subsystems update, and checkAllReady runs before the guide updates
        // so a phase change is seen in the same frame.
        handleTouch();
        float f = sceneRef.getDeltaSteps();
        for (CompositeSprite compositeSprite : this.fruits) {
            if (compositeSprite.visible) {
                float f2;
                switch (compositeSprite.stage) {
                    case 0:
                        // With one delta step per frame, the scale goes 0.2, 0.33, 0.46, 0.59,
                        // 0.72, 0.85, 0.98, then 1.11. That last value reaches maxScale, so it is
                        // clamped to 1.0 and the stage becomes 3 after seven steps.
                        f2 = compositeSprite.scale + (this.growSpeed * f);
                        if (f2 >= this.maxScale) {
                            compositeSprite.stage = 3;
                            compositeSprite.scale = this.maxScale;
                        } else {
                            compositeSprite.scale = f2;
                        }
                        // Reads fruitNode, so every visible sprite must have been given a node by
                        // launchFruit after releaseFruits cleared them.
                        compositeSprite.fruitNode.modelScale = compositeSprite.scale;
                        break;
                    case 1:
                        // Stage 1 shrinks back down. At minScale the sprite enters stage 2 and
                        // stops being drawn.
                        f2 = compositeSprite.scale - (this.growSpeed * f);
                        if (f2 <= this.minScale) {
                            compositeSprite.stage = 2;
                            compositeSprite.scale = this.minScale;
                            break;
                        }
                        compositeSprite.scale = f2;
                        break;
                }
                // One wrap per frame keeps the rotation within 360 degrees as long as spin times
                // the delta stays under 360.
                compositeSprite.rotation += compositeSprite.spin * f;
                if (compositeSprite.rotation > 360.0f) {
                    compositeSprite.rotation -= 360.0f;
                }
                if (compositeSprite.rotation < -360.0f) {
                    compositeSprite.rotation += 360.0f;
                }
            }
        }
        this.particles.update(sceneRef);
        this.spawner.update(sceneRef);
        this.effectLayer.update(sceneRef);
        this.sliceTracker.update(sceneRef);
        checkAllReady();
        this.swipeGuide.update(sceneRef);
    }

    @Override // GameState
    public void update() {
        // Tears the mode down: it resets the guide, kills and detaches the fruit nodes, lets the
        // spawner drop dead ones, and re-enables the blade trail.
        this.swipeGuide.clearState();
        clearFruits();
        this.spawner.removeDead();
        this.sliceTracker.stopped = false;
        this.sliceTracker.spawnDisabled = false;
    }

    public void drawFruits(GLPerspective gLPerspective) {
        for (CompositeSprite compositeSprite : this.fruits) {
            if (compositeSprite.stage != 2) {
                compositeSprite.drawBlade(gLPerspective);
            }
        }
    }

    @Override
    public boolean shouldSkip(SceneNode sceneNode) {
        boolean z = false;
        for (CompositeSprite compositeSprite : this.fruits) {
            if (compositeSprite.flipped && compositeSprite.fruitNode == sceneNode) {
                z = true;
                break;
            }
        }
        return z;
    }

    @Override // GameState
    public void pause() {
        // Registers this mode again as the spawner's miss listener and the trail's listener after
        // the base pause.
        super.pause();
        this.spawner.setMissListener(this);
        this.sliceTracker.setListener(this);
    }

    protected void releaseFruits() {
        // Marks each sprite's node not alive and detaches it. A null array, before a subclass sets
        // one, is skipped.
        if (this.fruits != null) {
            int length = this.fruits.length;
            for (int i = 0; i < length; i++) {
                SceneNode sceneNode = this.fruits[i].fruitNode;
                if (sceneNode != null) {
                    sceneNode.alive = false;
                }
                this.fruits[i].fruitNode = null;
            }
        }
    }

    protected void clearFruits() {
        if (this.fruits != null) {
            for (CompositeSprite compositeSprite : this.fruits) {
                SceneNode sceneNode = compositeSprite.fruitNode;
                if (sceneNode != null) {
                    sceneNode.alive = false;
                }
                compositeSprite.fruitNode = null;
            }
        }
    }

    public void resetFruits() {
        // Puts every sprite, visible or not, back to minScale in stage 0, ready for the growth in
        // setup.
        for (CompositeSprite compositeSprite : this.fruits) {
            compositeSprite.scale = this.minScale;
            compositeSprite.stage = 0;
        }
    }

    public void startFruitMotion() {
        // Sends each visible sprite's node off with the velocity and gravity stored on that
        // sprite, then activates the sprite.
        for (CompositeSprite compositeSprite : this.fruits) {
            if (compositeSprite.visible) {
                compositeSprite.fruitNode.launch(compositeSprite.launchVelX, compositeSprite.launchVelY, compositeSprite.launchGravity);
                compositeSprite.activate();
            }
        }
    }

    public void handleTouch() {
        // A touch only takes effect while the phase is 1, and handling it clears the flag.
        if (this.touchPending && this.phase == 1) {
            int i = this.focusIndex;
            int length = this.fruits.length;
            int i2;
            for (i2 = 0; i2 < length; i2++) {
                CompositeSprite compositeSprite = this.fruits[i2];
                // Hit box of 70 units on each side: a touch at (50, -30) against a sprite at (0,
                // -64) differs by 50 and 34, so it matches.
                if (!compositeSprite.flipped && Math.abs(this.touchX - compositeSprite.posX) < 70.0f && Math.abs(this.touchY - compositeSprite.posY) < 70.0f) {
                    break;
                }
            }
            // the cursor is always placed back on the focus fruit
            i2 = i;
            this.touchPending = false;
            this.swipeGuide.setOrigin(this.fruits[i2].posX, this.fruits[i2].posY);
            this.swipeGuide.start();
        }
    }

    protected void checkAllReady() {
        // In phase 0, any visible sprite not yet in stage 3 makes this return and wait. Invisible
        // sprites are ignored, so with none visible the phase advances at once.
        switch (this.phase) {
            case 0:
                int length = this.fruits.length;
                for (int i = 0; i < length; i++) {
                    CompositeSprite compositeSprite = this.fruits[i];
                    if (compositeSprite.visible && compositeSprite.stage != 3) {
                        return;
                    }
                }
                this.phase = 1;
                // onReady runs before the guide starts and the trail is enabled.
                onReady();
                this.swipeGuide.start();
                this.sliceTracker.stopped = false;
            default:
        }
    }

    /**
     * Hook for subclasses, called once when all visible fruits finish growing.
     */
    protected void onReady() {
    }
}
