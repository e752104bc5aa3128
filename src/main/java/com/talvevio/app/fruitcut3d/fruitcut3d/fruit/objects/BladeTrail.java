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
import math.Quaternion;

/**
 * Keeps blade points in spawn order, draws them as one stroke, and tests the fruit from
 * fruitSource against the newest points. A hit splits the fruit through splitFruit.
 */
public class BladeTrail extends GameItem {
    /**
     * These values are used as trail texture ids by pickTrailTexture.
     */
    private static int[] trailTextureIds = new int[]{101, 102, 103, 104, 105, 106};
    private Polygon triangle = null;
    private Fruit[] updateBatch = null;
    public boolean spawnDisabled = false;
    public boolean stopped = false;
    private final int poolCapacity = 32;
    private Quaternion tmpVecA = new Quaternion();
    private Quaternion tmpVecB = new Quaternion();
    private ObjectPool<Fruit> pointPool = new ObjectPool<Fruit>(poolCapacity) {
        @Override
        protected Fruit create() {
            return new Fruit();
        }
    };
    private Circle fruitShape = null;
    private Transform circleTransform = null;
    private OverlapChecker collisionTester = null;
    private Fruit[] drawBatch = null;
    private SceneNode[] fruitBatch = null;
    private FruitManager fruitSource = null;
    private StrokeMesh trailRenderer = null;
    private FruitListener listener = SwipeTracker.INSTANCE;
    private float bladeLength = 12.0f;
    private Transform bodyTransform = null;
    private Random random = new Random();
    /**
     * One box for each point tested per frame. buildHull writes into box (survivors - 1) - j, which
     * stays below 5.
     */
    private Box[] hullPool = null;
    private Transform hullTransform = null;
    private CacheableQueue<Fruit> livePoints = null;
    private MatrixStack transformStack = null;

    public interface FruitListener {
        void onSliced(SceneNode sceneNode, Fruit point);

        boolean shouldSkip(SceneNode sceneNode);

        void onUpdate(FruitGameScene fruitGameScene);
    }

    public BladeTrail(FruitGameScene context) {
        super(context);
        this.fruitSource = context.spawner;
        this.bladeLength = 12.0f;
        this.livePoints = new CacheableQueue<>(64);
        // Sized to match the 64-entry livePoints queue, which copyTo fills.
        this.updateBatch = new Fruit[64];
        this.drawBatch = new Fruit[64];
        this.trailRenderer = new StrokeMesh(103, 138);
        this.fruitBatch = new SceneNode[32];
        this.hullTransform = new Transform();
        this.bodyTransform = new Transform();
        this.circleTransform = new Transform();
        this.triangle = new Polygon();
        this.fruitShape = new Circle();
        this.hullPool = new Box[5];
        for (int i = 0; i < 5; i++) {
            this.hullPool[i] = new Box();
        }
        Vec2[] vertices = new Vec2[3];
        for (int i = 0; i < 3; i++) {
            vertices[i] = VecPool.allocate();
        }
        this.triangle.setVertices(vertices);
        this.collisionTester = new OverlapChecker();
        this.transformStack = new MatrixStack();
    }

    /**
     * Entries past the returned count may be left over from earlier frames, so callers read only
     * indices below count.
     */
    private int collectPoints(Fruit[] buffer) {
        synchronized (this.livePoints) {
            int count = this.livePoints.size();
            this.livePoints.copyTo(buffer);
            return count;
        }
    }

    /**
     * Order: the node is split first, then the listener sees the sliced state, then the model's
     * sound plays.
     */
    private void applySlice(SceneNode node, Fruit point) {
        splitFruit(node, point);
        this.listener.onSliced(node, point);
        this.state.soundManager.playEffect(node.model.soundId);
    }

    /**
     * The box is bladeLength × length, lower half only, rotated by angle and then moved to (x, y).
     * Its vertices are changed in place, so the box must be rebuilt every call. computeBounds runs
     * after the transform so min/max are in world coordinates.
     */
    private void buildHull(Fruit point, Box box) {
        point.hull = null;
        box.setSize(this.bladeLength, point.length);
        box.setBottomHalf();
        this.hullTransform.setIdentity();
        this.hullTransform.rotate(point.angle);
        this.hullTransform.translate(point.x, point.y);
        for (Vec2 vertex : box.getVertices()) {
            this.hullTransform.transformInPlace(vertex);
        }
        this.hullTransform.transformInPlace(box.getCenter());
        // Reset to identity because hullTransform is passed as the hull transform to later
        // overlap tests.
        this.hullTransform.setIdentity();
        box.computeBounds();
        point.hull = box;
    }

    private void resetFlags(SceneNode[] nodes, int count) {
        for (int i = 0; i < count; i++) {
            nodes[i].flag.reset();
        }
    }

    private boolean overlaps(SceneNode.SliceFlag sliceFlag, Fruit point) {
        Box hull = point.hull;
        return hull.minX < sliceFlag.maxX && sliceFlag.minX < hull.maxX && hull.maxY > sliceFlag.minY && sliceFlag.maxY > hull.minY;
    }

    private boolean checkCollision(SceneNode node, Fruit point) {
        Box hull = point.hull;
        float cx = node.getPosX();
        float cy = node.getPosY();
        float radius = node.model.radius;
        // A cheap box-versus-circle rejection before the exact test. For example, a circle at
        // (0,0) with radius 5 rejects a hull with minX 6.
        if (hull.minX >= radius + cx || hull.maxX <= cx - radius || hull.maxY <= cy - radius || hull.minY >= radius + cy) {
            return false;
        }
        this.fruitShape.setCenter(node.getPosX(), node.getPosY());
        this.fruitShape.setRadius(radius);
        this.circleTransform.setIdentity();
        return this.collisionTester.overlaps(this.fruitShape, this.circleTransform, hull, this.hullTransform);
    }

    private void pickTrailTexture() {
        this.trailRenderer.setTextureId(trailTextureIds[this.random.nextInt(trailTextureIds.length)]);
    }

    /**
     * Splits the node across the cut line, which is the point's angle plus π/2. The halves get
     * opposite split-angle speeds (±3.5) and separate at a speed in [3, 5). Each starting offset
     * equals one step of that speed.
     */
    private void splitFruit(SceneNode node, Fruit point) {
        node.startSlice();
        node.elapsed = point.angle;
        float sinAngle = (float) Math.sin(point.angle + 1.5707963267948966d);
        float cosAngle = (float) Math.cos(point.angle + 1.5707963267948966d);
        node.upAxis.x = cosAngle;
        node.upAxis.y = sinAngle;
        // Tilts the up axis by -1.2 in x and y before adding z = 1 and normalizing.
        Quaternion.scale(node.upAxis, -1.2000000476837158d);
        node.upAxis.z = 1.0d;
        Quaternion.normalize(node.upAxis);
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
        synchronized (this.livePoints) {
            Iterator<Fruit> iterator = this.livePoints.iterator();
            while (iterator.hasNext()) {
                Fruit point = iterator.next();
                if (!point.alive) {
                    iterator.remove();
                    point.release();
                }
            }
        }
    }

    public void reset() {
    }

    /**
     * Ignored while spawnDisabled. Pooled points keep old values, so every field is set here.
     * spawnTime increases along the queue, which updatePoints relies on.
     */
    public void addPoint(float x, float y, float length, float velocityX, float velocityY, float angleDegrees, float angle) {
        if (!this.spawnDisabled) {
            synchronized (this.livePoints) {
                Fruit point = this.pointPool.obtain();
                point.x = x;
                point.y = y;
                point.velocityX = velocityX;
                point.velocityY = velocityY;
                point.angleDegrees = angleDegrees;
                point.length = length;
                point.angle = angle;
                point.alive = true;
                point.spawnTime = this.state.getNowNanos();
                this.livePoints.add(point);
            }
        }
    }

    public void drawTrail(GLPerspective camera) {
        // Example: two points of length 5 give totalLength 20 and stepLength 12/20 × 0.5 = 0.3.
        // The stroke lengths are 1.5 and then 3.0, and the final point gets uv 20 / baseSize.
        float totalLength = 10.0f;
        int count = collectPoints(this.drawBatch);
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                totalLength += this.drawBatch[i].length;
            }
            float uvScale = 1.0f / FruitTextureAtlas.baseSize;
            float totalUv = totalLength * uvScale;
            float stepLength = bladeLength / totalLength * 0.5f;
            if (count == 1) {
                this.trailRenderer.reset();
                Fruit first = this.drawBatch[0];
                this.trailRenderer.startStroke(first.x, first.y, first.angle, first.length * stepLength, first.length, first.length * uvScale);
            } else {
                this.trailRenderer.reset();
                Fruit first = this.drawBatch[0];
                float currentLength = first.length * stepLength;
                float uvStart = first.length * uvScale;
                this.trailRenderer.startStroke(first.x, first.y, first.angle, currentLength, first.length, uvStart);
                for (int i = 1; i < count; i++) {
                    Fruit point = this.drawBatch[i];
                    currentLength += point.length * stepLength;
                    uvStart += point.length * uvScale;
                    this.trailRenderer.extendStroke(point.x, point.y, point.angle, currentLength, uvStart);
                }
            }
            Fruit last = this.drawBatch[count - 1];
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
        // Points expired in updatePoints are released by removeDead in the same call.
        updatePoints(context);
        removeDead();
        this.listener.onUpdate(context);
    }

    /**
     * Rotates cutAxis by planeAngle degrees about planeAxis, then adds a rotation by asin(|cross|)
     * toward the pole (cos cutAngle, sin cutAngle, 0). It returns true when the rotated axis faces
     * away from the pole (dot < 0), and the cross is negated in that case. Nearly parallel axes
     * (|cross| < 0.001) get no extra rotation. Every pooled vector is released on both paths.
     */
    public boolean computeSliceAngle(Quaternion planeAxis, float planeAngle, Quaternion cutAxis, float cutAngle, double[] matrixOutput) {
        this.transformStack.loadIdentity();
        this.transformStack.rotateDegrees(planeAngle, planeAxis);
        Quaternion transformedAxis = this.transformStack.transform(cutAxis);
        Quaternion pole = MathPool.INSTANCE.obtain(Math.cos(cutAngle), Math.sin(cutAngle), 0.0d);
        Quaternion cross = transformedAxis.cross(pole);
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
                Quaternion.scale(cross, -1.0d);
            }
            Quaternion dir = cross.normalized();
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
    public void clearPoints() {
        synchronized (this.livePoints) {
            Iterator<Fruit> iterator = this.livePoints.iterator();
            while (iterator.hasNext()) {
                Fruit point = iterator.next();
                point.alive = false;
                iterator.remove();
                point.release();
            }
        }
    }

    public void draw(GLPerspective camera) {
        drawTrail(camera);
    }

    public void updatePoints(FruitGameScene context) {
        int newestExpired;
        int count = collectPoints(this.updateBatch);
        long now = context.getNowNanos();
        int lastExpired = -1;
        int index = 0;
        // expire old trail points; they are ordered by spawn time
        while (true) {
            if (index >= count) {
                newestExpired = lastExpired;
                break;
            }
            Fruit point = this.updateBatch[index];
            if (now - point.spawnTime <= FruitConfig.ANIM_DURATION_NANOS) {
                newestExpired = lastExpired;
                break;
            }
            point.alive = false;
            lastExpired = index;
            index++;
        }
        // Fruit nodes are collected and their flags reset every frame, even while stopped.
        int fruitCount = this.fruitSource.copyActive(this.fruitBatch);
        resetFlags(this.fruitBatch, fruitCount);
        if (!this.stopped) {
            // Shifts the survivors to the front. For example, with count 8 and 3 expired,
            // newestExpired = 2 and 5 entries move, so survivors = 5.
            System.arraycopy(this.updateBatch, newestExpired + 1, this.updateBatch, 0, (count - newestExpired) - 1);
            int survivors = (count - newestExpired) - 1;
            // With no points left, a new trail texture is picked for the next stroke.
            if (survivors == 0) {
                pickTrailTexture();
                return;
            }
            // only the newest five points are tested for hits
            int boundary = survivors - 5;
            // Example: with 8 survivors, boundary is 3 and hulls are built for indices 7 down to
            // 4. Below 4 survivors, all of them are tested.
            if (boundary < -1) {
                boundary = -1;
            }
            for (int j = survivors - 1; j > boundary; j--) {
                buildHull(this.updateBatch[j], this.hullPool[(survivors - 1) - j]);
            }
            for (int s = 0; s < fruitCount && !this.stopped; s++) {
                SceneNode fruit = this.fruitBatch[s];
                if (!this.listener.shouldSkip(fruit) && !fruit.isDone()) {
                    // Newest points are tested first. Each fruit is sliced by at most one point
                    // per frame because of the breaks.
                    for (int f = survivors - 1; f > boundary && !this.stopped; f--) {
                        Fruit point = this.updateBatch[f];
                        if (fruit.model.sliceable && checkCollision(fruit, point)) {
                            applySlice(fruit, point);
                            break;
                        }
                        // onSlice refreshes the fruit's flag bounds, which overlaps reads next.
                        if (fruit.flag.ready) {
                            fruit.onSlice(this.transformStack, this.tmpVecA, this.tmpVecB);
                        }
                        if (overlaps(fruit.flag, point) && fruit.hitTest(this.collisionTester, this.bodyTransform, point, this.hullTransform)) {
                            applySlice(fruit, point);
                            break;
                        }
                    }
                }
            }
        }
    }
}
