/*
 * Shows a hint sprite in a level scene and brings it back whenever a fruit slice does not register
 * on the left stack. Each slice spawns juice and a splat, and gives the fruit a falling gravity.
 * While stack fruits remain, a timestamp is scheduled, and maybeSpawn asks the stage controller to
 * check this scene once that time passes. maybeSpawn also runs the controller check, or resets the
 * stack counts, when a refresh is flagged. The hint is reset on load and fades in each setup call,
 * and it is drawn only while not finished.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects.FadingMesh;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

public class HintedStage extends FruitLevelScene {
    
    /**
     * Starts finished, so nothing is drawn until resetHint runs.
     */
    private FadingMesh hintSprite;
    
    public HintedStage(FruitGameScene fruitGameScene) {

        super(fruitGameScene);
        
        TextureFrame borderFrame = gameWorld.spriteSheet.getFrame(157);
        // Horizontal anchor taken from half the design width. For example, a frame 157 width of
        // 120 gives (120 - 20) / 10 = 10, so anchorX = designWidth / 2 - 15.
        float anchorX = FruitConfig.designWidth / 2 - 10.0f - 5.0f - ((borderFrame.width - 20.0f) / 10.0f) + 10.0f;
        // Vertical anchor: half the design height, less the frame-157 height, less 2.
        float anchorY = FruitConfig.designHeight / 2 - borderFrame.height - 5.0f + 3.0f;
        TextureFrame hintFrame = gameWorld.spriteSheet.getFrame(154);
        // Offsets by the hint frame's own size so the hint sits below and left of the anchor
        // point.
        float hintX = anchorX - hintFrame.width;
        float hintY = anchorY - hintFrame.height;
        this.hintSprite = new FadingMesh(hintFrame);
        this.hintSprite.finished = true;
        this.hintSprite.setPosition(hintX, hintY);
    }

    private void resetHint() {

        TutorialScene.resetHint(this.hintSprite);
    }
    
    @Override
    public void load() {

        super.load();
        // Resets the hint after the base load, so each load shows it again.
        resetHint();
    }
    
    @Override
    public void draw(GLPerspective gLPerspective) {

        super.draw(gLPerspective);
        if (this.hintSprite != null && !this.hintSprite.finished) {
            this.hintSprite.draw(gLPerspective);
        }
    }

    @Override
    public void onPointAdded(SceneNode sceneNode, Fruit fruit) {

        fruitPool.spawnJuice(sceneNode, fruit);
        effectLayer.spawnSplat(sceneNode, fruit);
        // Gravity -2.2 makes the sliced fruit fall.
        sceneNode.setGravity(-2.2f);
        // A false result from markCut brings the hint back.
        if (!this.leftStack.markCut(sceneNode.index)) {
            resetHint();
        }
        if (hasStackFruits()) {
            // Schedules the next advance 400 timer units after this point, once every stack fruit
            // is cut.
            this.nextUpdateTime = this.gameTimer.getElapsedMillis() + 400;
        }
    }
    
    @Override
    public void setup(FruitGameScene fruitGameScene) {

        super.setup(fruitGameScene);
        // Advances the hint's fade each frame after the base update.
        this.hintSprite.updateFade(fruitGameScene);
    }

    @Override
    protected void maybeSpawn() {

        // A flagged refresh is handled once and cleared. With stack fruits present the controller
        // checks now. Otherwise the counts reset, and the hint returns first if the stack was
        // incomplete.
        if (this.needsRefresh) {
            if (hasStackFruits()) {
                this.stageController.check(this);
            } else {
                if (!this.leftStack.isComplete()) {
                    resetHint();
                }
                this.leftStack.resetCounts();
            }
            this.needsRefresh = false;
        } else if (this.gameTimer.getElapsedMillis() > this.nextUpdateTime && hasStackFruits()) {
            this.stageController.check(this);
            // Long.MAX_VALUE disarms the timer, since no elapsed time can exceed it, until the
            // next slice schedules again.
            this.nextUpdateTime = Long.MAX_VALUE;
        }
    }
}
