/*
 * Shows a sprite that, each time the timer passes the interval while idle, fades in, slides along
 * a fixed direction through the origin, then fades out and hides again. update drives all of it:
 * it advances the timer, may call start, and then steps a phase machine. In that machine 3 is
 * hidden, 0 fades in, 1 moves and 2 fades out. start only acts in phase 3, so a run in progress is
 * never restarted midway. pause and resume both force phase 3, so the sprite stays hidden until
 * the next timer trigger.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.graphics.sprite.ScaledSprite;
import com.talvevio.app.fruitcut3d.render.GameItem;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

public class ArcAnimator extends GameItem {
    public int startPhase = 1;
    public int resetValue = 0;
    public float originX = 0.0f;
    public float originY = -100.0f;
    protected boolean paused = false;
    protected ScaledSprite sprite = null;
    public float riseDuration = 0.0f;
    public float arcDistance = 0.0f;
    public float arcSpeed = 0.0f;
    public float elapsed = 0.0f;
    public float timer = 0.0f;
    public float interval = 300.0f;
    public float arcVelocityX = 0.0f;
    public float arcVelocityY = 0.0f;
    public int phase = 3;
    /**
     * Field initializers run in order, so this copies startPhase's value of 1; start only
     * repositions the sprite while the two match.
     */
    public int currentPhase = this.startPhase;
    private float alphaStep = 0.0f;
    private float fadeDuration = 0.0f;

    public ArcAnimator(FruitGameScene scene) {
        super(scene);
        this.sprite = new ScaledSprite(scene.spriteSheet, 165);
        this.sprite.setOffset(-66.0f, 5.0f - this.sprite.getHeight());
        this.fadeDuration = 7.0f;
        this.riseDuration = 15.0f;
        this.arcDistance = 150.0f;
        this.interval = 200.0f;
        // With the values above, arcSpeed is 150 / 15 = 10 units per step, so phase 1 covers
        // exactly arcDistance. alphaStep is 1/7, so each fade takes about seven update calls
        // whatever the delta.
        this.arcSpeed = this.arcDistance / this.riseDuration;
        this.alphaStep = 1.0f / this.fadeDuration;
        this.elapsed = 0.0f;
        this.phase = 3;
    }

    public synchronized void start() {
        if (this.phase == 3) {
            float sin;
            float cos;
            if (this.currentPhase == this.startPhase) {
                sin = (float) Math.sin(3.2463124f);
                cos = (float) Math.cos(3.2463124f);
                // The sprite begins half of arcDistance behind the origin along (cos, sin) and
                // moves forward along that same direction, so its full travel of arcDistance is
                // centered on the origin.
                this.sprite.posX = ((-this.arcDistance) * cos) / 2.0f;
                this.sprite.posX += this.originX;
                this.sprite.posY = (-this.arcDistance) * sin;
                this.sprite.posY /= 2.0f;
                this.sprite.posY += this.originY;
                this.arcVelocityX = this.arcSpeed * cos;
                this.arcVelocityY = sin * this.arcSpeed;
                this.sprite.scale = 1.0f;
                this.sprite.scaleY = 1.0f;
            }
            // Alpha starts at 0 so phase 0 fades in from invisible, and elapsed and timer restart
            // so the movement and the next interval count from this call.
            this.sprite.alpha = 0.0f;
            this.elapsed = 0.0f;
            this.timer = 0.0f;
            this.phase = 0;
        }
    }

    public void setOrigin(float x, float y) {
        this.originX = x;
        this.originY = y;
    }

    public void draw(GLPerspective camera) {
        if (this.phase != 3) {
            this.sprite.draw(camera);
        }
    }

    public void update(FruitGameScene context) {
        if (!this.paused) {
            float delta = context.getDeltaSteps();
            this.timer += delta;
            // The interval is subtracted rather than the timer being zeroed, so any overshoot
            // carries into the next period; start does nothing unless phase is 3.
            if (this.timer > this.interval) {
                start();
                this.timer -= this.interval;
            }
            switch (this.phase) {
                case 0:
                    if (this.sprite.alpha < 1.0f) {
                        float nextAlpha = this.sprite.alpha + this.alphaStep;
                        if (nextAlpha < 1.0f) {
                            this.sprite.alpha = nextAlpha;
                            return;
                        } else {
                            this.sprite.alpha = 1.0f;
                            this.phase = 1;
                            return;
                        }
                    }
                    return;
                case 1:
                    // Clamps the last step so the sprite never moves past riseDuration. For
                    // example, elapsed 14 and delta 3 give delta 1, a move of 10 units, and phase
                    // 2; elapsed itself is not advanced on that step.
                    if (this.elapsed + delta > this.riseDuration) {
                        delta = this.riseDuration - this.elapsed;
                        this.phase = 2;
                    } else {
                        this.elapsed += delta;
                    }
                    this.sprite.posX += this.arcVelocityX * delta;
                    this.sprite.posY += this.arcVelocityY * delta;
                    return;
                case 2:
                    float nextAlpha = this.sprite.alpha - this.alphaStep;
                    // Below zero the alpha is clamped to 0 and phase becomes 3, which hides the
                    // sprite in draw and lets the next timer trigger start a new run.
                    if (nextAlpha < 0.0f) {
                        this.sprite.alpha = 0.0f;
                        this.phase = 3;
                        return;
                    } else {
                        this.sprite.alpha = nextAlpha;
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public void pause() {
        this.paused = true;
        this.phase = 3;
    }

    public void resume() {
        this.paused = false;
        // Forcing phase 3 hides the sprite and lets start act again; the timer is kept, so the
        // next run begins when it next passes interval.
        this.phase = 3;
    }

    public void clearState() {
    }
}
