/*
 * Stores a polygon as a vertex array set by the caller plus a pooled origin, and finds support
 * points and local axis-aligned bounds from those vertices. Support maps the query direction into
 * local space, picks the vertex that projects furthest along it, then maps that vertex to world
 * space; the result comes from VecPool for the caller to release.
 */
package org.ralvovex.core;

public class Polygon
    extends Shape
{
    protected Vec2[] vertices;
    protected Vec2 origin = null;

    public float minX = 0.0f;
    public float maxX = 0.0f;
    public float minY = 0.0f;
    public float maxY = 0.0f;

    public Polygon()
    {
        this.origin = VecPool.allocate();
    }

    /**
     * Get the extremum on the polygon in given direction.
     */
    public Vec2 support( Vec2 dir, Transform trans )
    {
        // Multiplying by the transposed rotation turns the world direction into local coordinates,
        // so no vertex is transformed until the winner is known.
        Vec2 d = trans.rotateTransposed( dir );
        Vec2 v = VecPool.newZero();

        v.setFrom( this.vertices[ 0 ] );

        // Measuring from the origin shifts every projection by the same amount, so the same vertex
        // wins as with raw positions.
        Vec2 tmp = this.origin.vectorTo( v );

        double max = d.dot( tmp );

        VecPool.release( tmp );

        int vertCount = this.vertices.length;

        for ( int i = 1; i < vertCount; ++i )
        {
            tmp = this.origin.vectorTo( this.vertices[ i ] );

            double proj = d.dot( tmp );

            VecPool.release( tmp );

            if ( proj > max )
            {
                v.setFrom( this.vertices[ i ] );

                max = proj;
            }
        }

        VecPool.release( d );

        trans.transformInPlace( v );

        return v;
    }

    public void computeBounds()
    {
        int size = this.vertices.length;

        // Starting from the float extremes lets the first vertex set all four fields; with no
        // vertices, each min stays above its max.
        this.minY = Float.MAX_VALUE;
        this.minX = this.minY;

        this.maxY = -Float.MAX_VALUE;
        this.maxX = this.maxY;

        for ( int i = 0; i < size; ++i )
        {
            if ( this.vertices[ i ].x < this.minX )
            {
                this.minX = this.vertices[ i ].x;
            }

            if ( this.vertices[ i ].x > this.maxX )
            {
                this.maxX = this.vertices[ i ].x;
            }

            if ( this.vertices[ i ].y < this.minY )
            {
                this.minY = this.vertices[ i ].y;
            }

            if ( this.vertices[ i ].y > this.maxY )
            {
                this.maxY = this.vertices[ i ].y;
            }
        }
    }

    /**
     * Set the vertices of this polygon. No copy is made.
     * @param verts
     */
    public void setVertices( Vec2[] verts )
    {
        this.vertices = verts;
    }

    public boolean hasFeature( int feat )
    {
        return ( 1 == feat );
    }

    public Vec2 getCenter()
    {
        return this.origin;
    }

    public Vec2[] getVertices()
    {
        return this.vertices;
    }
}
