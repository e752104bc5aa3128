package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitManager;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitManager2;
import com.talvevio.app.fruitcut3d.fruitcut3d.hud.TimedSprite;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.graphics.sprite.Trail;
import com.talvevio.app.fruitcut3d.graphics.sprite.VisibleMesh;
import com.talvevio.app.fruitcut3d.graphics.sprite.FadeSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

import java.util.Iterator;

/**
 * Lives-based mode with state id 81. Phases: 0 play, 1 burst after a cuttable is cut, 2 burst plus
 * fade-in, 3 fade-out, 4 time-bar finish. Phase 5 is set by updateProgress and receives no
 * updates.
 */
public class FruitGameMode extends BaseGameMode implements FruitManager.MissListener, FruitManager2.FruitListener {
    private int pointCount2 = 10;
    private float[] pointAngles = null;
    private float maxOffset = 6.0f;
    private float burstDuration = 12.0f;
    private float burstSpeed = 200.0f;
    private float burstGravity = 0.004f;
    private float burstDrag = 0.06f;
    protected  boolean warmupActive = true;
    protected float spawnTimer = 0.0F;
    private int lives = 3;
    private VisibleMesh livesIndicator = null;
    private FadeSprite progressBar = null;
    private float progressSpeed = 0.1F;
    private float burstSize = 60.0f;
    private Trail burst = null;
    private CacheableQueue<TimedSprite> activeFruits = null;
    private CacheableQueue<TimedSprite> inactiveFruits = null;

    public FruitGameMode(FruitGameScene world) {
        super(world, 81);
        livesIndicator = new VisibleMesh(world.spriteSheet.getFrame(130), -2.0F, 3);
        livesIndicator.setAnchor(-1.0F, -1.0F);
        livesIndicator.setPosition(FruitConfig.designWidth / 2 - 5, FruitConfig.designHeight / 2 - 10);
        pointAngles = Trail.createPoints(pointCount2);
        burst = new Trail(pointAngles, 0);
        burst.baseOffset = burstSize;
        burst.widthScale = burstGravity;
        burst.slopeX = burstDrag;
        burst.lengthScale = burstSpeed;
        progressBar = new FadeSprite(1.0F, 1.0F, 1.0F, 0.0F, FruitConfig.designWidth, FruitConfig.designHeight);
        // Pool of TimedSprites. Locking activeFruits guards moves between both queues.
        activeFruits = new CacheableQueue<>(10);
        inactiveFruits = new CacheableQueue<>(10);
        lives = 3;
    }

    /**
     * Returns every active sprite to the pool hidden, with lifetime 0.
     */
    private void clearActiveFruits() {
        synchronized (activeFruits) {
            Iterator<TimedSprite> iterator = activeFruits.iterator();
            while (iterator.hasNext()) {
                TimedSprite f = iterator.next();
                f.visible = false;
                inactiveFruits.add(f);
                iterator.remove();
                f.lifetime = 0.0f;
            }
        }
    }

    @Override
    public void load() {
        super.load();
        lives = 3;
        livesIndicator.setVisibleCount(lives);
        warmupActive = true;
    }

    @Override
    public void draw(GLPerspective p) {
        super.draw(p);
        drawFruits(p);
        switch (phase) {
            case 1:
                burst.draw(p);
                break;
            case 2:
                burst.draw(p);
                progressBar.draw(p);
                break;
            case 3:
                progressBar.draw(p);
                break;
            case 4:
            case 5:
                timeBar.draw(p);
                progressBar.draw(p);
                break;
        }
    }

    @Override
    public void onMissed(SceneNode obj) {
        // A missed cuttable only clears its state and costs no life. Any other unsliced miss costs
        // a life in every phase, but only phase 0 fires 15 and drops a marker at its x.
        if (obj.isCuttable()) {
            GameActivity.stubInt(obj.state);
            obj.state = 0;
        } else if (!obj.sliced) {
            lives--;
            if (this.phase == 0) {
                this.pieceSpawner.releaseTextures();
                this.gameWorld.stateMachine.playEffect(15);
                spawnFruit(obj.getPosX());
            }

            if (lives <= 0) {
                progressBar.fadeAlpha = 0.0F;
                lives = 0;
                livesIndicator.setVisibleCount(0);
                // Event 16 fires only when the loss happens during play. Phase 4 is set either
                // way.
                if (phase == 0) {
                    gameWorld.stateMachine.playEffect(16);
                }
                phase = 4;
            } else {
                livesIndicator.setVisibleCount(lives);
            }
        }
    }

    @Override
    public void onPointAdded(SceneNode obj, Fruit piece) {
        // Cutting a cuttable scores nothing. It stops slicing and spawning and starts the burst
        // sequence.
        if (obj.isCuttable()) {
            burst.setPosition(obj.getPosX(), obj.getPosY());
            sliceTracker.stopped = true;
            sliceTracker.spawnDisabled = true;
            sliceTracker.reset();
            initBurst();
            pieceSpawner.releaseTextures();
            phase = 1;
            gameWorld.postMessage(42);
            gameWorld.stateMachine.playEffect(17);
        } else {
            super.onPointAdded(obj, piece);
        }
    }

    @Override
    public void setup(FruitGameScene world) {
        // Stages advance every frame whatever the phase.
        updateStage();
        if (score > startLevel) {
            scoreBoard.setTimer(score);
        }
        switch(phase) {
            default:
                break;
            case 0:
                scoreBoard.setScore(score);
                sliceTracker.update(world);
                background.update(world);
                fruitPool.update(world);
                itemSpawner.updateParticles(world);
                pieceSpawner.update(world);
                effectLayer.update(world);
                scoreBoard.onUpdate(world);
                spawnRandomItems(world);
                updateFruits(world);
                // This also catches lives reaching 0 through a path other than onMissed.
                if (lives <= 0) {
                    timeBar.reset();
                    phase = 4;
                    sliceTracker.stopped = true;
                }
                break;
            case 1:
                burst.scrollOffset += world.getDeltaSteps();
                // The burst runs until scrollOffset reaches burstDuration (12). Then the fade
                // starts from alpha 0.
                if (burst.scrollOffset >= burstDuration) {
                    phase = 2;
                    progressBar.fadeAlpha = 0.0F;
                }
                break;
            case 2:
                Trail b = burst;
                b.scrollOffset += world.getDeltaSteps();
                // Alpha rises by 0.1 per unit of delta, so a full fade takes 10 units. At full
                // cover the play field is cleared and message 40 posts.
                float currentAlpha = progressBar.fadeAlpha + progressSpeed * world.getDeltaSteps();
                if (currentAlpha >= 1.0F) {
                    progressBar.setAlpha(1.0F);
                    pieceSpawner.clear();
                    fruitPool.clear();
                    effectLayer.clear();
                    sliceTracker.clearFruits();
                    clearActiveFruits();
                    gameWorld.postMessage(40);
                    phase = 3;
                } else {
                    progressBar.setAlpha(currentAlpha);
                }
                break;
            case 3:
                currentAlpha = progressBar.fadeAlpha - progressSpeed * world.getDeltaSteps();
                progressBar.setAlpha(currentAlpha);
                // Falling from 1.0 to below 0.3 takes about 7 units of delta.
                if (currentAlpha < 0.3) {
                    timeBar.reset();
                    phase = 4;
                    sliceTracker.stopped = true;
                }
                break;
            // This skips itemSpawner, spawnRandomItems and updateFruits, so nothing new launches.
            case 4:
                scoreBoard.setScore(score);
                sliceTracker.update(world);
                background.update(world);
                fruitPool.update(world);
                pieceSpawner.update(world);
                effectLayer.update(world);
                scoreBoard.onUpdate(world);
                progressBar.setAlpha(progressBar.fadeAlpha - progressSpeed * world.getDeltaSteps());
                updateProgress(world, 35);
        }
    }

    @Override
    public void update() {
        // Textures are released before super.update clears the spawner.
        pieceSpawner.releaseTextures();
        super.update();
        fruitPool.clear();
        effectLayer.clear();
        clearActiveFruits();
    }

    public void spawnFruit(float x) {
        synchronized (activeFruits) {
            TimedSprite fruit = null;
            if (inactiveFruits.size() > 0) {
                // A pooled sprite keeps the scale and posY it got when it was first created.
                fruit = inactiveFruits.removeLast();
            }

            if (fruit == null) {
                fruit = new TimedSprite(gameWorld.spriteSheet, 122);
                fruit.scale = 0.5F;
                fruit.posY = -FruitConfig.designHeight / 2 + 16;
            }
            fruit.posX = x;
            fruit.finished = false;
            fruit.visible = true;
            fruit.lifetime = 10.0F;
            activeFruits.add(fruit);
        }
    }

    protected void drawFruits(GLPerspective perspective) {
        livesIndicator.draw(perspective);
        synchronized (activeFruits) {
            int size = activeFruits.size();
            for (int i = 0; i < size; ++i) {
                TimedSprite piece = activeFruits.get(i);
                piece.draw(perspective);
                // A finished sprite is drawn once more and then hidden. updateFruits pools it on
                // the next pass.
                if (piece.visible && piece.finished) {
                    piece.visible = false;
                }
            }
        }
    }

    public void updateFruits(FruitGameScene world) {
        synchronized (activeFruits) {
            Iterator<TimedSprite> iterator = activeFruits.iterator();
            while (iterator.hasNext()) {
                TimedSprite f = iterator.next();
                if (!f.visible) {
                    inactiveFruits.add(f);
                    iterator.remove();
                }

                // This still runs for a sprite just moved to the pool. spawnFruit resets its
                // lifetime.
                f.lifetime -= world.getDeltaSteps();
                if (f.lifetime <= 0.0F) {
                    f.finished = true;
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        pieceSpawner.releaseTextures();
    }

    protected void spawnRandomItems(FruitGameScene world) {
        spawnTimer += world.getDeltaSteps();
        // Subtracting keeps the remainder, so a long delta does not lose time.
        if (spawnTimer > 40.0F) {
            spawnTimer -= 40.0F;
            int n = random.nextInt(3) + 4;
            switch (random.nextInt(4)) {
                default:
                    break;
                case 0:
                    itemSpawner.generateRandomMix(n);
                    break;
                case 1:
                    itemSpawner.generateSpread(random.nextInt(4) + 1);
                    break;
                case 2:
                    itemSpawner.generateBurst(random.nextInt(2) + 1);
                    break;
                case 3:
                    long elapsed = gameTimer.getElapsedMillis();
                    if (warmupActive) {
                        // After 60000 ms the warmup ends for good, and the block below runs in the
                        // same tick. Before 30000 ms a wave comes only while fewer than 4 pieces
                        // are visible.
                        if (elapsed > 60000L) {
                            warmupActive = false;
                        } else if (elapsed > 30000L) {
                            itemSpawner.generateWave(1);
                        } else if (pieceSpawner.getVisibleCount() < 4) {
                            itemSpawner.generateWave(1);
                        }
                    }

                    if (!warmupActive) {
                        // The chance of a wave is elapsed / 150000, capped at 0.7. For example,
                        // 90000 ms gives 0.6, and the cap is reached at 105000.
                        if (random.nextFloat() < Math.min(0.7F, (float) elapsed / 150000.0F)) {
                            itemSpawner.generateWave(2);
                            if (pieceSpawner.getVisibleCount() < 4) {
                                itemSpawner.generateWave(1);
                            }
                        } else {
                            // Warmup has ended, so elapsed is over 60000 and the bound is at least
                            // 1. That gives 1 wave before 120000 ms and 1 or 2 after.
                            itemSpawner.generateWave(random.nextInt(Math.min(2, (int) (elapsed / 60000L))) + 1);
                        }
                    }
                    break;
            }
        }
    }

    // Fills the burst trail with points at random angles and growing offsets.
    public void initBurst() {
        int i;
        float currentOffset;
        float randomAngle;
        float randomOffset;
        float tempOffset;
        // Offsets add up, so the first point sits at 0. Each step is 0..6, or 0..1.8 with a 30%
        // chance.
        currentOffset = 0.0F;
        for (i = 0; i < pointCount2; ) {
            randomAngle = 360.0F * this.random.nextFloat();
            randomOffset = this.random.nextFloat() * this.maxOffset;
            if (this.random.nextFloat() < 0.3F) {
                randomOffset = this.random.nextFloat() * this.maxOffset * 0.3F;
            }
            tempOffset = currentOffset;
            currentOffset += randomOffset;
            // putPoint's return value decides how far i advances.
            i = Trail.putPoint(this.pointAngles, i, tempOffset, randomAngle) + 1;
        }
        this.burst.setPoints(this.pointAngles, i);
    }
}
