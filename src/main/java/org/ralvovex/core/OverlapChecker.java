package org.ralvovex.core;

import org.zalvorio.gjk.GjkOverlap;

/**
 * A top level class for GJK Overlap Checking.
 *
 */
public class OverlapChecker
{
    /**
     * The solver keeps simplex and Minkowski state across calls, so one checker must not serve two
     * threads at once.
     */
    private GjkOverlap solver = new GjkOverlap();

    /**
     * Checks to see whether the two given shapes in a particular coordinate
     * space overlap or not.
     * @param shapeA The first shape.
     * @param spaceA The first shape's coordinate space.
     * @param shapeB The second shape.
     * @param spaceB The second shape's coordinate space.
     * @return True if the two shapes are overlapping.
     */
    public boolean overlaps( Shape shapeA, Transform spaceA,
                             Shape shapeB, Transform spaceB )
    {
        return this.solver.checkOverlap( shapeA, spaceA, shapeB, spaceB );
    }
}
