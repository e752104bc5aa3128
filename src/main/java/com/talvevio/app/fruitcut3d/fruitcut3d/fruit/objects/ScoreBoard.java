/*
 * Draws the round's heads-up display: a title with the timer beside it, the score, and a hint
 * image. render places the title, timer and score relative to the top-left corner of the design
 * area and draws the hint at the bottom-left. updateHint hides the hint while the scene is paused,
 * and setScore and setTimer pass numbers to the two digit meshes.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.Mesh;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GameItem;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

public class ScoreBoard extends GameItem {
    private Mesh scoreSprite = null;
    private TexturedQuad titleSprite = null;
    private Mesh timerSprite = null;
    private float scoreY = -15.0f;
    private float rowY = -40.0f;
    private boolean hintHidden;
    private TexturedQuad hintSprite = null;
    /**
     * Origin sits 2 units left of and 6 below the top-left corner of the design area; the three
     * HUD rows are positioned relative to it.
     */
    private float originX = ((float) (-(FruitConfig.designWidth / 2))) - 2.0f;
    private float originY = ((float) (FruitConfig.designHeight / 2)) - 6.0f;

    public ScoreBoard(FruitGameScene scene) {
        super(scene);
        this.scoreSprite = new Mesh(state.spriteSheet.getFrame(138), -1.5f, 10);
        this.scoreSprite.setPosition(3.0f, this.scoreY);
        this.scoreSprite.setAnchor(0.0f, -0.5f);
        this.titleSprite = new TexturedQuad(state.spriteSheet, 162);
        this.titleSprite.setPosition(3.0f, this.rowY);
        this.titleSprite.setRelativeOffset(0.0f, -0.5f);
        this.timerSprite = new Mesh(state.spriteSheet.getFrame(139), -1.0f, 10);
        // The timer starts at the title's width on the same row, so it follows the title text.
        this.timerSprite.setPosition(this.titleSprite.getWidth(), this.rowY);
        this.timerSprite.setAnchor(0.0f, -0.5f);
        this.hintSprite = new TexturedQuad(state.spriteSheet.getFrame(141));
        this.hintSprite.setRelativeOffset(0.0f, 0.0f);
        this.hintSprite.setPosition(-FruitConfig.designWidth / 2.0f, -FruitConfig.designHeight / 2.0f);
    }

    public void onShow() {
    }

    public void setScore(int score) {
        this.scoreSprite.setValue(score);
    }

    /**
     * Title, timer and score are drawn inside a pushed matrix moved to the origin. The hint is
     * drawn after the pop, so it uses its own absolute bottom-left position.
     */
    public void render(GLPerspective gp) {
        gp.gl.glPushMatrix();
        gp.gl.glTranslatef(this.originX, this.originY, 0.0f);
        this.titleSprite.draw(gp);
        this.timerSprite.draw(gp);
        this.scoreSprite.draw(gp);
        gp.gl.glPopMatrix();
        if (!this.hintHidden) {
            this.hintSprite.draw(gp);
        }
    }

    public void onUpdate(FruitGameScene scene) {
    }

    public void setTimer(int timerValue) {
        this.timerSprite.setValue(timerValue);
    }

    public void renderHint(GLPerspective gp) {
        if (!this.hintHidden) {
            this.hintSprite.draw(gp);
        }
    }

    /**
     * hintHidden starts false, so the hint shows until the first call finds the scene paused.
     */
    public void updateHint(FruitGameScene scene) {
        this.hintHidden = scene.isPaused();
    }
}
