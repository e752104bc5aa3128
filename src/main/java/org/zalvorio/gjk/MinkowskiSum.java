/*
 * Computes support points of the difference of two transformed shapes for the overlap search; set
 * must store both shapes and transforms before support is called, and it keeps the references
 * rather than copies.
 */
package org.zalvorio.gjk;

import org.ralvovex.core.Shape;
import org.ralvovex.core.Transform;
import org.ralvovex.core.Vec2;
import org.ralvovex.core.VecPool;

public class MinkowskiSum
{
    protected Shape shapeA;
    protected Shape shapeB;

    protected Transform transformA;
    protected Transform transformB;

    public Vec2 support( Vec2 dir )
    {
        Vec2 a = shapeA.support( dir, transformA );

        // Flipping dir asks B for its furthest point in the opposite direction, and the second
        // flip restores the caller's vector; if A's support is (3,0) and B's is (1,0), the result
        // is (2,0).
        dir.negate();

        Vec2 b = shapeB.support( dir, transformB );

        dir.negate();

        // The minkowski sum is difference between the two supports.
        a.subtract( b );

        VecPool.release( b );

        return a;
    }

    public void set( Shape a, Transform tA, Shape b, Transform tB )
    {
        this.shapeA = a;
        this.shapeB = b;

        this.transformA = tA;
        this.transformB = tB;
    }

    /**
     * @inheritDoc
         */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append( "MINKOWSKI_SUM[" ).append( this.shapeA ).append( "|" ).
        append( this.transformA ).append( "|" ).append( this.shapeB ).append(
            "|" ).
        append( this.transformB ).append( "]" );

        return sb.toString();
    }
}
