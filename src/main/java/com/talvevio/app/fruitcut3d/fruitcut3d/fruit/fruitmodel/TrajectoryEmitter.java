/*
 * Plans launches of fruit and bombs from below or beside the play area, giving each a start point,
 * velocity, gravity and delay, and releases each to the fruit manager once its delay expires.
 * Generate methods take Fruit objects from the free pool, stage them in scratchParticles, apply
 * layout methods to index ranges of that queue, then move them into activeParticles. Launch speeds
 * follow one rule: vertical speed sqrt(|2·gravity·rise|), reaching the target height after
 * |speed/gravity| steps, with x speed covering the horizontal gap in that time. launchDue spawns
 * due fruit and recycles spawned or deactivated ones into freeParticles. configureLaunchPoints
 * must run before layouts, and the constructor calls it.
 */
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
    /**
     * Vertical acceleration copied into each launched fruit. It is negative, and every launch
     * formula divides by it, so it must stay nonzero. The constructor overwrites this default.
     */
    protected float gravity = -0.85f;
    /**
     * Lane origins sit this far below bottomEdge, so baseHeight ends up 60 units under the lower
     * edge of the design area.
     */
    protected float launchOffset = -60.0F;

    // Cận Y
    public float minY = 0.0F;

    /**
     * Taken from the scene's spawner; launchDue hands each due fruit to it through
     * spawnFruitFromInfo.
     */
    protected FruitManager fruitManager = null;
    /**
     * Four lane origins along baseHeight. A fruit's laneIndex is an index into this array, and a
     * lane only serves target x values inside its rangeMin..rangeMax window.
     */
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
    /**
     * Fruit waiting for their delay to run out. launchDue, deactivateAll and every add synchronize
     * on this queue's monitor.
     */
    protected CacheableQueue<Fruit> activeParticles = null;

    // Các đối tượng đã dùng xong, chờ tái sử dụng
    protected CacheableQueue<Fruit> freeParticles = null;
    // Cạnh trái của màn hình
    public float bottomEdge = 0.0F;

    // Giới hạn dưới của trục x
    public float lowerLimit = 0.0F;

    // Giới hạn trên của trục x
    public float upperLimit = 0.0F;

    // Cạnh phải của màn hình
    public float topEdge = 0.0F;

    /**
     * Two side origins outside the design width. configureLaunchPoints gives both the window
     * -newRangeExt..newRangeExt.
     */
    protected TrajectoryEmitter.LaunchPoint[] boundaryPoints = null;
    /**
     * Staging queue reused by the generate and prepare methods. Layouts index into it from 0, so
     * it has to be empty when a batch starts; flushToActive and generateWave clear it when they
     * finish.
     */
    protected CacheableQueue<Fruit> scratchParticles = null;

    // maxY là toạ độ tối đa của trục y
    public float maxY = 0.0F;

    // Khoảng cách được tính dựa vào maxX - minX
    public float rangeX = 0.0F;

    // Khoảng cách được tính dựa vào maxDepth - minDepth
    public float rangeDepth = 0.0F;

    // Khoảng cách được tính dựa vào maxY - minY
    public float rangeY = 0.0F;

    /**
     * Height of every lane (bottomEdge + launchOffset). The arc layouts launch from it, and
     * computeTimeToHeight measures rise times from it.
     */
    private float baseHeight;


    /**
     * The edges are set before baseHeight, and baseHeight before the lanes that use it. Both lane
     * arrays exist before configureLaunchPoints, which reads them along with lowerLimit,
     * upperLimit and bottomEdge. The fruit queues are created last because configuration does not
     * touch them.
     */
    public TrajectoryEmitter(FruitGameScene gameScene, float gravity) {
        super(gameScene);
        // launchDue reads state.soundManager to play the launch sound.
        state = gameScene;
        fruitManager = gameScene.spawner;
        this.gravity = gravity;
        launchOffset = -60.0F;
        bottomEdge = -FruitConfig.designHeight / 2;
        topEdge = FruitConfig.designHeight / 2;
        // sẽ có bốn điểm bắn hoa quả lên trên
        baseHeight = bottomEdge + launchOffset;
        // The lanes sit 100 units apart at x −150, −50, 50 and 150, so their widened windows
        // overlap near the centre.
        this.launchPoints = new LaunchPoint[]{
                new LaunchPoint(TrajectoryEmitter.this, -150.0F, baseHeight),
                new LaunchPoint(TrajectoryEmitter.this, -50.0F, baseHeight),
                new LaunchPoint(TrajectoryEmitter.this, 50.0F, baseHeight),
                new LaunchPoint(TrajectoryEmitter.this, 150.0F, baseHeight)
        };
        // The side points sit 60 units beyond each half of the design width, 40% of the design
        // height below the centre.
        float launchHeight = -FruitConfig.designHeight * 0.4F;
        float sideX = ScreenSettings.designWidth / 2 + 60;
        boundaryPoints = new TrajectoryEmitter.LaunchPoint[]{
                new TrajectoryEmitter.LaunchPoint(TrajectoryEmitter.this, -sideX, launchHeight), new TrajectoryEmitter.LaunchPoint(TrajectoryEmitter.this,
                sideX, launchHeight)
        };
        // Lane reach is clamped to 40 units inside each half of the design width.
        upperLimit = ScreenSettings.designWidth / 2 - 40;
        lowerLimit = -upperLimit;
        // The arguments are: gravity as targetY; the lowest target height, 150 below topEdge; the
        // highest, 20 below it; a reach of 200 on each side of every lane; and a quarter of the
        // design width as the half-extent for the side points and the depth range.
        configureLaunchPoints(gravity, topEdge - 150.0F, (float) topEdge - 20.0F, 200.0F, (float) ScreenSettings.designWidth * 0.25F);
        this.activeParticles = new CacheableQueue<>(64);
        this.freeParticles = new CacheableQueue<>(64);
        this.scratchParticles = new CacheableQueue<>(32);
    }

    /**
     * Aims the fruit from the chosen lane at (targetX, targetY). The vertical speed is
     * sqrt(|2·gravity·(targetY − lane y)|), and |speed/gravity| is how many steps gravity takes to
     * cancel it. The x speed covers the gap in that time. Example with gravity −0.85, a rise of
     * 425 and a gap of 316: speed ≈ 26.9, time ≈ 31.6, velocityX ≈ 10. A zero time, when the
     * target is at lane height, is replaced by 1 so the division is defined.
     */
    private void launchFromIndex(int choice, Fruit particle, float targetX, float targetY) {
        // A choice of -1 means no lane, so the fruit is switched off and later recycled by
        // launchDue instead of being launched.
        if (choice == -1) {
            particle.active = false;
        } else {
            particle.laneIndex = choice;

            TrajectoryEmitter.LaunchPoint point = launchPoints[choice];
            float speed = (float) Math.sqrt((double) Math.abs(2.0F * (gravity * (targetY - point.y))));
            float temp0 = Math.abs(speed / gravity);

            if (temp0 == 0.0F) {
                temp0 = 1.0F;
            }

            particle.velocityX = (targetX - point.x) / temp0;
            particle.velocityY = speed;
            particle.posX = point.x;
            particle.posY = point.y;
            particle.gravity = gravity;
        }
    }

    /**
     * Chooses among lanes whose window contains targetX. The first match is taken, and each later
     * match replaces it when nextFloat() exceeds 0.5, so three matches get odds of about 1/4, 1/4
     * and 1/2. With no match the fruit is switched off, and launchDue recycles it without
     * spawning. Otherwise the launch uses the same formula as launchFromIndex.
     */
    private void launchFromRandomPoint(Fruit particle, float targetX, float targetY) {
        int temp1 = launchPoints.length;
        int temp2 = -1;
        for (int temp3 = 0; temp3 < temp1; temp3++) {
            if (targetX <= launchPoints[temp3].rangeMax && targetX >= launchPoints[temp3].rangeMin) {
                if (temp2 == -1) {
                    temp2 = temp3;
                } else if (this.random.nextFloat() > 0.5F) {
                    temp2 = temp3;
                }
            }
        }
        if (temp2 == -1) {
            particle.active = false;
        } else {
            particle.laneIndex = temp2; // laneIndex là vị trí lane spawn
            TrajectoryEmitter.LaunchPoint temp4 = launchPoints[temp2];
            float temp5 = (float) Math.sqrt((double) Math.abs(2.0F * (gravity * (targetY - temp4.y))));
            float temp6 = Math.abs(temp5 / gravity);

            if (temp6 == 0.0F) {
                temp6 = 1.0F;
            }

            particle.velocityX = (targetX - temp4.x) / temp6;
            particle.velocityY = temp5;
            particle.posX = temp4.x;
            particle.posY = temp4.y;
            particle.gravity = gravity;
        }
    }

    /**
     * Among lanes whose window contains targetX, picks the one whose x is farthest from it, so the
     * fruit travels the widest sideways arc. Ties keep the lower index because the comparison is
     * strict. The best distance starts at 0, so a lane whose x equals targetX is never picked; if
     * it is the only match, the fruit is switched off.
     */
    private void launchFromFarthestPoint(Fruit particle, float targetX, float targetY) {
        int temp1 = launchPoints.length;
        int bestFallback = 0;
        float farthestDistance = 0.0F;
        int farthestIndex = -1;

        while (bestFallback < temp1) {
            if (targetX <= launchPoints[bestFallback].rangeMax && targetX >= launchPoints[bestFallback].rangeMin) {
                float temp2 = Math.abs(targetX - launchPoints[bestFallback].x);
                if (temp2 > farthestDistance) {
                    farthestDistance = temp2;
                    farthestIndex = bestFallback;
                }
            }
            bestFallback++;
        }
        if (farthestIndex == -1) {
            particle.active = false;
        } else {
            particle.laneIndex = farthestIndex;
            LaunchPoint temp3 = launchPoints[farthestIndex];
            float temp4 = (float) Math.sqrt((double) Math.abs(2.0F * (gravity * (targetY - temp3.y))));
            float temp5 = Math.abs(temp4 / gravity);

            if (temp5 == 0.0F) {
                temp5 = 1.0F;
            }

            particle.velocityX = (targetX - temp3.x) / temp5;
            particle.velocityY = temp4;
            particle.posX = temp3.x;
            particle.posY = temp3.y;
            particle.gravity = gravity;
        }
    }

    /**
     * Reuses the most recently freed fruit after calling reset on it, or allocates a new Fruit
     * when the free pool is empty.
     */
    private Fruit obtainParticle() {
        Fruit temp1 = null;

        if (this.freeParticles.size() > 0) {
            temp1 = this.freeParticles.removeLast();
            temp1.reset();
        }

        return temp1 == null ? new Fruit() : temp1;
    }

    /**
     * Gap between neighbouring fruit in arc and step rows, shrinking as the row grows. For more
     * than 4 fruit, the design width less 60 is shared over count − 1 gaps and cut by up to 20%;
     * for example, count 6 divides it by 5. For 3 or 4 fruit the gap is 0.33 of the width less 80,
     * cut by up to 40%. For 1 or 2 fruit it is 90 to 190.
     */
    private float computeSpacing(int count) {
        return count > 4 ? (float) (ScreenSettings.designWidth - 60) / (float) (count - 1) * (1.0F - this.random.nextFloat() * 0.2F) : (count > 2 ? (float) (ScreenSettings.designWidth - 80) * 0.33F * (1.0F - this.random
                .nextFloat() * 0.4F) : 90.0F + this.random.nextFloat() * 100.0F);
    }

    /**
     * Uses the same rule as the lane launchers but from any start point, and the rise time is
     * floored at 1 rather than replaced only when zero. It returns that time so callers can set
     * delays that bring several fruit to their target heights together.
     */
    public float computeLaunch(Fruit particle, float startX, float startY, float targetX, float targetY) {
        float temp1 = (float) Math.sqrt((double) Math.abs(2.0F * (gravity * (targetY - startY))));
        float temp2 = Math.abs(temp1 / gravity);

        if (temp2 < 1.0F) {
            temp2 = 1.0F;
        }

        particle.velocityX = (targetX - startX) / temp2;
        particle.velocityY = temp1;
        particle.posX = startX;
        particle.posY = startY;
        particle.gravity = gravity;
        return temp2;
    }

    /**
     * Draws an index from 0 to 9, so SHUFFLE_ORDER_B needs at least 10 entries.
     */
    public int randomFruitType() {
        return FruitConfig.SHUFFLE_ORDER_B[this.random.nextInt(10)];
    }

    /**
     * Only changes this value. The lane windows computed from the earlier gravity stay as they are
     * until configureLaunchPoints runs again.
     */
    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    /**
     * The constructor passes gravity as targetY, so targetY plays the part of gravity in every
     * formula here. newY and newRangeMin become the lowest and highest target heights, newRangeMax
     * is each lane's reach to either side, and newRangeExt is the half-width of the side window
     * and of the depth range.
     */
    public void configureLaunchPoints(float targetY, float newY, float newRangeMin, float newRangeMax, float newRangeExt) {
        // minX starts at the right half-width and maxX at the left, so the first lane's window
        // replaces both.
        float temp0 = ScreenSettings.designWidth / 2;
        float temp1 = -temp0;
        TrajectoryEmitter.LaunchPoint[] temp2 = launchPoints;
        int temp3 = temp2.length;

        for (int temp4 = 0; temp4 < temp3; temp4++) {
            TrajectoryEmitter.LaunchPoint temp5 = temp2[temp4];
            float temp6 = temp5.x - newRangeMax;
            float temp7 = temp5.x + newRangeMax;

            // The reach is clamped to lowerLimit..upperLimit before scaling, so lanes near an edge
            // get a lopsided window.
            if (temp6 < lowerLimit) {
                temp6 = lowerLimit;
            }

            if (temp7 > upperLimit) {
                temp7 = upperLimit;
            }

            // temp8 is the time to rise from the lane's y to the apex height, and temp9 adds the
            // time to rise from bottomEdge. The reach is scaled by temp8/temp9, so each lane's
            // target window is narrower than its clamped reach.
            float temp8 = Math.abs(
                    (float) Math.sqrt((double) Math.abs(2.0F * (targetY * (newRangeMin - temp5.y)))) / targetY);
            float temp9 = Math.abs((float) Math.sqrt((double) Math.abs(2.0F * (targetY * (newRangeMin - bottomEdge)))) / targetY) + temp8;
            // Example: a lane at x −50 with reach 200 spans −250..150 before scaling. If
            // temp8/temp9 were 0.6, its window would become −170..70.
            temp5.rangeMin = (temp6 - temp5.x) / temp9 * temp8 + temp5.x;
            temp5.rangeMax = temp5.x + (temp7 - temp5.x) / temp9 * temp8;
            temp5.minHeight = newY;
            temp5.maxHeight = newRangeMin;
            if (temp5.rangeMax > temp1) {
                temp1 = temp5.rangeMax;
            }

            if (temp5.rangeMin < temp0) {
                temp0 = temp5.rangeMin;
            }
        }

        TrajectoryEmitter.LaunchPoint[] temp10 = boundaryPoints;
        int temp11 = temp10.length;

        for (int temp12 = 0; temp12 < temp11; temp12++) {
            TrajectoryEmitter.LaunchPoint temp13 = temp10[temp12];
            temp13.rangeMin = -newRangeExt;
            temp13.rangeMax = newRangeExt;
            temp13.minHeight = newY;
            temp13.maxHeight = newRangeMin;
        }

        // The x bounds cover the union of all lane windows and the y bounds the target heights;
        // the layouts pick their random targets inside these.
        minX = temp0;
        maxX = temp1;
        maxY = newRangeMin;
        minY = newY;
        rangeX = maxX - minX;
        rangeY = maxY - minY;
        minDepth = -newRangeExt;
        maxDepth = newRangeExt;
        rangeDepth = maxDepth - minDepth;
    }

    /**
     * Builds a batch of particleCount bombs plus half as many fruit, rounded down; for example 4
     * bombs and 2 fruit. Bombs get type 10 and direction (0, 0, ±1). Each fruit gets a random
     * direction and is inserted at a random index among the queued items, so fruit and bombs
     * interleave.
     */
    public void generateWave(int particleCount) {
        int temp0 = particleCount / 2;
        int temp1 = particleCount + temp0;
        int temp5;

        for (; particleCount > 0; --particleCount) {
            Fruit temp3 = obtainParticle();
            temp3.type = 10;
            temp3.isBomb = true;
            scratchParticles.add(temp3);
            temp3.direction[0] = 0.0F;
            temp3.direction[1] = 0.0F;
            temp3.direction[2] = this.random.nextFloat() > 0.5F ? 1 : -1;
        }

        for (; temp0 > 0; --temp0) {
            Fruit temp4 = obtainParticle();
            int typeIndex = this.random.nextInt(Body.TYPES_A.length);
            temp4.type = Body.TYPES_A[typeIndex];
            temp4.isBomb = false;
            temp5 = this.random.nextInt(this.scratchParticles.size());
            this.randomizeDirection(temp4);
            this.scratchParticles.insert(temp5, temp4);
        }

        int temp6;
        int temp10;
        // Batches larger than 5 are split. The first half, rounded down, gets one pattern; the
        // rest get another pattern and 8 extra delay steps, so the two parts arrive as separate
        // waves. Example: particleCount 4 gives 6 items, laid out as 3 and 3. Smaller batches use
        // one pattern over everything, with temp6 at 0.
        if (temp1 > 5) {
            temp6 = temp1 / 2;
            temp10 = this.random.nextInt(3);
            switch (temp10) {
                case 0:
                    layoutZigzag(this.scratchParticles, 0, temp6, 7.0F, 100.0F);
                    break;
                case 1:
                    layoutCascade(this.scratchParticles, 0, temp6, 10.0F);
                    break;
                case 2:
                    this.layoutStaggered(this.scratchParticles, 0, temp6, 4.5F, 110.0F);
                    break;
            }

            temp5 = temp1 - temp6;
        } else {
            temp5 = temp1;
            temp6 = 0;
        }

        temp10 = this.random.nextInt(3);

        switch (temp10) {
            case 0:
                this.layoutZigzag(this.scratchParticles, temp6, temp5, 7.0F, 80.0F);
                break;
            case 1:
                this.layoutCascade(this.scratchParticles, temp6, temp5, 9.0F);
                break;
            case 2:
                this.layoutStaggered(this.scratchParticles, temp6, temp5, 4.5F, 120.0F);
                break;
        }

        if (temp6 > 0) {
            for (int temp11 = 0; temp11 < temp5; ++temp11) {
                Fruit temp12 = this.scratchParticles.get(temp6 + temp11);
                temp12.delay += 8.0F;
            }
        }

        // Items are added directly instead of through flushToActive, which would call
        // randomizeDirection again and change the bomb directions set above.
        int temp9 = this.scratchParticles.size();

        for (int index = 0; index < temp9; ++index) {
            Fruit temp11 = this.scratchParticles.get(index);

            // activeParticles is shared with launchDue and deactivateAll, so every add takes
            // its monitor. scratchParticles is used without a lock.
            synchronized(this.activeParticles) {
                this.activeParticles.add(temp11);
            }
        }

        this.scratchParticles.clear();
    }

    /**
     * Moves a queue the caller has filled, such as the one returned by prepareFruits or
     * prepareEmpty, into activeParticles, randomizing each direction, and then empties it.
     */
    public void launchList(CacheableQueue<Fruit> particleList) {
        flushToActive(particleList);
    }

    /**
     * Places targets from a random start x, each 50 to 80 to the right of the last, wrapping past
     * maxX by subtracting rangeX. Each delay grows by a random share of jitter. Example with minX
     * −300 and maxX 300: 290 plus 60 is 350, which wraps to 350 − 300 − 300 = −250. Heights are
     * random in minY..maxY, and lanes come from launchFromRandomPoint.
     */
    public void layoutSpaced(CacheableQueue<Fruit> buffer, int offset, int quantity, float jitter) {
        float temp0 = 0.0F;
        float temp1 = this.random.nextFloat() * this.rangeX + this.minX;

        for (int temp2 = 0; temp2 < quantity; ++temp2) {
            Fruit temp3 = buffer.get(offset + temp2);
            float temp4 = this.minY + this.random.nextFloat() * this.rangeY;
            this.launchFromRandomPoint(temp3, temp1, temp4);
            temp3.delay = temp0;
            temp1 += 50.0F + 30.0F * this.random.nextFloat();
            if (temp1 > maxX) {
                temp1 = temp1 - this.maxX + this.minX;
            }

            temp0 += this.random.nextFloat() * jitter;
        }
    }

    /**
     * Walks an x position by horizontalStep from a random start and direction, reversing the step
     * before it would leave minX..maxX, so the targets bounce between the bounds. nextFloat() − 1
     * lies in [−1, 0), so each target moves 0 to 60 left and 0 to 15 down. 70% of fruit use a
     * random matching lane and 30% the farthest one. Delays rise by timeGap per fruit.
     */
    protected void layoutZigzag(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float horizontalStep) {
        float temp0 = 0.0F;
        float temp1 = this.minX + this.random.nextFloat() * this.rangeX;
        float temp2;
        if (this.random.nextFloat() >= 0.5F) {
            temp2 = -horizontalStep;
        } else {
            temp2 = horizontalStep;
        }

        for (int temp3 = 0; temp3 < count; ++temp3) {
            Fruit temp4 = particles.get(startIndex + temp3);
            if (temp2 > 0.0F) {
                if (temp1 + temp2 > maxX) {
                    temp2 = -temp2;
                }
            } else if (temp1 + temp2 < minX) {
                temp2 = -temp2;
            }

            temp1 += temp2;
            float temp5 = this.minY + this.random.nextFloat() * this.rangeY;
            float temp6;

            if (this.random.nextFloat() < 0.7F) {
                temp6 = temp1 + (this.random.nextFloat() - 1.0F) * 60.0F;
                float temp7 = temp5 + (this.random.nextFloat() - 1.0F) * 15.0F;
                launchFromRandomPoint(temp4, temp6, temp7);
            } else {
                temp6 = temp1 + (this.random.nextFloat() - 1.0F) * 60.0F;
                float temp7 = temp5 + (this.random.nextFloat() - 1.0F) * 15.0F;
                launchFromFarthestPoint(temp4, temp6, temp7);
            }
            temp4.delay = temp0;
            temp0 += timeGap;
        }
    }

    /**
     * Both the launch x and the target x shift by the computeSpacing step for each fruit. The
     * fruit alternate between a lower band of apex heights (0.4–0.75 of amplitude above minY) and
     * a higher one (0.6–0.95). Here timeGap is an x offset and midY a horizontal span. Each delay
     * is the rise time to minY + amplitude minus the fruit's own rise time, so every fruit reaches
     * its target height at the same step.
     */
    public void layoutArcUp(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float minY, float midY, float amplitude) {
        if (count >= 1) {
            float temp0 = this.computeSpacing(count);
            float temp1 = 60.0F + (float) (count - 1) * temp0; // Độ rộng của cả dãy
            // temp2 is the space left after the row. Under 150 it is scaled by 0.5–0.85; otherwise
            // it is replaced by 100–170. temp1 then becomes 20–60% of what remains.
            float temp2 = midY - temp1;
            if (temp2 < 150.0F) {
                temp2 *= 0.5F + this.random.nextFloat() * 0.35F;
            } else {
                temp2 = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
            }
            temp1 = (midY - temp1 - temp2) * (0.2F + this.random.nextFloat() * 0.4F);

            float temp3; // step toa do x
            // Half the time the row runs right to left: the step is negated, and the start offset
            // is measured back from timeGap + midY, mirroring the other case within that span.
            if (this.random.nextFloat() < 0.5F) {
                float temp4 = -temp2;
                temp3 = -temp0;
                temp2 = midY - temp1;
                temp1 = temp4;
            } else {
                temp3 = temp0;
                float temp4 = temp1;
                temp1 = temp2;
                temp2 = temp4;
            }
            float temp5 = timeGap + temp2; // Toạ độ x xuất phát
            float temp6 = temp1 + timeGap + temp2; // Toạ độ x đích
            float temp7 = this.computeTimeToHeight(minY + amplitude);
            // temp8 works as an on/off flag. Non-null picks the lower band, and the flag flips
            // after each fruit.
            Object temp8 = this.random.nextFloat() > 0.5F ? 1 : null;

            for (int temp9 = 0; temp9 < count; ++temp9) {
                Fruit temp10 = particles.get(startIndex + temp9);
                if (temp8 != null) {
                    float temp11 = (this.random.nextFloat() * 0.35F + 0.4F) * amplitude;
                    float temp12 = this.computeLaunch(temp10, temp5, this.baseHeight, temp6, minY + temp11);
                    temp10.delay = temp7 - temp12;
                } else {
                    float temp11 = (this.random.nextFloat() * 0.35F + 0.6F) * amplitude; // Toạ độ y của quả spawn
                    float temp12 = this.computeLaunch(temp10, temp5, this.baseHeight, temp6, minY + temp11);
                    temp10.delay = temp7 - temp12;
                }

                temp6 += temp3;
                temp5 += temp3;
                temp8 = temp8 == null ? 1 : null;
            }
        }

    }

    /**
     * Each fruit launches from |temp0| to the right of its target (temp3 holds that magnitude in
     * both branches). The target x starts between 80 and midY − 80 past timeGap, moves by temp0
     * and bounces off those two limits. Apex heights are 0.7–0.95 of amplitude above minY.
     * horizontalSpan serves as the delay step between fruit.
     */
    public void layoutFan(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float minY, float midY, float amplitude, float horizontalSpan) {
        float temp0;
        if (count > 4) {
            temp0 = 70.0F + this.random.nextFloat() * 50.0F;
        } else if (count > 2) {
            temp0 = 80.0F + this.random.nextFloat() * 70.0F;
        } else {
            temp0 = 90.0F + this.random.nextFloat() * 100.0F;
        }

        Object temp1 = this.random.nextFloat() < 0.5F ? 1 : null;
        if (temp1 != null) {
            temp0 = -temp0;
        }

        float temp2 = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
        float temp3;
        if (temp1 != null) {
            temp3 = -temp0;
        } else {
            temp3 = temp0;
        }

        float temp4 = midY - 80.0F;
        // temp5 ends in [0, 1). Draws above 1.25 drop to 0.75–1.0, draws in 0.25–1.25 are halved
        // into 0.25–0.75, and the rest stay unchanged, so the middle band receives two thirds of
        // the draws.
        float temp5 = this.random.nextFloat() * 1.5F;
        if (temp5 > 1.25F) {
            temp5 -= 0.5F;
        } else if (temp5 > 0.25F) {
            temp5 = 0.5F * temp5 + 0.125F;
        }

        float temp6 = 80.0F + (temp4 - 80.0F) * temp5;
        float temp7 = 0.0F; // Tính toán thời gian để spawn quả kế tiếp
        float temp8 = temp0;

        for (int i = 0; i < count; ++i) {
            Fruit temp10 = particles.get(startIndex + i);
            float temp11 = minY + (this.random.nextFloat() * 0.25F + 0.7F) * amplitude;
            this.computeLaunch(temp10, timeGap + temp6 + temp3, this.baseHeight, timeGap + temp6, temp11);
            temp6 += temp8;
            // Example: at 100 with a step of −50, the next value 50 becomes 160 − 50 = 110, and
            // the step turns positive.
            if (temp6 < 80.0F) {
                temp6 = 160.0F - temp6;
                temp8 = -temp8;
            } else if (temp6 > temp4) {
                temp6 = 2.0F * temp4 - temp6;
                temp8 = -temp8;
            }

            temp10.delay = temp7;
            temp7 += horizontalSpan;
        }

    }

    /**
     * Adds a random 0..1 to each component of the current direction, negates one random component
     * and divides by the length, giving a unit vector. The negation does not change the length, so
     * the division still normalizes. A length under 0.001 is replaced by a unit vector along a
     * random axis.
     */
    protected void randomizeDirection(Fruit particle) {
        float[] dir = particle.direction;
        dir[0] += this.random.nextFloat();
        dir = particle.direction;
        dir[1] += this.random.nextFloat();
        dir = particle.direction;
        dir[2] += this.random.nextFloat();
        double temp0 = Math.sqrt(
                Math.pow((double) particle.direction[0], 2.0D) + Math.pow((double) particle.direction[1], 2.0D) + Math.pow(
                        (double) particle.direction[2], 2.0D));
        int temp2;
        if (temp0 < 0.001D) {
            temp2 = this.random.nextInt(3);
            particle.direction[temp2] = 1.0F;

            for (int temp3 = 0; temp3 < 3; ++temp3) {
                if (temp3 != temp2) {
                    particle.direction[temp3] = 0.0F;
                }
            }

            temp0 = 1.0D;
        }

        temp2 = this.random.nextInt(3);
        particle.direction[temp2] = -particle.direction[temp2];
        dir = particle.direction;
        dir[0] = (float) ((double) dir[0] / temp0);
        dir = particle.direction;
        dir[1] = (float) ((double) dir[1] / temp0);
        dir = particle.direction;
        dir[2] = (float) ((double) dir[2] / temp0);
    }

    /**
     * Gives target the same trajectory as source, with posX shifted by offsetY. Type, delay and
     * direction are untouched, so callers set the delay afterwards.
     */
    public void copyParticle(Fruit source, Fruit target, float offsetY) {
        target.velocityX = source.velocityX;
        target.velocityY = source.velocityY;
        target.posX = source.posX + offsetY;
        target.posY = source.posY;
        target.gravity = source.gravity;
    }

    /**
     * The sound effect plays at most once per call, after the lock is released. A fruit whose
     * delay drops to 0 or below is spawned on the following call, not the one that decremented it.
     * A delay already at or below 0 spawns on the first call.
     */
    public void launchDue(FruitGameScene state) {
        boolean temp1 = false;
        Fruit temp2 = null;

        // Delays are counted down by getDeltaSteps. A fruit whose delay reaches 0 or below is
        // handed to fruitManager once, then marked inactive and moved to the free pool in the same
        // pass.
        synchronized(this.activeParticles) {
            Iterator<Fruit> temp3 = this.activeParticles.iterator();
            float temp4 = state.getDeltaSteps();
            while (temp3.hasNext()) {
                temp2 = temp3.next();
                // Fruit switched off by deactivateAll, or by a launch that found no lane, are
                // recycled without being spawned.
                if (!temp2.active) {
                    temp3.remove();
                    this.freeParticles.add(temp2);
                } else if (temp2.delay <= 0.0F) {
                    this.fruitManager.spawnFruitFromInfo(temp2);
                    temp2.active = false;
                    temp3.remove();
                    this.freeParticles.add(temp2);
                    temp1 = true;
                } else {
                    temp2.delay -= temp4;
                }
            }
        }

        if (temp1) {
            this.state.soundManager.playEffect(11);
        }

    }

    /**
     * Rise time from baseHeight to maxHeight under the current gravity, floored at 1 like
     * computeLaunch, so the two results can be subtracted to align the times fruit reach their
     * heights.
     */
    public float computeTimeToHeight(float maxHeight) {
        float temp0 = Math.abs((float) Math.sqrt(Math.abs(2.0F * (this.gravity * (maxHeight - this.baseHeight)))) / this.gravity);
        if (temp0 < 1.0F) {
            temp0 = 1.0F;
        }

        return temp0;
    }

    /**
     * Returns the live queue that launchDue and deactivateAll modify while holding its monitor.
     */
    public CacheableQueue<Fruit> getActiveFruits() {
        return this.activeParticles;
    }

    /**
     * Stages particleCount fruit typed from TYPES_B, lays them out with one of four patterns
     * chosen at random, and then moves them into the active queue.
     */
    public void generateBurst(int particleCount) {
        for (int temp0 = 0; temp0 < particleCount; ++temp0) {
            Fruit temp1 = this.obtainParticle();
            int typeIndex = this.random.nextInt(Body.TYPES_B.length);
            temp1.type = Body.TYPES_B[typeIndex];
            temp1.isBomb = false;
            this.scratchParticles.add(temp1);
        }

        int temp3 = this.random.nextInt(4);
        switch (temp3) {
            case 0:
                this.layoutSpaced(this.scratchParticles, 0, particleCount, 5.0F);
                break;
            case 1:
                this.layoutZigzag(this.scratchParticles, 0, particleCount, 7.0F, 120.0F);
                break;
            case 2:
                this.layoutStaggered(this.scratchParticles, 0, particleCount, 4.5F, 150.0F);
                break;
            case 3:
                this.layoutCascade(this.scratchParticles, 0, particleCount, 8.5F);
        }
        flushToActive(scratchParticles);
    }

    /**
     * Each item's direction is randomized before it is added. The lock is taken once per item, and
     * the source queue is cleared only after every item has been copied.
     */
    protected void flushToActive(CacheableQueue<Fruit> particles) {
        int size = particles.size();
        for (int i = 0; i < size; ++i) {
            Fruit particle = particles.get(i);
            randomizeDirection(particle);

            synchronized (activeParticles) {
                activeParticles.add(particle);
            }
        }
        particles.clear();
    }


    /**
     * Picks one random target inside the bounds and a lane for the first fruit: a random matching
     * lane 25% of the time, the farthest one otherwise. Every later fruit reuses that lane with
     * its target nudged up to 15 left and 20 down, and a delay timeGap later than the previous
     * fruit, so the group rises as a stream from one spot.
     */
    protected void layoutCascade(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap) {
        float temp0 = this.minX + this.random.nextFloat() * this.rangeX; // toa do x
        float temp1 = this.minY + this.random.nextFloat() * this.rangeY; // toa do y
        Fruit temp3 = particles.get(startIndex);
        if (this.random.nextFloat() < 0.25F) {
            this.launchFromRandomPoint(temp3, temp0, temp1);
        } else {
            this.launchFromFarthestPoint(temp3, temp0, temp1);
        }

        temp3.delay = 0.0F;
        float temp5 = timeGap;

        for (int temp6 = 1; temp6 < count; ++temp6) {
            Fruit temp7 = particles.get(startIndex + temp6);
            this.launchFromIndex(temp3.laneIndex, temp7, temp0 + (this.random.nextFloat() - 1.0F) * 15.0F, temp1 + (this.random.nextFloat() - 1.0F) * 20.0F);
            temp7.delay = temp5;
            temp5 += timeGap;
        }

    }

    /**
     * Uses the same bouncing walk as layoutZigzag, but every target goes through
     * launchFromRandomPoint, with the 0–60 left and 0–15 down offsets applied inline.
     */
    public void layoutWave(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float horizontalStep) {
        float temp0 = 0.0F;
        float temp1 = this.minX + this.random.nextFloat() * this.rangeX;
        float temp2;
        if (this.random.nextFloat() >= 0.5F) {
            temp2 = -horizontalStep;
        } else {
            temp2 = horizontalStep;
        }

        for (int temp3 = 0; temp3 < count; ++temp3) {
            Fruit temp4 = particles.get(startIndex + temp3);
            if (temp2 > 0.0F) {
                if (temp1 + temp2 > this.maxX) {
                    temp2 = -temp2;
                }
            } else if (temp1 + temp2 < this.minX) {
                temp2 = -temp2;
            }

            temp1 += temp2;
            this.launchFromRandomPoint(temp4, temp1 + (this.random.nextFloat() - 1.0F) * 60.0F,
                    (this.random.nextFloat() - 1.0F) * 15.0F + (this.minY + this.random.nextFloat() * this.rangeY));
            temp4.delay = temp0;
            temp0 += timeGap;
        }

    }

    /**
     * Uses layoutArcUp's spacing and mirrored start, but all fruit aim at the same moving target x
     * (temp5) and alternate launch sides. Flagged fruit start temp5 − (0.8–1.2)·temp1 with apexes
     * 0.45–0.7 of amplitude above minY. The others start temp5 + (0.7–1.3)·temp1 with apexes
     * 0.45–0.95. Delays again align all fruit to the rise time to minY + amplitude.
     */
    public void layoutArcDown(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float minY, float midY, float amplitude) {
        if (count >= 1) {
            float temp0 = this.computeSpacing(count);
            float temp1 = 60.0F + (float) (count - 1) * temp0;
            float temp2 = midY - temp1;
            if (temp2 < 150.0F) {
                temp2 *= 0.5F + this.random.nextFloat() * 0.35F;
            } else {
                temp2 = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
            }

            temp1 = (midY - temp1 - temp2) * (0.2F + this.random.nextFloat() * 0.4F);
            float temp3;
            if (this.random.nextFloat() < 0.5F) {
                float temp4 = -temp2;
                temp3 = -temp0;
                temp2 = midY - temp1;
                temp1 = temp4;
            } else {
                temp3 = temp0;
                float temp4 = temp1;
                temp1 = temp2;
                temp2 = temp4;
            }

            float temp5 = timeGap + temp1 + temp2;
            float temp6 = (this.random.nextFloat() * 0.4F + 0.8F) * temp1;
            float temp7 = (this.random.nextFloat() * 0.6F + 0.7F) * temp1;
            float temp8 = this.computeTimeToHeight(minY + amplitude);
            Object temp9 = this.random.nextFloat() > 0.5F ? 1 : null;

            for (int temp10 = 0; temp10 < count; ++temp10) {
                Fruit temp11 = particles.get(startIndex + temp10);
                float temp13;
                float temp15;
                if (temp9 != null) {
                    temp13 = temp5 - temp6;
                    temp15 = this.computeLaunch(temp11, temp13, this.baseHeight, temp5, minY + (this.random
                            .nextFloat() * 0.25F + 0.45F) * amplitude);
                    temp11.delay = temp8 - temp15;
                } else {
                    temp13 = temp5 + temp7;
                    temp15 = this.computeLaunch(temp11, temp13, this.baseHeight, temp5, minY + (this.random
                            .nextFloat() * 0.5F + 0.45F) * amplitude);
                    temp11.delay = temp8 - temp15;
                }

                temp5 += temp3;
                temp9 = temp9 == null ? 1 : null; // Quả trước ở dãy cao thì quả tiếp theo ở dãy thấp và ngược lại
            }
        }

    }

    /**
     * Aims at x = timeGap + f·midY for a random f in 0.1–0.9. For f under 0.3, the launch x is
     * offset by −(0.55–0.65)·midY 70% of the time and by +(0.3–0.5)·midY otherwise; f of 0.7 or
     * more mirrors this. In between, the fruit starts 60 beyond a side of the design width, up to
     * 0.15 amplitude below minY. Later fruit copy the first trajectory, spaced horizontalSpan
     * steps apart.
     */
    public void layoutRandomSpread(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float minY, float midY, float amplitude, float horizontalSpan) {
        float temp2 = this.baseHeight;
        float temp0 = 0.1F + this.random.nextFloat() * 0.8F; // Tỉ lệ vị trí theo trục x
        float temp1 = timeGap + temp0 * midY;
        float temp3;
        float temp4;
        if (temp0 < 0.3F) {
            temp4 = timeGap + ((this.random.nextFloat() > 0.3F ? -(this.random.nextFloat() * 0.1F + 0.55F)
                    : this.random.nextFloat() * 0.2F + 0.3F) + temp0) * midY;
            temp3 = minY + (this.random.nextFloat() * 0.25F + 0.7F) * amplitude;
        } else if (temp0 < 0.7F) {
            temp4 = (this.random.nextFloat() < 0.5F ? -1 : 1) * (ScreenSettings.designWidth / 2 + 60);
            temp2 = minY + -this.random.nextFloat() * 0.15F * amplitude;
            temp3 = minY + (this.random.nextFloat() * 0.3F + 0.65F) * amplitude;
        } else {
            temp4 = timeGap + ((this.random.nextFloat() > 0.3F ? this.random.nextFloat() * 0.1F + 0.55F
                    : -(this.random.nextFloat() * 0.2F + 0.3F)) + temp0) * midY;
            temp3 = minY + (this.random.nextFloat() * 0.25F + 0.7F) * amplitude;
        }

        Fruit temp5 = particles.get(startIndex);
        this.computeLaunch(temp5, temp4, temp2, temp1, temp3);
        temp5.delay = 0.0F;
        temp2 = horizontalSpan;

        for (int temp6 = 1; temp6 < count; ++temp6) {
            Fruit temp7 = particles.get(startIndex + temp6);
            this.copyParticle(temp5, temp7, 0.0F);
            temp7.delay = temp2;
            temp2 += horizontalSpan;
        }

    }

    public int getActiveCount() {
        return this.activeParticles.size();
    }

    /**
     * Stages particleCount fruit typed from TYPES_A, lays them out with one of four patterns
     * chosen at random, and then moves them into the active queue.
     */
    public void generateSpread(int particleCount) {
        for (int temp0 = 0; temp0 < particleCount; ++temp0) {
            Fruit temp1 = this.obtainParticle();
            int typeIndex = this.random.nextInt(Body.TYPES_A.length);
            temp1.type = Body.TYPES_A[typeIndex];
            temp1.isBomb = false;
            this.scratchParticles.add(temp1);
        }

        int temp3 = this.random.nextInt(4);
        switch (temp3) {
            case 0:
                this.layoutSpaced(this.scratchParticles, 0, particleCount, 3.0F);
                break;
            case 1:
                this.layoutZigzag(this.scratchParticles, 0, particleCount, 7.0F, 65.0F);
                break;
            case 2:
                this.layoutStaggered(this.scratchParticles, 0, particleCount, 4.5F, 120.0F);
                break;
            case 3:
                this.layoutCascade(this.scratchParticles, 0, particleCount, 8.5F);
        }
        flushToActive(scratchParticles);
    }


    /**
     * Uses the same bouncing walk as layoutZigzag, but with a 50/50 lane rule, downward nudges of
     * up to 40, and delays drawn independently in 0..timeGap, so the group launches close together
     * in random order.
     */
    protected void layoutStaggered(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float horizontalStep) {
        float temp0 = this.random.nextFloat() * this.rangeX + this.minX;
        float temp1 = horizontalStep;

        for (int temp2 = 0; temp2 < count; ++temp2) {
            Fruit temp3 = particles.get(startIndex + temp2);
            if (temp1 > 0.0F) {
                if (temp0 + temp1 > this.maxX) {
                    temp1 = -temp1;
                }
            } else if (temp0 + temp1 < this.minX) {
                temp1 = -temp1;
            }

            temp0 += temp1;
            float temp4 = this.minY + this.random.nextFloat() * this.rangeY;
            if (random.nextFloat() < 0.5f) {
                this.launchFromRandomPoint(temp3, temp0 + (this.random.nextFloat() - 1.0F) * 60.0F, temp4 + (this.random.nextFloat() - 1.0F) * 40.0F);
            } else {
                this.launchFromFarthestPoint(temp3, temp0 + (this.random.nextFloat() - 1.0F) * 60.0F, temp4 + (this.random.nextFloat() - 1.0F) * 40.0F);
            }
            temp3.delay = this.random.nextFloat() * timeGap;
        }

    }

    /**
     * Builds a row whose apex heights change by equal steps: the first fruit aims temp3 above minY
     * and the last temp4, with temp6 = (temp4 − temp3)/(count − 1) between neighbours. In the
     * right-moving case heights climb; in the left-moving case they fall. Each target lies temp2
     * from its launch x in the direction of travel. Each delay is the first fruit's rise time
     * minus the fruit's own, so a longer rise gives a negative delay, which spawns on the first
     * launchDue call.
     */
    public void layoutSteps(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float minY, float midY, float amplitude) {
        if (count >= 1) {
            float temp0 = this.computeSpacing(count);
            float temp1 = 40.0F + (float) (count - 1) * temp0;
            float temp2 = midY - temp1;
            if (temp2 < 150.0F) {
                temp2 *= 0.5F + this.random.nextFloat() * 0.35F;
            } else {
                temp2 = (0.5F + this.random.nextFloat() * 0.35F) * 200.0F;
            }

            float temp3 = (0.2F + this.random.nextFloat() * 0.4F) * (midY - temp1 - temp2);
            float temp4;
            if (count > 4) {
                temp4 = (this.random.nextFloat() * 0.3F + 0.4F) * amplitude;
                temp1 = (this.random.nextFloat() * 0.3F + 0.6F) * amplitude;
            } else {
                temp4 = (this.random.nextFloat() * 0.4F + 0.3F) * amplitude;
                temp1 = (this.random.nextFloat() * 0.35F + 0.5F) * amplitude;
            }

            float temp5;
            if (this.random.nextFloat() < 0.5F) {
                temp5 = -temp0;
                temp0 = -temp2;
                float high = temp1;
                temp1 = midY - temp3;
                temp3 = high;
            } else {
                temp5 = temp0;
                temp0 = temp2;
                float high = temp1;
                temp1 = temp3;
                temp3 = temp4;
                temp4 = high;
            }

            float temp6 = (temp4 - temp3) / (float) (count > 1 ? count - 1 : 1);
            float temp7 = timeGap + temp1;
            temp0 += timeGap + temp1;
            float temp8 = minY + temp3;
            float temp9 = this.computeLaunch(particles.get(startIndex), temp7, this.baseHeight, temp0, temp8);

            for (int temp10 = 1; temp10 < count; ++temp10) {
                temp0 += temp5;
                temp8 += temp6;
                temp7 += temp5;
                Fruit temp11 = particles.get(startIndex + temp10);
                float temp12 = this.computeLaunch(temp11, temp7, this.baseHeight, temp0, temp8);
                temp11.delay = temp9 - temp12;
            }

        }
    }

    /**
     * Sends two fruit on mirrored paths. The first aims at timeGap + f·midY, with f in 0.15–0.85,
     * from a launch x offset by 0.3–0.6 of midY to a random side. The second covers the same
     * horizontal gap in the opposite direction, at a random position. Fewer than two fruit fall
     * back to layoutRandomSpread.
     */
    public void layoutSplit(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float minY, float midY, float amplitude, float horizontalSpan) {
        if (count < 2) {
            this.layoutRandomSpread(particles, startIndex, count, timeGap, minY, midY, amplitude, horizontalSpan);
        } else {
            float temp0 = 0.15F + this.random.nextFloat() * 0.7F;
            float temp1 = temp0 + (this.random.nextFloat() < 0.5F ? -1 : 1) * (0.3F * this.random.nextFloat() + 0.3F);
            float temp2 = timeGap + midY * temp1;
            float temp3 = this.baseHeight; // Toạ độ y
            float temp4 = timeGap + midY * temp0; // Toạ độ x đích
            float temp5 = minY + (this.random.nextFloat() * 0.15F + 0.65F) * amplitude;
            Fruit temp6 = particles.get(startIndex);
            Fruit temp7 = particles.get(startIndex + 1);
            float temp9;
            float temp11;
            float temp12;
            float temp13;
            // A launch x beyond half the design width plus 60 is moved forward along its arc to
            // that line. The time is overshoot / |velocityX| (at least 1), the vertical speed
            // changes by gravity times that time, and the height by the mean speed times it.
            // Example: overshoot 50, velocityX 5, velocityY 20 and gravity −0.85 give time 10, a
            // new velocityY of 11.5 and a rise of 157.5.
            if (Math.abs(temp2) < (float) (ScreenSettings.designWidth / 2 + 60)) {
                this.computeLaunch(temp6, temp2, temp3, temp4, temp5);
            } else {
                this.computeLaunch(temp6, temp2, temp3, temp4, temp5);
                temp9 = Math.abs(temp2) - (float) (ScreenSettings.designWidth / 2) - 60.0F;
                temp11 = Math.abs(temp6.velocityX);
                if (temp11 < 1.0F) {
                    temp11 = 1.0F;
                }

                temp12 = temp9 / temp11;
                temp13 = temp6.velocityY + temp6.gravity * temp12;
                float temp14 = 0.5F * ((temp6.velocityY + temp13) * temp12);
                temp6.velocityY = temp13;
                temp6.posX = temp2 < 0.0F ? (float) (-(ScreenSettings.designWidth / 2)) - 60.0F : (float) (ScreenSettings.designWidth / 2) + 60.0F;
                temp6.posY += temp14;
                temp6.gravity = this.gravity;
            }

            temp9 = Math.abs(temp0 - temp1);
            float temp8;
            if (temp1 < temp0) {
                temp8 = this.random.nextFloat() * (1.0F - temp9 - 0.2F) + 0.2F;
                this.computeLaunch(temp7, timeGap + (temp9 + temp8) * midY, this.baseHeight, timeGap + midY * temp8,
                        minY + (this.random.nextFloat() * 0.2F + 0.7F) * amplitude);
            } else {
                temp8 = this.random.nextFloat() * (1.0F - temp9 - 0.2F) - 0.2F;
                this.computeLaunch(temp7, timeGap + midY * temp8, this.baseHeight, timeGap + (temp9 + temp8) * midY,
                        minY + (this.random.nextFloat() * 0.2F + 0.7F) * amplitude);
            }

            temp11 = horizontalSpan;

            // From index 2 on, even indices copy the first primary and odd indices the second,
            // each delayed horizontalSpan steps after the one before.
            for (int temp10 = 2; temp10 < count; ++temp10) {
                Fruit particle = particles.get(startIndex + temp10);
                if ((temp10 & 1) == 0) {
                    this.copyParticle(temp6, particle, 0.0F);
                } else {
                    this.copyParticle(temp7, particle, 0.0F);
                }

                particle.delay = temp11;
                temp11 += horizontalSpan;
            }
        }

    }

    /**
     * This only flags fruit. Removal and recycling into freeParticles happen on the next
     * launchDue.
     */
    public void deactivateAll() {
        // Holding the same monitor as launchDue keeps this loop from running while launchDue
        // iterates and removes entries.
        synchronized(this.activeParticles) {
            Iterator<Fruit> temp1 = this.activeParticles.iterator();

            while (temp1.hasNext()) {
                Fruit temp2 = temp1.next();
                temp2.active = false;
            }

        }
    }

    /**
     * Stages particleCount fruit typed from TYPES_A and lays them out with layoutSpaced,
     * layoutWave or layoutJitter, chosen at random.
     */
    public void generateArcBurst(int particleCount) {
        for (int temp0 = 0; temp0 < particleCount; ++temp0) {
            Fruit temp1 = this.obtainParticle();
            int typeIndex = this.random.nextInt(Body.TYPES_A.length);
            temp1.type = Body.TYPES_A[typeIndex];
            temp1.isBomb = false;
            this.scratchParticles.add(temp1);
        }

        int temp3 = this.random.nextInt(3);
        switch (temp3) {
            case 0:
                this.layoutSpaced(this.scratchParticles, 0, particleCount, 4.0F);
                break;
            case 1:
                this.layoutWave(this.scratchParticles, 0, particleCount, 8.0F, 65.0F);
                break;
            case 2:
                this.layoutJitter(this.scratchParticles, 0, particleCount, 4.5F, 80.0F);
        }
        flushToActive(scratchParticles);
    }


    /**
     * Uses the same walk as layoutStaggered, with a 60/40 lane rule and sideways nudges of up to
     * 20 instead of 60.
     */
    public void layoutJitter(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float horizontalJitter) {
        float temp0 = this.random.nextFloat() * this.rangeX + this.minX;
        float temp1 = horizontalJitter;

        for (int temp2 = 0; temp2 < count; ++temp2) {
            Fruit temp3 = particles.get(startIndex + temp2);
            if (temp1 > 0.0F) {
                if (temp0 + temp1 > this.maxX) {
                    temp1 = -temp1;
                }
            } else if (temp0 + temp1 < this.minX) {
                temp1 = -temp1;
            }

            temp0 += temp1;
            float temp4 = this.minY + this.random.nextFloat() * this.rangeY;

            if (random.nextFloat() < 0.6f) {
                this.launchFromRandomPoint(temp3, temp0 + (this.random.nextFloat() - 1.0F) * 20.0F, temp4 + (this.random.nextFloat() - 1.0F) * 40.0F);
            } else {
                this.launchFromFarthestPoint(temp3, temp0 + (this.random.nextFloat() - 1.0F) * 20.0F, temp4 + (this.random.nextFloat() - 1.0F) * 40.0F);
            }

            temp3.delay = this.random.nextFloat() * timeGap;
        }

    }

    /**
     * Appends count fruit typed from SHUFFLE_ORDER_B to the shared staging queue and returns that
     * same queue, so anything already staged is included. launchList moves its contents into the
     * active queue and clears it.
     */
    public CacheableQueue<Fruit> prepareFruits(int count) {
        for (int i = 0; i < count; ++i) {
            Fruit particle = this.obtainParticle();
            int type = this.random.nextInt(10);
            particle.type = FruitConfig.SHUFFLE_ORDER_B[type];
            particle.isBomb = false;
            this.scratchParticles.add(particle);
        }

        return this.scratchParticles;
    }

    /**
     * Works like layoutCascade, except that the chance of using a random matching lane for the
     * first fruit is fallbackChance instead of 0.25.
     */
    public void layoutSpread(CacheableQueue<Fruit> particles, int startIndex, int count, float timeGap, float fallbackChance) {
        float temp0 = this.minX + this.random.nextFloat() * this.rangeX;
        float temp1 = this.minY + this.random.nextFloat() * this.rangeY;
        Fruit temp2 = particles.get(startIndex);
        if (this.random.nextFloat() < fallbackChance) {
            this.launchFromRandomPoint(temp2, temp0, temp1);
        } else {
            this.launchFromFarthestPoint(temp2, temp0, temp1);
        }

        temp2.delay = 0.0F;
        float temp4 = timeGap;

        for (int temp5 = 1; temp5 < count; ++temp5) {
            Fruit temp6 = particles.get(startIndex + temp5);
            this.launchFromIndex(temp2.laneIndex, temp6, temp0 + (this.random.nextFloat() - 1.0F) * 15.0F, temp1 + (this.random.nextFloat() - 1.0F) * 20.0F);
            temp6.delay = temp4;
            temp4 += timeGap;
        }

    }

    /**
     * Works like prepareFruits, but type is left as obtainParticle returned it.
     */
    public CacheableQueue<Fruit> prepareEmpty(int count) {
        for (int i = 0; i < count; ++i) {
            Fruit particle = this.obtainParticle();
            particle.isBomb = false;
            this.scratchParticles.add(particle);
        }

        return this.scratchParticles;
    }

    /**
     * The first ceil(particleCount/2) fruit share one type from TYPES_A, and the rest get a random
     * type 0–9. They are then laid out in consecutive groups of 1–3, each with its own random
     * pattern and 9 more delay steps than the group before. Example: 5 fruit in groups of 2 and 3
     * get extra delays of 0 and 9.
     */
    public void generateMixed(int particleCount) {
        int temp0 = (int) Math.ceil((float) particleCount / 2.0F);
        if (temp0 > particleCount) {
            temp0 = particleCount;
        }

        int i = this.random.nextInt(Body.TYPES_A.length);
        int temp1 = Body.TYPES_A[i];
        int temp2;
        Fruit temp3;
        Fruit temp4;
        float temp5;
        int temp6;
        for (int index = 0; index < temp0; ++index) {
            temp4 = this.obtainParticle();
            temp4.type = temp1;
            this.scratchParticles.add(temp4);
        }

        for (; temp0 < particleCount; ++temp0) {
            temp4 = this.obtainParticle();
            temp4.type = this.random.nextInt(10);
            this.scratchParticles.add(temp4);
        }

        temp5 = 0.0F;
        temp6 = 0;
        while (temp6 < particleCount) {
            temp2 = this.random.nextInt(3) + 1;
            // The last group is trimmed so that the group sizes add up to exactly particleCount.
            if (temp6 + temp2 > particleCount) {
                temp2 = particleCount - temp6;
            }

            int temp7 = this.random.nextInt(3);
            switch (temp7) {
                case 0:
                    this.layoutSpaced(this.scratchParticles, temp6, temp2, 3.0F);
                    break;
                case 1:
                    this.layoutWave(this.scratchParticles, temp6, temp2, 7.0F, 65.0F);
                    break;
                case 2:
                    this.layoutJitter(this.scratchParticles, temp6, temp2, 4.5F, 90.0F);
                    break;
            }

            if (temp5 > 0.0F) {
                for (int temp8 = 0; temp8 < temp2; ++temp8) {
                    temp3 = this.scratchParticles.get(temp6 + temp8);
                    temp3.delay += temp5;
                }
            }

            temp6 += temp2;
            temp5 += 9.0F;
        }

        flushToActive(scratchParticles);
    }

    /**
     * Types are chosen as in generateMixed. Half the time the batch is cut into groups of 1–4,
     * each with one of four patterns and 9 more delay steps than the last. Otherwise the whole
     * batch gets layoutSpaced or layoutZigzag with equal odds.
     */
    public void generateRandomMix(int particleCount) {
        int temp0 = (int) Math.ceil((float) particleCount / 2.0F);
        if (temp0 > particleCount) {
            temp0 = particleCount;
        }

        int i = this.random.nextInt(Body.TYPES_A.length);
        int temp1 = Body.TYPES_A[i];
        int groupSize;
        Fruit temp2;
        Fruit temp3;
        float temp4;
        int temp5;
        for (int index = 0; index < temp0; ++index) {
            temp3 = this.obtainParticle();
            temp3.type = temp1;
            this.scratchParticles.add(temp3);
        }

        for (; temp0 < particleCount; ++temp0) {
            temp3 = this.obtainParticle();
            temp3.type = this.random.nextInt(10);
            this.scratchParticles.add(temp3);
        }

        if (this.random.nextFloat() >= 0.5F) {
            temp4 = 0.0F;
            temp5 = 0;
            while (temp5 < particleCount) {
                groupSize = this.random.nextInt(4) + 1;
                if (temp5 + groupSize > particleCount) {
                    groupSize = particleCount - temp5;
                }

                int temp7 = this.random.nextInt(4);
                switch (temp7) {
                    case 0:
                        this.layoutSpaced(this.scratchParticles, temp5, groupSize, 3.0F);
                        break;
                    case 1:
                        this.layoutZigzag(this.scratchParticles, temp5, groupSize, 7.0F, 65.0F);
                        break;
                    case 2:
                        this.layoutStaggered(this.scratchParticles, temp5, groupSize, 4.5F, 90.0F);
                        break;
                    case 3:
                        this.layoutCascade(this.scratchParticles, temp5, groupSize, 8.5F);
                        break;
                }

                if (temp4 > 0.0F) {
                    for (int temp8 = 0; temp8 < groupSize; ++temp8) {
                        temp2 = this.scratchParticles.get(temp5 + temp8);
                        temp2.delay += temp4;
                    }
                }

                temp5 += groupSize;
                temp4 += 9.0F;
            }
        } else if (this.random.nextFloat() > 0.5F) {
            this.layoutSpaced(this.scratchParticles, 0, particleCount, 3.0F);
        } else {
            this.layoutZigzag(this.scratchParticles, 0, particleCount, 7.0F, 65.0F);
        }

        this.flushToActive(this.scratchParticles);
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

        /**
         * The window stays at 0..0 until configureLaunchPoints fills it, so before that a lane
         * only matches a targetX of exactly 0.
         */
        public LaunchPoint(TrajectoryEmitter owner, float x, float y) {
            this.owner = owner;
            this.x = x;
            this.y = y;
        }
    }
}
