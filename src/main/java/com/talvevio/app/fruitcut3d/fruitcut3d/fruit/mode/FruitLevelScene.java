/*
 * Runs one slicing mode in which fruit waves are built from the ids held by the left FruitSlice
 * stack. Each frame, setup branches on phase. Phase 0 times and launches waves and asks the
 * StageController to check the stack. Phase 6 slides a freshly loaded right stack into view. Phase
 * 7 does the same while a timer gauge fills. Phase 4 only animates what is already on screen.
 * Every wave builder shares tempPack as scratch: it copies or shuffles ids there, adds random
 * types, turns them into pooled Fruit objects, positions them with one of six layouts and hands
 * them to itemSpawner. The needsRefresh flag and the stateStartTime/stateEndTime pair link touch,
 * cutting and spawning across frames.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.mode;

import android.view.MotionEvent;

import com.talvevio.app.fruitcut3d.ScreenSettings;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitSlice;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.level.StageController;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.level.LevelTable;
import com.talvevio.app.fruitcut3d.fruitcut3d.hud.Banner;
import com.talvevio.app.fruitcut3d.fruitcut3d.hud.TimeBar;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.event.TextureFrame;

import javax.microedition.khronos.opengles.GL10;

public class FruitLevelScene extends BaseGameMode {
    private static float PI = 3.1415927f;
    
    /**
     * Game-timer millis after which maybeSpawn runs the stage check once the left stack is
     * complete; it is set to Long.MAX_VALUE after firing, so the check runs once per arming.
     */
    protected long nextUpdateTime;
    /**
     * Number of purely random waves still allowed; updateSpawnTimer decrements it each time it
     * picks one.
     */
    protected int pendingDrops;
    /**
     * Probability in [0, 1) compared with random.nextFloat() when deciding whether the next wave
     * is random.
     */
    protected float dropChance;
    /**
     * Raised by a touch release, a stack swap, a launched wave or a new left stack; maybeSpawn
     * consumes it on the next phase-0 frame.
     */
    protected boolean needsRefresh;
    
    /**
     * A start of -1 means idle, waiting for the screen to clear; once clear, the end is set 400 ms
     * ahead and the next wave fires when the game time passes it.
     */
    protected long stateStartTime = 0;
    protected long stateEndTime = 0;
    
    public long timeMarkerF = 0;
    public long timeMarkerG = 0;
    public long timeMarkerH = 0;
    /**
     * Scratch buffer of fruit type ids reused by every wave builder; a wave must fit in its 16
     * entries because insertAtRandom shifts within it.
     */
    private int[] tempPack = new int[16];
    
    /**
     * Delta steps gathered after the gauge passes its limit; phase 7 cannot end until this exceeds
     * 40.
     */
    private float elapsedTime;
    
    /**
     * Pattern index last read from stageController; it selects the rebuild variant in
     * dispatchPatternByStage.
     */
    protected int patternIndex = 0;
    
    protected TimeBar timerGauge;
    
    /**
     * Lower-left corner of the full design area centred on the origin, passed to every layout;
     * with a design width of 800, boardLeft is -400.
     */
    private float boardLeft, boardTop;
    private float originX, originY;
    /**
     * Vertical gap between the two stacks, which is also how far slideLeftStack moves them before
     * they swap.
     */
    private float stackRange;
    
    protected FruitSlice leftStack;
    
    /**
     * Resting place of the visible left stack; the right stack waits stackRange above it.
     */
    private float stackX, stackY;
    
    protected FruitSlice rightStack;
    
    /**
     * Scissor rectangle as x, y, width, height in design units, kept so load can rescale it to the
     * current view.
     */
    public float[] clipRect;
    private int clipX, clipY, clipWidth, clipHeight;
    
    private TexturedQuad border;
    private Banner belt;

    protected StageController stageController;
    
    /**
     * Builds the timer gauge, the stack panel and the stage controller; all placement is derived
     * from sprite frame sizes and the design size.
     */
    public FruitLevelScene(FruitGameScene world) {
        super(world, 79);
        
        timerGauge = new TimeBar(world.spriteSheet.getFrame(155),
                FruitConfig.SCALE_CURVE, 0.6f);
        
        boardLeft = -FruitConfig.designWidth / 2;
        boardTop = -FruitConfig.designHeight / 2;
        
        // Setup level GUI.
        TextureFrame borderFrame = gameWorld.spriteSheet.getFrame(157);
        TextureFrame fruitIcons = gameWorld.spriteSheet.getFrame(148);
        TextureFrame beltFrame = gameWorld.spriteSheet.getFrame(113);
        
        
        // Puts the panel origin 5 units in from the right edge and one border height plus 5 below
        // the top edge, the same corner clipRect describes in corner-origin units.
        originX = FruitConfig.designWidth / 2 - 5.0f;
        originY = FruitConfig.designHeight / 2 - borderFrame.height - 5.0f;
        
        // Offset that centres an icon vertically in the belt; a belt 60 high with icons 40 high
        // gives 10.
        float centerOriginY = (beltFrame.height - fruitIcons.height) * 0.5f;
        
        // Slot pitch for the five icons per stack; a border 220 wide with icons 40 wide gives 200
        // / 5 - 4 = 36.
        float spacing = (borderFrame.width - 20.0f) / 5.0f - fruitIcons.width / 10.0f;
        // With the example above, 60 - 10 = 50 units separate the resting stack from the waiting
        // one.
        stackRange = beltFrame.height - centerOriginY;
        
        leftStack = new FruitSlice(fruitIcons, spacing, 5);
        leftStack.setAnchor(-1.0f, 0.0f);
        stackX = -0.5f * spacing - 10.0f;
        stackY = centerOriginY;
        leftStack.setPosition(stackX, stackY);
        rightStack = new FruitSlice(fruitIcons, spacing, 5);
        rightStack.setAnchor(-1.0f, 0.0f);
        // Parking the right stack exactly stackRange higher lets a shared offset of -stackRange
        // bring it to the left stack's resting spot.
        rightStack.setPosition(stackX, stackY + stackRange);
        
        // Scissor box of the stack panel, in design units and then in pixels.
        clipRect = new float[4];
        // The clip starts 8 units inside the border and is 16 units narrower, trimming 8 units on
        // each side.
        clipRect[0] = FruitConfig.designWidth - borderFrame.width - 5.0f + 8.0f;
        clipRect[1] = FruitConfig.designHeight - borderFrame.height - 5.0f;
        clipRect[2] = borderFrame.width - 16.0f;
        clipRect[3] = borderFrame.height;
        // Converts to pixels with the uniform FruitConfig.scale; load recomputes these per axis
        // when the view size changed.
        clipX = Math.round(clipRect[0] * FruitConfig.scale);
        clipY = Math.round(clipRect[1] * FruitConfig.scale);
        clipWidth = Math.round(clipRect[2] * FruitConfig.scale);
        clipHeight = Math.round(clipRect[3] * FruitConfig.scale);
        
        border = new TexturedQuad(borderFrame);
        border.setAnchor(-1.0f, 0.0f);
        // Enough belt tiles to span the clipped width, plus one; a clip 204 wide with tiles 50
        // wide gives (int) 4.08 + 1 = 5.
        belt = new Banner(beltFrame, -8.5f, (int) ((borderFrame.width - 16.0f) / beltFrame.width) + 1);
        belt.setAnchor(-1.0f, 0.0f);
        belt.setPosition(-8.0f, 0.0f);
        
        stageController = new StageController(gameWorld);
        // Places the stage panel in the top-left corner, inset 5 units.
        stageController.setPosition(-FruitConfig.designWidth / 2 + 5, FruitConfig.designHeight / 2 - 5);
        stageController.reset();
    }
    
    /**
     * Takes count empty pooled fruits from itemSpawner and stamps each with pack[i], so pack must
     * hold at least count ids.
     */
    private CacheableQueue<Fruit> buildFruitSequence(int count, int[] pack) {
        CacheableQueue<Fruit> fruits = itemSpawner.prepareEmpty(count);
        for (int i = 0; i < count; i++) {
            fruits.get(i).type = pack[i];
        }
        return fruits;
    }
    
    /**
     * The layout depends on the count. Under 3 fruits may use any of the six layouts. From 3 to 5
     * there is a 50% chance of layouts 0 to 2, otherwise 3 to 5. Six or more always use layouts 3
     * to 5.
     */
    private void scatterFruits(CacheableQueue<Fruit> fruits) {
        final int count = fruits.size();
        if (count < 3) {
            applyLayout(fruits, 0, count, random.nextInt(6));
        } else if (count < 6 && random.nextFloat() < 0.5f) {
            applyLayout(fruits, 0, count, random.nextInt(3));
        } else {
            applyLayout(fruits, 0, count, random.nextInt(3) + 3);
        }
    }
    
    /**
     * Maps type 0 to 5 onto itemSpawner layouts over the full board; any other type leaves the
     * queue unpositioned by this method.
     */
    private void applyLayout(CacheableQueue<Fruit> fruits, int offset, int count, int type) {
        switch (type) {
        case 0:
            itemSpawner.layoutArcDown(fruits, offset, count, boardLeft, boardTop, FruitConfig.designWidth, FruitConfig.designHeight);
            break;
            
        case 1:
            itemSpawner.layoutArcUp(fruits, offset, count, boardLeft, boardTop, FruitConfig.designWidth, FruitConfig.designHeight);
            break;
            
        case 2:
            itemSpawner.layoutSteps(fruits, 0, count, boardLeft, boardTop, FruitConfig.designWidth, FruitConfig.designHeight);
            break;
            
        case 3:
            itemSpawner.layoutSplit(fruits, offset, count, boardLeft, boardTop, 
                    FruitConfig.designWidth, FruitConfig.designHeight, 6.0f);
            break;
            
        case 4:
            itemSpawner.layoutRandomSpread(fruits, offset, count, boardLeft, boardTop,
                    FruitConfig.designWidth, FruitConfig.designHeight, 9.0f);
            break;
            
        case 5:
            itemSpawner.layoutFan(fruits, offset, count, boardLeft, boardTop,
                    FruitConfig.designWidth, FruitConfig.designHeight, 9.0f);
            break;
        }
    }
    
    /**
     * Each pass inserts one random type into tempPack, which grows from offset entries, so callers
     * add count to their size afterwards; 3 entries plus count 2 gives 5.
     */
    private void insertRandomFruits(int[] pack, int offset, int count) {
        for (int i = 0; i < count; i++) {
            insertAtRandom(tempPack, offset++, itemSpawner.randomFruitType());
        }
    }
    
    /**
     * Picks 0 to 8: 6, 7 and 8 map to layouts 3, 4 and 5, and 0 to 5 map through pick / 2 to
     * layouts 0, 0, 1, 1, 2, 2. Layouts 0 to 2 each get 2/9 and 3 to 5 each get 1/9.
     */
    private void arrangeRandomSmall(CacheableQueue<Fruit> fruits) {
        final int count = fruits.size();
        
        // We have 6 basic layout.
        int pick = this.random.nextInt(9);
        if (pick > 5) {
            applyLayout(fruits, 0, count, pick - 3);
        } else {
            applyLayout(fruits, 0, count, pick / 2);
        }
    }
    
    /**
     * Drawn in the panel's translated frame, with the scissor confining the belt and stacks to the
     * window while they slide.
     */
    private void drawLevel(GLPerspective perspective) {
        stageController.drawPanel(perspective);
        
        GL10 gl = perspective.gl;
        
        gl.glPushMatrix();
        gl.glTranslatef(originX, originY, 0.0f);

        gl.glEnable(GL10.GL_SCISSOR_TEST);
        gl.glScissor(clipX, clipY, clipWidth, clipHeight);

        belt.draw(perspective);
        
        // During a slide (phases 6 and 7) both stacks are drawn raised, so the incoming one shows;
        // otherwise only the left stack is drawn.
        switch (phase) {
        case 6:
        case 7:
            rightStack.renderRaised(perspective);
            leftStack.renderRaised(perspective);
            break;
            
        default:
            leftStack.draw(perspective);
            break;
        }
        // Scissoring ends before the border so the frame itself is never clipped.
        gl.glDisable(GL10.GL_SCISSOR_TEST);
        border.draw(perspective);
        
        gl.glPopMatrix();
        
        // timerGauge is on top layer.
        if (phase == 7) {
            timerGauge.draw(perspective);
        }
    }
    
    /**
     * Inserts value at a random index in [0, size) and shifts the tail up one; [A,B,C] with index
     * 1 becomes [A,X,B,C]. The value never lands last unless size is 0.
     */
    private void insertAtRandom(int[] packed, int size, int value) {
        if (size == 0) {
            packed[0] = value;
            return;
        }
        int index = random.nextInt(size);
        System.arraycopy(packed, index, packed, index + 1, size - index);
        packed[index] = value;
    }
    
    private void placeFruitsAtRandom(CacheableQueue<Fruit> fruits) {
        int count = fruits.size();
        // Fewer than 5 fruits use layouts 0 to 2; larger waves use layouts 3 to 5.
        int layout = count < 5 ? random.nextInt(3) : random.nextInt(3) + 3;
        applyLayout(fruits, 0, count, layout);
    }
    
    /**
     * Full per-frame update of every layer; launchDue lets itemSpawner release queued fruits.
     */
    private void updateScene(FruitGameScene scene) {
        sliceTracker.update(scene);
        background.update(scene);
        fruitPool.update(scene);
        itemSpawner.launchDue(scene);
        pieceSpawner.update(scene);
        effectLayer.update(scene);
        scoreBoard.onUpdate(scene);
    }
    
    /**
     * Pattern 0 restores the centred full-board bounds; any other index keeps the current ones.
     */
    private void resetBounds(int patternIndex) {
        switch (patternIndex) {
        case 0:
            boardLeft = -FruitConfig.designWidth / 2;
            boardTop = -FruitConfig.designHeight / 2;
            break;
        }
    }
    
    /**
     * Same as updateScene without launchDue, so no queued fruit launches while the level is
     * ending.
     */
    private void updateSceneWithoutItems(FruitGameScene scene) {
        sliceTracker.update(scene);
        background.update(scene);
        fruitPool.update(scene);
        pieceSpawner.update(scene);
        effectLayer.update(scene);
        scoreBoard.onUpdate(scene);
    }
    
    private boolean isBasicPattern(int index) {
        return index < 6;
    }
    
    /**
     * Lowers both stacks' shared offset by 6 per delta step and clamps it at -stackRange,
     * returning true on the clamping frame. With stackRange 50 and one step per frame, the offset
     * goes 0, -6 … -48, then -54 clamps to -50 on the ninth frame.
     */
    private boolean slideLeftStack(FruitGameScene fruitGameScene) {
        float offset = leftStack.offsetY - 6.0f * fruitGameScene.getDeltaSteps();
        boolean stop;
        if (offset < -stackRange) {
            offset = -stackRange;
            rightStack.offsetY = leftStack.offsetY = offset;
            stop = true;
        } else {
            rightStack.offsetY = leftStack.offsetY = offset;
            stop = false;
        }
        return stop;
    }
    
    /**
     * Pattern 0–2 uses G, 3 F, 4 E, 5 D, 6 C, 7–8 B and 9 A; any other index launches nothing this
     * round.
     */
    private void dispatchPatternByStage(int index) {
        switch (index) {
        case 0:
            this.rebuildPileVariantG();
            break;
            
        case 1:
            rebuildPileVariantG();
            break;
            
        case 2:
            rebuildPileVariantG();
            break;
            
        case 3:
            rebuildPileVariantF();
            break;
            
        case 4:
            rebuildPileVariantE();
            break;
            
        case 5:
            rebuildPileVariantD();
            break;
            
        case 6:
            rebuildPileVariantC();
            break;
            
        case 7:
            rebuildPileVariantB();
            break;
            
        case 8:
            rebuildPileVariantB();
            break;
            
        case 9:
            rebuildPileVariantA();
            break;
        }
    }
    
    /**
     * Relaunches the left stack's ids unchanged and in order, positioned only by their count.
     */
    private void commitLeftStack(int index) {
        int[] slots = leftStack.getOriginalIds();
        int last = leftStack.getTotal();
        System.arraycopy(slots, 0, tempPack, 0, last);
        CacheableQueue<Fruit> fruits = buildFruitSequence(last, tempPack);
        placeFruitsAtRandom(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Adds deltaSteps × rate to the gauge. Past the limit the scale is pinned to the last level
     * and elapsedTime accumulates, returning true once it passes 40. Otherwise the value picks
     * levels[(int)(value - 1)], so 2.7 selects index 1.
     */
    private boolean advanceTimerGauge(FruitGameScene fruitGameScene) {
        float nowValue = timerGauge.value + fruitGameScene.getDeltaSteps() * timerGauge.rate;
        if (nowValue > timerGauge.limit) {
            // Finished
            timerGauge.scale = timerGauge.levels[timerGauge.levels.length - 1];
            elapsedTime += fruitGameScene.getDeltaSteps();
            if (elapsedTime > 40.0f) {
                return true;
            }
        }
        timerGauge.value = nowValue;
        // While the truncated index still lies inside the table, it overrides the pinned
        // last-level scale set above.
        if (nowValue - 1.0f < timerGauge.levels.length) {
            timerGauge.scale = timerGauge.levels[(int) (nowValue - 1.0f)];
        }
        return false;
    }
    
    /**
     * Arms a 400 ms delay once no pieces are visible and no items are active. When the delay
     * expires it launches one wave and returns to idle. A stored end of 0, as left by load or the
     * end of phase 7, fires on the next call without waiting for the screen to clear.
     */
    private void updateSpawnTimer(FruitGameScene fruitGameScene) {
        final long currentGameTime = gameTimer.getElapsedMillis();
        if (pieceSpawner.getVisibleCount() == 0 && itemSpawner.getActiveCount() == 0 && stateStartTime == -1) {
            stateStartTime = currentGameTime;
            stateEndTime = currentGameTime + 400L;
        }
        if (currentGameTime > stateEndTime) {
            stateEndTime = Long.MAX_VALUE;
            stateStartTime = -1;
            final int patternIndex = stageController.getPatternIndex();
            if (patternIndex != this.patternIndex) {
                this.patternIndex = patternIndex;
                resetBounds(patternIndex);
            }
            // Target index 5 with a left slice index below 6 relaunches the stack as it is;
            // otherwise a random wave may use up the drop budget, else the pattern variant runs.
            if (stageController.getTargetIndex() == 5 && isBasicPattern(leftStack.sliceIndex)) {
                commitLeftStack(this.patternIndex);
            } else if (pendingDrops > 0 && random.nextFloat() < dropChance) {
                spawnRandomFruits();
                pendingDrops--;
            } else {
                dispatchPatternByStage(this.patternIndex);
            }
            // Makes maybeSpawn re-run the stage check against the new wave.
            needsRefresh = true;
        }
    }
    
    /**
     * The incoming right stack becomes the visible left one at rest; the old left becomes the
     * right, which setRightStack and startRightDrop move back above.
     */
    private void swapStacks() {
        FruitSlice slice = leftStack;
        leftStack = rightStack;
        rightStack = slice;
        leftStack.offsetY = 0.0f;
        leftStack.setPosition(stackX, stackY);
        needsRefresh = true;
    }
    
    private void spawnRandomFruits() {
        // Two to four random types, scattered by count.
        int count = random.nextInt(3) + 2;
        for (int i = 0; i < count; i++) {
            tempPack[i] = itemSpawner.randomFruitType();
        }
        CacheableQueue<Fruit> fruits = buildFruitSequence(count, tempPack);
        scatterFruits(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Variant A. Under 3 ids it adds 1 or 2 random fruits at even odds, and 3 or 4 ids get one
     * more. From 5 ids the first two are reinserted at random among the rest before one random
     * fruit is added, so [a,b,c,d,e] becomes c,d,e with a and b scattered in, plus one new: 6
     * fruits.
     */
    private void rebuildPileVariantA(){
        int[] packed = leftStack.getOriginalIds();
        int size = leftStack.getTotal();
        if (size < 3) {
            System.arraycopy(packed, 0, tempPack, 0, size);
            if (random.nextFloat() < 0.5f) {
                insertRandomFruits(tempPack, size, 2);
                size += 2;
            } else {
                insertRandomFruits(tempPack, size, 1);
                size += 1;
            }
        } else if (size < 5) {
            System.arraycopy(packed, 0, tempPack, 0, size);
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        } else {
            size -= 2;
            System.arraycopy(packed, 2, tempPack, 0, size);
            for (int i = 0; i < 2; i++) {
                insertAtRandom(tempPack, size++, packed[i]);
            }
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        }
        CacheableQueue<Fruit> fruits = buildFruitSequence(size, tempPack);
        scatterFruits(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Under 4 ids adds one random fruit; otherwise scatters the first two ids among the rest and
     * adds one.
     */
    private void rebuildPileVariantB(){
        int[] packed = leftStack.getOriginalIds();
        int size = leftStack.getTotal();
        if (size < 4) {
            System.arraycopy(packed, 0, tempPack, 0, size);
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        } else {
            size -= 2;
            System.arraycopy(packed, 2, tempPack, 0, size);
            for (int i = 0; i < 2; i++) {
                insertAtRandom(tempPack, size++, packed[i]);
            }
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        }
        CacheableQueue<Fruit> fruits = buildFruitSequence(size, tempPack);
        scatterFruits(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Same rule as variant B: fewer than 4 ids gain one random fruit, others also have their first
     * two ids scattered.
     */
    private void rebuildPileVariantC(){
        int[] packed = leftStack.getOriginalIds();
        int size = leftStack.getTotal();
        if (size < 4) {
            System.arraycopy(packed, 0, tempPack, 0, size);
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        } else {
            size -= 2;
            System.arraycopy(packed, 2, tempPack, 0, size);
            for (int i = 0; i < 2; i++) {
                insertAtRandom(tempPack, size++, packed[i]);
            }
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        }
        CacheableQueue<Fruit> fruits = buildFruitSequence(size, tempPack);
        scatterFruits(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Over 3 ids scatters the first two among the rest and adds one; otherwise adds 1 or 2 at even
     * odds, laid out by count.
     */
    private void rebuildPileVariantD(){
        int[] packed = leftStack.getOriginalIds();
        int size = leftStack.getTotal();
        if (size > 3) {
            size -= 2;
            System.arraycopy(packed, 2, tempPack, 0, size);
            for (int i = 0; i < 2; i++) {
                insertAtRandom(tempPack, size++, packed[i]);
            }
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        } else {
            System.arraycopy(packed, 0, tempPack, 0, size);
            if (random.nextFloat() < 0.5f) {
                insertRandomFruits(tempPack, size, 1);
                size += 1;
            } else {
                insertRandomFruits(tempPack, size, 2);
                size += 2;
            }
        }
        CacheableQueue<Fruit> fruits = buildFruitSequence(size, tempPack);
        placeFruitsAtRandom(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Only stacks of 3 or 4 ids move their first id to a random earlier spot: [a,b,c] becomes
     * [a,b,c] or [b,a,c]. Every stack then gains one random fruit.
     */
    private void rebuildPileVariantE(){
        int[] packed = leftStack.getOriginalIds();
        int size = leftStack.getTotal();
        if (size < 3) {
            System.arraycopy(packed, 0, tempPack, 0, size);
        } else if (size < 5) {
            System.arraycopy(packed, 1, tempPack, 0, size - 1);
            insertAtRandom(tempPack, size - 1, packed[0]);
        } else {
            System.arraycopy(packed, 0, tempPack, 0, size);
        }
        insertRandomFruits(tempPack, size, 1);
        ++size;
        CacheableQueue<Fruit> fruits = buildFruitSequence(size, tempPack);
        placeFruitsAtRandom(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Keeps the order; 4 or more ids gain one random fruit, smaller stacks gain one with 80% odds
     * and two otherwise.
     */
    private void rebuildPileVariantF(){
        int[] packed = leftStack.getOriginalIds();
        int size = leftStack.getTotal();
        System.arraycopy(packed, 0, tempPack, 0, size);
        if (size >= 4) {
            insertRandomFruits(tempPack, size, 1);
            size += 1;
        } else {
            if (random.nextFloat() < 0.8f) {
                insertRandomFruits(tempPack, size, 1);
                size += 1;
            } else {
                insertRandomFruits(tempPack, size, 2);
                size += 2;
            }
        }
        CacheableQueue<Fruit> fruits = buildFruitSequence(size, tempPack);
        placeFruitsAtRandom(fruits);
        itemSpawner.launchList(fruits);
    }
    
    /**
     * Keeps the order, adds one random fruit and uses the weighted small-layout pick.
     */
    private void rebuildPileVariantG(){
        int[] packed = leftStack.getOriginalIds();
        int size = leftStack.getTotal();
        System.arraycopy(packed, 0, tempPack, 0, size);
        insertRandomFruits(tempPack, size, 1);
        size += 1;
        CacheableQueue<Fruit> fruits = buildFruitSequence(size, tempPack);
        arrangeRandomSmall(fruits);
        itemSpawner.launchList(fruits);
    }

    /**
     * The reset order lets the first phase-0 frame fire a wave at once (end 0) without arming the
     * empty-screen delay (start -1).
     */
    @Override
    public void load() {
        super.load();
        nextUpdateTime = 0;
        stateEndTime = 0;
        stateStartTime = -1;
        stageController.reset();
        stageController.begin(this);
        patternIndex = 0;
        resetBounds(patternIndex);
        // After a view change the clip is rescaled per axis from view to design size instead of by
        // FruitConfig.scale.
        if (ScreenSettings.isViewChanged()) {
            float xRatio = (float) ScreenSettings.viewWidth / ScreenSettings.designWidth;
            float yRatio = (float) ScreenSettings.viewHeight / ScreenSettings.designHeight;
            clipX = Math.round(clipRect[0] * xRatio);
            clipY = Math.round(clipRect[1] * yRatio);
            clipWidth = Math.round(clipRect[2] * xRatio);
            clipHeight = Math.round(clipRect[3] * yRatio);
        }
        timerGauge.reset();
    }
    
    @Override
    public void onTouch(float x, float y, int action) {
        super.onTouch(x, y, action);
        // Ending a stroke re-runs the stage check on the next phase-0 frame.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            needsRefresh = true;
        }
    }

    @Override
    public void onTrailSegment(int count, float x, float y) {
    }

    @Override
    public void draw(GLPerspective gl) {
        background.draw(gl);
        fruitPool.draw(gl);
        drawLevel(gl);
        pieceSpawner.render(gl);
        effectLayer.draw(gl);
        sliceTracker.draw(gl);
        scoreBoard.render(gl);
        // The inherited timeBar, separate from timerGauge, shows only in phases 4 and 5.
        if (phase == 4 || phase == 5) {
            timeBar.draw(gl);
        }
    }

    @Override
    public void onPointAdded(SceneNode node, com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.Fruit fruit) {
        fruitPool.spawnJuice(node, fruit);
        effectLayer.spawnSplat(node, fruit);
        node.setGravity(-2.2f);

        leftStack.markCut(node.index);

        // Once every stack fruit is cut, the stage check follows 400 ms later.
        if (hasStackFruits()){
            nextUpdateTime = gameTimer.getElapsedMillis() + 400L;
        }
    }

    @Override
    public void setup(FruitGameScene fruitGameScene) {
        switch (phase) {
        case 0:
            // The spawn timer runs before the scene update, and maybeSpawn runs after the
            // controller tick.
            updateSpawnTimer(fruitGameScene);
            updateScene(fruitGameScene);
            stageController.tick(this);
            maybeSpawn();
            break;
            
        case 4:
            updateSceneWithoutItems(fruitGameScene);
            updateProgress(fruitGameScene, 140);
            break;
        
        case 6: {
            updateScene(fruitGameScene);
            // Phase 6 returns to play as soon as the slide completes, with no gauge involved.
            if (slideLeftStack(fruitGameScene)) {
                swapStacks();
                phase = 0;
            }
            break; }
            
        case 7: {
            updateScene(fruitGameScene);
            boolean animationEnding = slideLeftStack(fruitGameScene);
            boolean finishedBar = advanceTimerGauge(fruitGameScene);
            
            // Both the slide and the gauge must finish. The next wave then fires on the first
            // phase-0 frame because the end time is 0.
            if (animationEnding && finishedBar) {
                swapStacks();
                stateStartTime = gameTimer.getElapsedMillis();
                stateEndTime = 0;
                stageController.nextStage();
                phase = 0;
            }
            break; }
        }
    }
    
    /**
     * Fills five level slots and puts LevelTable.levels[4] in slot 5, so the array needs at least
     * six entries. One random slot takes a pickLevel bonus worth 1500; the rest use difficulty
     * center + 45 - last ± 20, floored at 20.
     */
    public void configureLevel(StageController.LevelConfig config, int levelIndex) {
        // Generate userData.
        int center = 0;
        int last = 0;
        LevelTable.LevelConfig[] levelUserData = config.levels;
        int bonusRoundLevel = random.nextInt(5);
        float hard = 0.0f;
        for (int i = 0; i < 5; i++) {
            LevelTable.LevelConfig userData;
            if (i == bonusRoundLevel) {
                userData = LevelTable.pickLevel(4, random.nextFloat());
                hard += 1500.0f;
            } else {
                // The first regular slot draws 45 plus or minus 20 (25 to 64). Afterwards center
                // exceeds last by exactly 45, so each later slot draws 90 plus or minus 20 (70 to
                // 109).
                int difficulty = center + 45 - last + (random.nextInt(40) - 20);
                if (difficulty < 20) {
                    difficulty = 20;
                }
                userData = LevelTable.findLevelByHard(difficulty);
                // Difficulty is at least 20 here, so each regular slot adds 2000.
                if (difficulty > 4) {
                    hard += 2000.0f;
                } else if (difficulty > 2) {
                    hard += 1500.0f;
                } else {
                    hard += 1000.0f;
                }
                last += difficulty;
                center = (int) (last + 45.0f);
            }
            levelUserData[i] = userData;
        }
        levelUserData[5] = LevelTable.levels[4];
        config.currentLevel = 0;
        config.elapsed = 0.0f;
        // With six entries and one bonus slot: (6 + 0 + 1.5) × 4400 + (4 × 2000 + 1500) = 33000 +
        // 9500 = 42500.
        config.duration = (levelUserData.length + config.currentLevel + 1.5f) * 4400.0f + hard;
    }

    /**
     * Loads the left stack in place with no slide and sets the random-wave budget and odds.
     */
    public void startLeftDrop(int[] pack, int offset, int len, float chance, int freq) {
        leftStack.initSlice(pack, 0, offset, freq);
        needsRefresh = true;
        pendingDrops = len;
        dropChance = chance;
    }
    
    /**
     * Loads the right stack, parks it stackRange above, and enters phase 6 to slide it in.
     */
    public void setRightStack(int[] pack, int offset, int len, int freq) {
        rightStack.initSlice(pack, 0, len, freq);
        rightStack.setPosition(stackX, stackY + stackRange);
        rightStack.offsetY = 0.0f;
        phase = 6;
    }
    
    /**
     * Like setRightStack but also sets the drop budget, restarts the gauge and its overrun count,
     * and enters phase 7.
     */
    public void startRightDrop(int[] pack, int offset, int len, int distantFruit, float chance, int freq) {
        rightStack.initSlice(pack, 0, len, freq);
        rightStack.setPosition(stackX, stackY + stackRange);
        rightStack.offsetY = 0.0f;
        pendingDrops = distantFruit;
        dropChance = chance;
        timerGauge.reset();
        elapsedTime = 0;
        phase = 7;
        gameWorld.soundManager.playEffect(18);
    }
    
    @Override
    public void update() {
        super.update();
        fruitPool.clear();
        effectLayer.clear();
    }
    
    /**
     * A pending refresh checks the stage if the left stack is complete, else resets its counts.
     * Without one, the check fires once after nextUpdateTime.
     */
    protected void maybeSpawn() {
        if (needsRefresh) {
            if (hasStackFruits()) {
                stageController.check(this);
            } else {
                leftStack.resetCounts();
            }
            needsRefresh = false;
        } else if (gameTimer.getElapsedMillis() > nextUpdateTime && hasStackFruits()) {
            stageController.check(this);
            nextUpdateTime = Long.MAX_VALUE;
        }
    }
    
    /**
     * Tests only whether the left stack reports itself complete.
     */
    protected boolean hasStackFruits() {
        return leftStack.isComplete();
    }
    
    /**
     * Phase 4 stops launching queued items and runs updateProgress each frame.
     */
    public void enterEndState() {
        phase = 4;
        gameWorld.soundManager.playEffect(16);
    }
    
    /**
     * Returns the stage controller's score.
     */
    public int getStage(){
        return stageController.getScore();
    }
}
