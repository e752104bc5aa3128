package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.level;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode.FruitLevelScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.mesh.Mesh;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the task stages. A stage is six targets, each a set of fruits to cut in one swipe; the
 * scene calls check once its target is cut, and the next target (or, after the sixth, the next
 * stage) comes in. A stage not cleared within its duration ends the game. The stage reached is
 * the score.
 */
public class StageController {
    /**
     * One stage: its targets, the one being played, and the time spent and allowed, in ms.
     */
    public static class LevelConfig {
        public LevelTable.LevelConfig[] levels = new LevelTable.LevelConfig[6];
        public int currentLevel = 0;
        public float elapsed = 0.0f;
        public float duration = 0.0f;
    }

    private FruitGameScene gameWorld;
    private LevelConfig config = new LevelConfig();
    private int[] fruitTypes = new int[16];
    private int stage = 0;
    private float posX = 0.0f;
    private float posY = 0.0f;
    private TexturedQuad stageLabel;
    private Mesh stageNumber;

    public StageController(FruitGameScene gameWorld) {
        this.gameWorld = gameWorld;
        this.stageLabel = new TexturedQuad(gameWorld.spriteSheet, 149);
        this.stageLabel.setAnchor(0.0f, -1.0f);
        this.stageNumber = new Mesh(gameWorld.spriteSheet.getFrame(156), -1.0f, 3);
        this.stageNumber.setAnchor(0.0f, -1.0f);
        this.stageNumber.setPosition(this.stageLabel.getWidth() + 5.0f, 0.0f);
    }

    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
    }

    public void reset() {
        this.stage = 0;
        this.config.currentLevel = 0;
        this.config.elapsed = 0.0f;
        this.stageNumber.setValue(this.stage + 1);
    }

    /**
     * Starts the first stage on the scene's left stack.
     */
    public void begin(FruitLevelScene scene) {
        scene.configureLevel(this.config, this.stage);
        int count = LevelTable.fillRandomFruits(this.fruitTypes, this.config.levels[0].mode);
        scene.startLeftDrop(this.fruitTypes, count, getDrops(), 0.3f, getPatternIndex());
    }

    /**
     * Counts the stage's time; past its duration the game ends.
     */
    public void tick(FruitLevelScene scene) {
        this.config.elapsed += this.gameWorld.getDeltaSteps() * 50.0f;
        if (this.config.elapsed > this.config.duration) {
            scene.enterEndState();
        }
    }

    /**
     * The target is cut: the next one slides in, or after the last one the next stage rises.
     */
    public void check(FruitLevelScene scene) {
        this.config.currentLevel++;
        if (this.config.currentLevel < this.config.levels.length) {
            int count = LevelTable.fillRandomFruits(this.fruitTypes, this.config.levels[this.config.currentLevel].mode);
            scene.setRightStack(this.fruitTypes, 0, count, getPatternIndex());
        } else {
            scene.configureLevel(this.config, this.stage + 1);
            int count = LevelTable.fillRandomFruits(this.fruitTypes, this.config.levels[0].mode);
            scene.startRightDrop(this.fruitTypes, 0, count, getDrops(), 0.3f, Math.min(this.stage + 1, 9));
        }
    }

    /**
     * Called by the scene once the level-up has played.
     */
    public void nextStage() {
        this.stage++;
        this.stageNumber.setValue(this.stage + 1);
    }

    /**
     * The launch pattern, harder with each stage up to 9.
     */
    public int getPatternIndex() {
        return Math.min(this.stage, 9);
    }

    /**
     * The target being played; 5 is the last of the stage.
     */
    public int getTargetIndex() {
        return this.config.currentLevel;
    }

    public int getScore() {
        return this.stage;
    }

    /**
     * Waves of random fruits the scene may send instead of its pattern, more in later stages.
     */
    private int getDrops() {
        return this.stage / 2;
    }

    public void drawPanel(GLPerspective perspective) {
        GL10 gl = perspective.gl;
        gl.glPushMatrix();
        gl.glTranslatef(this.posX, this.posY, 0.0f);
        this.stageLabel.draw(perspective);
        this.stageNumber.draw(perspective);
        gl.glPopMatrix();
    }
}
