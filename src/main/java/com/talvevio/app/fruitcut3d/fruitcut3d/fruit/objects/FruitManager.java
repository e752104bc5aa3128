/*
 * Keeps the live set of fruit, bomb and effect nodes for a round, draws them from pooled objects
 * and moves them through update and render each frame. spawnFruit and spawnFruitFromInfo take a
 * node from one of four pools and append it to a queue guarded by its own lock. update and render
 * each copy that queue into their own buffer, then work on the copy outside the lock. update steps
 * every live node and checks it against the screen limits. It reports nodes that have just died to
 * the miss listener, then removeDead unlinks and releases them.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.GameActivity;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects.BoxBody;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects.MultiShapeBody;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects.SpinningSprite;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel.Fruit;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.Body;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.group.SpriteGroup;
import com.talvevio.app.fruitcut3d.render.GameItem;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.event.MatrixStack;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.engine.util.data.pool.ObjectPool;

public class FruitManager extends GameItem {
    /**
     * Gets each node that update() finds dead after stepping it, once per node, before removeDead
     * releases it.
     */
    public interface MissListener {
        void onMissed(SceneNode item);
    }

    /**
     * create() supplies a new BoxBody to this pool; spawnFruit and spawnFruitFromInfo draw from it
     * for types 4 and 7.
     */
    public ObjectPool<BoxBody> splashPool = new ObjectPool<BoxBody>(16) {
        @Override
        protected BoxBody create() {
            return newSplash();
        }

        protected BoxBody newSplash() {
            return new BoxBody();
        }
    };
    /**
     * Fallback pool for every type that spawnFruit does not route to another pool.
     */
    public ObjectPool<SceneNode> fruitPool = new ObjectPool<SceneNode>(32) {
        @Override
        protected SceneNode create() {
            return newFruit();
        }

        protected SceneNode newFruit() {
            return new SceneNode();
        }
    };
    /**
     * Type 5 nodes come from this pool.
     */
    public ObjectPool<MultiShapeBody> bombPool = new ObjectPool<MultiShapeBody>(16) {
        @Override
        protected MultiShapeBody create() {
            return newBomb();
        }

        protected MultiShapeBody newBomb() {
            return new MultiShapeBody();
        }
    };
    /**
     * One sprite group is shared by every SpinningSprite that sliceEffectPool creates; the
     * constructor shifts its frames and sets its scale once.
     */
    private SpriteGroup trailSprite = new SpriteGroup(state.spriteSheet, FruitTextureAtlas.flameFrames);
    private SceneNode[] renderBuffer = null;
    /**
     * Extra distance past each half-extent before the position checks in updateVisibility hide or
     * kill a node.
     */
    private float margin = 80.0f;
    private CacheableQueue<SceneNode> activeFruits = null;
    private MissListener missListener = null;
    private Random random = new Random();
    public ObjectPool<SpinningSprite> sliceEffectPool;
    private float halfHeight = 0.0f;
    private float halfWidth = 0.0f;
    private float limitY = 0.0f;
    private float limitX = 0.0f;
    /**
     * Reused for every node drawn in render rather than made per draw.
     */
    private MatrixStack renderState;
    /**
     * Counts nodes still alive after the last update, including those whose drawTop is false.
     */
    private int visibleCount = 0;
    private SceneNode[] updateBuffer = null;

    public FruitManager(FruitGameScene scene) {
        super(scene);
        this.trailSprite.offsetAll(-0.5f, -0.55f);
        this.trailSprite.scale = 0.17f;
        this.sliceEffectPool = new ObjectPool<SpinningSprite>(8) {
            @Override
            protected SpinningSprite create() {
                return newSliceEffect();
            }

            protected SpinningSprite newSliceEffect() {
                return new SpinningSprite(FruitManager.this.trailSprite);
            }
        };
        // The queue and both copy buffers have length 32. copyActive copies the whole queue into
        // a buffer, so a buffer must hold every active node.
        this.activeFruits = new CacheableQueue<>(32);
        this.updateBuffer = new SceneNode[32];
        this.renderBuffer = new SceneNode[32];
        // The design size is divided as an int before the cast, so a width of 480 gives limitX =
        // 240 + 80 = 320.
        this.limitX = ((float) (FruitConfig.designWidth / 2)) + this.margin;
        this.limitY = ((float) (FruitConfig.designHeight / 2)) + this.margin;
        // These half-extents have no margin; only the bounds checks for nodes whose flag is not
        // ready use them.
        this.halfWidth = (float) (FruitConfig.designWidth / 2);
        this.halfHeight = (float) (FruitConfig.designHeight / 2);
        this.renderState = new MatrixStack();
    }

    // Hides fruit (or each half of a sliced fruit) off screen and kills it once it moves away from the screen.
    private void updateVisibility(SceneNode fruitNode) {
        if (fruitNode.alive) {
            if (fruitNode.sliced) {
                // For each half, "visible" means it is inside the limits, and "outside" means it
                // is past a limit and still moving further out.
                boolean firstOutside = false;
                boolean firstVisible = true;
                float px = fruitNode.getPosX();
                float py = fruitNode.getPosY();
                float ox = fruitNode.getOffsetX();
                float oy = fruitNode.getOffsetY();
                // The first half sits at position plus offset and moves at velocity plus offset
                // speed.
                float tempX = px + ox;
                float tempY = py + oy;
                if (tempX > this.limitX) {
                    firstVisible = false;
                    if (fruitNode.getVelX() + fruitNode.getOffsetXSpeed() > 0.0f) {
                        firstOutside = true;
                    }
                } else if (tempX < (-this.limitX)) {
                    firstVisible = false;
                    if (fruitNode.getVelX() + fruitNode.getOffsetXSpeed() < 0.0f) {
                        firstOutside = true;
                    }
                }
                // Vertical limits are tested only if the half is inside horizontally. Above the
                // top it is only hidden, since outside is never set there, while below the bottom
                // it counts as outside if it moves down.
                if (firstVisible) {
                    if (tempY > this.limitY) {
                        firstVisible = false;
                    } else if (tempY < (-this.limitY)) {
                        firstVisible = false;
                        if (!firstOutside && fruitNode.getVelY() + fruitNode.getOffsetYSpeed() < 0.0f) {
                            firstOutside = true;
                        }
                    }
                }
                fruitNode.drawFirstHalf = firstVisible;
                // The second half mirrors the first: position minus offset, velocity minus offset
                // speed.
                tempX = px - ox;
                tempY = py - oy;
                boolean secondOutside = false;
                boolean secondVisible = true;
                if (tempX > this.limitX) {
                    secondVisible = false;
                    if (fruitNode.getVelX() - fruitNode.getOffsetXSpeed() > 0.0f) {
                        secondOutside = true;
                    }
                } else if (tempX < (-this.limitX)) {
                    secondVisible = false;
                    if (fruitNode.getVelX() - fruitNode.getOffsetXSpeed() < 0.0f) {
                        secondOutside = true;
                    }
                }
                if (secondVisible) {
                    if (tempY > this.limitY) {
                        secondVisible = false;
                    } else if (tempY < (-this.limitY)) {
                        secondVisible = false;
                        if (!secondOutside && fruitNode.getVelY() - fruitNode.getOffsetYSpeed() < 0.0f) {
                            secondOutside = true;
                        }
                    }
                }
                fruitNode.drawSecondHalf = secondVisible;
                // A sliced node dies only when both halves are out and moving away. With one half
                // past the right limit moving right and the other still on screen, the node stays
                // alive.
                if (firstOutside && secondOutside) {
                    fruitNode.alive = false;
                }
                return;
            }
            // While the flag is not ready, the flag's bounds are tested against the unmargined
            // half-extents. The method returns at the first failed side and kills the node only if
            // it moves away; drawTop is left as it was when the node moves back toward the screen.
            if (!fruitNode.flag.isReady()) {
                if (fruitNode.flag.maxY < (-this.halfHeight)) {
                    if (fruitNode.getVelY() < 0.0f) {
                        fruitNode.drawTop = false;
                        fruitNode.alive = false;
                    }
                    return;
                }
                if (fruitNode.flag.minX > this.halfWidth) {
                    if (fruitNode.getVelX() > 0.0f) {
                        fruitNode.drawTop = false;
                        fruitNode.alive = false;
                    }
                    return;
                }
                if (fruitNode.flag.maxX < (-this.halfWidth)) {
                    if (fruitNode.getVelX() < 0.0f) {
                        fruitNode.drawTop = false;
                        fruitNode.alive = false;
                    }
                    return;
                }
            }
            // A node that passes the bounds checks, or has a ready flag, falls through to position
            // checks against the margined limits.
            float px = fruitNode.getPosX();
            if (px > this.limitX) {
                fruitNode.drawTop = false;
                if (fruitNode.getVelX() > 0.0f) {
                    fruitNode.alive = false;
                }
            } else if (px < (-this.limitX)) {
                fruitNode.drawTop = false;
                if (fruitNode.getVelX() < 0.0f) {
                    fruitNode.alive = false;
                }
            } else {
                float py = fruitNode.getPosY();
                if (py < (-this.limitY)) {
                    fruitNode.drawTop = false;
                    if (fruitNode.getVelY() < 0.0f) {
                        fruitNode.alive = false;
                    }
                } else if (py > this.limitY) {
                    fruitNode.drawTop = false;
                } else {
                    fruitNode.drawTop = true;
                }
            }
        }
    }


    /**
     * Gives the node a spin speed of 7, a start angle in [0, 90) and a random unit rotation axis,
     * then marks it moving.
     */
    private void randomizeFruit(SceneNode fruit) {
        double v1 = (this.random.nextDouble() * 0.9d) + 0.1d;
        double v2 = (this.random.nextDouble() * 0.9d) + 0.1d;
        double v3 = 0.1d + (this.random.nextDouble() * 0.9d);
        // For Integer.MIN_VALUE the negation leaves idx negative, so idx % 3 is -2, the default
        // case runs and no axis component is flipped.
        int idx = this.random.nextInt();
        if (idx < 0) {
            idx = -idx;
        }
        // Each component lies in [0.1, 1.0). For (0.5, 0.5, 0.5) the length is about 0.866, so
        // each axis component becomes about 0.577 before one sign is flipped.
        double length = Math.sqrt((Math.pow(v1, 2.0d) + Math.pow(v2, 2.0d)) + Math.pow(v3, 2.0d));
        fruit.setAngularSpeed(7.0f);
        fruit.setAngle(this.random.nextFloat() * 90.0f);
        fruit.rotationAxis.set(v1 / length, v2 / length, v3 / length);
        switch (idx % 3) {
            case 0:
                fruit.rotationAxis.x = -fruit.rotationAxis.x;
                break;
            case 1:
                fruit.rotationAxis.y = -fruit.rotationAxis.y;
                break;
            case 2:
                fruit.rotationAxis.z = -fruit.rotationAxis.z;
                break;
            default:
                break;
        }
        fruit.moving = true;
    }

    /**
     * Copies the queue under its lock and returns the count. Callers then read out[0..count)
     * without holding the lock, so nodes spawned later wait for the next copy.
     */
    public int copyActive(SceneNode[] out) {
        synchronized (this.activeFruits) {
            int size = this.activeFruits.size();
            this.activeFruits.copyTo(out);
            return size;
        }
    }

    /**
     * Obtains the node under the lock, sets its scale, type, scaled model and random spin outside
     * the lock, then appends it. Until that append, update and render cannot see the node.
     */
    public SceneNode spawnFruit(int fruitType, float scaleZ) {
        SceneNode node;
        synchronized (this.activeFruits) {
            switch (fruitType) {
                case 4:
                case 7:
                    node = this.splashPool.obtain();
                    break;
                case 5:
                    node = this.bombPool.obtain();
                    break;
                case 10:
                    node = this.sliceEffectPool.obtain();
                    break;
                default:
                    node = this.fruitPool.obtain();
                    break;
            }
        }
        node.scaleZ = scaleZ;
        node.index = fruitType;
        node.setScaledModel(Body.instance.getModel(fruitType), scaleZ);
        randomizeFruit(node);
        synchronized (this.activeFruits) {
            this.activeFruits.add(node);
        }
        return node;
    }

    /**
     * Bombs use the node obtained from sliceEffectPool. Other types are obtained by type as in
     * spawnFruit, with no type 10 case, and are placed and launched from the Fruit's position,
     * velocity and gravity.
     */
    public SceneNode spawnFruitFromInfo(Fruit info) {
        SceneNode node;
        synchronized (this.activeFruits) {
            node = this.sliceEffectPool.obtain();
            if (!info.isBomb) {
                switch (info.type) {
                    case 4:
                    case 7:
                        node = this.splashPool.obtain();
                        break;
                    case 5:
                        node = this.bombPool.obtain();
                        break;
                    default:
                        node = this.fruitPool.obtain();
                        break;
                }
            }
        }
        node.index = info.type;
        node.setPosX(info.posX);
        node.setPosY(info.posY);
        node.launch(info.velocityX, info.velocityY, info.gravity);
        node.setModel(Body.instance.getModel(info.type));
        if (info.isBomb) {
            // Only bombs get a state value here; releaseTextures later hands each node's state to
            // GameActivity.stubInt and zeroes it.
            node.state = GameActivity.defaultIndex();
        }
        node.setAngularSpeed(12.0f);
        node.setAngle(this.random.nextFloat() * 90.0f);
        // The direction is used as given, with no normalising as in randomizeFruit, and spin speed
        // here is 12 rather than 7.
        node.rotationAxis.set(info.direction[0], info.direction[1], info.direction[2]);
        synchronized (this.activeFruits) {
            this.activeFruits.add(node);
        }
        return node;
    }

    /**
     * Removes every node whose alive flag is false and passes it to release, all under the lock.
     * Runs after update() has reported the misses.
     */
    public void removeDead() {
        synchronized (this.activeFruits) {
            Iterator<SceneNode> it = this.activeFruits.iterator();
            while (it.hasNext()) {
                SceneNode node = it.next();
                if (!node.alive) {
                    it.remove();
                    node.release();
                }
            }
        }
    }

    /**
     * Draws alive nodes from a snapshot with depth testing (GL_LESS) and alpha testing (alpha
     * above 0.1) on. Both are disabled again afterwards so later draws are unaffected.
     */
    public void render(GLPerspective camera) {
        int activeCount = copyActive(this.renderBuffer);
        GL10 gl = camera.gl;
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LESS);
        gl.glEnable(GL10.GL_ALPHA_TEST);
        gl.glAlphaFunc(GL10.GL_GREATER, 0.1f);
        for (int i = 0; i < activeCount; i++) {
            SceneNode node = this.renderBuffer[i];
            if (node.alive) {
                camera.gl.glTranslatef(0.0f, 0.0f, 100.0f);
                node.draw(camera, this.renderState);
            }
        }
        gl.glDisable(GL10.GL_ALPHA_TEST);
        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    /**
     * A null listener falls back to SwipeTracker.INSTANCE. update calls missListener without a
     * null check, so this must run before the first update that can kill a node.
     */
    public void setMissListener(MissListener listener) {
        if (listener == null) {
            this.missListener = SwipeTracker.INSTANCE;
        } else {
            this.missListener = listener;
        }
    }

    /**
     * Steps each alive node by the scene's delta steps, then runs the visibility check. Nodes
     * already dead before this call are skipped and removed without being reported.
     */
    public void update(FruitGameScene scene) {
        int visible = 0;
        int activeCount = copyActive(this.updateBuffer);
        for (int i = 0; i < activeCount; i++) {
            SceneNode node = this.updateBuffer[i];
            if (node.alive) {
                node.update(scene.getDeltaSteps());
                updateVisibility(node);
                if (node.alive) {
                    visible++;
                } else {
                    // The node is reported here exactly once: removeDead unlinks it at the end of
                    // this call, and dead nodes are skipped on later passes anyway.
                    this.missListener.onMissed(node);
                }
            }
        }
        // Removal happens after the loop, so listeners see the node before release() runs on it.
        removeDead();
        this.visibleCount = visible;
    }

    public int getVisibleCount() {
        return this.visibleCount;
    }

    /**
     * Kills, unlinks and releases every node under the lock without notifying the miss listener.
     */
    public void clear() {
        synchronized (this.activeFruits) {
            Iterator<SceneNode> it = this.activeFruits.iterator();
            while (it.hasNext()) {
                SceneNode node = it.next();
                node.alive = false;
                it.remove();
                node.release();
            }
        }
    }

    /**
     * Hands each active node's state to GameActivity.stubInt and then zeroes it; nodes stay in the
     * queue.
     */
    public void releaseTextures() {
        synchronized (this.activeFruits) {
            Iterator<SceneNode> it = this.activeFruits.iterator();
            while (it.hasNext()) {
                SceneNode node = it.next();
                GameActivity.stubInt(node.state);
                node.state = 0;
            }
        }
    }
}
