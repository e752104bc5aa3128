/*
 * Builds the mode-select screen: a title sprite and four mode fruits in a row, each given a
 * position, blade offset, launch velocity and spin. The fruits array, focusIndex and phase are
 * handed to BaseFruitMode, which draws after this class's background and title. load relaunches
 * the fruits and resets the phase each time the screen is shown.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.graphics.sprite.CompositeSprite;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

/**
 * Mode select screen with kinds 81 (classic), 82 (time), 79 (one shot) and 83 (pipeline). Slicing
 * a fruit posts its kind, which starts that mode.
 */
public class StoreState extends BaseFruitMode {
    private TexturedQuad titleSprite;
    private CompositeSprite classicFruit;
    private CompositeSprite timeFruit;
    private CompositeSprite oneShotFruit;
    private CompositeSprite pipelineFruit;

    public StoreState(FruitGameScene sceneRef, int modeId) {
        super(sceneRef, modeId);

        this.titleSprite = new TexturedQuad(sceneRef.spriteSheet, 132);
        this.titleSprite.scale = 0.7f;
        this.titleSprite.setPosition(0.0f, 90.0f);
        this.classicFruit = createFruit(81, 168, 119);
        // The four fruits sit at y -50, 120 units apart from x -180 to 180; the outer two launch
        // with vx ±3 and vy 20, the inner two with ±1.5 and 22, and their spins alternate in sign.
        this.classicFruit.setPosition(-180.0f, -50.0f);
        this.classicFruit.setBladeTransform(0.0f, -38.0f, 0.0f);
        this.classicFruit.setLaunch(-3.0f, 20.0f, -2.2f);
        this.classicFruit.spin = 2.0f;
        this.timeFruit = createFruit(82, 167, 158);
        this.timeFruit.setPosition(-60.0f, -50.0f);
        this.timeFruit.setBladeTransform(0.0f, -38.0f, 0.0f);
        this.timeFruit.setLaunch(-1.5f, 22.0f, -2.2f);
        this.timeFruit.spin = -2.0f;
        this.oneShotFruit = createFruit(79, 169, 140);
        this.oneShotFruit.setPosition(60.0f, -50.0f);
        this.oneShotFruit.setBladeTransform(0.0f, -38.0f, 0.0f);
        this.oneShotFruit.setLaunch(1.5f, 22.0f, -2.2f);
        this.oneShotFruit.spin = 2.0f;
        this.pipelineFruit = createFruit(83, 170, 142);
        this.pipelineFruit.setPosition(180.0f, -50.0f);
        this.pipelineFruit.setBladeTransform(0.0f, -38.0f, 0.0f);
        this.pipelineFruit.setLaunch(3.0f, 20.0f, -2.2f);
        this.pipelineFruit.spin = -2.0f;
        // Index 0, where focusIndex starts, is the classic fruit.
        this.fruits = new CompositeSprite[]{this.classicFruit, this.timeFruit, this.oneShotFruit, this.pipelineFruit};
        this.focusIndex = 0;
        this.phase = 0;
    }

    @Override // GameState
    public void load() {
        super.load();
        // The swipe guide is anchored at the classic fruit's position.
        this.swipeGuide.setOrigin(this.classicFruit.posX, this.classicFruit.posY);
        launchFruit(this.classicFruit, 3, 1.5f);
        launchFruit(this.timeFruit, 0, 2.6f);
        launchFruit(this.oneShotFruit, 1, 1.5f);
        launchFruit(this.pipelineFruit, 2, 1.5f);
        resetFruits();
        this.phase = 0;
    }

    @Override
    public void draw(GLPerspective gLPerspective) {
        // Background and title are drawn before super.draw, so whatever the base class renders
        // lands over them.
        this.backgroundLayer.draw(gLPerspective);
        this.titleSprite.draw(gLPerspective);
        super.draw(gLPerspective);
    }
}
