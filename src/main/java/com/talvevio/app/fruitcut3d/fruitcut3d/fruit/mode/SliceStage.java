/*
 * Runs a fruit-slicing mode in which a strip of fruit slots scrolls right to left across a clipped
 * panel, and the player must slice the fruit whose type matches the slot at the head of the strip.
 * Each phase-0 step in setup advances the timers, moves the slots, tops up the strip from a pool
 * and a queue of pending runs, and launches fruit waves whose first few fruits are forced to the
 * strip's types; layout and pace come from elapsed game time. A correct slice removes the head
 * slot and extends a chain that is scored when it lapses, while a wrong slice starts or extends
 * slow motion. When six slots stack at the left a timer runs, and past its limit the mode moves to
 * phase 4. The slot queues, the millisecond marks read against gameTimer and the speed factors are
 * shared fields, so load() must run before each round.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import com.talvevio.app.fruitcut3d.ScreenSettings;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.event.TextureFrame;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.hud.Banner;
import com.talvevio.app.fruitcut3d.fruitcut3d.slot.SlotPool;
import com.talvevio.app.fruitcut3d.fruitcut3d.slot.SpawnSlot;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reads and writes inherited state such as itemSpawner, gameTimer, pointCount, segmentLengths,
 * capacity, phase and score; only the active-fruit queue is iterated under a lock.
 */
public class SliceStage extends BaseGameMode {
    /**
     * Counts delta steps while six slots are stacked. A correct slice resets it, extendSlowMotion
     * adds 20, and setup ends phase 0 once it passes 45.
     */
    protected float stateTimer;
    /**
     * Elapsed-ms mark for queuing the next run of same-type pending slots. Each new mark is
     * computed from the old mark, not from the current time.
     */
    protected long nextSpawnTime;
    /**
     * Elapsed-ms mark for the next slot tick, which updates speedFactor and may add one slot.
     * updateTimers pulls it earlier while slowMotion is on.
     */
    protected float nextWaveTime;
    /**
     * Elapsed-ms mark for the next fruit launch in updateSpawning; spawnWave adds 300 to it during
     * slow motion.
     */
    protected float nextGroupTime;
    /**
     * Multiplies the step delta used to scroll slots and banner. It is 1 normally and
     * slowSpeedBase / speedFactor while slowMotion is on.
     */
    protected float slowFactor;
    protected float slowSpeedBase;
    /**
     * Slow-motion duration in ms after a first wrong slice; a wrong slice during slow motion uses
     * this plus 1000.
     */
    protected long slowLength;
    protected Random spawnRandom;
    /**
     * rangeStart and rangeEnd bound an elapsed-ms window set by scheduleRange, and launches inside
     * it run in burst mode.
     */
    protected float rangeEnd;
    protected float rangeStart;
    protected int warningBlink;
    protected boolean slowMotion;
    protected long slowEndTime;
    private float wrapWidth;
    /**
     * Slot scroll distance per delta step, set in bands by scheduleNextWave; it is also the
     * divisor in enterSlowMotion.
     */
    private float speedFactor;
    /**
     * Number of slots that came to rest in the last move. At 6 the strip stops moving and the
     * warning timer runs.
     */
    protected int leftFruitCount;
    protected SlotPool itemPool;
    /**
     * Runs of pending slots waiting to enter the strip in order; additions stop once the queue
     * reports full.
     */
    protected CacheableQueue<SpawnSlot> pendingItems;
    /**
     * Slots on the strip from head to tail. The head is the leftmost and is the one a slice must
     * match. spawnFruitIfNeeded adds only while fewer than six are present.
     */
    protected CacheableQueue<SpawnSlot> visibleItems;
    /**
     * Resting x for each of the six lanes, in the frame translated by drawBoard.
     */
    private float[] laneX;
    protected float laneWidth;
    protected TexturedQuad[] fruitSprites;
    protected float leftLimit;
    protected float spawnX;
    private float offsetY;
    private float panelX;
    private float panelY;
    /**
     * Panel inner box in corner-origin design units as x, y, width, height; it is scaled into the
     * pixel scissor box.
     */
    public float[] panelRect;
    /**
     * Scissor box in window pixels, computed here with the uniform scale and recomputed per axis
     * in load when the view changes.
     */
    private int scissorX;
    private int scissorY;
    private int scissorW;
    private int scissorH;
    private TexturedQuad backdrop;
    private Banner banner;
    private TexturedQuad shadow;

    public SliceStage(FruitGameScene gameWorld) {
        super(gameWorld, 83);
        this.stateTimer = 0.0f;
        this.nextSpawnTime = 0L;
        this.nextWaveTime = 0.0f;
        this.nextGroupTime = 0.0f;
        this.slowFactor = 1.0f;
        this.slowSpeedBase = 8.5f;
        this.slowLength = 1200L;
        this.spawnRandom = new Random();
        this.rangeEnd = 0.0f;
        this.rangeStart = 0.0f;
        this.wrapWidth = 3.0f;
        this.speedFactor = 3.4f;
        this.itemPool = new SlotPool(8);
        this.pendingItems = new CacheableQueue<SpawnSlot>(16);
        this.visibleItems = new CacheableQueue<SpawnSlot>(8);
        // frame sizes the backdrop and panel, frame2 is the shadow, frame3 the slot sprites and
        // frame4 the banner tile.
        final TextureFrame frame = this.gameWorld.spriteSheet.getFrame(114);
        final TextureFrame frame2 = this.gameWorld.spriteSheet.getFrame(112);
        final TextureFrame frame3 = this.gameWorld.spriteSheet.getFrame(148);
        final TextureFrame frame4 = this.gameWorld.spriteSheet.getFrame(113);
        this.laneX = new float[6];
        // Six equal lanes fill the backdrop width less 20. For example, a 200-wide frame gives
        // laneWidth 30 and lane centres 15, 45, ... 165.
        this.laneWidth = (frame.width - 20.0f) / 6.0f;
        for (int i = 0; i < 6; ++i) {
            this.laneX[i] = this.laneWidth * (i + 0.5f);
        }
        // One sprite per SHUFFLE_ORDER_A entry. spawnFruitIfNeeded indexes this array and
        // SHUFFLE_ORDER_B with 0..9, so both need at least ten entries.
        final int[] shuffleOrderA = FruitConfig.SHUFFLE_ORDER_A;
        this.fruitSprites = new TexturedQuad[shuffleOrderA.length];
        for (int j = 0; j < shuffleOrderA.length; ++j) {
            final TexturedQuad fruitSprites = new TexturedQuad(frame3, shuffleOrderA[j]);
            fruitSprites.setRelativeOffset(-0.5f, 0.0f);
            this.fruitSprites[j] = fruitSprites;
        }
        // leftLimit equals laneX[0], so the head slot comes to rest at the first lane.
        this.leftLimit = this.laneWidth * 0.5f;
        // New slots enter one lane beyond the last lane centre: 6.5 lanes against laneX[5] at 5.5.
        // With laneWidth 30 that is 195.
        this.spawnX = this.laneWidth * 6.5f;
        // Centres the slot sprites vertically within the banner height.
        this.offsetY = (frame4.height - frame3.height) / 2.0f;
        // panelX and panelY place the panel in centre-origin design units, 5 units in from the
        // top-right edge.
        this.panelX = FruitConfig.designWidth / 2 - frame.width - 5.0f;
        this.panelY = FruitConfig.designHeight / 2 - frame.height - 5.0f;
        (this.panelRect = new float[4])[0] = FruitConfig.designWidth - frame.width - 5.0f + 8.0f;
        this.panelRect[1] = FruitConfig.designHeight - frame.height - 5.0f;
        this.panelRect[2] = frame.width - 16.0f;
        this.panelRect[3] = frame.height;
        // Converts the panel box to pixels with one uniform scale; load replaces this with
        // per-axis ratios if the view size changed.
        this.scissorX = Math.round(this.panelRect[0] * FruitConfig.scale);
        this.scissorY = Math.round(this.panelRect[1] * FruitConfig.scale);
        this.scissorW = Math.round(this.panelRect[2] * FruitConfig.scale);
        this.scissorH = Math.round(this.panelRect[3] * FruitConfig.scale);
        (this.backdrop = new TexturedQuad(frame)).resetOffset();
        // The tile-count argument is the inner panel width in banner frames, rounded down, plus
        // two.
        this.banner = new Banner(frame4, -8.5f, (int)((frame.width - 16.0f) / frame4.width) + 2);
        // The banner scroll wraps by this distance in updateFruitPositions.
        this.wrapWidth = frame4.width - 0.484375f;
        (this.shadow = new TexturedQuad(frame2)).setOffset(-((frame2.width - frame.width) / 2.0f), -((frame2.height - frame.height) / 2.0f));
    }

    /**
     * Launches n mixed fruits, then forces the first active fruits to the given type and clears
     * their bomb flag. The count is capped at both n and the strip length; for example, a head run
     * of 5 with 6 slots forces 5 fruits.
     */
    private void applyStateToFruits(final int state, final int n) {
        this.itemSpawner.generateMixed(n);
        final CacheableQueue<Fruit> activeParticles = this.itemSpawner.getActiveFruits();
        synchronized (activeParticles) {
            final Iterator<Fruit> iterator = activeParticles.iterator();
            final int size = this.visibleItems.size();
            int n2 = 0;
            while (iterator.hasNext()) {
                final Fruit fruit = iterator.next();
                if (n2 >= size) {
                    break;
                }
                if (n2 >= n) {
                    break;
                }
                fruit.type = state;
                fruit.isBomb = false;
                ++n2;
            }
        }
    }

    /**
     * nextInt caps how many launched fruits take strip types. n2 picks the layout: 0 pair, 1 row,
     * 2 cluster, 3 scatter, and 4 or above batch. b is the burst flag.
     */
    private void spawnWave(final long n, int nextInt, final int n2, final boolean b) {
        int n3 = 0;
        // A burst prepares 2 to 4 fruits; otherwise 2 or 3 are prepared.
        final CacheableQueue<Fruit> prepareParticles = this.itemSpawner.prepareFruits(b ? (this.spawnRandom.nextInt(3) + 2) : (this.spawnRandom.nextInt(2) + 2));
        // During slow motion the forced count is drawn fresh at 1–3 (burst) or 1–2 and replaces
        // the caller's cap; the next launch is also pushed 300 ms later.
        if (this.slowMotion) {
            if (b) {
                n3 = this.spawnRandom.nextInt(3) + 1;
            }
            else {
                n3 = this.spawnRandom.nextInt(2) + 1;
            }
            this.nextGroupTime += 300.0f;
            nextInt = n3;
        }
        else {
            if (b) {
                n3 = this.spawnRandom.nextInt(2) + 2;
            }
            else {
                n3 = this.spawnRandom.nextInt(4) + 2;
            }
            // Outside slow motion the cap becomes the smaller of the caller's value and a draw of
            // 2–3 (burst) or 2–5.
            if (n3 <= nextInt) {
                nextInt = n3;
            }
        }
        switch (n2) {
            case 0:
                this.spawnPair(prepareParticles);
                break;
            case 1:
                this.spawnRow(prepareParticles);
                break;
            case 2:
                this.spawnCluster(prepareParticles);
                break;
            case 3:
                this.spawnScatter(prepareParticles);
                break;
            default:
                this.spawnBatch(prepareParticles, b);
                break;
        }
        // Fruit must be laid out before launchList so they leave with their layout positions.
        this.itemSpawner.launchList(prepareParticles);
        final CacheableQueue<Fruit> activeParticles = this.itemSpawner.getActiveFruits();
        synchronized (activeParticles) {
            final Iterator<Fruit> iterator = activeParticles.iterator();
            final int size = this.visibleItems.size();
            int n5 = 0;
            while (iterator.hasNext()) {
                final Fruit fruit = iterator.next();
                // Gives the k-th active fruit the type of the k-th slot until min(nextInt, strip
                // size) is reached. For example, a cap of 2 with 5 slots sets fruits 0 and 1 to
                // slot 0's and slot 1's types, and the rest keep their own.
                assignType: {
                    if (n5 < size) {
                        n3 = n5;
                        if (n5 < nextInt) {
                            fruit.type = this.visibleItems.get(n5).fruitType;
                            fruit.isBomb = false;
                            n3 = n5 + 1;
                            break assignType;
                        }
                    }
                    n3 = n5;
                }
                n5 = n3;
            }
        }
    }

    /**
     * Used for wave index 3. Lists under three pick one of four layouts evenly; larger lists drop
     * jitter. Spread uses 0.75 as its last argument here.
     */
    private void spawnScatter(final CacheableQueue<Fruit> list) {
        final int size = list.size();
        if (size < 3) {
            switch (this.spawnRandom.nextInt(4)) {
                case 0: {
                    this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
                    break;
                }
                case 1: {
                    this.itemSpawner.layoutWave(list, 0, size, 8.0f, 65.0f);
                    break;
                }
                case 2: {
                    this.itemSpawner.layoutJitter(list, 0, size, 4.5f, 80.0f);
                    break;
                }
                case 3: {
                    this.itemSpawner.layoutSpread(list, 0, size, 7.0f, 0.75f);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else {
            switch (this.spawnRandom.nextInt(3)) {
                case 0: {
                    this.itemSpawner.layoutWave(list, 0, size, 8.0f, 65.0f);
                    break;
                }
                case 1: {
                    this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
                    break;
                }
                case 2: {
                    this.itemSpawner.layoutSpread(list, 0, size, 7.0f, 0.75f);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Used for index 4 and above. In burst mode the list is laid out in chunks: four spaced fruits
     * while more than four remain, three with a random layout when exactly four remain, then the
     * rest. For example, size 4 becomes a chunk of 3 and then 1.
     */
    private void spawnBatch(final CacheableQueue<Fruit> list, final boolean b) {
        final int size = list.size();
        if (b) {
            int n;
            for (int i = 0; i < size; i = n) {
                final int n2 = size - i;
                if (n2 > 4) {
                    this.itemSpawner.layoutSpaced(list, i, 4, 5.0f);
                    n = i + 4;
                }
                else if (n2 > 3) {
                    switch (this.spawnRandom.nextInt(3)) {
                        case 0: {
                            this.itemSpawner.layoutWave(list, i, 3, 8.0f, 65.0f);
                            break;
                        }
                        case 1: {
                            this.itemSpawner.layoutSpaced(list, i, 3, 4.2f);
                            break;
                        }
                        case 2: {
                            this.itemSpawner.layoutSpread(list, i, 3, 5.5f, 0.55f);
                            break;
                        }
                    }
                    n = i + 3;
                }
                else {
                    switch (this.spawnRandom.nextInt(4)) {
                        case 0: {
                            this.itemSpawner.layoutSpaced(list, i, n2, 4.0f);
                            break;
                        }
                        case 1: {
                            this.itemSpawner.layoutWave(list, i, n2, 8.0f, 65.0f);
                            break;
                        }
                        case 2: {
                            this.itemSpawner.layoutJitter(list, i, n2, 4.5f, 80.0f);
                            break;
                        }
                        case 3: {
                            this.itemSpawner.layoutSpread(list, i, n2, 7.0f, 0.6f);
                            break;
                        }
                    }
                    n = size;
                }
            }
        }
        else {
            // Outside burst mode the whole list gets wave, spaced or jitter with equal odds.
            switch (this.spawnRandom.nextInt(3)) {
                case 0: {
                    this.itemSpawner.layoutWave(list, 0, size, 8.0f, 65.0f);
                    break;
                }
                case 1: {
                    this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
                    break;
                }
                case 2: {
                    this.itemSpawner.layoutJitter(list, 0, size, 4.5f, 80.0f);
                    break;
                }
            }
        }
    }

    /**
     * Used for index 2. It matches spawnScatter except that spread uses 0.5.
     */
    private void spawnCluster(final CacheableQueue<Fruit> list) {
        final int size = list.size();
        if (size < 3) {
            switch (this.spawnRandom.nextInt(4)) {
                case 0: {
                    this.itemSpawner.layoutWave(list, 0, size, 8.0f, 65.0f);
                    break;
                }
                case 1: {
                    this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
                    break;
                }
                case 2: {
                    this.itemSpawner.layoutJitter(list, 0, size, 4.5f, 80.0f);
                    break;
                }
                case 3: {
                    this.itemSpawner.layoutSpread(list, 0, size, 7.0f, 0.5f);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else {
            switch (this.spawnRandom.nextInt(3)) {
                case 0: {
                    this.itemSpawner.layoutWave(list, 0, size, 8.0f, 65.0f);
                    break;
                }
                case 1: {
                    this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
                    break;
                }
                case 2: {
                    this.itemSpawner.layoutSpread(list, 0, size, 7.0f, 0.5f);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * glScissor takes window pixels and ignores the matrix stack, so the clip box comes from the
     * precomputed scissor values and not from these translations.
     */
    private void drawBoard(final GLPerspective glPerspective) {
        final GL10 gl = glPerspective.gl;
        gl.glPushMatrix();
        gl.glTranslatef(this.panelX, this.panelY, 0.0f);
        // Shifts by the same 8 units that panelRect[0] adds, so the banner lines up with the clip
        // box.
        gl.glTranslatef(8.0f, 0.0f, 0.0f);
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(this.scissorX, this.scissorY, this.scissorW, this.scissorH);
        this.banner.draw(glPerspective);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        gl.glTranslatef(-8.0f, 0.0f, 0.0f);
        // The translate is undone before the backdrop, so the backdrop sits at the panel origin
        // and is drawn without clipping.
        this.backdrop.draw(glPerspective);
        // warningBlink sets the shadow tint for the warning blink: 0 draws it at 0.7, 1 at 0.4,
        // and -1 skips it. The colour is reset to white so later draws are not tinted.
        if (this.warningBlink == 0) {
            gl.glColor4f(0.7f, 0.7f, 0.7f, 0.7f);
            this.shadow.draw(glPerspective);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
        else if (this.warningBlink == 1) {
            gl.glColor4f(0.4f, 0.4f, 0.4f, 0.4f);
            this.shadow.draw(glPerspective);
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
        // Slots are clipped to the same box. With a 200-wide backdrop, spawnX 195 is drawn at 205,
        // past the clip's right edge at 192, so a new slot is hidden until it scrolls in.
        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(this.scissorX, this.scissorY, this.scissorW, this.scissorH);
        gl.glTranslatef(10.0f, this.offsetY, 0.0f);
        final Iterator<SpawnSlot> iterator = this.visibleItems.iterator();
        while (iterator.hasNext()) {
            iterator.next().draw(glPerspective);
        }
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        gl.glPopMatrix();
    }

    /**
     * Used for index 0. Lists under three choose wave, spaced or jitter; larger lists choose only
     * wave or spaced.
     */
    private void spawnPair(final CacheableQueue<Fruit> list) {
        final int size = list.size();
        if (size < 3) {
            switch (this.spawnRandom.nextInt(3)) {
                case 0: {
                    this.itemSpawner.layoutWave(list, 0, size, 8.0f, 65.0f);
                    break;
                }
                case 1: {
                    this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
                    break;
                }
                case 2: {
                    this.itemSpawner.layoutJitter(list, 0, size, 4.5f, 80.0f);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else {
            switch (this.spawnRandom.nextInt(2)) {
                case 0: {
                    this.itemSpawner.layoutWave(list, 0, size, 8.0f, 65.0f);
                    break;
                }
                case 1: {
                    this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Places the next burst window ahead of elapsed time n. Its end lies 10 s out (15 s past 60 s,
     * 20 s past 90 s) plus up to 8 s. It lasts 3.5–5.5 s up to 30 s, 3–5 s up to 90 s, then 2–4 s.
     * For example, at 40000 ms the end falls in 50000–58000 and the start 3–5 s earlier.
     */
    private void scheduleRange(final long n) {
        if (n > 90000L) {
            this.rangeEnd = 20000L + n + this.spawnRandom.nextFloat() * 8000.0f;
            this.rangeStart = this.rangeEnd - (this.spawnRandom.nextFloat() * 2000.0f + 2000.0f);
        }
        else if (n > 60000L) {
            this.rangeEnd = 15000L + n + this.spawnRandom.nextFloat() * 8000.0f;
            this.rangeStart = this.rangeEnd - (this.spawnRandom.nextFloat() * 2000.0f + 3000.0f);
        }
        else if (n > 30000L) {
            this.rangeEnd = 10000L + n + this.spawnRandom.nextFloat() * 8000.0f;
            this.rangeStart = this.rangeEnd - (this.spawnRandom.nextFloat() * 2000.0f + 3000.0f);
        }
        else if (n > 15000L) {
            this.rangeEnd = 10000L + n + this.spawnRandom.nextFloat() * 8000.0f;
            this.rangeStart = this.rangeEnd - (this.spawnRandom.nextFloat() * 2000.0f + 3500.0f);
        }
        else {
            this.rangeEnd = 10000L + n + this.spawnRandom.nextFloat() * 8000.0f;
            this.rangeStart = this.rangeEnd - (this.spawnRandom.nextFloat() * 2000.0f + 3500.0f);
        }
    }

    /**
     * Used for index 1. Lists under three pick spread 20%, wave 26%, spaced 27% and jitter 27%.
     * Larger lists give spaced the last 54%. Wave here uses 55 rather than 65.
     */
    private void spawnRow(final CacheableQueue<Fruit> list) {
        final int size = list.size();
        if (size < 3) {
            final float nextFloat = this.spawnRandom.nextFloat();
            if (nextFloat < 0.2f) {
                this.itemSpawner.layoutSpread(list, 0, size, 7.0f, 0.25f);
            }
            else if (nextFloat < 0.46f) {
                this.itemSpawner.layoutWave(list, 0, size, 8.0f, 55.0f);
            }
            else if (nextFloat < 0.73f) {
                this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
            }
            else {
                this.itemSpawner.layoutJitter(list, 0, size, 4.5f, 80.0f);
            }
        }
        else {
            final float nextFloat2 = this.spawnRandom.nextFloat();
            if (nextFloat2 < 0.2f) {
                this.itemSpawner.layoutSpread(list, 0, size, 7.0f, 0.25f);
            }
            else if (nextFloat2 < 0.46f) {
                this.itemSpawner.layoutWave(list, 0, size, 8.0f, 55.0f);
            }
            else {
                this.itemSpawner.layoutSpaced(list, 0, size, 4.0f);
            }
        }
    }

    /**
     * Counts the leading slots that are pending and share the head's type. It returns 0 for an
     * empty strip or a non-pending head.
     */
    private int countHeadRun() {
        int n = 0;
        if (this.visibleItems.size() != 0) {
            final int fruitType = this.visibleItems.get(0).fruitType;
            final Iterator<SpawnSlot> iterator = this.visibleItems.iterator();
            int fruitType2 = fruitType;
            n = 0;
            while (iterator.hasNext()) {
                final SpawnSlot spawnSlot = iterator.next();
                if (!spawnSlot.pending || spawnSlot.fruitType != fruitType2) {
                    return n;
                }
                ++n;
                fruitType2 = spawnSlot.fruitType;
            }
        }
        return n;
    }

    /**
     * Counts the leading non-pending slots; the first pending slot is consumed by next() and ends
     * the loop.
     */
    private int countLeadingItems() {
        int n;
        if (this.visibleItems.size() == 0) {
            n = 0;
        }
        else {
            final Iterator<SpawnSlot> iterator = this.visibleItems.iterator();
            n = 0;
            while (iterator.hasNext() && !iterator.next().pending) {
                ++n;
            }
        }
        return n;
    }

    /**
     * nextInt(1) is always 0, so this always launches an arc burst of 2.
     */
    private void spawnFallback() {
        this.itemSpawner.generateArcBurst(this.spawnRandom.nextInt(1) + 2);
    }

    /**
     * warningBlink -1 means no warning. Both slot queues are emptied and each removed slot is
     * recycled, so none carries into the next round.
     */
    @Override
    public void load() {
        super.load();
        this.nextGroupTime = 0.0f;
        this.rangeStart = 0.0f;
        this.rangeEnd = 0.0f;
        final float n = FruitConfig.designHeight / 2;
        // Sets launch points and gravity at -0.8 for the new round; applySpeed sets the same
        // points with a different first value.
        this.itemSpawner.configureLaunchPoints(-0.8f, n - 160.0f, n - 70.0f, 350.0f, FruitConfig.designWidth * 0.25f);
        this.itemSpawner.setGravity(-0.8f);
        this.itemSpawner.topEdge = n - 70.0f;
        // Launches a single fruit at round start.
        this.itemSpawner.generateSpread(1);
        this.leftFruitCount = 0;
        this.stateTimer = 0.0f;
        this.nextWaveTime = 0.0f;
        this.warningBlink = -1;
        if (ScreenSettings.isViewChanged()) {
            // Uses separate x and y ratios, unlike the constructor's single scale, so the clip
            // follows a view whose aspect differs from the design.
            final float n2 = (float) ScreenSettings.viewWidth / ScreenSettings.designWidth;
            final float n3 = (float) ScreenSettings.viewHeight / ScreenSettings.designHeight;
            this.scissorX = Math.round(this.panelRect[0] * n2);
            this.scissorY = Math.round(this.panelRect[1] * n3);
            this.scissorW = Math.round(this.panelRect[2] * n2);
            this.scissorH = Math.round(this.panelRect[3] * n3);
        }
        final Iterator<SpawnSlot> pendingIterator = this.pendingItems.iterator();
        while (pendingIterator.hasNext()) {
            final SpawnSlot pendingSlot = pendingIterator.next();
            pendingIterator.remove();
            pendingSlot.release();
        }
        final Iterator<SpawnSlot> visibleIterator = this.visibleItems.iterator();
        while (visibleIterator.hasNext()) {
            final SpawnSlot visibleSlot = visibleIterator.next();
            visibleIterator.remove();
            visibleSlot.release();
        }
        this.slowEndTime = 0L;
        this.slowMotion = false;
        this.nextSpawnTime = 0L;
    }

    @Override
    protected void applySpeed(final float n) {
        final float n2 = FruitConfig.designHeight / 2;
        this.itemSpawner.configureLaunchPoints(n, n2 - 160.0f, n2 - 70.0f, 350.0f, FruitConfig.designWidth * 0.25f);
        this.itemSpawner.setGravity(n);
    }

    @Override
    protected void onTrailFull(final int n) {
        if (n > 1) {
            this.onTrailSegment(n, this.lastX, this.lastY);
        }
        this.pointCount = 0;
        this.segmentLengths[0] = 0.0f;
        if (n > 2) {
            this.gameWorld.soundManager.playEffect(14);
        }
        else if (n > 1) {
            this.gameWorld.soundManager.playEffect(13);
        }
    }

    @Override
    public void onTrailSegment(final int n, final float n2, final float n3) {
        if (n > 2) {
            this.effectLayer.spawnDot(n2, n3, 153, 30.0f);
            this.addScore(10);
        }
        else if (n > 1) {
            this.effectLayer.spawnDot(n2, n3, 120, 24.0f);
            this.addScore(5);
        }
    }

    /**
     * Sets the next pending-run time from base n: 12–15 s ahead up to 30 s, 15–20 s up to 60 s,
     * 20–27 s up to 90 s, then 28–33 s. For example, base 40000 gives 55000–60000.
     */
    protected void scheduleNextSpawn(final long n) {
        if (n > 90000L) {
            this.nextSpawnTime = (this.spawnRandom.nextInt(6) + 28) * 1000 + n;
        }
        else if (n > 60000L) {
            this.nextSpawnTime = (this.spawnRandom.nextInt(8) + 20) * 1000 + n;
        }
        else if (n > 30000L) {
            this.nextSpawnTime = (this.spawnRandom.nextInt(6) + 15) * 1000 + n;
        }
        else {
            this.nextSpawnTime = (this.spawnRandom.nextInt(4) + 12) * 1000 + n;
        }
    }

    @Override
    public void draw(final GLPerspective glPerspective) {
        this.background.draw(glPerspective);
        this.fruitPool.draw(glPerspective);
        this.drawBoard(glPerspective);
        this.pieceSpawner.render(glPerspective);
        this.effectLayer.draw(glPerspective);
        this.sliceTracker.draw(glPerspective);
        this.scoreBoard.render(glPerspective);
        if (this.phase == 4 || this.phase == 5) {
            this.timeBar.draw(glPerspective);
        }
    }

    @Override
    public void onMissed(final SceneNode sceneNode) {
    }

    @Override
    public void setup(final FruitGameScene fruitGameScene) {
        this.updateStage();
        if (this.score > this.startLevel) {
            this.scoreBoard.setTimer(this.score);
        }
        switch (this.phase) {
            case 0: {
                this.scoreBoard.setScore(this.score);
                this.sliceTracker.update(fruitGameScene);
                this.background.update(fruitGameScene);
                this.fruitPool.update(fruitGameScene);
                this.itemSpawner.launchDue(fruitGameScene);
                this.pieceSpawner.update(fruitGameScene);
                this.effectLayer.update(fruitGameScene);
                this.scoreBoard.onUpdate(fruitGameScene);
                this.updateTimers(fruitGameScene);
                this.updateSpawning(fruitGameScene);
                // Six stacked slots start the warning. About 45 delta steps without a correct
                // slice switch to phase 4 and stop the slice tracker.
                if (this.leftFruitCount >= 6) {
                    this.stateTimer += fruitGameScene.getDeltaSteps();
                    if (this.stateTimer > 45.0f) {
                        this.stateTimer = 0.0f;
                        this.phase = 4;
                        this.sliceTracker.stopped = true;
                    }
                    // Warning blink toggles every 10 units of the timer
                    final int parity = (int)(this.stateTimer / 10.0f) & 0x1;
                    // warningBlink is -1 after load or a correct slice. So event 15 plays when the
                    // warning starts and each time the blink returns to 0, at about 0, 20 and 40
                    // s.
                    if (this.warningBlink != parity && parity == 0) {
                        this.gameWorld.soundManager.playEffect(15);
                    }
                    this.warningBlink = parity;
                }
                break;
            }
            case 4: {
                this.scoreBoard.setScore(this.score);
                this.sliceTracker.update(fruitGameScene);
                this.background.update(fruitGameScene);
                this.fruitPool.update(fruitGameScene);
                this.pieceSpawner.update(fruitGameScene);
                this.effectLayer.update(fruitGameScene);
                this.scoreBoard.onUpdate(fruitGameScene);
                this.updateProgress(fruitGameScene, 153);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Schedules the next fruit launch and returns the layout index for spawnWave, rising 0–4 with
     * elapsed time. For example, 20000 ms gives index 1 and a next launch at 21800–22599.
     */
    protected int computeWaveIndex(final long n) {
        final int n2 = 0;
        int n3;
        if (n > 90000L) {
            this.nextGroupTime = 1000L + n + this.spawnRandom.nextFloat() * 350.0f - 175.0f;
            n3 = 4;
        }
        else if (n > 60000L) {
            this.nextGroupTime = 1100L + n + this.spawnRandom.nextInt(300);
            n3 = 3;
        }
        else if (n > 30000L) {
            this.nextGroupTime = 1400L + n + this.spawnRandom.nextInt(500);
            n3 = 2;
        }
        else if (n > 15000L) {
            this.nextGroupTime = 1800L + n + this.spawnRandom.nextInt(800);
            n3 = 1;
        }
        else {
            this.nextGroupTime = 2000L + n + this.spawnRandom.nextInt(800);
            n3 = n2;
        }
        return n3;
    }

    @Override
    public void update() {
        super.update();
        this.fruitPool.clear();
        this.effectLayer.clear();
    }

    @Override
    public void onSliced(final SceneNode sceneNode, final com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit sliceInfo) {
        if (this.handleSlice(sceneNode, sliceInfo)) {
            this.leftFruitCount = 0;
            this.stateTimer = 0.0f;
            this.warningBlink = -1;
            this.addScore(sceneNode.model.points);
        }
        else if (this.slowMotion) {
            this.extendSlowMotion();
        }
        else {
            this.slowMotion = true;
            this.enterSlowMotion();
        }
        this.scoreBoard.setScore(this.score);
        this.fruitPool.spawnJuice(sceneNode, sliceInfo);
        this.effectLayer.spawnSplat(sceneNode, sliceInfo);
        sceneNode.setGravity(-2.2f);
    }

    /**
     * Sets the next slot tick and scroll speed by elapsed band, from 1800 ms and 3.0 early down to
     * 770 ms and 7.5 past 120 s. For example, 40000 ms gives a tick at 41000 and speed 5.
     */
    protected void scheduleNextWave(final long n) {
        if (n > 120000L) {
            this.nextWaveTime = 770L + n;
            this.speedFactor = 7.5f;
        }
        else if (n > 90000L) {
            this.nextWaveTime = 800L + n;
            this.speedFactor = 7.0f;
        }
        else if (n > 60000L) {
            this.nextWaveTime = 900L + n;
            this.speedFactor = 6.0f;
        }
        else if (n > 30000L) {
            this.nextWaveTime = 1000L + n;
            this.speedFactor = 5.0f;
        }
        else if (n > 15000L) {
            this.nextWaveTime = 1300L + n;
            this.speedFactor = 4.0f;
        }
        else {
            this.nextWaveTime = 1800L + n;
            this.speedFactor = 3.0f;
        }
    }

    protected void updateSpawning(final FruitGameScene fruitGameScene) {
        final long elapsedMillis = this.gameTimer.getElapsedMillis();
        // Runs once per nextGroupTime mark; computeWaveIndex must come first because it sets the
        // following mark.
        if (elapsedMillis >= this.nextGroupTime) {
            final int computeWaveIndex = this.computeWaveIndex(elapsedMillis);
            if (elapsedMillis > this.rangeEnd) {
                this.scheduleRange(elapsedMillis);
            }
            boolean b2;
            if (elapsedMillis > this.rangeStart && elapsedMillis < this.rangeEnd) {
                b2 = true;
            }
            else {
                b2 = false;
            }
            final int size = this.visibleItems.size();
            // The head slot decides the launch. A non-pending head forces up to its leading
            // non-pending count plus 0–1. An all-pending strip with a head run over 3 launches
            // that many of the head's type; otherwise it forces 0–2. A pending head followed by
            // random slots launches the head run.
            if (size > 0) {
                final SpawnSlot spawnSlot = this.visibleItems.get(0);
                if (!spawnSlot.pending) {
                    this.spawnWave(elapsedMillis, this.spawnRandom.nextInt(2) + this.countLeadingItems(), computeWaveIndex, b2);
                }
                else if (this.visibleItems.get(size - 1).pending) {
                    final int headRun = this.countHeadRun();
                    if (headRun > 3) {
                        this.applyStateToFruits(spawnSlot.fruitType, headRun);
                    }
                    else {
                        this.spawnWave(elapsedMillis, this.spawnRandom.nextInt(3), computeWaveIndex, b2);
                    }
                }
                else {
                    this.applyStateToFruits(spawnSlot.fruitType, this.countHeadRun());
                }
            }
            else {
                // With an empty strip nothing can be matched, so a plain arc burst is launched.
                this.spawnFallback();
            }
        }
    }

    /**
     * Returns true when the sliced node's index matches the head slot's fruitType. A match removes
     * and recycles the head and adds a chain point. A miss closes the current chain.
     */
    protected boolean handleSlice(final SceneNode sceneNode, final com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit sliceInfo) {
        this.lastX = sceneNode.getPosX();
        this.lastY = sceneNode.getPosY();
        // Closes a full chain before writing segmentLengths[pointCount], so the index stays below
        // capacity.
        if (this.pointCount >= this.capacity) {
            this.onTrailFull(this.pointCount);
        }
        boolean b;
        if (this.visibleItems.size() > 0 && this.visibleItems.get(0).fruitType == sceneNode.index) {
            this.visibleItems.removeAt(0).release();
            this.segmentLengths[this.pointCount] = 0.0f;
            ++this.pointCount;
            b = true;
        }
        else {
            this.onTrailFull(this.pointCount);
            b = false;
        }
        return b;
    }

    /**
     * Moves every slot left by delta × slowFactor × speedFactor unless six are already at rest.
     * Each slot stops at leftLimit while no earlier slot has stopped, and at its own lane once one
     * has. The banner moves at the same rate even when the strip is full.
     */
    protected void updateFruitPositions(final FruitGameScene fruitGameScene) {
        final float n = 1.0f;
        final float deltaSeconds = fruitGameScene.getDeltaSteps();
        float n2;
        if (this.slowMotion) {
            n2 = this.slowFactor;
        }
        else {
            n2 = 1.0f;
        }
        final float n3 = deltaSeconds * n2;
        if (this.leftFruitCount < 6) {
            // Slots pile up from the left: the first stops at the left limit, the rest at their lanes
            final Iterator<SpawnSlot> iterator = this.visibleItems.iterator();
            boolean b = false;
            int n4 = 0;
            int n5 = 0;
            while (iterator.hasNext()) {
                final SpawnSlot spawnSlot = iterator.next();
                // For example, with speed 3 and delta 1 a slot at 60 moves to 57; once the slot
                // ahead rests at 15, a second slot stops when it reaches laneX[1] = 45.
                final float n6 = spawnSlot.position - n3 * this.speedFactor;
                float position;
                if (b) {
                    position = n6;
                    if (n6 < this.laneX[n5]) {
                        position = this.laneX[n5];
                        b = true;
                        ++n4;
                    }
                }
                else {
                    position = n6;
                    if (n6 < this.leftLimit) {
                        position = this.leftLimit;
                        b = true;
                        ++n4;
                    }
                }
                spawnSlot.position = position;
                ++n5;
            }
            this.leftFruitCount = n4;
        }
        final float n7 = this.banner.posX - n3 * this.speedFactor;
        // Wraps the banner forward by one wrapWidth once it passes -wrapWidth, so the tiles repeat
        // seamlessly.
        if (n7 < -this.wrapWidth) {
            this.banner.posX = n7 + this.wrapWidth * n;
            return;
        }
        this.banner.posX = n7;
    }

    /**
     * Ends slow motion when its time has passed. Otherwise it pulls the next slot tick earlier by
     * (slowFactor − 1) × delta × 50 ms; for example, 2.5 and delta 1 give 75 ms. Slots move every
     * step, and a due tick first updates speed and may add a slot.
     */
    protected void updateTimers(final FruitGameScene fruitGameScene) {
        final long elapsedMillis = this.gameTimer.getElapsedMillis();
        if (this.slowMotion) {
            if (elapsedMillis > this.slowEndTime) {
                this.slowMotion = false;
                this.slowFactor = 1.0f;
            }
            else {
                this.nextWaveTime -= (this.slowFactor - 1.0f) * fruitGameScene.getDeltaSteps() * 50.0f;
            }
        }
        if (elapsedMillis < this.nextWaveTime) {
            this.updateFruitPositions(fruitGameScene);
        }
        else {
            this.scheduleNextWave(elapsedMillis);
            this.spawnFruitIfNeeded();
            this.updateFruitPositions(fruitGameScene);
        }
    }

    @Override
    public void onUpdate(final FruitGameScene fruitGameScene) {
        float[] segmentLengths;
        int n;
        try {
            if (this.pointCount > 0) {
                segmentLengths = this.segmentLengths;
                n = this.pointCount - 1;
                segmentLengths[n] += fruitGameScene.getDeltaSteps();
                if (this.segmentLengths[this.pointCount - 1] > 5.0f) {
                    this.onTrailFull(this.pointCount);
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Adds one slot only while fewer than six are shown and the last slot is at least a lane width
     * left of spawnX. When nextSpawnTime has passed, 4–6 pending slots of one random type are
     * queued first. The new slot is the head of the pending queue if any, else a random type.
     */
    protected void spawnFruitIfNeeded() {
        final int size = this.visibleItems.size();
        if (size < 6 && (size <= 0 || !(this.visibleItems.get(size - 1).position + this.laneWidth > this.spawnX))) {
            if (this.gameTimer.getElapsedMillis() > this.nextSpawnTime) {
                this.scheduleNextSpawn(this.nextSpawnTime);
                for (int n = this.spawnRandom.nextInt(3) + 4, nextInt = this.spawnRandom.nextInt(10), i = 0; i < n; ++i) {
                    if (this.pendingItems.isFull()) {
                        break;
                    }
                    final SpawnSlot acquire = this.itemPool.obtain();
                    acquire.pending = true;
                    acquire.fruitType = FruitConfig.SHUFFLE_ORDER_B[nextInt];
                    acquire.sprite = this.fruitSprites[nextInt];
                    this.pendingItems.add(acquire);
                }
            }
            final int nextInt2 = this.spawnRandom.nextInt(10);
            SpawnSlot spawnSlot;
            if (this.pendingItems.size() > 0) {
                spawnSlot = this.pendingItems.removeAt(0);
            }
            else {
                spawnSlot = this.itemPool.obtain();
                spawnSlot.sprite = this.fruitSprites[nextInt2];
                spawnSlot.fruitType = FruitConfig.SHUFFLE_ORDER_B[nextInt2];
            }
            spawnSlot.position = this.spawnX;
            this.visibleItems.add(spawnSlot);
        }
    }

    /**
     * Clamps speedFactor to at least 1 before dividing. The resulting scroll per step is delta ×
     * slowSpeedBase whatever the speed; for example, speed 3.4 gives slowFactor 2.5.
     */
    protected void enterSlowMotion() {
        if (this.speedFactor < 1.0f) {
            this.speedFactor = 1.0f;
        }
        this.slowFactor = this.slowSpeedBase / this.speedFactor;
        this.slowEndTime = this.gameTimer.getElapsedMillis() + this.slowLength;
    }

    /**
     * Moves the end to 2200 ms from now and adds 20 to the warning timer, which brings the phase-4
     * switch closer while six slots are stacked.
     */
    protected void extendSlowMotion() {
        this.slowEndTime = this.gameTimer.getElapsedMillis() + this.slowLength + 1000L;
        this.stateTimer += 20.0f;
    }
}
