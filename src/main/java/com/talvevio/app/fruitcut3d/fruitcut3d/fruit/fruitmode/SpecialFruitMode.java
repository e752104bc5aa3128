/*
 * Shows a three-fruit result screen built on BaseFruitMode, with a score panel drawn between the
 * background and the fruits. Outside code pushes the score, the new-best flag and the
 * finished-mode value in through setters, and draw reads them every frame. When the launched
 * fruits are all gone, slicing the kind-65 fruit posts its id with the score and finished mode,
 * and other kinds post only their id. Every slice point also posts message 10.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.ScorePanel;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.graphics.sprite.CompositeSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

/**
 * Three-fruit mode with kinds 65, 66 and 67, plus a score panel showing the score and whether it
 * is a new best.
 */
public class SpecialFruitMode extends BaseFruitMode {
    /**
     * Read in load and cleared by the synchronized clearFrozen.
     */
    private boolean frozen;
    private ScorePanel scorePanel = null;
    private CompositeSprite leftFruit = null;
    private CompositeSprite centerFruit = null;
    private CompositeSprite rightFruit = null;
    private int score = 0;
    private int bestScore = 0;
    /**
     * Volatile so a write from one thread is seen by reads on another.
     */
    private volatile long lastUpdateTime;
    /**
     * Starts at -1 and is passed to the score panel and the kind-65 message.
     */
    protected int finishedMode = -1;
    protected boolean newBest = false;
    /**
     * Baselines for the fruit heights: the left fruit sits at (-168, -46) and the right at (192,
     * -26).
     */
    protected float sideFruitBaseY = -70.0f;
    protected float centerFruitBaseY = -100.0f;

    public SpecialFruitMode(FruitGameScene sceneRef, int modeId) {
        super(sceneRef, modeId);

        // The score panel starts out showing the initial score of 0 at (-110, -25).
        this.scorePanel = new ScorePanel(this.gameWorld.spriteSheet);
        this.scorePanel.setScore(this.score);
        this.scorePanel.setPosition(-110.0f, -25.0f);
        this.leftFruit = createFruit(65, 117, 128);
        this.leftFruit.baseScale = 0.95f;
        this.leftFruit.setPosition(-168.0f, this.sideFruitBaseY + 24.0f);
        this.leftFruit.setBladeTransform(0.0f, -30.0f, -20.0f);
        this.leftFruit.setLaunch(-3.0f, 20.0f, -2.2f);
        this.leftFruit.spin = 2.0f;
        this.centerFruit = createFruit(66, 116, 145);
        // The center fruit sits at (0, -64).
        this.centerFruit.setPosition(0.0f, this.centerFruitBaseY + 36.0f);
        this.centerFruit.setBladeTransform(0.0f, -36.0f, 0.0f);
        this.centerFruit.setLaunch(4.0f, 25.0f, -2.2f);
        this.centerFruit.spin = -2.0f;
        this.rightFruit = createFruit(67, 115, 133);
        this.rightFruit.baseScale = 1.2f;
        this.rightFruit.setPosition(192.0f, this.sideFruitBaseY + 44.0f);
        this.rightFruit.setBladeTransform(0.0f, -32.0f, 17.0f);
        this.rightFruit.setLaunch(3.5f, 18.0f, -2.2f);
        this.rightFruit.spin = 2.0f;
        this.focusIndex = 1;
        // The same order as the base class expects, left, center, right, with the focus on index
        // 1.
        this.fruits = new CompositeSprite[]{this.leftFruit, this.centerFruit, this.rightFruit};
    }

    @Override // GameState
    public void load() {
        super.load();
        // Runs after super.load, which has just cleared the nodes, so every sprite gets a new one
        // before setup reads it.
        this.swipeGuide.setOrigin(this.centerFruit.posX, this.centerFruit.posY);
        if (this.finishedMode == 79 || this.frozen) {
            launchFruit(this.leftFruit, 3, 1.6f);
            launchFruit(this.centerFruit, 0, 2.6f);
            launchFruit(this.rightFruit, 1, 1.5f);
        } else {
            launchFruit(this.leftFruit, 3, 1.6f);
            launchFruit(this.centerFruit, 0, 2.6f);
            launchFruit(this.rightFruit, 1, 1.5f);
        }
        // Resetting after the launches starts the growth from minScale, and phase 0 holds slicing
        // off until all fruits are grown.
        resetFruits();
        this.phase = 0;
    }

    public void setLastUpdateTime(long time) {
        this.lastUpdateTime = time;
    }

    @Override
    public void draw(GLPerspective gLPerspective) {

        // Draw order puts the background first, then the panel, then the base class's fruits and
        // effects on top.
        this.backgroundLayer.draw(gLPerspective);
        // The panel is refreshed every frame, so setScore shows without any other call.
        this.scorePanel.setScore(this.score);
        // The panel is given the new-best flag and the finished mode each frame.
        this.scorePanel.draw(gLPerspective, this.newBest, this.finishedMode);
        super.draw(gLPerspective);
    }

    @Override // BaseFruitMode
    public void onMissed(SceneNode sceneNode) {
        int liveCount = 0;
        if (this.phase == 2) {
            for (CompositeSprite compositeSprite : this.fruits) {
                if (compositeSprite.visible && compositeSprite.fruitNode.alive) {
                    liveCount++;
                }
            }
            if (liveCount == 0) {
                // Kind 65 also posts the score and the finished mode. Other kinds post only their
                // id.
                if (this.activeFruitId == 65) {
                    this.gameWorld.postMessageArgs(this.activeFruitId, this.score, this.finishedMode);
                } else {
                    this.gameWorld.postMessage(this.activeFruitId);
                }
                this.phase = -1;
            }
        }
    }

    @Override
    public void onPointAdded(SceneNode sceneNode, Fruit fruit) {
        // Message 10 is posted after the base handling for every slice point, even when the phase
        // is not 1 and the base ignores it.
        super.onPointAdded(sceneNode, fruit);
        this.gameWorld.postMessage(10);
    }

    public void setNewBest(boolean newBest) {
        this.newBest = newBest;
    }

    public void setScore(int score) {
        // Only stored here. The panel shows it on the next draw.
        this.score = score;
    }

    public void setFinishedMode(int mode) {
        this.finishedMode = mode;
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public int getScore() {
        return this.score;
    }

    public int getFinishedMode() {
        return this.finishedMode;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public synchronized void clearFrozen() {
        // Synchronized on this mode. load reads the flag without locking.
        this.frozen = false;
    }
}
