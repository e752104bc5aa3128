/*
 * Records where sliced items were cut as a short trail. Each slice stores the item's position as
 * the latest point and starts a new segment timer. onUpdate grows the newest timer by the step
 * delta. When that timer passes 3, or when all 64 slots are full, onTrailFull passes the point
 * count and last position to onTrailSegment if there were at least two points, then starts a new
 * trail. The hook methods are empty here, and a shared INSTANCE is provided.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.event.SceneNode;

public class SwipeTracker implements FruitManager.MissListener, BladeTrail.FruitListener
{
    public static final SwipeTracker INSTANCE = new SwipeTracker();

    protected float lastX = 0;
    protected float lastY = 0;
    protected float[] segmentLengths = null;
    protected int pointCount = 0;
    protected int capacity = 64;

    public SwipeTracker()
    {
        segmentLengths = new float[capacity];
    }

    protected void onTrailFull(int count)
    {
        if (count > 1)
        {
            onTrailSegment(count, lastX, lastY);
        }

        pointCount = 0;
        segmentLengths[0] = 0; // first item
    }

    protected void onTrailSegment(int count, float x, float y)
    {
    }

    @Override
    public void onMissed(SceneNode node)
    {
    }

    protected void onPointAdded(SceneNode node, Fruit point)
    {
    }

    @Override
    public void onSliced(SceneNode node, Fruit point)
    {
        onPointAdded(node, point);

        recordPoint(node, point);
    }

    @Override
    public boolean shouldSkip(SceneNode node)
    {
        return false;
    }

    protected void recordPoint(SceneNode node, Fruit point)
    {
        lastX = node.getPosX();
        lastY = node.getPosY();

        // The trail is flushed before writing when all 64 slots are used, so the write below
        // always lands inside the array. The 65th slice becomes point 0 of a new trail.
        if (pointCount >= capacity)
        {
            onTrailFull(pointCount);
        }

        segmentLengths[pointCount] = 0;
        ++pointCount;
    }

    @Override
    public void onUpdate(FruitGameScene state)
    {
        // Exceptions, including any from a hook called through onTrailFull, are printed and
        // swallowed so the frame update continues.
        try
        {
            if (pointCount > 0)
            {
                // increase last segment

                segmentLengths[pointCount - 1] += state.getDeltaSteps();

                // Example: with delta 1 per step, the fourth update after the latest slice brings
                // the segment to 4, which passes 3 and ends the trail.
                if (segmentLengths[pointCount - 1] > 3)
                {
                    onTrailFull(pointCount);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void reset()
    {
        // Clears the trail without calling onTrailSegment, unlike onTrailFull.
        pointCount = 0;
        segmentLengths[0] = 0;
    }
}
