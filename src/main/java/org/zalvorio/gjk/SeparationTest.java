package org.zalvorio.gjk;

import org.ralvovex.core.Circle;
import org.ralvovex.core.Transform;
import org.ralvovex.core.Vec2;
import org.ralvovex.core.VecPool;

/**
 * A base class for checking two circles, each in its own coordinate space,
 * against one another.
 *
 */
public abstract class SeparationTest
{
    /**
     * Checks whether the given circles in the given coordinate spaces
     * overlap.
     * @param shapeA the first object
     * @param spaceA the coordinate space of the first object
     * @param shapeB the second object
     * @param spaceB the coordinate space of the second object
     * @return true if the distance between the centers is less than the sum
     * of the radii
     */
    public boolean circlesOverlap( Circle shapeA, Transform spaceA,
                                Circle shapeB, Transform spaceB )
    {
        // Both centers are pooled world-space copies, released once the offset is taken, so
        // neither may be read after the releases below.
        Vec2 a = spaceA.transformVec( shapeA.getCenter() );
        Vec2 b = spaceB.transformVec( shapeB.getCenter() );

        Vec2 off = a.vectorTo( b );

        VecPool.release( a );
        VecPool.release( b );

        // Touching circles give false because the test is strict. Example: radii 1 and 2 with
        // centers 3 apart give false, and 2.9 apart give true.
        return off.length() < ( shapeA.getRadius() + shapeB.getRadius() );
    }


}
