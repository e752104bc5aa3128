package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.ScorePanel;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.graphics.sprite.CompositeSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

/**
 * Three-fruit mode with kinds 65, 66 and 67, plus a score panel showing the bonus type and blade
 * state.
 */
public class SpecialFruitMode extends BaseFruitMode {
    private boolean frozen;
    private ScorePanel bonusSprite = null;
    private CompositeSprite leftFruit = null;
    private CompositeSprite centerFruit = null;
    private CompositeSprite rightFruit = null;
    private int bonusType = 0;
    private int sliceCount = 0;
    /**
     * Volatile so a time set through the setter is visible to a thread reading it through the
     * getter.
     */
    private volatile long lastUpdateTime;
    protected int bladeLevel = -1;
    protected boolean bladeActive = false;
    protected float fruitBaseY = -70.0f;
    protected float fruitBaseX = -100.0f;

    public SpecialFruitMode(FruitGameScene sceneRef, int modeId) {
        super(sceneRef, modeId);

        this.bonusSprite = new ScorePanel(this.gameWorld.spriteSheet);
        this.bonusSprite.setScore(this.bonusType);
        this.bonusSprite.setPosition(-110.0f, -25.0f);
        this.leftFruit = createFruit(65, 117, 128);
        this.leftFruit.baseScale = 0.95f;
        // Left fruit sits at (-168, -46).
        this.leftFruit.setPosition(-168.0f, this.fruitBaseY + 24.0f);
        this.leftFruit.setBladeTransform(0.0f, -30.0f, -20.0f);
        this.leftFruit.setLaunch(-3.0f, 20.0f, -2.2f);
        this.leftFruit.spin = 2.0f;
        this.centerFruit = createFruit(66, 116, 145);
        // The center Y is taken from fruitBaseX, so the fruit sits at (0, -64).
        this.centerFruit.setPosition(0.0f, this.fruitBaseX + 36.0f);
        this.centerFruit.setBladeTransform(0.0f, -36.0f, 0.0f);
        this.centerFruit.setLaunch(4.0f, 25.0f, -2.2f);
        this.centerFruit.spin = -2.0f;
        this.rightFruit = createFruit(67, 115, 133);
        this.rightFruit.baseScale = 1.2f;
        // Right fruit sits at (192, -26).
        this.rightFruit.setPosition(192.0f, this.fruitBaseY + 44.0f);
        this.rightFruit.setBladeTransform(0.0f, -32.0f, 17.0f);
        this.rightFruit.setLaunch(3.5f, 18.0f, -2.2f);
        this.rightFruit.spin = 2.0f;
        this.focusIndex = 1;
        this.fruits = new CompositeSprite[]{this.leftFruit, this.centerFruit, this.rightFruit};
    }

    @Override // GameState
    public void load() {
        super.load();
        this.cursorOverlay.setOrigin(this.centerFruit.posX, this.centerFruit.posY);
        if (this.bladeLevel == 79 || this.frozen) {
            launchFruit(this.leftFruit, 3, 1.6f);
            launchFruit(this.centerFruit, 0, 2.6f);
            launchFruit(this.rightFruit, 1, 1.5f);
        } else {
            launchFruit(this.leftFruit, 3, 1.6f);
            launchFruit(this.centerFruit, 0, 2.6f);
            launchFruit(this.rightFruit, 1, 1.5f);
        }
        // Resets scale and stage after launching, so all three fruits grow in again from minScale.
        resetFruits();
        this.phase = 0;
    }

    public void setLastUpdateTime(long time) {
        this.lastUpdateTime = time;
    }

    @Override
    public void draw(GLPerspective gLPerspective) {

        this.hud.draw(gLPerspective);
        // The panel is refreshed every frame, so setBonusType shows without any other call.
        this.bonusSprite.setScore(this.bonusType);
        this.bonusSprite.draw(gLPerspective, this.bladeActive, this.bladeLevel);
        super.draw(gLPerspective);
    }

    @Override // BaseFruitMode
    public void onMissed(SceneNode sceneNode) {
        int i = 0;
        if (this.phase == 2) {
            for (CompositeSprite compositeSprite : this.fruits) {
                if (compositeSprite.visible && compositeSprite.fruitNode.alive) {
                    i++;
                }
            }
            if (i == 0) {
                // Kind 65 also posts the bonus type and blade level. Other kinds post only their
                // id.
                if (this.activeFruitId == 65) {
                    this.gameWorld.postMessageArgs(this.activeFruitId, this.bonusType, this.bladeLevel);
                } else {
                    this.gameWorld.postMessage(this.activeFruitId);
                }
                this.phase = -1;
            }
        }
    }

    @Override
    public void onPointAdded(SceneNode sceneNode, Fruit fruit) {
        // The base class acts on the slice only in phase 1, but message 10 is posted for every
        // point added.
        super.onPointAdded(sceneNode, fruit);
        this.gameWorld.postMessage(10);
    }

    public void setBladeActive(boolean z) {
        this.bladeActive = z;
    }

    public void setBonusType(int i) {
        this.bonusType = i;
    }

    public void setBladeLevel(int i) {
        this.bladeLevel = i;
    }

    public void setSliceCount(int i) {
        this.sliceCount = i;
    }

    public int getBonusType() {
        return this.bonusType;
    }

    public int getBladeLevel() {
        return this.bladeLevel;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public synchronized void clearFrozen() {
        this.frozen = false;
    }
}
