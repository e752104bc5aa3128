package org.zalvorio.gjk;

import java.util.ArrayList;
import java.util.List;

import org.ralvovex.core.Circle;
import org.ralvovex.core.Shape;
import org.ralvovex.core.Transform;
import org.ralvovex.core.Vec2;
import org.ralvovex.core.VecPool;

/**
 * This is the Gilbert-Johnson-Keerthi distance algorithm.
 * This implementation only returns whether two
 * shape are overlapping or not.
 *
 */
public class GjkOverlap extends SeparationTest
{
    protected int maxIterations = 100;
    protected double tolerance = 0.000000001;

    protected MinkowskiSum minkowski = null;

    // Encompasses a triangle of max points.
    protected List<Vec2> simplex = null;

    /**
     * Creates a new instance of <code>GjkOverlap</code>.
     */
    public GjkOverlap()
    {
        minkowski = new MinkowskiSum();
        // During a check the simplex holds at most three points, all pooled vectors owned by this
        // list until clearSimplex releases them.
        simplex = new ArrayList<Vec2>( 5 );
    }

    /**
     * Removing from the end returns every point to the pool without shifting the remaining
     * elements.
     */
    private void clearSimplex()
    {
        for ( int i = this.simplex.size(); i > 0; --i )
        {
            Vec2 v = this.simplex.remove( i - 1 );

            VecPool.release( v );
        }

    }

    /**
     *
     * @param splx
     * @param dir This is updated if false is returned.
     * @return true if the simplex encompasses the origin.
     */
    protected boolean updateSimplex( List<Vec2> splx, Vec2 dir )
    {
        Vec2 a = splx.get( splx.size() - 1 );
        // ao points from the newest point toward the origin, and every region test below measures
        // against it.
        Vec2 ao = a.negatedCopy();

        if ( splx.size() == 3 )
        {
            Vec2 c = splx.get( 0 );
            Vec2 ab = a.vectorTo( splx.get( 1 ) );
            Vec2 ac = a.vectorTo( c );

            // abPerp is perpendicular to the edge toward splx[1] and points away from splx[0];
            // acPerp is perpendicular to the edge toward splx[0] and points away from splx[1].
            Vec2 abPerp = Vec2.tripleProduct( ac, ab, ab );
            Vec2 acPerp = Vec2.tripleProduct( ab, ac, ac );

            VecPool.release( ab );
            VecPool.release( ac );

            // The origin lies beyond the edge that excludes splx[1], so that point is dropped and
            // the search turns along acPerp.
            if ( acPerp.dot( ao ) > 0.0f )
            {
                Vec2 tmp = splx.remove( 1 );

                VecPool.release( tmp );

                dir.setFrom( acPerp );
            }
            else if ( abPerp.dot( ao ) > 0.0f )
            {
                Vec2 tmp = splx.remove( 0 );

                VecPool.release( tmp );

                dir.setFrom( abPerp );
            }
            else
            {
                VecPool.release( ao );
                VecPool.release( abPerp );
                VecPool.release( acPerp );

                // The origin is outside neither edge, so the triangle holds it. A point lying on
                // an edge counts as inside because both tests are strict.
                return true;
            }

            VecPool.release( abPerp );
            VecPool.release( acPerp );
        }
        else
        {
            // For a segment, the new direction is the part of ao perpendicular to the segment,
            // scaled by the squared segment length.
            Vec2 ab = a.vectorTo( splx.get( 0 ) );
            Vec2 perp = Vec2.tripleProduct( ab, ao, ab );

            dir.setFrom( perp );

            VecPool.release( perp );

            // If the origin lies on the line through the segment, the triple product is zero, so
            // any perpendicular keeps the search going.
            if ( dir.isZero() )
            {
                dir.setFrom( ab.perpendicular() );
            }

            VecPool.release( ab );
        }

        VecPool.release( ao );

        return false;
    }

    /**
     * Checks to see if two shapes in their given coordinate space overlap.
     * @param shapeA The first shape.
     * @param spaceA The first shape's coordinate space.
     * @param shapeB The second shape.
     * @param spaceB The second shape's coordinate space.
     * @return True if the two shapes are overlapping.
     */
    public boolean checkOverlap( Shape shapeA, Transform spaceA,
                                 Shape shapeB, Transform spaceB )
    {
        minkowski.set( shapeA, spaceA, shapeB, spaceB );

        // Only Circle answers feature 0, so the casts hold and two circles skip the iterative
        // search for the closed-form center test.
        if ( shapeA.hasFeature( 0 ) && shapeB.hasFeature( 0 ) )
        {
            return super.circlesOverlap( (Circle)shapeA, spaceA, ( Circle )shapeB, spaceB );
        }
        else
        {
            Vec2 centerA = spaceA.transformVec( shapeA.getCenter() );
            Vec2 centerB = spaceB.transformVec( shapeB.getCenter() );

            Vec2 dir = centerA.vectorTo( centerB );

            VecPool.release( centerA );
            VecPool.release( centerB );

            // A zero direction would give no usable support, so coincident centers fall back to
            // the x axis.
            if ( dir.isZero() )
            {
                dir.set( 1, 0 );
            }

            Vec2 v = minkowski.support( dir );

            this.simplex.add( v );
            // The second support is sought on the opposite side of the first one.
            dir.negate();

            boolean overlap = false;
            int iterations = 0;

            do
            {
                v = minkowski.support( dir );

                this.simplex.add( v );

                Vec2 a = this.simplex.get( this.simplex.size() - 1 );

                // If the newest point does not pass the origin along dir, the difference cannot
                // contain the origin, so the shapes are reported apart.
                if ( a.dot( dir ) <= 0.0f )
                {
                    // Stop......
                    break;
                }

                if ( this.updateSimplex( this.simplex, dir ) )
                {
                    overlap = true;

                    break;
                }

            }
            // A simplex that cycles without meeting either exit ends at the limit, reported apart.
            while ( ++iterations < this.maxIterations );

            // dir and every simplex point come from the pool and are returned here on every exit
            // from the loop.
            VecPool.release( dir );

            this.clearSimplex();

            return overlap;
        }
    }
}
