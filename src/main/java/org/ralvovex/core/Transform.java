package org.ralvovex.core;

/**
 * A 2D affine transform in row-major form. The translation applies only to points, not to
 * directions passed to rotateTransposed.
 */
public class Transform
{
    //    [ xx  xy  tx ]
    //    [ yx  yy  ty ]
    //    [ 0   0   1  ]
    protected float m00 = 1.0f;
    protected float m01 = 0.0f;

    protected float m10 = 0.0f;
    protected float m11 = 1.0f;

    protected float tx = 0.0f;
    protected float ty = 0.0f;

    /**
     * Transforms the given vector.
     *
     * @param v the vector to transform
     * @return a new copy which has been transformed
     */
    public Vec2 transformVec( Vec2 v )
    {
        Vec2 r = VecPool.newZero();
        float x = v.x;
        float y = v.y;

        // Example: m00 = 0, m01 = -1, m10 = 1, m11 = 0 and tx = 5 map (1, 0) to (5, 1).
        r.x = ( this.m00 * x ) + ( this.m01 * y ) + this.tx;
        r.y = ( this.m10 * x ) + ( this.m11 * y ) + this.ty;

        return r;
    }

    /**
     * In place transformation of the given vector.
     *
     * @param v
     */
    public void transformInPlace( Vec2 v )
    {
        float x = v.x;
        float y = v.y;

        v.x = ( this.m00 * x ) + ( this.m01 * y ) + this.tx;
        v.y = ( this.m10 * x ) + ( this.m11 * y ) + this.ty;
    }

    /**
     * Applies the transform transposed such that
     * output = a transform transposed * input.
     *
     * @param in the input direction
     * @return the output of the operation
     */
    public Vec2 rotateTransposed( Vec2 in )
    {
        Vec2 r = VecPool.newZero();
        float x = in.x;
        float y = in.y;

        // This uses only the transposed 2x2 part, without translation. It inverts the rotation
        // when that part is a pure rotation.
        r.x = ( this.m00 * x ) + ( this.m10 * y );
        r.y = ( this.m01 * x ) + ( this.m11 * y );

        return r;
    }

    /**
     * Transforms the current transform into a transform specified by the
     * arguments.
     *
     * @param tx the translation along the x-axis
     * @param ty the translation along the y-axis
     */
    public void translate( float tx, float ty )
    {
        // The translation is added in world space and is not turned by the current rotation.
        this.tx += tx;
        this.ty += ty;
    }

    /**
     * Applies the rotation specified as the operator on the current transform
     * specified by a rotation matrix:
     *
     *    | cos -sin 0 |
     *    | sin  cos 0 |
     *    |  0    0  1 |
     *
     * @param angle the rotation angle in radians
     */
    public void rotate( float angle )
    {
        float c = (float) java.lang.Math.cos( angle );
        float s = (float) java.lang.Math.sin( angle );

        // [ c -s tx ]
        // [ s c ty ]
        // [ 0 0 1]
        float m00 = this.m00;
        // The old values are saved because each new entry needs entries that are overwritten
        // earlier in this method.
        float m01 = this.m01;
        float m11 = this.m11;

        float tx = this.tx;
        float ty = this.ty;

        // This left-multiplies, new = R * current, so the existing translation also turns about
        // the world origin.
        this.m00 = ( c * this.m00 ) - ( s * this.m10 );
        this.m01 = ( c * this.m01 ) - ( s * m11 );

        this.m10 = ( s * m00 ) + ( c * this.m10 );
        this.m11 = ( s * m01 ) + ( c * m11 );

        // Example: translation (1, 0) rotated by pi / 2 becomes (0, 1).
        this.tx = ( c * this.tx ) - ( s * ty );
        this.ty = ( s * tx ) + ( c * ty );
    }

    /**
     * Sets the state of the current transform to be the identity matrix:
     * no translation and no rotation.
     */
    public void setIdentity()
    {
        this.m00 = 1;
        this.m01 = 0;
        this.tx = 0;
        this.m10 = 0;
        this.m11 = 1;
        this.ty = 0;
    }

    /**
     * @inheritDoc
         */
    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();

        buf.append( "[" ).append( this.m00 ).append( " " ).append( this.m01 ).
        append( " | " ).append( this.tx ).append( "]" );
        buf.append( "[" ).append( this.m10 ).append( " " ).append( this.m11 ).
        append( " | " ).append( this.ty ).append( "]" );

        return buf.toString();
    }
}
