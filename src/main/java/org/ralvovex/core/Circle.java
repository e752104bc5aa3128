/*
 * Represents a circle as a centre vector and a radius, and answers support queries by pushing the
 * world-space centre out by the radius along the query direction.
 */
package org.ralvovex.core;

public class Circle
    extends Shape
{
    protected Vec2 center = VecPool.allocate();
    protected float radius;

    public Circle()
    {}

    public Circle( float radius )
    {
        this.radius = radius;
    }

    public double getRadius()
    {
        return this.radius;
    }

    /**
     * @inheritDoc
     */
    public Vec2 support( Vec2 dir, Transform trans )
    {
        // A zero direction gives a zero unit vector, so the support point is then just the
        // transformed centre.
        Vec2 unit = dir.normalized();

        Vec2 v = trans.transformVec( this.center );

        v.add( this.radius * unit.x, this.radius * unit.y );

        VecPool.release( unit );

        return v;
    }

    public void setRadius( float radius )
    {
        this.radius = radius;
    }

    public void setCenter( float x, float y )
    {
        this.center.set( x, y );
    }

    /**
     * Only feature 0 is reported, which is the test GjkOverlap uses to choose its circle-only
     * path.
     */
    public boolean hasFeature( int feature )
    {
        return ( feature == 0 );
    }

    public Vec2 getCenter()
    {
        return this.center;
    }

    /**
     * @inheritDoc
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append( "CIRCLE[" ).append( super.toString() ).append( "|" ).append(
            this.radius ).append( "]" );

        return sb.toString();
    }

}
