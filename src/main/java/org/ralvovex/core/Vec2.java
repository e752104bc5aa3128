package org.ralvovex.core;

/**
 * A two dimensional vector.
 *
 */
public class Vec2
{
    public float x;
    public float y;

    /**
     * The pool sets this: true while handed out, false while the vector sits in the free list.
     */
    public boolean inUse = false;

    /**
     * Instances come only through VecPool, and the pool argument is not stored.
     */
    private Vec2( VecPool pool )
    {}

    /**
     * Computes the triple product (a x b) x c as b(a.c) - a(b.c).
     *
     * @return a new pooled vector holding the result
     */
    public static Vec2 tripleProduct( Vec2 a, Vec2 b, Vec2 c )
    {
        // Example: a = (1, 0), b = (0, 1), c = (1, 0) give ac = 1, bc = 0 and a result of (0, 1).
        Vec2 result = VecPool.newZero();

        final float ac = a.x * c.x + a.y * c.y;
        final float bc = b.x * c.x + b.y * c.y;

        result.x = b.x * ac - a.x * bc;
        result.y = b.y * ac - a.y * bc;

        return result;
    }

    public static Vec2 newInstance( VecPool pool )
    {
        return new Vec2( pool );
    }

    /**
     * Get the length of this vector.
     *
     * @return the length
     */
    public float length()
    {
        // The square root is computed in double and narrowed back to float.
        return (float) Math.sqrt( this.x * this.x + this.y * this.y );
    }

    /**
     * Adds the given amounts to this point, returning this point.
     *
     * @param xAmt x increment
     * @param yAmt y increment
     * @return this point
     */
    public Vec2 add( double xAmt, double yAmt )
    {
        // The double amounts are narrowed to float by the compound assignment.
        this.x += xAmt;
        this.y += yAmt;

        return this;
    }

    /**
     * Sets the points X,Y to the new X,Y, returns this point
     *
     * @param x the x location
     * @param y the y location
     * @return the point
     */
    public Vec2 set( float x, float y )
    {
        this.x = x;
        this.y = y;

        return this;
    }

    /**
     * Set this point to the other point.
     *
     * @param other the point to copy
     * @return this point
     */
    public Vec2 setFrom( Vec2 other )
    {
        this.x = other.x;
        this.y = other.y;

        return this;
    }

    /**
     * Subtract the given point from this one.
     *
     * @param sub the point to subtract
     */
    public Vec2 subtract( Vec2 sub )
    {
        this.x -= sub.x;
        this.y -= sub.y;

        return this;
    }

    /**
     * Checks if the point is zero.
     *
     * @return true if both coordinates are zero
     */
    public boolean isZero()
    {
        // The comparison is exact, so tiny nonzero components count as nonzero.
        return ( ( this.x == 0.0 ) && ( this.y == 0.0 ) );
    }

    /**
     * Negates this vector.
     * @return this vector
     */
    public Vec2 negate()
    {
        this.x *= -1.0;
        this.y *= -1.0;

        return this;
    }

    /**
     * Gets the vector going from this point to the other point, it does
     * not modify either this point or the given point.
     *
     * @param other the other point
     * @return the vector from this point
     */
    public Vec2 vectorTo( Vec2 other )
    {
        // The result is a pooled vector the caller must release. Example: from (1, 1) to (4, 5)
        // gives (3, 4).
        return VecPool.newVec( ( other.x - this.x ), ( other.y - this.y ) );
    }

    /**
     * Gets the dot product between this point and the other point.
     *
     * @param other the other point
     * @return the projection
     */
    public float dot( Vec2 other )
    {
        return ( ( this.x * other.x ) + ( this.y * other.y ) );
    }

    /**
     * Gets the negated copy of this vector or point.
     *
     * @return the negated vector
     */
    public Vec2 negatedCopy()
    {
        return VecPool.newVec( -this.x, -this.y );
    }

    /**
     * Rotates this vector in place to its perpendicular.
     *
     * @return this vector
     */
    public Vec2 perpendicular()
    {
        float tmp = this.x;

        // Example: (3, 4) becomes (4, -3), a clockwise quarter turn.
        this.x = this.y;
        this.y = -tmp;

        return this;
    }

    /**
     * Gets a normalized copy of this vector, or a zero vector if this one
     * has no length.
     *
     * @return the new vector
     */
    public Vec2 normalized()
    {
        float len = this.length();
        Vec2 p;

        // A zero-length vector yields zero instead of dividing by zero.
        if ( len == 0.0 )
        {
            p = VecPool.newZero();
        }
        else
        {
            len = 1.0f / len;

            // Example: (3, 4) has length 5 and gives (0.6, 0.8).
            p = VecPool.newVec( this.x * len, this.y * len );
        }

        return p;
    }

    /**
     * @inheritDoc
         */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append( "(" ).append( this.x ).append( ", " ).append( this.y ).
        append( ")" );

        return sb.toString();
    }
}
