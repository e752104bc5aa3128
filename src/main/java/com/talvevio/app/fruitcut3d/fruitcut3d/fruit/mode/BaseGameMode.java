/*
 * Shared base for the slicing modes. The constructor takes the world's layers, spawners, slice
 * tracker and score board. load and pause register this object as the spawner's miss listener and
 * the tracker's slice listener, so missed and sliced nodes come back through onMissed and
 * onPointAdded. load resets all per-round state. Subclasses call updateStage every frame to speed
 * up launches as elapsed time passes stageTimes, and call updateProgress to fill the time bar and
 * then post an end message once enough extra time has built up.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import android.view.MotionEvent;

import com.talvevio.app.fruitcut3d.GameState;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.BackgroundLayer;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.EffectLayer;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitManager;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.BladeTrail;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.ParticleSpawner;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.ScoreBoard;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel.TrajectoryEmitter;
import com.talvevio.app.fruitcut3d.fruitcut3d.hud.TimeBar;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.timing.CountdownTimer;
import com.talvevio.app.fruitcut3d.event.SceneNode;

import java.util.Random;

public abstract class BaseGameMode extends GameState implements FruitManager.MissListener, BladeTrail.FruitListener {
    protected BackgroundLayer background = null;
    protected EffectLayer effectLayer = null;
    protected FruitManager pieceSpawner = null;
    protected TimeBar timeBar = null;

    private int swipeProgress;
    /**
     * leftBound and topBound mark a corner region 50 units in from the low-x and low-y edges of
     * the design area. onTouch only counts presses and releases inside that region.
     */
    private float leftBound = -FruitConfig.designWidth / 2.0F + 50.0f;
    private float topBound = -FruitConfig.designHeight / 2.0F + 50.0f;
    protected int startLevel = 0;
    /**
     * These are the accumulatedTime thresholds in updateProgress. At 70 or more the round ends
     * outright. From 50 up to 70 it ends only when no pieces are visible.
     */
    protected float highDangerLimit = 70.0f, lowDangerLimit = 50.0f;
    /**
     * This is the elapsed millisecond mark after which updateStage checks the table again. Zero
     * makes every call check. Long.MAX_VALUE stops checks after the last stage.
     */
    protected long nextStageTime = 0;
    protected Random random = new Random();
    protected int score = 0;
    protected ScoreBoard scoreBoard = null;
    protected TrajectoryEmitter itemSpawner = null;
    protected ParticleSpawner fruitPool = null;
    protected int phase = 0;
    protected CountdownTimer gameTimer = null;
    protected BladeTrail sliceTracker = null;
    protected float accumulatedTime = 0.0f;
    /**
     * These times are in milliseconds: 37500, 75000, 150000, up to 450000. They pair by index with
     * stageSpeeds, so both arrays must keep the same length, and the times must rise for the
     * downward scan in updateStage to pick the right stage.
     */
    protected static long[] stageTimes = new long[] {
            2500 * 15, 2500 * 30, 2500 * 60, 2500 * 90,
            2500 * 120, 2500 * 150, 2500 * 180
    };
    protected static float[] stageSpeeds = new float[] {
            -0.9F, -1.0F, -1.1F,
            -1.2F, -1.3F, -1.4F,
            -1.5F
    };

    @Override
    public boolean shouldSkip(SceneNode node) {
        return false;
    }

    /**
     * The fields are only references to objects owned by the world. Every mode built on the same
     * world works on the same layers and spawners.
     */
    public BaseGameMode(FruitGameScene world, int startState) {
        super(world, startState);
        background = world.backgroundLayer;
        fruitPool = world.particleSpawner;
        pieceSpawner = world.spawner;
        effectLayer = world.effectLayer;
        sliceTracker = world.sliceTracker;
        scoreBoard = world.scoreBoard;
        itemSpawner = world.trajectoryEmitter;
        score = 0;
        accumulatedTime = 0f;
        timeBar = new TimeBar(world.spriteSheet.getFrame(163), FruitConfig.SCALE_CURVE, 1.0f);
        gameTimer = world.createTimer();
    }

    @Override
    public void load() {
        // Resetting to 0 re-arms the corner gesture, which stops listening once it has posted its
        // message.
        swipeProgress = 0;
        sliceTracker.stopped = false;
        sliceTracker.spawnDisabled = false;
        pieceSpawner.setMissListener(this);
        sliceTracker.setListener(this);
        reset();
        timeBar.reset();
        float halfHeight = FruitConfig.designHeight / 2;
        itemSpawner.configureLaunchPoints(
                -0.8f,
                halfHeight - 150.0f,
                halfHeight - 20.0f,
                300.0f,
                FruitConfig.designWidth * 0.25f);
        itemSpawner.setGravity(-0.8f);
        itemSpawner.topEdge = halfHeight;
        // The launch setup is rebuilt before any items are cleared. applySpeed below then sets the
        // same starting speed of -0.8 used before the first stage.
        itemSpawner.deactivateAll();
        score = 0;
        scoreBoard.setScore(score);
        scoreBoard.setTimer(startLevel);
        accumulatedTime = 0f;
        phase = 0;
        gameTimer.restart();
        applySpeed(-0.800f);
        // Zero makes the next updateStage call scan the table instead of waiting.
        nextStageTime = 0;
    }

    /**
     * The one value sets both the launch setting and the gravity. Values more negative than the
     * load value of -0.8, taken from stageSpeeds, make launches faster.
     */
    protected void applySpeed(float speed) {
        float halfHeight = FruitConfig.designHeight / 2;
        itemSpawner.configureLaunchPoints(
                speed,
                halfHeight - 150.0f,
                halfHeight - 20.0f,
                300.0f,
                FruitConfig.designWidth * 0.25f);
        itemSpawner.setGravity(speed);
    }

    // A press that stays inside the corner region posts message 8.
    @Override
    public void onTouch(float x, float y, int action) {
        // Once swipeProgress goes past 10, touches are ignored, so message 8 posts once until load
        // or pause resets it. A press inside the corner gives 10, and the next ACTION_UP or
        // ACTION_CANCEL inside gives 11. A second press inside the corner also gets there (20).
        if (this.swipeProgress <= 10) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (x < leftBound && y < topBound) {
                        this.swipeProgress += 10;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (this.swipeProgress > 9 && x < leftBound && y < topBound) {
                        ++this.swipeProgress;
                    }
                    break;
                // If a press counted inside the corner then moves out, the count goes back to 0.
                // This case has no break of its own, but it falls into default, which only breaks.
                case MotionEvent.ACTION_MOVE:
                    if (this.swipeProgress > 9 && (x > leftBound || y > topBound)) {
                        this.swipeProgress = 0;
                    }
                default:
                    break;
            }

            if (this.swipeProgress > 10) {
                this.gameWorld.postMessage(8);
            }
        }
    }

    @Override
    public void onTrailSegment(int level, float x, float y) {
        // Only levels above 2 score. Level 3 gives 5 points and a smaller dot; level 4 and up give
        // 10 points and a larger dot. addScore does not refresh the displayed score; callers such
        // as the play loop do that with setScore.
        if (level > 3) {
            this.effectLayer.spawnDot(x, y, 153, 30.0f);
            this.addScore(10);
        } else if (level > 2) {
            this.effectLayer.spawnDot(x, y, 120, 24.0f);
            this.addScore(5);
        }
    }

    @Override
    public void draw(GLPerspective perspective) {
        // The layers are drawn back to front, so the background is covered by everything else and
        // the score board is drawn last, on top.
        this.background.draw(perspective);
        this.fruitPool.draw(perspective);
        this.pieceSpawner.render(perspective);
        this.effectLayer.draw(perspective);
        this.sliceTracker.draw(perspective);
        this.scoreBoard.render(perspective);
    }

    @Override
    public void onPointAdded(SceneNode node, Fruit fruit) {
        // The node's model points go into the score, and the board is refreshed straight away.
        // Juice and splat effects spawn at the cut, and the node gets a gravity of -2.2.
        this.addScore(node.model.points);
        this.scoreBoard.setScore(this.score);
        this.fruitPool.spawnJuice(node, fruit);
        this.effectLayer.spawnSplat(node, fruit);
        node.setGravity(-2.2f);
    }

    protected void updateProgress(FruitGameScene game, int eventId) {
        // The bar's next value is its current value plus delta steps times rate. It is only kept
        // if it stays within limit; after that the bar stays full and extra time builds up
        // instead.
        float currentValue = this.timeBar.value + game.getDeltaSteps() * this.timeBar.rate;
        if (currentValue > this.timeBar.limit) {
            // The thresholds are checked against accumulatedTime before this frame's delta is
            // added, so the end message posts one frame after a threshold is crossed. eventId is
            // chosen by the caller.
            if (this.accumulatedTime >= this.highDangerLimit) {
                this.phase = 5;
                this.gameWorld.postMessage(eventId);
            } else if (this.accumulatedTime >= this.lowDangerLimit && this.pieceSpawner.getVisibleCount() == 0) {
                this.phase = 5;
                this.gameWorld.postMessage(eventId);
            }

            this.accumulatedTime += game.getDeltaSteps();
        } else {
            this.timeBar.value = currentValue;
            // The scale index is the value minus one, truncated. For example, a value of 3.7 reads
            // levels[2]. levels must therefore cover every index up to limit minus one, and the
            // value must stay at 1 or more.
            this.timeBar.scale = this.timeBar.levels[(int) (currentValue - 1.0f)];
        }
    }

    @Override
    public void update() {
        // Clearing the extra time and the spawner's pieces leaves the next round with no leftover
        // danger timer or pieces on screen.
        this.accumulatedTime = 0.0F;
        this.pieceSpawner.clear();
    }

    protected void addScore(int points) {
        score += points;
        // Every score change calls onShow on the board, whether it came from a cut or a trail
        // segment.
        this.scoreBoard.onShow();
    }

    @Override
    public void pause() {
        super.pause();
        // Listeners are set again after the base pause, so this mode still gets slice and miss
        // events afterwards. The corner gesture is also re-armed.
        this.sliceTracker.setListener(this);
        this.pieceSpawner.setMissListener(this);
        this.swipeProgress = 0;
    }

    public void setStartLevel(int level) {
        this.startLevel = level;
    }

    public int getScore() {
        return this.score;
    }

    public int getStartLevel() {
        return this.startLevel;
    }

    protected void updateStage() {
        long elapsed = this.gameTimer.getElapsedMillis();
        // Most frames return here at once. Work is done only when elapsed passes the next stage
        // mark, or on every call while that mark is still 0.
        if (elapsed > this.nextStageTime) {
            int lastIndex = stageTimes.length - 1;

            // The scan runs from the last stage down, so the highest stage already passed wins.
            // For example, at 80000 ms index 1 (75000) applies -1.0 and sets the next mark to
            // 150000. Before 37500 ms no stage matches and the mark stays at 0.
            for (int i = lastIndex; i >= 0; --i) {
                if (elapsed > stageTimes[i]) {
                    this.applySpeed(stageSpeeds[i]);
                    if (i == lastIndex) {
                        // After the final stage there is nothing left to reach, so the maximum
                        // value stops any further scans.
                        this.nextStageTime = Long.MAX_VALUE;
                    } else {
                        this.nextStageTime = stageTimes[i + 1];
                    }
                    break;
                }
            }

        }
    }
}
