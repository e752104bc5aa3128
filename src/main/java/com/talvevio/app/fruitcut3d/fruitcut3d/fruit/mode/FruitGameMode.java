/*
 * Lives-based mode. Missing an unsliced node that is not cuttable costs one of three lives, and
 * slicing a cuttable node starts a burst-and-flash ending. setup runs each frame and is driven by
 * phase: 0 is normal play, 1 grows the burst, 2 fades a white overlay in and then wipes the scene,
 * 3 fades it out, and 4 keeps pieces moving while the time bar runs until updateProgress posts
 * message 35 and sets 5. draw follows the same phases to choose overlays. Miss markers are pooled
 * sprites moved between two queues under the activeMarkers lock.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitManager;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.BladeTrail;
import com.talvevio.app.fruitcut3d.fruitcut3d.hud.TimedSprite;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.graphics.sprite.Trail;
import com.talvevio.app.fruitcut3d.graphics.sprite.VisibleMesh;
import com.talvevio.app.fruitcut3d.graphics.sprite.FadeSprite;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

import java.util.Iterator;

public class FruitGameMode extends BaseGameMode implements FruitManager.MissListener, BladeTrail.FruitListener {
    /**
     * This is the number of points initBurst writes into pointAngles for the burst trail.
     */
    private int burstPointCount = 10;
    private float[] pointAngles = null;
    /**
     * This caps how far each burst point's offset can step from the one before it.
     */
    private float maxOffset = 6.0f;
    /**
     * This is how many delta steps phase 1 lasts before the flash begins.
     */
    private float burstDuration = 12.0f;
    private float burstSpeed = 200.0f;
    /**
     * The constructor stores burstGravity in the trail's widthScale, burstDrag in slopeX and
     * burstSpeed in lengthScale. The names do not match the trail fields.
     */
    private float burstGravity = 0.004f;
    private float burstDrag = 0.06f;
    /**
     * While true, the wave launches in spawnRandomItems follow the gentler rules for the first
     * minute of the game timer.
     */
    protected  boolean warmupActive = true;
    /**
     * This builds up delta steps; each time it passes 40, one launch choice is made.
     */
    protected float spawnTimer = 0.0F;
    private int lives = 3;
    private VisibleMesh livesIndicator = null;
    private FadeSprite flashOverlay = null;
    /**
     * The overlay's alpha changes by this much per delta step, so a fade from 0 to 1 takes about
     * 10 steps.
     */
    private float flashSpeed = 0.1F;
    private float burstSize = 60.0f;
    private Trail burst = null;
    private CacheableQueue<TimedSprite> activeMarkers = null;
    private CacheableQueue<TimedSprite> freeMarkers = null;

    public FruitGameMode(FruitGameScene world) {
        super(world, 81);
        // The indicator is placed at the positive corner of the design area. Its visible count
        // shows the remaining lives.
        livesIndicator = new VisibleMesh(world.spriteSheet.getFrame(130), -2.0F, 3);
        livesIndicator.setAnchor(-1.0F, -1.0F);
        livesIndicator.setPosition(FruitConfig.designWidth / 2 - 5, FruitConfig.designHeight / 2 - 10);
        pointAngles = Trail.createPoints(burstPointCount);
        burst = new Trail(pointAngles, 0);
        burst.baseOffset = burstSize;
        burst.widthScale = burstGravity;
        burst.slopeX = burstDrag;
        burst.lengthScale = burstSpeed;
        // The overlay is full-screen white and starts at zero alpha, so it is invisible until
        // phase 2 raises it.
        flashOverlay = new FadeSprite(1.0F, 1.0F, 1.0F, 0.0F, FruitConfig.designWidth, FruitConfig.designHeight);
        // Pool of TimedSprites. Locking activeMarkers guards moves between both queues.
        activeMarkers = new CacheableQueue<>(10);
        freeMarkers = new CacheableQueue<>(10);
        lives = 3;
    }

    private void clearMarkers() {
        // Every active marker is hidden, put back in the pool and given zero lifetime. This keeps
        // the pool complete when the scene is wiped or the mode is updated.
        synchronized (activeMarkers) {
            Iterator<TimedSprite> iterator = activeMarkers.iterator();
            while (iterator.hasNext()) {
                TimedSprite marker = iterator.next();
                marker.visible = false;
                freeMarkers.add(marker);
                iterator.remove();
                marker.lifetime = 0.0f;
            }
        }
    }

    @Override
    public void load() {
        // Lives and the warmup flag are restored after the base reset, which has already restarted
        // the game timer that the warmup checks read.
        super.load();
        lives = 3;
        livesIndicator.setVisibleCount(lives);
        warmupActive = true;
    }

    @Override
    public void draw(GLPerspective p) {
        super.draw(p);
        drawLivesAndMarkers(p);
        // Phase 0 adds nothing over the base layers. Phase 5 falls through with no case, so the
        // time bar and flash stop drawing once the end message has posted.
        switch (phase) {
            case 1:
                burst.draw(p);
                break;
            case 2:
                burst.draw(p);
                flashOverlay.draw(p);
                break;
            case 3:
                flashOverlay.draw(p);
                break;
            case 4:
            case 5:
                timeBar.draw(p);
                flashOverlay.draw(p);
                break;
        }
    }

    @Override
    public void onMissed(SceneNode node) {
        // For a cuttable node, a miss only clears its state through GameActivity.stubInt and costs
        // no life. Sliced nodes are ignored.
        if (node.isCuttable()) {
            GameActivity.stubInt(node.state);
            node.state = 0;
        } else if (!node.sliced) {
            lives--;
            // The sound and the miss marker only happen during normal play. A miss during the
            // ending still takes a life but gives no feedback.
            if (this.phase == 0) {
                this.pieceSpawner.releaseTextures();
                this.gameWorld.soundManager.playEffect(15);
                spawnMissMarker(node.getPosX());
            }

            // Lives are clamped at zero, so a miss while already at zero does not make the
            // indicator go negative. Reaching zero sets phase 4 whatever phase is current. The
            // sound plays only if the game was still in normal play.
            if (lives <= 0) {
                flashOverlay.fadeAlpha = 0.0F;
                lives = 0;
                livesIndicator.setVisibleCount(0);
                if (phase == 0) {
                    gameWorld.soundManager.playEffect(16);
                }
                phase = 4;
            } else {
                livesIndicator.setVisibleCount(lives);
            }
        }
    }

    @Override
    public void onPointAdded(SceneNode node, Fruit piece) {
        // A cuttable node gives no points. It halts and resets slicing, builds a new burst at the
        // node's position, and starts phase 1.
        if (node.isCuttable()) {
            burst.setPosition(node.getPosX(), node.getPosY());
            sliceTracker.stopped = true;
            sliceTracker.spawnDisabled = true;
            sliceTracker.reset();
            initBurst();
            pieceSpawner.releaseTextures();
            phase = 1;
            gameWorld.postMessage(42);
            gameWorld.soundManager.playEffect(17);
        } else {
            super.onPointAdded(node, piece);
        }
    }

    @Override
    public void setup(FruitGameScene world) {
        // updateStage runs in every phase, so launch speeds keep rising during the ending as well.
        updateStage();
        // setTimer gets startLevel on load. It is replaced by the live score only while the score
        // is greater than startLevel.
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
                itemSpawner.launchDue(world);
                pieceSpawner.update(world);
                effectLayer.update(world);
                scoreBoard.onUpdate(world);
                spawnRandomItems(world);
                updateMarkers(world);
                // This runs after this frame's updates, so a final miss reported during them also
                // resets the time bar and stops the tracker. onMissed does neither of these.
                if (lives <= 0) {
                    timeBar.reset();
                    phase = 4;
                    sliceTracker.stopped = true;
                }
                break;
            case 1:
                burst.scrollOffset += world.getDeltaSteps();
                // With burstDuration at 12, the burst runs for 12 delta steps before the flash
                // starts from zero alpha.
                if (burst.scrollOffset >= burstDuration) {
                    phase = 2;
                    flashOverlay.fadeAlpha = 0.0F;
                }
                break;
            case 2:
                burst.scrollOffset += world.getDeltaSteps();
                float currentAlpha = flashOverlay.fadeAlpha + flashSpeed * world.getDeltaSteps();
                // Reaching full white hides the wipe: pieces, particles, effects, trail points and
                // markers are all cleared before the fade out in phase 3.
                if (currentAlpha >= 1.0F) {
                    flashOverlay.setAlpha(1.0F);
                    pieceSpawner.clear();
                    fruitPool.clear();
                    effectLayer.clear();
                    sliceTracker.clearPoints();
                    clearMarkers();
                    gameWorld.postMessage(40);
                    phase = 3;
                } else {
                    flashOverlay.setAlpha(currentAlpha);
                }
                break;
            case 3:
                currentAlpha = flashOverlay.fadeAlpha - flashSpeed * world.getDeltaSteps();
                flashOverlay.setAlpha(currentAlpha);
                // Starting from alpha 1.0 and losing 0.1 per step, the overlay drops below 0.3
                // after about 7 to 8 steps. Phase 4 then keeps fading it.
                if (currentAlpha < 0.3) {
                    timeBar.reset();
                    phase = 4;
                    sliceTracker.stopped = true;
                }
                break;
            // This skips itemSpawner, spawnRandomItems and updateMarkers, so nothing new launches.
            case 4:
                scoreBoard.setScore(score);
                sliceTracker.update(world);
                background.update(world);
                fruitPool.update(world);
                pieceSpawner.update(world);
                effectLayer.update(world);
                scoreBoard.onUpdate(world);
                flashOverlay.setAlpha(flashOverlay.fadeAlpha - flashSpeed * world.getDeltaSteps());
                updateProgress(world, 35);
        }
    }

    @Override
    public void update() {
        // Textures are released before the base update clears the spawner. The other layers and
        // the markers are then emptied, so nothing carries into the next round.
        pieceSpawner.releaseTextures();
        super.update();
        fruitPool.clear();
        effectLayer.clear();
        clearMarkers();
    }

    public void spawnMissMarker(float x) {
        synchronized (activeMarkers) {
            TimedSprite marker = null;
            // A pooled sprite keeps the scale and Y position from when it was made. Only new
            // sprites get them set here.
            if (freeMarkers.size() > 0) {
                marker = freeMarkers.removeLast();
            }

            if (marker == null) {
                marker = new TimedSprite(gameWorld.spriteSheet, 122);
                marker.scale = 0.5F;
                // Markers sit 16 units in from the negative-y edge. Only the X position changes
                // per miss.
                marker.posY = -FruitConfig.designHeight / 2 + 16;
            }
            marker.posX = x;
            marker.finished = false;
            marker.visible = true;
            // Ten delta steps of lifetime. After that, updateMarkers marks the sprite finished,
            // draw hides it, and the next update pools it.
            marker.lifetime = 10.0F;
            activeMarkers.add(marker);
        }
    }

    protected void drawLivesAndMarkers(GLPerspective perspective) {
        livesIndicator.draw(perspective);
        // This uses the same lock as updateMarkers and spawnMissMarker, so the queue is not
        // changed while this loop reads it by index.
        synchronized (activeMarkers) {
            int size = activeMarkers.size();
            for (int i = 0; i < size; ++i) {
                TimedSprite marker = activeMarkers.get(i);
                marker.draw(perspective);
                // A finished sprite is drawn once more and then hidden. updateMarkers pools it on
                // the next pass.
                if (marker.visible && marker.finished) {
                    marker.visible = false;
                }
            }
        }
    }

    public void updateMarkers(FruitGameScene world) {
        synchronized (activeMarkers) {
            Iterator<TimedSprite> iterator = activeMarkers.iterator();
            while (iterator.hasNext()) {
                TimedSprite marker = iterator.next();
                // Hidden sprites go back to the pool here. Together with the hide in draw, each
                // marker makes one full cycle from spawn to pool.
                if (!marker.visible) {
                    freeMarkers.add(marker);
                    iterator.remove();
                }

                // This still runs for a sprite just moved to the pool. spawnMissMarker resets its
                // lifetime.
                marker.lifetime -= world.getDeltaSteps();
                if (marker.lifetime <= 0.0F) {
                    marker.finished = true;
                }
            }
        }
    }

    @Override
    public void resume() {
        super.resume();
        // Textures are released again after the base resume.
        pieceSpawner.releaseTextures();
    }

    protected void spawnRandomItems(FruitGameScene world) {
        spawnTimer += world.getDeltaSteps();
        // Subtracting 40 instead of zeroing keeps the remainder, so the launch rate stays at one
        // choice per 40 steps even when frame sizes vary.
        if (spawnTimer > 40.0F) {
            spawnTimer -= 40.0F;
            // mixCount is 4 to 6 and is only used by the random-mix choice.
            int mixCount = random.nextInt(3) + 4;
            switch (random.nextInt(4)) {
                default:
                    break;
                case 0:
                    itemSpawner.generateRandomMix(mixCount);
                    break;
                case 1:
                    itemSpawner.generateSpread(random.nextInt(4) + 1);
                    break;
                case 2:
                    itemSpawner.generateBurst(random.nextInt(2) + 1);
                    break;
                case 3:
                    long elapsed = gameTimer.getElapsedMillis();
                    // For the first 30 s, a single wave launches only while fewer than 4 pieces
                    // are visible. From 30 to 60 s, one wave launches every time. The first call
                    // after 60 s ends warmup and goes on to the rules below in the same call.
                    if (warmupActive) {
                        if (elapsed > 60000L) {
                            warmupActive = false;
                        } else if (elapsed > 30000L) {
                            itemSpawner.generateWave(1);
                        } else if (pieceSpawner.getVisibleCount() < 4) {
                            itemSpawner.generateWave(1);
                        }
                    }

                    if (!warmupActive) {
                        // The chance of a double wave grows with time and is capped at 0.7. For
                        // example, at 90000 ms it is 0.6, and at 105000 ms or later it is 0.7.
                        if (random.nextFloat() < Math.min(0.7F, elapsed / 150000.0F)) {
                            itemSpawner.generateWave(2);
                            if (pieceSpawner.getVisibleCount() < 4) {
                                itemSpawner.generateWave(1);
                            }
                        } else {
                            // After warmup, elapsed is over 60000, so the bound is at least 1.
                            // Between 60 and 120 s this gives one wave; after that it gives one or
                            // two.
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
        float pointOffset;
        currentOffset = 0.0F;
        // Each point gets a random angle from 0 to 360. Its offset is the running total of the
        // steps before it, so the first point sits at 0. Each step is up to maxOffset (6), but
        // with a 0.3 chance it is cut to at most 1.8.
        for (i = 0; i < burstPointCount; ) {
            randomAngle = 360.0F * this.random.nextFloat();
            randomOffset = this.random.nextFloat() * this.maxOffset;
            if (this.random.nextFloat() < 0.3F) {
                randomOffset = this.random.nextFloat() * this.maxOffset * 0.3F;
            }
            pointOffset = currentOffset;
            currentOffset += randomOffset;
            // The loop moves on from the index that putPoint returns, and the final i is passed to
            // setPoints as the point count.
            i = Trail.putPoint(this.pointAngles, i, pointOffset, randomAngle) + 1;
        }
        this.burst.setPoints(this.pointAngles, i);
    }
}
