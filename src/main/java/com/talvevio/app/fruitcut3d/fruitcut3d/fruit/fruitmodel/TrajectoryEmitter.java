package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.fruitmodel;

import com.talvevio.app.fruitcut3d.ScreenSettings;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitConfig;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects.FruitManager;
import com.talvevio.app.fruitcut3d.fruitcut3d.model.Body;
import com.talvevio.app.fruitcut3d.render.GameItem;

import java.util.Iterator;
import java.util.Random;

public class TrajectoryEmitter extends GameItem {
    protected float gravity = -0.85f;
    protected float launchOffset = -60.0F;

    // Cận Y
    public float minY = 0.0F;

    protected FruitManager fruitManager = null;
    protected TrajectoryEmitter.LaunchPoint[] launchPoints = null;
    // Giá trị maxX (maximum X)
    public float maxX = 0.0F;
    // Cận của maxDepth
    public float maxDepth = 0.0F;
    // Cận của minX
    public float minX = 0.0F;

    // Giá trị minDepth
    public float minDepth = 0.0F;
    protected Random random = new Random();
    protected CacheableQueue<Fruit> activeFruits = null;

    // Các đối tượng đã dùng xong, chờ tái sử dụng
    protected CacheableQueue<Fruit> freeFruits = null;
    // Cạnh dưới của màn hình
    public float bottomEdge = 0.0F;

    // Giới hạn dưới của trục x
    public float lowerLimit = 0.0F;

    // Giới hạn trên của trục x
    public float upperLimit = 0.0F;

    // Cạnh trên của màn hình
    public float topEdge = 0.0F;

    protected TrajectoryEmitter.LaunchPoint[] boundaryPoints = null;
    protected CacheableQueue<Fruit> scratchFruits = null;

    // maxY là toạ độ tối đa của trục y
    public float maxY = 0.0F;

    // Khoảng cách được tính dựa vào maxX - minX
    public float rangeX = 0.0F;

    // Khoảng cách được tính dựa vào maxDepth - minDepth
    public float rangeDepth = 0.0F;

    // Khoảng cách được tính dựa vào maxY - minY
    public float rangeY = 0.0F;

    private float baseHeight;


    public TrajectoryEmitter(FruitGameScene gameScene, float gravity) {
        super(gameScene);
        state = gameScene;
        fruitManager = gameScene.spawner;
        this.gravity = gravity;
        launchOffset = -60.0F;
        bottomEdge = -FruitConfig.designHeight / 2;
        topEdge = FruitConfig.designHeight / 2;
        // sẽ có bốn điểm bắn hoa quả lên trên
        baseHeight = bottomEdge + launchOffset;
        this.launchPoints = new LaunchPoint[]{
                new LaunchPoint(TrajectoryEmitter.this, -150.0F, baseHeight),
                new LaunchPoint(TrajectoryEmitter.this, -50.0F, baseHeight),
                new LaunchPoint(TrajectoryEmitter.this, 50.0F, baseHeight),
                new LaunchPoint(TrajectoryEmitter.this, 150.0F, baseHeight)
        };
        // The two side points sit 60 units beyond each horizontal screen edge, at 0.4 of
        // designHeight below the centre.
        float launchHeight = -FruitConfig.designHeight * 0.4F;
        float sideX = ScreenSettings.designWidth / 2 + 60;
        boundaryPoints = new TrajectoryEmitter.LaunchPoint[]{
                new TrajectoryEmitter.LaunchPoint(TrajectoryEmitter.this, -sideX, launchHeight), new TrajectoryEmitter.LaunchPoint(TrajectoryEmitter.this,
                sideX, launchHeight)
        };
        upperLimit = ScreenSettings.designWidth / 2 - 40;
        lowerLimit = -upperLimit;
        // This must run after launchPoints, boundaryPoints and lower/upperLimit are set, because
        // it reads all of them. Calling setGravity later does not recompute these windows.
        configureLaunchPoints(gravity, topEdge - 150.0F, topEdge - 20.0F, 200.0F, ScreenSettings.designWidth * 0.25F);
        this.activeFruits = new CacheableQueue<>(64);
        this.freeFruits = new CacheableQueue<>(64);
        this.scratchFruits = new CacheableQueue<>(32);
    }

    private void launchFromIndex(int lane, Fruit fruit, float targetX, float targetY) {
        // A lane of -1 means no lane, so the fruit is switched off and later recycled by
        // launchDue instead of being launched.
        if (lane == -1) {
            fruit.active = false;
        } else {
            fruit.laneIndex = lane;

            TrajectoryEmitter.LaunchPoint point = launchPoints[lane];
            // Vertical speed that just reaches targetY at the apex, v = sqrt(2·|g|·rise). With
            // gravity -0.85 and a rise of 170, v = sqrt(289) = 17, and the time to the apex is 17
            // / 0.85 = 20.
            float speed = (float) Math.sqrt(Math.abs(2.0F * (gravity * (targetY - point.y))));
            float apexTime = Math.abs(speed / gravity);

            // When targetY equals the lane's y, both speed and time are 0. Using 1 for the time
            // avoids a division by zero, and the fruit then drifts sideways with no lift.
            if (apexTime == 0.0F) {
                apexTime = 1.0F;
            }

            // Horizontal speed is chosen so the fruit crosses targetX exactly at its apex. A
            // 100-unit offset over 20 time units gives velocityX 5.
            fruit.velocityX = (targetX - point.x) / apexTime;
            fruit.velocityY = speed;
            fruit.posX = point.x;
            fruit.posY = point.y;
            fruit.gravity = gravity;
        }
    }

    private void launchFromRandomPoint(Fruit fruit, float targetX, float targetY) {
        int laneCount = launchPoints.length;
        int lane = -1;
        for (int i = 0; i < laneCount; i++) {
            // Only lanes whose rangeMin..rangeMax window contains targetX can serve this target.
            // Each later match replaces the current pick with probability 0.5, so the last
            // covering lane is picked most often.
            if (targetX <= launchPoints[i].rangeMax && targetX >= launchPoints[i].rangeMin) {
                if (lane == -1) {
                    lane = i;
                } else if (this.random.nextFloat() > 0.5F) {
                    lane = i;
                }
            }
        }
        // No lane covers targetX, so the fruit is switched off rather than launched from a lane it
        // cannot reach.
        if (lane == -1) {
            fruit.active = false;
        } else {
            fruit.laneIndex = lane; // laneIndex là vị trí lane spawn
            TrajectoryEmitter.LaunchPoint point = launchPoints[lane];
            float speed = (float) Math.sqrt(Math.abs(2.0F * (gravity * (targetY - point.y))));
            float apexTime = Math.abs(speed / gravity);

            if (apexTime == 0.0F) {
                apexTime = 1.0F;
            }

            fruit.velocityX = (targetX - point.x) / apexTime;
            fruit.velocityY = speed;
            fruit.posX = point.x;
            fruit.posY = point.y;
            fruit.gravity = gravity;
        }
    }

    private void launchFromFarthestPoint(Fruit fruit, float targetX, float targetY) {
        int laneCount = launchPoints.length;
        int lane = 0;
        float farthestDistance = 0.0F;
        int farthestIndex = -1;

        while (lane < laneCount) {
            if (targetX <= launchPoints[lane].rangeMax && targetX >= launchPoints[lane].rangeMin) {
                float distance = Math.abs(targetX - launchPoints[lane].x);
                // The strict comparison keeps the earlier lane on a tie in distance.
                if (distance > farthestDistance) {
                    farthestDistance = distance;
                    farthestIndex = lane;
                }
            }
            lane++;
        }
        if (farthestIndex == -1) {
            fruit.active = false;
        } else {
            fruit.laneIndex = farthestIndex;
            LaunchPoint point = launchPoints[farthestIndex];
            float speed = (float) Math.sqrt(Math.abs(2.0F * (gravity * (targetY - point.y))));
            float apexTime = Math.abs(speed / gravity);

            if (apexTime == 0.0F) {
                apexTime = 1.0F;
            }

            fruit.velocityX = (targetX - point.x) / apexTime;
            fruit.velocityY = speed;
            fruit.posX = point.x;
            fruit.posY = point.y;
            fruit.gravity = gravity;
        }
    }

    /**
     * Recycled fruit are reset before reuse. A new one is made only when the free pool is empty.
     */
    private Fruit obtainFruit() {
        Fruit fruit = null;

        if (this.freeFruits.size() > 0) {
            fruit = this.freeFruits.removeLast();
            fruit.reset();
        }

        return fruit == null ? new Fruit() : fruit;
    }

    /**
     * Row spacing scales with the count. Above 4 fruit it is (designWidth - 60)/(count - 1) shrunk
     * by up to 20%. For 3 or 4 fruit it is a third of designWidth - 80 shrunk by up to 40%. For 1
     * or 2 fruit it is 90..190.
     */
    private float computeSpacing(int count) {
        return count > 4 ? (ScreenSettings.designWidth - 60) / (float) (count - 1) * (1.0F - this.random.nextFloat() * 0.2F) : (count > 2 ? (ScreenSettings.designWidth - 80) * 0.33F * (1.0F - this.random
                .nextFloat() * 0.4F) : 90.0F + this.random.nextFloat() * 100.0F);
    }

    /**
     * Same apex-at-target ballistics as the lane launches, but from any start point. The time is
     * clamped to at least 1, and that clamped time is returned so callers can line up apex moments
     * through delay.
     */
    public float computeLaunch(Fruit fruit, float startX, float startY, float targetX, float targetY) {
        float speed = (float) Math.sqrt(Math.abs(2.0F * (gravity * (targetY - startY))));
        float apexTime = Math.abs(speed / gravity);

        if (apexTime < 1.0F) {
            apexTime = 1.0F;
        }

        fruit.velocityX = (targetX - startX) / apexTime;
        fruit.velocityY = speed;
        fruit.posX = startX;
        fruit.posY = startY;
        fruit.gravity = gravity;
        return apexTime;
    }

    public int randomFruitType() {
        // nextInt(10) indexes SHUFFLE_ORDER_B, so that table needs at least 10 entries.
        return FruitConfig.SHUFFLE_ORDER_B[this.random.nextInt(10)];
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    /**
     * launchGravity is used as the gravity in the flight-time formulas, and the constructor passes
     * the emitter's gravity. minHeight becomes minY and maxHeight becomes maxY and each lane's
     * height. reach is the lane's raw horizontal reach, and depthRange is the ±depth range.
     */
    public void configureLaunchPoints(float launchGravity, float minHeight, float maxHeight, float reach, float depthRange) {
        // These start as inverted bounds, with minX at the right side and maxX at the left, so the
        // first lane always replaces them. After the loop, minX..maxX spans the union of all lane
        // windows.
        float windowMin = ScreenSettings.designWidth / 2;
        float windowMax = -windowMin;
        TrajectoryEmitter.LaunchPoint[] lanes = launchPoints;
        int laneCount = lanes.length;

        for (int i = 0; i < laneCount; i++) {
            TrajectoryEmitter.LaunchPoint point = lanes[i];
            // The lane's raw reach of x ± reach is clamped to lowerLimit..upperLimit before
            // scaling.
            float reachMin = point.x - reach;
            float reachMax = point.x + reach;

            if (reachMin < lowerLimit) {
                reachMin = lowerLimit;
            }

            if (reachMax > upperLimit) {
                reachMax = upperLimit;
            }

            // riseTime is the time to rise from the lane's y to the apex height, and totalTime adds
            // the time to rise from bottomEdge. The reach is scaled by riseTime/totalTime, so each
            // lane's target window is narrower than its clamped reach.
            float riseTime = Math.abs(
                    (float) Math.sqrt(Math.abs(2.0F * (launchGravity * (maxHeight - point.y)))) / launchGravity);
            float totalTime = Math.abs((float) Math.sqrt(Math.abs(2.0F * (launchGravity * (maxHeight - bottomEdge)))) / launchGravity) + riseTime;
            point.rangeMin = (reachMin - point.x) / totalTime * riseTime + point.x;
            point.rangeMax = point.x + (reachMax - point.x) / totalTime * riseTime;
            point.minHeight = minHeight;
            point.maxHeight = maxHeight;
            if (point.rangeMax > windowMax) {
                windowMax = point.rangeMax;
            }

            if (point.rangeMin < windowMin) {
                windowMin = point.rangeMin;
            }
        }

        // Side launch points all share the same depth window. It is not clamped or scaled like the
        // lanes.
        TrajectoryEmitter.LaunchPoint[] sidePoints = boundaryPoints;
        int sideCount = sidePoints.length;

        for (int i = 0; i < sideCount; i++) {
            TrajectoryEmitter.LaunchPoint point = sidePoints[i];
            point.rangeMin = -depthRange;
            point.rangeMax = depthRange;
            point.minHeight = minHeight;
            point.maxHeight = maxHeight;
        }

        minX = windowMin;
        maxX = windowMax;
        maxY = maxHeight;
        minY = minHeight;
        rangeX = maxX - minX;
        rangeY = maxY - minY;
        minDepth = -depthRange;
        maxDepth = depthRange;
        rangeDepth = maxDepth - minDepth;
    }

    public void generateWave(int bombCount) {
        // Half as many fruit as bombs, rounded down. For example, 4 bombs give 2 fruit and 6
        // entries in total.
        int fruitCount = bombCount / 2;
        int total = bombCount + fruitCount;
        int secondCount;

        // Bombs (type 10, isBomb true) are created first. Each gets a direction of (0, 0, ±1) and
        // is never passed through randomizeDirection.
        for (; bombCount > 0; --bombCount) {
            Fruit bomb = obtainFruit();
            bomb.type = 10;
            bomb.isBomb = true;
            scratchFruits.add(bomb);
            bomb.direction[0] = 0.0F;
            bomb.direction[1] = 0.0F;
            bomb.direction[2] = this.random.nextFloat() > 0.5F ? 1 : -1;
        }

        for (; fruitCount > 0; --fruitCount) {
            Fruit fruit = obtainFruit();
            int typeIndex = this.random.nextInt(Body.TYPES_A.length);
            fruit.type = Body.TYPES_A[typeIndex];
            fruit.isBomb = false;
            // nextInt(size) is always below size, so a fruit is never appended at the end. The
            // last entry of the wave is always a bomb, and the list already holds bombCount
            // bombs, so the bound is positive here.
            int insertAt = this.random.nextInt(this.scratchFruits.size());
            this.randomizeDirection(fruit);
            this.scratchFruits.insert(insertAt, fruit);
        }

        int firstCount;
        int pattern;
        // Waves of more than 5 entries are split in two halves with independent layouts. With 6
        // entries, the first 3 use one pattern and the last 3 another.
        if (total > 5) {
            firstCount = total / 2;
            pattern = this.random.nextInt(3);
            switch (pattern) {
                case 0:
                    layoutZigzag(this.scratchFruits, 0, firstCount, 7.0F, 100.0F);
                    break;
                case 1:
                    layoutCascade(this.scratchFruits, 0, firstCount, 10.0F);
                    break;
                case 2:
                    this.layoutStaggered(this.scratchFruits, 0, firstCount, 4.5F, 110.0F);
                    break;
            }

            secondCount = total - firstCount;
        } else {
            secondCount = total;
            firstCount = 0;
        }

        pattern = this.random.nextInt(3);

        switch (pattern) {
            case 0:
                this.layoutZigzag(this.scratchFruits, firstCount, secondCount, 7.0F, 80.0F);
                break;
            case 1:
                this.layoutCascade(this.scratchFruits, firstCount, secondCount, 9.0F);
                break;
            case 2:
                this.layoutStaggered(this.scratchFruits, firstCount, secondCount, 4.5F, 120.0F);
                break;
        }

        // The second half starts 8 delay units after the first.
        if (firstCount > 0) {
            for (int i = 0; i < secondCount; ++i) {
                Fruit fruit = this.scratchFruits.get(firstCount + i);
                fruit.delay += 8.0F;
            }
        }

        int size = this.scratchFruits.size();

        for (int i = 0; i < size; ++i) {
            Fruit fruit = this.scratchFruits.get(i);

            // activeFruits is shared with launchDue and deactivateAll, so every add takes
            // its monitor. scratchFruits is used without a lock.
            synchronized(this.activeFruits) {
                this.activeFruits.add(fruit);
            }
        }

        this.scratchFruits.clear();
    }

    public void launchList(CacheableQueue<Fruit> fruits) {
        flushToActive(fruits);
    }

    public void layoutSpaced(CacheableQueue<Fruit> fruits, int startIndex, int count, float jitter) {
        float delay = 0.0F;
        float x = this.random.nextFloat() * this.rangeX + this.minX;

        for (int i = 0; i < count; ++i) {
            Fruit fruit = fruits.get(startIndex + i);
            float y = this.minY + this.random.nextFloat() * this.rangeY;
            this.launchFromRandomPoint(fruit, x, y);
            fruit.delay = delay;
            x += 50.0F + 30.0F * this.random.nextFloat();
            // x walks right by 50..80 per fruit and wraps by rangeX once past maxX. For example,
            // with bounds -200..200, 250 becomes -150.
            if (x > maxX) {
                x = x - this.maxX + this.minX;
            }

            // Delays grow by a random 0..jitter each, so the order follows x but the gaps vary.
            delay += this.random.nextFloat() * jitter;
        }
    }

    protected void layoutZigzag(CacheableQueue<Fruit> fruits, int startIndex, int count, float timeGap, float horizontalStep) {
        float delay = 0.0F;
        float x = this.minX + this.random.nextFloat() * this.rangeX;
        float step;
        if (this.random.nextFloat() >= 0.5F) {
            step = -horizontalStep;
        } else {
            step = horizontalStep;
        }

        for (int i = 0; i < count; ++i) {
            Fruit fruit = fruits.get(startIndex + i);
            // The step reverses before it would cross minX or maxX, so x bounces inside the lane
            // windows.
            if (step > 0.0F) {
                if (x + step > maxX) {
                    step = -step;
                }
            } else if (x + step < minX) {
                step = -step;
            }

            x += step;
            float y = this.minY + this.random.nextFloat() * this.rangeY;
            float targetX;

            // 70% of the targets use a random covering lane and 30% use the farthest one, which
            // gives a longer sideways flight.
            if (this.random.nextFloat() < 0.7F) {
                // nextFloat() - 1 lies in [-1, 0), so these offsets only ever push the target left
                // and down.
                targetX = x + (this.random.nextFloat() - 1.0F) * 60.0F;
                float targetY = y + (this.random.nextFloat() - 1.0F) * 15.0F;
                launchFromRandomPoint(fruit, targetX, targetY);
            } else {
                targetX = x + (this.random.nextFloat() - 1.0F) * 60.0F;
                float targetY = y + (this.random.nextFloat() - 1.0F) * 15.0F;
                launchFromFarthestPoint(fruit, targetX, targetY);
            }
            fruit.delay = delay;
            delay += timeGap;
        }
    }

    public void layoutArcUp(CacheableQueue<Fruit> fruits, int startIndex, int count, float left, float bottom, float width, float height) {
        if (count >= 1) {
            float spacing = this.computeSpacing(count);
            float rowWidth = 60.0F + (count - 1) * spacing; // Độ rộng của cả dãy
            float drift = width - rowWidth;
            if (drift < 150.0F) {
                drift *= 0.5F + this.random.nextFloat() * 0.35F;
            } else {
                drift = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
            }
            float margin = (width - rowWidth - drift) * (0.2F + this.random.nextFloat() * 0.4F);

            float stepX; // step toa do x
            float shift;
            float rowStart;
            if (this.random.nextFloat() < 0.5F) {
                shift = -drift;
                stepX = -spacing;
                rowStart = width - margin;
            } else {
                stepX = spacing;
                shift = drift;
                rowStart = margin;
            }
            // Start and target x both move by the same step per fruit, so every trajectory in the
            // row is a sideways shift of the first.
            float startX = left + rowStart; // Toạ độ x xuất phát
            float targetX = shift + left + rowStart; // Toạ độ x đích
            // Time for a fruit launched from baseHeight to peak at bottom + height. Each fruit's
            // delay is this minus its own flight time, so every fruit in the row reaches its apex
            // at the same moment. Lower targets therefore wait longer.
            float apexTime = this.computeTimeToHeight(bottom + height);
            Object firstRow = this.random.nextFloat() > 0.5F ? 1 : null;

            for (int i = 0; i < count; ++i) {
                Fruit fruit = fruits.get(startIndex + i);
                if (firstRow != null) {
                    float rise = (this.random.nextFloat() * 0.35F + 0.4F) * height;
                    float riseTime = this.computeLaunch(fruit, startX, this.baseHeight, targetX, bottom + rise);
                    fruit.delay = apexTime - riseTime;
                } else {
                    float rise = (this.random.nextFloat() * 0.35F + 0.6F) * height; // Toạ độ y của quả spawn
                    float riseTime = this.computeLaunch(fruit, startX, this.baseHeight, targetX, bottom + rise);
                    fruit.delay = apexTime - riseTime;
                }

                targetX += stepX;
                startX += stepX;
                // This alternates between the higher and lower row on every fruit.
                firstRow = firstRow == null ? 1 : null;
            }
        }

    }

    public void layoutFan(CacheableQueue<Fruit> fruits, int startIndex, int count, float left, float bottom, float width, float height, float delayStep) {
        float spacing;
        if (count > 4) {
            spacing = 70.0F + this.random.nextFloat() * 50.0F;
        } else if (count > 2) {
            spacing = 80.0F + this.random.nextFloat() * 70.0F;
        } else {
            spacing = 90.0F + this.random.nextFloat() * 100.0F;
        }

        Object reversed = this.random.nextFloat() < 0.5F ? 1 : null;
        if (reversed != null) {
            spacing = -spacing;
        }

        float drift = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
        float startOffset;
        if (reversed != null) {
            // startOffset is always the positive step size, so every fan fruit launches from the
            // right of its target by that amount.
            startOffset = -spacing;
        } else {
            startOffset = spacing;
        }

        float xMax = width - 80.0F;
        // This maps a roll in [0,1.5) onto [0,1). Rolls above 1.25 become 0.75..1, rolls from 0.25
        // to 1.25 are squeezed into 0.25..0.75, and the rest stay as they are. The middle of the
        // span is therefore less likely than in a plain uniform draw.
        float roll = this.random.nextFloat() * 1.5F;
        if (roll > 1.25F) {
            roll -= 0.5F;
        } else if (roll > 0.25F) {
            roll = 0.5F * roll + 0.125F;
        }

        float x = 80.0F + (xMax - 80.0F) * roll;
        float delay = 0.0F; // Tính toán thời gian để spawn quả kế tiếp
        float step = spacing;

        for (int i = 0; i < count; ++i) {
            Fruit fruit = fruits.get(startIndex + i);
            float targetY = bottom + (this.random.nextFloat() * 0.25F + 0.7F) * height;
            this.computeLaunch(fruit, left + x + startOffset, this.baseHeight, left + x, targetY);
            x += step;
            // x reflects off the 80..midY-80 band. For example, 70 becomes 90, and anything past
            // the top reflects about width-80. The step direction flips at the same time.
            if (x < 80.0F) {
                x = 160.0F - x;
                step = -step;
            } else if (x > xMax) {
                x = 2.0F * xMax - x;
                step = -step;
            }

            fruit.delay = delay;
            delay += delayStep;
        }

    }

    /**
     * A random value in [0,1) is added to each axis of the stored direction. One random axis then
     * flips sign, and the vector is divided by its length. The length is taken before the flip,
     * which does not change it.
     */
    protected void randomizeDirection(Fruit fruit) {
        float[] dir = fruit.direction;
        dir[0] += this.random.nextFloat();
        dir[1] += this.random.nextFloat();
        dir[2] += this.random.nextFloat();
        double length = Math.sqrt(
                Math.pow(fruit.direction[0], 2.0D) + Math.pow(fruit.direction[1], 2.0D) + Math.pow(fruit.direction[2], 2.0D));
        int axis;
        // A near-zero vector cannot be normalised, so a random unit axis is used instead.
        if (length < 0.001D) {
            axis = this.random.nextInt(3);
            fruit.direction[axis] = 1.0F;

            for (int i = 0; i < 3; ++i) {
                if (i != axis) {
                    fruit.direction[i] = 0.0F;
                }
            }

            length = 1.0D;
        }

        axis = this.random.nextInt(3);
        fruit.direction[axis] = -fruit.direction[axis];
        dir[0] = (float) (dir[0] / length);
        dir[1] = (float) (dir[1] / length);
        dir[2] = (float) (dir[2] / length);
    }

    /**
     * The offset is added to posX, and velocity and gravity are copied unchanged.
     */
    public void copyPath(Fruit source, Fruit target, float offsetX) {
        target.velocityX = source.velocityX;
        target.velocityY = source.velocityY;
        target.posX = source.posX + offsetX;
        target.posY = source.posY;
        target.gravity = source.gravity;
    }

    public void launchDue(FruitGameScene scene) {
        boolean spawned = false;
        Fruit fruit = null;

        // Delays are counted down by getDeltaSteps. A fruit whose delay reaches 0 or below is
        // handed to fruitManager once, then marked inactive and moved to the free pool in the same
        // pass.
        synchronized(this.activeFruits) {
            Iterator<Fruit> iterator = this.activeFruits.iterator();
            float deltaSeconds = scene.getDeltaSteps();
            while (iterator.hasNext()) {
                fruit = iterator.next();
                // Fruit switched off by deactivateAll or by a failed lane search are recycled here
                // without spawning.
                if (!fruit.active) {
                    iterator.remove();
                    this.freeFruits.add(fruit);
                } else if (fruit.delay <= 0.0F) {
                    this.fruitManager.spawnFruitFromInfo(fruit);
                    fruit.active = false;
                    iterator.remove();
                    this.freeFruits.add(fruit);
                    spawned = true;
                } else {
                    fruit.delay -= deltaSeconds;
                }
            }
        }

        // The state machine event fires at most once per update, after the lock is released, and
        // only when at least one fruit spawned.
        if (spawned) {
            this.state.soundManager.playEffect(11);
        }

    }

    public float computeTimeToHeight(float maxHeight) {
        float time = Math.abs((float) Math.sqrt(Math.abs(2.0F * (this.gravity * (maxHeight - this.baseHeight)))) / this.gravity);
        if (time < 1.0F) {
            time = 1.0F;
        }

        return time;
    }

    public CacheableQueue<Fruit> getActiveFruits() {
        return this.activeFruits;
    }

    public void generateBurst(int fruitCount) {
        for (int i = 0; i < fruitCount; ++i) {
            Fruit fruit = this.obtainFruit();
            int typeIndex = this.random.nextInt(Body.TYPES_B.length);
            fruit.type = Body.TYPES_B[typeIndex];
            fruit.isBomb = false;
            this.scratchFruits.add(fruit);
        }

        int pattern = this.random.nextInt(4);
        switch (pattern) {
            case 0:
                this.layoutSpaced(this.scratchFruits, 0, fruitCount, 5.0F);
                break;
            case 1:
                this.layoutZigzag(this.scratchFruits, 0, fruitCount, 7.0F, 120.0F);
                break;
            case 2:
                this.layoutStaggered(this.scratchFruits, 0, fruitCount, 4.5F, 150.0F);
                break;
            case 3:
                // With count 0 this case would read element 0 of an empty list, so bursts need at
                // least one fruit.
                this.layoutCascade(this.scratchFruits, 0, fruitCount, 8.5F);
        }
        flushToActive(scratchFruits);
    }

    /**
     * Every fruit gets a random spin direction before it becomes active. The passed list is
     * cleared afterwards, so a list given to launchList comes back empty.
     */
    protected void flushToActive(CacheableQueue<Fruit> fruits) {
        int size = fruits.size();
        for (int i = 0; i < size; ++i) {
            Fruit fruit = fruits.get(i);
            randomizeDirection(fruit);

            synchronized (activeFruits) {
                activeFruits.add(fruit);
            }
        }
        fruits.clear();
    }


    protected void layoutCascade(CacheableQueue<Fruit> fruits, int startIndex, int count, float timeGap) {
        float targetX = this.minX + this.random.nextFloat() * this.rangeX; // toa do x
        float targetY = this.minY + this.random.nextFloat() * this.rangeY; // toa do y
        // The layout reads its first element unconditionally, so count must be at least 1. The
        // leader takes a random lane 25% of the time and the farthest lane otherwise.
        Fruit leader = fruits.get(startIndex);
        if (this.random.nextFloat() < 0.25F) {
            this.launchFromRandomPoint(leader, targetX, targetY);
        } else {
            this.launchFromFarthestPoint(leader, targetX, targetY);
        }

        leader.delay = 0.0F;
        float delay = timeGap;

        for (int i = 1; i < count; ++i) {
            Fruit follower = fruits.get(startIndex + i);
            // Followers reuse the leader's lane and aim near its target. This keeps the whole
            // group streaming from one point at timeGap intervals.
            this.launchFromIndex(leader.laneIndex, follower, targetX + (this.random.nextFloat() - 1.0F) * 15.0F, targetY + (this.random.nextFloat() - 1.0F) * 20.0F);
            follower.delay = delay;
            delay += timeGap;
        }

    }

    public void layoutWave(CacheableQueue<Fruit> fruits, int startIndex, int count, float timeGap, float horizontalStep) {
        float delay = 0.0F;
        float x = this.minX + this.random.nextFloat() * this.rangeX;
        float step;
        if (this.random.nextFloat() >= 0.5F) {
            step = -horizontalStep;
        } else {
            step = horizontalStep;
        }

        for (int i = 0; i < count; ++i) {
            Fruit fruit = fruits.get(startIndex + i);
            if (step > 0.0F) {
                if (x + step > this.maxX) {
                    step = -step;
                }
            } else if (x + step < this.minX) {
                step = -step;
            }

            x += step;
            // This works like layoutZigzag but always uses a random covering lane.
            this.launchFromRandomPoint(fruit, x + (this.random.nextFloat() - 1.0F) * 60.0F,
                    (this.random.nextFloat() - 1.0F) * 15.0F + (this.minY + this.random.nextFloat() * this.rangeY));
            fruit.delay = delay;
            delay += timeGap;
        }

    }

    public void layoutArcDown(CacheableQueue<Fruit> fruits, int startIndex, int count, float left, float bottom, float width, float height) {
        if (count >= 1) {
            float spacing = this.computeSpacing(count);
            float rowWidth = 60.0F + (count - 1) * spacing;
            float drift = width - rowWidth;
            if (drift < 150.0F) {
                drift *= 0.5F + this.random.nextFloat() * 0.35F;
            } else {
                drift = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
            }

            float margin = (width - rowWidth - drift) * (0.2F + this.random.nextFloat() * 0.4F);
            float stepX;
            float shift;
            float rowStart;
            if (this.random.nextFloat() < 0.5F) {
                shift = -drift;
                stepX = -spacing;
                rowStart = width - margin;
            } else {
                stepX = spacing;
                shift = drift;
                rowStart = margin;
            }

            float targetX = left + shift + rowStart;
            float upperOffset = (this.random.nextFloat() * 0.4F + 0.8F) * shift;
            float lowerOffset = (this.random.nextFloat() * 0.6F + 0.7F) * shift;
            // All fruit share one apex moment. The delay is the flight time to bottom + height
            // minus each fruit's own flight time.
            float apexTime = this.computeTimeToHeight(bottom + height);
            Object firstRow = this.random.nextFloat() > 0.5F ? 1 : null;

            for (int i = 0; i < count; ++i) {
                Fruit fruit = fruits.get(startIndex + i);
                float startX;
                float riseTime;
                if (firstRow != null) {
                    // The upper row launches from the left of its target by 0.8..1.2 of shift and
                    // the lower row from the right by 0.7..1.3, which crosses the two rows.
                    startX = targetX - upperOffset;
                    riseTime = this.computeLaunch(fruit, startX, this.baseHeight, targetX, bottom + (this.random
                            .nextFloat() * 0.25F + 0.45F) * height);
                    fruit.delay = apexTime - riseTime;
                } else {
                    startX = targetX + lowerOffset;
                    riseTime = this.computeLaunch(fruit, startX, this.baseHeight, targetX, bottom + (this.random
                            .nextFloat() * 0.5F + 0.45F) * height);
                    fruit.delay = apexTime - riseTime;
                }

                targetX += stepX;
                firstRow = firstRow == null ? 1 : null; // Quả trước ở dãy cao thì quả tiếp theo ở dãy thấp và ngược lại
            }
        }

    }

    public void layoutRandomSpread(CacheableQueue<Fruit> fruits, int startIndex, int count, float left, float bottom, float width, float height, float delayStep) {
        float startY = this.baseHeight;
        // The target lies at a fraction of 0.1..0.9 of width. The outer thirds launch from
        // baseHeight with a sideways offset, and the middle third launches from beside the screen,
        // just below bottom.
        float fraction = 0.1F + this.random.nextFloat() * 0.8F; // Tỉ lệ vị trí theo trục x
        float targetX = left + fraction * width;
        float targetY;
        float startX;
        if (fraction < 0.3F) {
            startX = left + ((this.random.nextFloat() > 0.3F ? -(this.random.nextFloat() * 0.1F + 0.55F)
                    : this.random.nextFloat() * 0.2F + 0.3F) + fraction) * width;
            targetY = bottom + (this.random.nextFloat() * 0.25F + 0.7F) * height;
        } else if (fraction < 0.7F) {
            startX = (this.random.nextFloat() < 0.5F ? -1 : 1) * (ScreenSettings.designWidth / 2 + 60);
            startY = bottom + -this.random.nextFloat() * 0.15F * height;
            targetY = bottom + (this.random.nextFloat() * 0.3F + 0.65F) * height;
        } else {
            startX = left + ((this.random.nextFloat() > 0.3F ? this.random.nextFloat() * 0.1F + 0.55F
                    : -(this.random.nextFloat() * 0.2F + 0.3F)) + fraction) * width;
            targetY = bottom + (this.random.nextFloat() * 0.25F + 0.7F) * height;
        }

        Fruit first = fruits.get(startIndex);
        this.computeLaunch(first, startX, startY, targetX, targetY);
        first.delay = 0.0F;
        // Each follower copies the first path exactly, one delayStep apart.
        float delay = delayStep;

        for (int i = 1; i < count; ++i) {
            Fruit fruit = fruits.get(startIndex + i);
            this.copyPath(first, fruit, 0.0F);
            fruit.delay = delay;
            delay += delayStep;
        }

    }

    public int getActiveCount() {
        return this.activeFruits.size();
    }

    public void generateSpread(int fruitCount) {
        for (int i = 0; i < fruitCount; ++i) {
            Fruit fruit = this.obtainFruit();
            int typeIndex = this.random.nextInt(Body.TYPES_A.length);
            fruit.type = Body.TYPES_A[typeIndex];
            fruit.isBomb = false;
            this.scratchFruits.add(fruit);
        }

        int pattern = this.random.nextInt(4);
        switch (pattern) {
            case 0:
                this.layoutSpaced(this.scratchFruits, 0, fruitCount, 3.0F);
                break;
            case 1:
                this.layoutZigzag(this.scratchFruits, 0, fruitCount, 7.0F, 65.0F);
                break;
            case 2:
                this.layoutStaggered(this.scratchFruits, 0, fruitCount, 4.5F, 120.0F);
                break;
            case 3:
                this.layoutCascade(this.scratchFruits, 0, fruitCount, 8.5F);
        }
        flushToActive(scratchFruits);
    }


    protected void layoutStaggered(CacheableQueue<Fruit> fruits, int startIndex, int count, float timeGap, float horizontalStep) {
        float x = this.random.nextFloat() * this.rangeX + this.minX;
        float step = horizontalStep;

        for (int i = 0; i < count; ++i) {
            Fruit fruit = fruits.get(startIndex + i);
            if (step > 0.0F) {
                if (x + step > this.maxX) {
                    step = -step;
                }
            } else if (x + step < this.minX) {
                step = -step;
            }

            x += step;
            float y = this.minY + this.random.nextFloat() * this.rangeY;
            if (random.nextFloat() < 0.5f) {
                this.launchFromRandomPoint(fruit, x + (this.random.nextFloat() - 1.0F) * 60.0F, y + (this.random.nextFloat() - 1.0F) * 40.0F);
            } else {
                this.launchFromFarthestPoint(fruit, x + (this.random.nextFloat() - 1.0F) * 60.0F, y + (this.random.nextFloat() - 1.0F) * 40.0F);
            }
            // Delays are independent random values in 0..timeGap rather than cumulative, so the
            // launch order is shuffled.
            fruit.delay = this.random.nextFloat() * timeGap;
        }

    }

    public void layoutSteps(CacheableQueue<Fruit> fruits, int startIndex, int count, float left, float bottom, float width, float height) {
        if (count >= 1) {
            float spacing = this.computeSpacing(count);
            float rowWidth = 40.0F + (count - 1) * spacing;
            float drift = width - rowWidth;
            if (drift < 150.0F) {
                drift *= 0.5F + this.random.nextFloat() * 0.35F;
            } else {
                drift = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
            }

            float margin = (0.2F + this.random.nextFloat() * 0.4F) * (width - rowWidth - drift);
            float lowRise;
            float highRise;
            if (count > 4) {
                lowRise = (this.random.nextFloat() * 0.3F + 0.4F) * height;
                highRise = (this.random.nextFloat() * 0.3F + 0.6F) * height;
            } else {
                lowRise = (this.random.nextFloat() * 0.4F + 0.3F) * height;
                highRise = (this.random.nextFloat() * 0.35F + 0.5F) * height;
            }

            float stepX;
            float shift;
            float rowStart;
            float firstRise;
            float lastRise;
            if (this.random.nextFloat() < 0.5F) {
                stepX = -spacing;
                shift = -drift;
                rowStart = width - margin;
                firstRise = highRise;
                lastRise = lowRise;
            } else {
                stepX = spacing;
                shift = drift;
                rowStart = margin;
                firstRise = lowRise;
                lastRise = highRise;
            }

            // Apex heights step linearly from bottom + firstRise for the first fruit toward bottom +
            // lastRise. The count > 1 guard avoids dividing by zero for a single fruit.
            float riseStep = (lastRise - firstRise) / (count > 1 ? count - 1 : 1);
            float startX = left + rowStart;
            float targetX = shift + (left + rowStart);
            float targetY = bottom + firstRise;
            float firstTime = this.computeLaunch(fruits.get(startIndex), startX, this.baseHeight, targetX, targetY);

            for (int i = 1; i < count; ++i) {
                targetX += stepX;
                targetY += riseStep;
                startX += stepX;
                Fruit fruit = fruits.get(startIndex + i);
                float riseTime = this.computeLaunch(fruit, startX, this.baseHeight, targetX, targetY);
                // Delays are measured against the first fruit's flight time, so the whole
                // staircase peaks together. A later fruit aimed higher than the first gets a
                // negative delay and spawns on the next update.
                fruit.delay = firstTime - riseTime;
            }

        }
    }

    public void layoutSplit(CacheableQueue<Fruit> fruits, int startIndex, int count, float left, float bottom, float width, float height, float delayStep) {
        if (count < 2) {
            this.layoutRandomSpread(fruits, startIndex, count, left, bottom, width, height, delayStep);
        } else {
            float targetFraction = 0.15F + this.random.nextFloat() * 0.7F;
            float startFraction = targetFraction + (this.random.nextFloat() < 0.5F ? -1 : 1) * (0.3F * this.random.nextFloat() + 0.3F);
            float startX = left + width * startFraction;
            float startY = this.baseHeight; // Toạ độ y
            float targetX = left + width * targetFraction; // Toạ độ x đích
            float targetY = bottom + (this.random.nextFloat() * 0.15F + 0.65F) * height;
            Fruit first = fruits.get(startIndex);
            Fruit second = fruits.get(startIndex + 1);
            float fractionGap;
            float speedX;
            float catchUpTime;
            float endVelocityY;
            // A start point inside the off-screen margin of designWidth/2 + 60 is used as
            // computed. One further out is moved forward along its own path until it reaches that
            // margin.
            if (Math.abs(startX) < ScreenSettings.designWidth / 2 + 60) {
                this.computeLaunch(first, startX, startY, targetX, targetY);
            } else {
                this.computeLaunch(first, startX, startY, targetX, targetY);
                float overshoot = Math.abs(startX) - ScreenSettings.designWidth / 2 - 60.0F;
                speedX = Math.abs(first.velocityX);
                if (speedX < 1.0F) {
                    speedX = 1.0F;
                }

                // The time needed to cover the distance past the margin uses |velocityX| clamped
                // to at least 1. For example, a start at 510 with a margin of 410 and velocityX 5
                // takes 20 units. With velocityY 17 and gravity -0.85 the new velocityY is 0, and
                // posY rises by 0.5·(17+0)·20 = 170.
                catchUpTime = overshoot / speedX;
                endVelocityY = first.velocityY + first.gravity * catchUpTime;
                // The average of the start and end vertical speeds times the elapsed time is the
                // exact displacement under constant gravity.
                float rise = 0.5F * ((first.velocityY + endVelocityY) * catchUpTime);
                first.velocityY = endVelocityY;
                first.posX = startX < 0.0F ? -(ScreenSettings.designWidth / 2) - 60.0F : ScreenSettings.designWidth / 2 + 60.0F;
                first.posY += rise;
                first.gravity = this.gravity;
            }

            fractionGap = Math.abs(targetFraction - startFraction);
            float secondFraction;
            if (startFraction < targetFraction) {
                secondFraction = this.random.nextFloat() * (1.0F - fractionGap - 0.2F) + 0.2F;
                this.computeLaunch(second, left + (fractionGap + secondFraction) * width, this.baseHeight, left + width * secondFraction,
                        bottom + (this.random.nextFloat() * 0.2F + 0.7F) * height);
            } else {
                secondFraction = this.random.nextFloat() * (1.0F - fractionGap - 0.2F) - 0.2F;
                this.computeLaunch(second, left + width * secondFraction, this.baseHeight, left + (fractionGap + secondFraction) * width,
                        bottom + (this.random.nextFloat() * 0.2F + 0.7F) * height);
            }

            float delay = delayStep;

            // Every fruit after the first two copies one of the two paths, with even indexes
            // taking the first and odd indexes the second. They follow at delays of
            // delayStep, 2·delayStep and so on.
            for (int i = 2; i < count; ++i) {
                Fruit fruit = fruits.get(startIndex + i);
                if ((i & 1) == 0) {
                    this.copyPath(first, fruit, 0.0F);
                } else {
                    this.copyPath(second, fruit, 0.0F);
                }

                fruit.delay = delay;
                delay += delayStep;
            }
        }

    }

    /**
     * This only flags fruit. Removal and recycling into freeFruits happen on the next
     * launchDue.
     */
    public void deactivateAll() {
        synchronized(this.activeFruits) {
            Iterator<Fruit> iterator = this.activeFruits.iterator();

            while (iterator.hasNext()) {
                Fruit fruit = iterator.next();
                fruit.active = false;
            }

        }
    }

    public void generateArcBurst(int fruitCount) {
        for (int i = 0; i < fruitCount; ++i) {
            Fruit fruit = this.obtainFruit();
            int typeIndex = this.random.nextInt(Body.TYPES_A.length);
            fruit.type = Body.TYPES_A[typeIndex];
            fruit.isBomb = false;
            this.scratchFruits.add(fruit);
        }

        int pattern = this.random.nextInt(3);
        switch (pattern) {
            case 0:
                this.layoutSpaced(this.scratchFruits, 0, fruitCount, 4.0F);
                break;
            case 1:
                this.layoutWave(this.scratchFruits, 0, fruitCount, 8.0F, 65.0F);
                break;
            case 2:
                this.layoutJitter(this.scratchFruits, 0, fruitCount, 4.5F, 80.0F);
        }
        flushToActive(scratchFruits);
    }


    /**
     * This works like layoutStaggered with tighter sideways jitter of 20 and a 60% chance of a
     * random lane.
     */
    public void layoutJitter(CacheableQueue<Fruit> fruits, int startIndex, int count, float timeGap, float horizontalStep) {
        float x = this.random.nextFloat() * this.rangeX + this.minX;
        float step = horizontalStep;

        for (int i = 0; i < count; ++i) {
            Fruit fruit = fruits.get(startIndex + i);
            if (step > 0.0F) {
                if (x + step > this.maxX) {
                    step = -step;
                }
            } else if (x + step < this.minX) {
                step = -step;
            }

            x += step;
            float y = this.minY + this.random.nextFloat() * this.rangeY;

            if (random.nextFloat() < 0.6f) {
                this.launchFromRandomPoint(fruit, x + (this.random.nextFloat() - 1.0F) * 20.0F, y + (this.random.nextFloat() - 1.0F) * 40.0F);
            } else {
                this.launchFromFarthestPoint(fruit, x + (this.random.nextFloat() - 1.0F) * 20.0F, y + (this.random.nextFloat() - 1.0F) * 40.0F);
            }

            fruit.delay = this.random.nextFloat() * timeGap;
        }

    }

    /**
     * This returns the shared scratch list itself. It must be laid out and passed to launchList
     * before any generate method runs, because those append to it and index it from 0.
     */
    public CacheableQueue<Fruit> prepareFruits(int count) {
        for (int i = 0; i < count; ++i) {
            Fruit fruit = this.obtainFruit();
            int typeIndex = this.random.nextInt(10);
            fruit.type = FruitConfig.SHUFFLE_ORDER_B[typeIndex];
            fruit.isBomb = false;
            this.scratchFruits.add(fruit);
        }

        return this.scratchFruits;
    }

    public void layoutSpread(CacheableQueue<Fruit> fruits, int startIndex, int count, float timeGap, float randomLaneChance) {
        float targetX = this.minX + this.random.nextFloat() * this.rangeX;
        float targetY = this.minY + this.random.nextFloat() * this.rangeY;
        Fruit leader = fruits.get(startIndex);
        // Same as layoutCascade, but the caller sets the chance of a random lane.
        if (this.random.nextFloat() < randomLaneChance) {
            this.launchFromRandomPoint(leader, targetX, targetY);
        } else {
            this.launchFromFarthestPoint(leader, targetX, targetY);
        }

        leader.delay = 0.0F;
        float delay = timeGap;

        for (int i = 1; i < count; ++i) {
            Fruit follower = fruits.get(startIndex + i);
            this.launchFromIndex(leader.laneIndex, follower, targetX + (this.random.nextFloat() - 1.0F) * 15.0F, targetY + (this.random.nextFloat() - 1.0F) * 20.0F);
            follower.delay = delay;
            delay += timeGap;
        }

    }

    /**
     * This also returns the shared scratch list. Types are left as reset set them.
     */
    public CacheableQueue<Fruit> prepareEmpty(int count) {
        for (int i = 0; i < count; ++i) {
            Fruit fruit = this.obtainFruit();
            fruit.isBomb = false;
            this.scratchFruits.add(fruit);
        }

        return this.scratchFruits;
    }

    public void generateMixed(int fruitCount) {
        // ceil(n/2) fruit share one type from TYPES_A, and the rest are random types 0..9. For
        // example, 5 fruit give 3 of the same type.
        int sameCount = (int) Math.ceil(fruitCount / 2.0F);
        if (sameCount > fruitCount) {
            sameCount = fruitCount;
        }

        int typeIndex = this.random.nextInt(Body.TYPES_A.length);
        int sameType = Body.TYPES_A[typeIndex];
        int groupSize;
        Fruit member;
        Fruit fruit;
        float groupDelay;
        int groupStart;
        for (int i = 0; i < sameCount; ++i) {
            fruit = this.obtainFruit();
            fruit.type = sameType;
            this.scratchFruits.add(fruit);
        }

        for (; sameCount < fruitCount; ++sameCount) {
            fruit = this.obtainFruit();
            fruit.type = this.random.nextInt(10);
            this.scratchFruits.add(fruit);
        }

        groupDelay = 0.0F;
        groupStart = 0;
        // Fruit are laid out in groups of 1..3, trimmed to fit. Each later group is pushed 9 delay
        // units further back.
        while (groupStart < fruitCount) {
            groupSize = this.random.nextInt(3) + 1;
            if (groupStart + groupSize > fruitCount) {
                groupSize = fruitCount - groupStart;
            }

            int pattern = this.random.nextInt(3);
            switch (pattern) {
                case 0:
                    this.layoutSpaced(this.scratchFruits, groupStart, groupSize, 3.0F);
                    break;
                case 1:
                    this.layoutWave(this.scratchFruits, groupStart, groupSize, 7.0F, 65.0F);
                    break;
                case 2:
                    this.layoutJitter(this.scratchFruits, groupStart, groupSize, 4.5F, 90.0F);
                    break;
            }

            if (groupDelay > 0.0F) {
                for (int i = 0; i < groupSize; ++i) {
                    member = this.scratchFruits.get(groupStart + i);
                    member.delay += groupDelay;
                }
            }

            groupStart += groupSize;
            groupDelay += 9.0F;
        }

        flushToActive(scratchFruits);
    }

    public void generateRandomMix(int fruitCount) {
        int sameCount = (int) Math.ceil(fruitCount / 2.0F);
        if (sameCount > fruitCount) {
            sameCount = fruitCount;
        }

        int typeIndex = this.random.nextInt(Body.TYPES_A.length);
        int sameType = Body.TYPES_A[typeIndex];
        int groupSize;
        Fruit member;
        Fruit fruit;
        float groupDelay;
        int groupStart;
        for (int i = 0; i < sameCount; ++i) {
            fruit = this.obtainFruit();
            fruit.type = sameType;
            this.scratchFruits.add(fruit);
        }

        for (; sameCount < fruitCount; ++sameCount) {
            fruit = this.obtainFruit();
            fruit.type = this.random.nextInt(10);
            this.scratchFruits.add(fruit);
        }

        // Half the time this uses groups of 1..4 with four patterns, a quarter of the time one
        // spaced row, and otherwise one zigzag row.
        if (this.random.nextFloat() >= 0.5F) {
            groupDelay = 0.0F;
            groupStart = 0;
            while (groupStart < fruitCount) {
                groupSize = this.random.nextInt(4) + 1;
                if (groupStart + groupSize > fruitCount) {
                    groupSize = fruitCount - groupStart;
                }

                int pattern = this.random.nextInt(4);
                switch (pattern) {
                    case 0:
                        this.layoutSpaced(this.scratchFruits, groupStart, groupSize, 3.0F);
                        break;
                    case 1:
                        this.layoutZigzag(this.scratchFruits, groupStart, groupSize, 7.0F, 65.0F);
                        break;
                    case 2:
                        this.layoutStaggered(this.scratchFruits, groupStart, groupSize, 4.5F, 90.0F);
                        break;
                    case 3:
                        this.layoutCascade(this.scratchFruits, groupStart, groupSize, 8.5F);
                        break;
                }

                if (groupDelay > 0.0F) {
                    for (int i = 0; i < groupSize; ++i) {
                        member = this.scratchFruits.get(groupStart + i);
                        member.delay += groupDelay;
                    }
                }

                groupStart += groupSize;
                groupDelay += 9.0F;
            }
        } else if (this.random.nextFloat() > 0.5F) {
            this.layoutSpaced(this.scratchFruits, 0, fruitCount, 3.0F);
        } else {
            this.layoutZigzag(this.scratchFruits, 0, fruitCount, 7.0F, 65.0F);
        }

        this.flushToActive(this.scratchFruits);
    }

    /**
     * This is a launch origin at x, y. rangeMin..rangeMax is the window of target x values it
     * serves, and minHeight and maxHeight record the heights configureLaunchPoints was given.
     */
    protected class LaunchPoint {
        final TrajectoryEmitter owner;
        protected float minHeight = 0.0F;
        protected float rangeMin = 0.0F;
        protected float rangeMax = 0.0F;
        protected float maxHeight = 0.0F;
        protected float x = 0.0F;
        protected float y = 0.0F;

        public LaunchPoint(TrajectoryEmitter owner, float x, float y) {
            this.owner = owner;
            this.x = x;
            this.y = y;
        }
    }
}
