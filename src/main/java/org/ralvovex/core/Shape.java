package org.ralvovex.core;

public abstract class Shape
{
    public int supportIndex = -1;
    /**
     * At -1 the base test matches no feature unless a subclass overrides it or sets this field.
     */
    public int featureIndex = -1;

    /**
     * Subclasses override this: Circle answers 0, Polygon 1, and Box 1 and 2.
     */
    public boolean hasFeature( int feature )
    {
        return ( this.featureIndex == feature );
    }

    /**
     * Get a support point for this shape transformed from the object's local
     * coordinates to the world coordinates.
     *
     * @param dir the direction
     * @param trans  the transform
     * @return the generated support point in world coordinates.
     */
    public abstract Vec2 support( Vec2 dir, Transform trans );

    public abstract Vec2 getCenter();
}
