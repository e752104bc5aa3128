package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitTextureAtlas;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.render.GameItem;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.MatrixStack;
import com.talvevio.app.fruitcut3d.event.SceneNode;
import com.talvevio.app.fruitcut3d.render2.StrokeMesh;

import java.util.Iterator;
import java.util.Random;

import org.engine.util.data.pool.ObjectPool;
import org.ralvovex.core.Box;
import org.ralvovex.core.Circle;
import org.ralvovex.core.OverlapChecker;
import org.ralvovex.core.Polygon;
import org.ralvovex.core.Transform;
import org.ralvovex.core.Vec2;
import org.ralvovex.core.VecPool;

import math.MathPool;

import math.Matrix4;
import math.GeometryUtil;
import math.Vector3;

/**
 * Keeps Fruit points in spawn order, draws them as one stroke, and tests blades from bladeSource
 * against the newest points. A hit splits the blade's node through launchFruit.
 */
public class FruitManager2 extends GameItem {
    /**
     * These values are used as trail texture ids by pickTrailTexture.
     */
    private static int[] soundIds = new int[]{101, 102, 103, 104, 105, 106};
    private Polygon audioMixer = null;
    private Fruit[] activeFruits = null;
    public boolean spawnDisabled = false;
    public boolean stopped = false;
    private final int poolCapacity = 32;
    private Vector3 tmpVecA = new Vector3();
    private Vector3 tmpVecB = new Vector3();
    private ObjectPool<Fruit> fruitPool = new ObjectPool<Fruit>(32) {
        @Override
        protected Fruit create() {
            return new Fruit();
        }
    };
    private Circle bladeShape = null;
    private Transform tmpHull = null;
    private OverlapChecker collisionTester = null;
    private Fruit[] spawnBatch = null;
    private SceneNode[] bladeBatch = null;
    private FruitManager bladeSource = null;
    private StrokeMesh trailRenderer = null;
    private FruitListener listener = SwipeTracker.INSTANCE;
    private float bladeLength = 12.0f;
    private Transform tmpHullB = null;
    private Random random = new Random();
    /**
     * One box for each point tested per frame. buildHull writes into box (count3 - 1) - j, which
     * stays below 5.
     */
    private Box[] hullPool = null;
    private Transform tmpSweep = null;
    private CacheableQueue<Fruit> liveFruits = null;
    private MatrixStack transformStack = null;

    public interface FruitListener {
        void onSliced(SceneNode sceneNode, Fruit fruit);

        boolean shouldSkip(SceneNode sceneNode);

        void onUpdate(FruitGameScene fruitGameScene);
    }

    public FruitManager2(FruitGameScene context) {
        super(context);
        this.bladeSource = context.spawner;
        this.bladeLength = 12.0f;
        this.liveFruits = new CacheableQueue<>(64);
        // Sized to match the 64-entry liveFruits queue, which copyTo fills.
        this.activeFruits = new Fruit[64];
        this.spawnBatch = new Fruit[64];
        this.trailRenderer = new StrokeMesh(103, 138);
        this.bladeBatch = new SceneNode[32];
        this.tmpSweep = new Transform();
        this.tmpHullB = new Transform();
        this.tmpHull = new Transform();
        this.audioMixer = new Polygon();
        this.bladeShape = new Circle();
        this.hullPool = new Box[5];
        for (int i = 0; i < 5; i++) {
            this.hullPool[i] = new Box();
        }
        Vec2[] vertices = new Vec2[3];
        for (int i2 = 0; i2 < 3; i2++) {
            vertices[i2] = VecPool.allocate();
        }
        this.audioMixer.setVertices(vertices);
        this.collisionTester = new OverlapChecker();
        this.transformStack = new MatrixStack();
    }

    /**
     * Entries past the returned count may be left over from earlier frames, so callers read only
     * indices below count.
     */
    private int collectFruits(Fruit[] buffer) {
        synchronized (this.liveFruits) {
            int count = this.liveFruits.size();
            this.liveFruits.copyTo((Fruit[]) buffer);
            return count;
        }
    }

    /**
     * Order: the node is split first, then the listener sees the sliced state, then the model's
     * sound plays.
     */
    private void applySlice(SceneNode node, Fruit fruit) {
        launchFruit(node, fruit);
        this.listener.onSliced(node, fruit);
        this.state.stateMachine.playEffect(node.model.soundId);
    }

    /**
     * The box is bladeLength × radius, lower half only, rotated by angle and then moved to (x, y).
     * Its vertices are changed in place, so the box must be rebuilt every call. computeBounds runs
     * after the transform so min/max are in world coordinates.
     */
    private void buildHull(Fruit fruit, Box box) {
        fruit.hull = null;
        box.setSize(this.bladeLength, fruit.radius);
        box.setBottomHalf();
        this.tmpSweep.setIdentity();
        this.tmpSweep.rotate(fruit.angle);
        this.tmpSweep.translate(fruit.x, fruit.y);
        for (Vec2 vertex : box.getVertices()) {
            this.tmpSweep.transformInPlace(vertex);
        }
        this.tmpSweep.transformInPlace(box.getCenter());
        // Reset to identity because tmpSweep is passed as the hull transform to later overlap
        // tests.
        this.tmpSweep.setIdentity();
        box.computeBounds();
        fruit.hull = box;
    }

    private void resetBlades(SceneNode[] blades, int count) {
        for (int i = 0; i < count; i++) {
            blades[i].flag.reset();
        }
    }

    private boolean overlaps(SceneNode.SliceFlag sliceFlag, Fruit fruit) {
        Box hull = fruit.hull;
        return hull.minX < sliceFlag.maxX && sliceFlag.minX < hull.maxX && hull.maxY > sliceFlag.minY && sliceFlag.maxY > hull.minY;
    }

    private boolean checkCollision(SceneNode node, Fruit fruit) {
        Box hull = fruit.hull;
        float cx = node.getPosX();
        float cy = node.getPosY();
        float radius = node.model.radius;
        // A cheap box-versus-circle rejection before the exact test. For example, a circle at
        // (0,0) with radius 5 rejects a hull with minX 6.
        if (hull.minX >= radius + cx || hull.maxX <= cx - radius || hull.maxY <= cy - radius || hull.minY >= radius + cy) {
            return false;
        }
        this.bladeShape.setCenter(node.getPosX(), node.getPosY());
        this.bladeShape.setRadius(radius);
        this.tmpHull.setIdentity();
        return this.collisionTester.overlaps(this.bladeShape, this.tmpHull, hull, this.tmpSweep);
    }

    private void pickTrailTexture() {
        this.trailRenderer.setTextureId(soundIds[this.random.nextInt(soundIds.length)]);
    }

    /**
     * Splits the node across the cut line, which is the point's angle plus π/2. The halves get
     * opposite split-angle speeds (±3.5) and separate at a speed in [3, 5). Each starting offset
     * equals one step of that speed.
     */
    private void launchFruit(SceneNode node, Fruit fruit) {
        node.startSlice();
        node.elapsed = fruit.angle;
        float sinAngle = (float) Math.sin(fruit.angle + 1.5707963267948966d);
        float cosAngle = (float) Math.cos(fruit.angle + 1.5707963267948966d);
        node.upAxis.x = cosAngle;
        node.upAxis.y = sinAngle;
        // Tilts the up axis by -1.2 in x and y before adding z = 1 and normalizing.
        Vector3.scale(node.upAxis, -1.2000000476837158d);
        node.upAxis.z = 1.0d;
        Vector3.normalize(node.upAxis);
        float halfAngular = node.getAngularSpeed() * 0.25f;
        float speedA = GeometryUtil.computeSpeed(node.rotationAxis, halfAngular, node.upAxis, -3.5f, node.splitAxisB);
        node.setSplitAngleB(0.0f);
        node.setSplitAngleBSpeed(speedA);
        node.setSplitAngleASpeed(GeometryUtil.computeSpeed(node.rotationAxis, halfAngular, node.upAxis, 3.5f, node.splitAxisA));
        node.setSplitAngleA(0.0f);
        float separationSpeed = 3.0f + (this.random.nextFloat() * 2.0f);
        float offsetXSpeed = sinAngle * separationSpeed;
        float offsetYSpeed = -cosAngle * separationSpeed;
        node.setOffsetXSpeed(offsetXSpeed);
        node.setOffsetYSpeed(offsetYSpeed);
        node.setOffsetX(offsetXSpeed * 1.0f);
        node.setOffsetY(1.0f * offsetYSpeed);
        boolean swapped = computeSliceAngle(node.rotationAxis, node.getAngle(), node.model.cutAxis, node.elapsed, node.matrixDouble);
        node.convertMatrix();
        node.halvesSwapped = swapped;
        node.offsetMoving = true;
    }

    private void removeDead() {
        synchronized (this.liveFruits) {
            Iterator<Fruit> iterator = this.liveFruits.iterator();
            while (iterator.hasNext()) {
                Fruit spawnFruit = iterator.next();
                if (!spawnFruit.alive) {
                    iterator.remove();
                    spawnFruit.release();
                }
            }
        }
    }

    public void reset() {
    }

    /**
     * Ignored while spawnDisabled. Pooled points keep old values, so every field is set here.
     * spawnTime increases along the queue, which updateFruits relies on.
     */
    public void spawnFruit(float x, float y, float radius, float velocityX, float velocityY, float spawnY, float angle) {
        if (!this.spawnDisabled) {
            synchronized (this.liveFruits) {
                Fruit spawnFruit = this.fruitPool.obtain();
                spawnFruit.x = x;
                spawnFruit.y = y;
                spawnFruit.velocityX = velocityX;
                spawnFruit.velocityY = velocityY;
                spawnFruit.spawnY = spawnY;
                spawnFruit.radius = radius;
                spawnFruit.angle = angle;
                spawnFruit.alive = true;
                spawnFruit.spawnTime = this.state.getNowNanos();
                this.liveFruits.add(spawnFruit);
            }
        }
    }

    public void drawTrail(GLPerspective camera) {
        // Example: two points of radius 5 give totalLength 20 and stepLength 12/20 × 0.5 = 0.3.
        // The stroke lengths are 1.5 and then 3.0, and the final point gets uv 20 / baseSize.
        float totalLength = 10.0f;
        int count = collectFruits(this.spawnBatch);
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                totalLength += this.spawnBatch[i].radius;
            }
            float uvScale = 1.0f / FruitTextureAtlas.baseSize;
            float totalUv = totalLength * uvScale;
            float stepLength = bladeLength / totalLength * 0.5f;
            if (count == 1) {
                this.trailRenderer.reset();
                Fruit first = this.spawnBatch[0];
                this.trailRenderer.startStroke(first.x, first.y, first.angle, first.radius * stepLength, first.radius, first.radius * uvScale);
            } else {
                this.trailRenderer.reset();
                Fruit first = this.spawnBatch[0];
                float currentLength = first.radius * stepLength;
                float uvStart = first.radius * uvScale;
                this.trailRenderer.startStroke(first.x, first.y, first.angle, currentLength, first.radius, uvStart);
                for (int i2 = 1; i2 < count; i2++) {
                    Fruit fruit = this.spawnBatch[i2];
                    currentLength += fruit.radius * stepLength;
                    uvStart += fruit.radius * uvScale;
                    this.trailRenderer.extendStroke(fruit.x, fruit.y, fruit.angle, currentLength, uvStart);
                }
            }
            Fruit last = this.spawnBatch[count - 1];
            float angle = last.angle;
            // The tip extends bladeLength past the last point along (-sin, cos) of its angle.
            this.trailRenderer.addPoint(last.x + (bladeLength * (-((float) Math.sin(angle)))), last.y + (((float) Math.cos(angle)) * bladeLength), totalUv);
            this.trailRenderer.uploadBuffers();
            this.trailRenderer.draw(camera);
        }
    }

    public void setListener(FruitListener next) {
        // Null falls back to SwipeTracker.INSTANCE, so the listener is never null.
        if (next == null) {
            this.listener = SwipeTracker.INSTANCE;
        } else {
            this.listener = next;
        }
    }

    public void update(FruitGameScene context) {
        // Points expired in updateFruits are released by removeDead in the same call.
        updateFruits(context);
        removeDead();
        this.listener.onUpdate(context);
    }

    /**
     * Rotates cutAxis by planeAngle degrees about planeAxis, then adds a rotation by asin(|cross|)
     * toward the pole (cos e, sin e, 0). It returns true when the rotated axis faces away from the
     * pole (dot < 0), and the cross is negated in that case. Nearly parallel axes (|cross| <
     * 0.001) get no extra rotation. Every pooled vector is released on both paths.
     */
    public boolean computeSliceAngle(Vector3 planeAxis, float planeAngle, Vector3 cutAxis, float elapsedSeconds, double[] matrixOutput) {
        this.transformStack.loadIdentity();
        this.transformStack.rotateDegrees(planeAngle, planeAxis);
        Vector3 transformedAxis = this.transformStack.transform(cutAxis);
        Vector3 pole = MathPool.INSTANCE.obtain(Math.cos(elapsedSeconds), Math.sin(elapsedSeconds), 0.0d);
        Vector3 cross = transformedAxis.cross(pole);
        boolean sided = false;
        if (transformedAxis.dot(pole) < 0.0d) {
            sided = true;
        }
        double crossLen = cross.length();
        if (crossLen < 0.001d) {
            Matrix4.toArray(this.transformStack.getCurrent(), matrixOutput);
            MathPool.INSTANCE.release(transformedAxis);
            MathPool.INSTANCE.release(cross);
            MathPool.INSTANCE.release(pole);
        } else {
            if (sided) {
                Vector3.scale(cross, -1.0d);
            }
            Vector3 dir = cross.normalized();
            this.transformStack.rotate((float) Math.asin(crossLen), dir);
            Matrix4.toArray(this.transformStack.getCurrent(), matrixOutput);
            MathPool.INSTANCE.release(pole);
            MathPool.INSTANCE.release(dir);
            MathPool.INSTANCE.release(transformedAxis);
            MathPool.INSTANCE.release(cross);
        }
        return sided;
    }

    /**
     * Marks each point dead before releasing it to the pool.
     */
    public void clearFruits() {
        synchronized (this.liveFruits) {
            Iterator<Fruit> iterator = this.liveFruits.iterator();
            while (iterator.hasNext()) {
                Fruit spawnFruit = iterator.next();
                spawnFruit.alive = false;
                iterator.remove();
                spawnFruit.release();
            }
        }
    }

    public void draw(GLPerspective camera) {
        drawTrail(camera);
    }

    public void updateFruits(FruitGameScene context) {
        int i;
        int count = collectFruits(this.activeFruits);
        long now = context.getNowNanos();
        int lastExpired = -1;
        int i2 = 0;
        // expire old trail points; they are ordered by spawn time
        while (true) {
            if (i2 >= count) {
                i = lastExpired;
                break;
            }
            Fruit fruit = this.activeFruits[i2];
            if (now - fruit.spawnTime <= FruitConfig.ANIM_DURATION_NANOS) {
                i = lastExpired;
                break;
            }
            fruit.alive = false;
            lastExpired = i2;
            i2++;
        }
        // Blades are collected and reset every frame, even while stopped.
        int bladeCount = this.bladeSource.addToActive(this.bladeBatch);
        resetBlades(this.bladeBatch, bladeCount);
        if (!this.stopped) {
            // Shifts the survivors to the front. For example, with count 8 and 3 expired, i = 2
            // and 5 entries move, so count3 = 5.
            System.arraycopy(this.activeFruits, i + 1, this.activeFruits, 0, (count - i) - 1);
            int count2 = count - i;
            int count3 = count2 - 1;
            // With no points left, a new trail texture is picked for the next stroke.
            if (count3 == 0) {
                pickTrailTexture();
                return;
            }
            // only the newest five points are tested for hits
            int boundary = count3 - 5;
            // Example: with 8 survivors, boundary is 3 and hulls are built for indices 7 down to
            // 4. Below 4 survivors, all of them are tested.
            if (boundary < -1) {
                boundary = -1;
            }
            for (int j = count3 - 1; j > boundary; j--) {
                buildHull(this.activeFruits[j], this.hullPool[(count3 - 1) - j]);
            }
            for (int s = 0; s < bladeCount && !this.stopped; s++) {
                SceneNode blade = this.bladeBatch[s];
                if (!this.listener.shouldSkip(blade) && !blade.isDone()) {
                    // Newest points are tested first. Each blade slices at most one point per
                    // frame because of the breaks.
                    for (int f = count3 - 1; f > boundary && !this.stopped; f--) {
                        Fruit fruit2 = this.activeFruits[f];
                        if (blade.model.sliceable && checkCollision(blade, fruit2)) {
                            applySlice(blade, fruit2);
                            break;
                        }
                        // onSlice refreshes the blade's flag bounds, which overlaps reads next.
                        if (blade.flag.ready) {
                            blade.onSlice(this.transformStack, this.tmpVecA, this.tmpVecB);
                        }
                        if (overlaps(blade.flag, fruit2) && blade.hitTest(this.collisionTester, this.tmpHullB, fruit2, this.tmpSweep)) {
                            applySlice(blade, fruit2);
                            break;
                        }
                    }
                }
            }
        }
    }
}
