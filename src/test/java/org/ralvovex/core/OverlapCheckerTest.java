/*
 * Checks OverlapChecker with a blade box against a circle at the origin; the box is placed by a
 * transform that rotates and then translates. The vector pool is set up before each test builds
 * its shapes.
 */
package org.ralvovex.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class OverlapCheckerTest {
    private final OverlapChecker checker = new OverlapChecker();
    private Circle fruit;
    private Transform fruitSpace;
    private Box blade;

    @Before
    public void setUp() {
        VecPool.init(40, false);
        fruit = new Circle(20);
        fruitSpace = new Transform();
        blade = new Box(60, 10);
        blade.setBox();
    }

    private boolean bladeHits(float angle, float x, float y) {
        Transform bladeSpace = new Transform();
        bladeSpace.rotate(angle);
        bladeSpace.translate(x, y);
        return checker.overlaps(blade, bladeSpace, fruit, fruitSpace);
    }

    @Test
    public void bladeBoxOverlapsTheFruitCircleOnlyWhereItCrossesIt() {
        // Taking the box as 60 by 10 and the circle's radius as 20: at y = 15 the box spans y
        // 10..20 and touches; at y = 30 it spans 25..35 and misses; at x = 40 it spans x 10..70
        // and reaches the circle's edge at 20.
        assertTrue(bladeHits(0, 0, 15));
        assertFalse(bladeHits(0, 0, 30));
        assertTrue(bladeHits(0, 40, 0));
    }

    @Test
    public void turnedBladeBoxIsTestedAsTurned() {
        float quarterTurn = (float) (Math.PI / 2);
        // Turned upright, the 60-long box at x = 40 spans only x 35..45 and misses.
        assertFalse(bladeHits(quarterTurn, 40, 0));
        assertTrue(bladeHits(quarterTurn, 15, 0));
        // At 45 degrees through (0, 25), the box's middle line passes about 17.7 from the origin,
        // within the 5 + 20 needed to touch.
        assertTrue(bladeHits((float) (Math.PI / 4), 0, 25));
    }
}
