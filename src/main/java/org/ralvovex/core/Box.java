/*
 * Describes a four-corner polygon sized by a stored width and height. The constructors and setSize
 * only record the size, so setBox or setBottomHalf must be called afterwards to write the corners
 * that the inherited support and bounds code reads.
 */
package org.ralvovex.core;

public class Box extends Polygon
{
    protected float width = 0.0f;
    protected float height = 0.0f;

    public Box()
    {
        this( 0.0f, 0.0f );
    }

    public Box( float width, float height )
    {
        this.vertices = new Vec2[ 4 ];

        for ( int i = 0; i < 4; ++i )
        {
            this.vertices[ i ] = VecPool.allocate();
        }

        this.width = width;
        this.height = height;
    }

    public void setSize( float width, float height )
    {
        this.width = width;
        this.height = height;

        this.origin.set( 0 , 0 );
    }

    /**
     * @inheritDoc
         */
    @Override
    public boolean hasFeature( int feature )
    {
        // Reports feature 2 in addition to the polygon feature inherited from Polygon.
        if ( 2 == feature )
        {
            return true;
        }

        return super.hasFeature( feature );
    }

    public void setBottomHalf()
    {
        float halfW = this.width / 2.0f;

        // Width 4 and height 2 give (-2,0), (-2,-2), (2,-2), (2,0), so the top edge lies on the
        // local x axis.
        this.vertices[ 0 ].set( -halfW, 0 );
        this.vertices[ 1 ].set( -halfW, -this.height );
        this.vertices[ 2 ].set( halfW, -this.height );
        this.vertices[ 3 ].set( halfW, 0 );
    }

    public void setBox()
    {
        float halfW = this.width / 2.0f;
        float halfH = this.height / 2.0f;

        this.vertices[ 0 ].set( -halfW, halfH );
        this.vertices[ 1 ].set( -halfW, -halfH );
        this.vertices[ 2 ].set( halfW, -halfH );
        this.vertices[ 3 ].set( halfW, halfH );
    }
}
