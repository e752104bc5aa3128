/*
 * Sets up the three-fruit menu used by BaseFruitMode: a regular sprite on the left, one in the
 * center and a larger pendulum sprite on the right, each with its own position, blade offset,
 * launch values and spin. A background and a logo are drawn under the shared fruit drawing. While
 * slicing is open, the right fruit swings each frame, and its shadow is hidden when the activity
 * reports touch support.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.graphics.sprite.CompositeSprite;
import com.talvevio.app.fruitcut3d.graphics.sprite.PendulumSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

public class ComboFruitMode extends BaseFruitMode {
    private float startX;
    private float startY;
    private CompositeSprite leftFruit;
    private TexturedQuad logo;
    private PendulumSprite rightFruit;
    private CompositeSprite centerFruit;
    private TexturedQuad titleSprite;
    private GameActivity gameActivity;

    public ComboFruitMode(FruitGameScene sceneRef, GameActivity activityRef, int modeId) {
        super(sceneRef, modeId);
        gameActivity = activityRef;

        startX = 0.0f;
        // With startY at -90, the fruits sit at (-150, -66), (13, -74) and (182, -36).
        startY = -90.0f;
        leftFruit = null;
        logo = null;
        centerFruit = null;
        rightFruit = null;

        // The logo is scaled to 0.75 and placed at (-40, 40).
        this.logo = new TexturedQuad(sceneRef.spriteSheet, 131);
        this.logo.scale = 0.75f;
        this.logo.setPosition(-40.0f, 40.0f);
        this.leftFruit = createFruit(17, 117, 128);
        this.leftFruit.baseScale = 0.95f;
        this.leftFruit.setPosition(this.startX - 150.0f, this.startY + 24.0f);
        this.leftFruit.setBladeTransform(0.0f, -32.0f, 0.0f);
        this.leftFruit.setLaunch(-3.0f, 20.0f, -2.2f);
        this.leftFruit.spin = 2.0f;
        this.centerFruit = createFruit(18, 116, 136);
        this.centerFruit.setPosition(this.startX + 13.0f, this.startY + 16.0f);
        this.centerFruit.setBladeTransform(0.0f, -38.0f, 0.0f);
        this.centerFruit.setLaunch(4.0f, 25.0f, -2.2f);
        this.centerFruit.spin = -2.0f;
        // Built as a pendulum sprite so that setup can swing it and onReady can hide its shadow.
        this.rightFruit = createLargeFruit(19, 115, 133, 134);
        this.rightFruit.baseScale = 1.2f;
        this.rightFruit.setPosition(this.startX + 150.0f + 32.0f, this.startY + 54.0f);
        this.rightFruit.setBladeTransform(0.0f, -32.0f, 0.0f);
        this.rightFruit.setLaunch(3.5f, 18.0f, -2.2f);
        this.rightFruit.spin = 2.0f;
        this.fruits = new CompositeSprite[]{this.leftFruit, this.centerFruit, this.rightFruit};
        // The guide returns to the center fruit, at index 1 of the array above.
        this.focusIndex = 1;
        this.phase = 0;
        this.titleSprite = new TexturedQuad(sceneRef.spriteSheet.getFrame(141));
        this.titleSprite.setAnchor(0.0f, 0.0f);
        // Placed by half the design width and height, inset by the sprite's own width and height
        // plus 8 units.
        this.titleSprite.setPosition(FruitConfig.designWidth / 2 + 0.0f - this.titleSprite.getWidth() - 8.0f, FruitConfig.designHeight / 2 + 0.0f - this.titleSprite.getHeight() - 8.0f);
    }

    /**
     * Like createFruit, but it builds a pendulum sprite with an extra shadow frame, also starting
     * at minScale.
     */
    private PendulumSprite createLargeFruit(int kind, int ringFrame, int labelFrame, int shadowFrame) {
        PendulumSprite pendulumSprite = new PendulumSprite(kind, this.gameWorld.spriteSheet, ringFrame, labelFrame, shadowFrame);
        pendulumSprite.scale = this.minScale;
        return pendulumSprite;
    }

    @Override // GameState
    public void load() {
        super.load();
        // Puts the guide on the center fruit before any touch. Launching after super.load is
        // needed because that call has just cleared every sprite's node.
        this.swipeGuide.setOrigin(this.centerFruit.posX, this.centerFruit.posY);
        launchFruit(this.leftFruit, 3, 1.52f);
        launchFruit(this.centerFruit, 0, 2.65f);
        launchFruit(this.rightFruit, 1, 1.46f);
        // resetFruits runs after the launches, so each sprite restarts growing from minScale in
        // stage 0.
        resetFruits();
        this.phase = 0;
    }

    @Override
    public void draw(GLPerspective gLPerspective) {

        // The background and logo are drawn beneath the fruits drawn by the base class.
        this.backgroundLayer.draw(gLPerspective);
        this.logo.draw(gLPerspective);
        super.draw(gLPerspective);
    }

    @Override
    public void setup(FruitGameScene sceneRef) {
        super.setup(sceneRef);
        // The right fruit swings only while the phase is 1, which is the window when slicing is
        // open.
        if (this.phase == 1) {
            this.rightFruit.swing(sceneRef);
        }
    }

    @Override // BaseFruitMode
    protected void onReady() {
        // The shadow is hidden only when the activity reports touch support.
        if (gameActivity.supportsTouch()) {
            this.rightFruit.hideShadow();
        }
    }
}
