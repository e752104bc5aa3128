/*
 * Hands out Vec2 instances from a shared static free list so temporary vectors can be recycled:
 * newZero and newVec pop the most recently released vector or build a new one, and release pushes
 * a vector back. init must run first, because obtain and release reach the list through the static
 * instance.
 */
package org.ralvovex.core;

import java.util.ArrayList;

public class VecPool
{
    protected static boolean initialized = false;
    protected static VecPool instance = null;

    protected ArrayList<Vec2> freeList = null;

    private VecPool()
    {
        this.freeList = new ArrayList<Vec2>( 50 );
    }

    public static Vec2 newZero()
    {
        Vec2 p = obtain();

        // Recycled vectors keep their old coordinates, so they are cleared here.
        p.set( 0, 0 );

        return p;
    }

    public static Vec2 newVec( float x, float y )
    {
        Vec2 p = obtain();

        p.x = x;
        p.y = y;

        return p;
    }

    public static void init( int size, boolean blockOnEmpty )
    {
        VecPool.instance = new VecPool();

        if ( size > 0 )
        {
            // Prime the pump.
            Vec2[] points = new Vec2[ size ];

            // The list is still empty here, so each call builds a new vector; releasing them all
            // afterwards leaves size vectors waiting in the list.
            for ( int i = 0; i < size; ++i )
            {
                points[ i ] = newZero();
            }

            for ( int i = 0; i < size; ++i )
            {
                release( points[ i ] );
            }
        }
    }

    public synchronized static void release( Vec2 v )
    {
        // Both this block and obtain lock VecPool.class, so returns and hand-outs do not
        // interleave.
        synchronized ( VecPool.class )
        {
            v.inUse = false;

            VecPool.instance.freeList.add( v );
        }
    }

    public static Vec2 allocate()
    {
        // Unlike newZero and newVec, this does not take from the free list.
        Vec2 v = Vec2.newInstance( VecPool.instance );

        v.inUse = true;

        return v;
    }

    private synchronized static Vec2 obtain()
    {
        synchronized ( VecPool.class )
        {
            Vec2 p;

            if ( VecPool.instance.freeList.size() > 0 )
            {
                // Reuse the most recently released vector.
                p = VecPool.instance.freeList.remove( VecPool.instance.freeList.
                    size() -
                    1 );
            }
            else
            {
                p = Vec2.newInstance( VecPool.instance );
            }

            p.inUse = true;

            return p;
        }
    }
}
