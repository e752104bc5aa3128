/*
 * Pools three kinds of short-lived cut effects: slice animations, splat sprites and dots. Each
 * kind has an active queue, a free queue for reuse and two scratch arrays. Spawning takes an item
 * from the free queue or builds a new one, resets it and adds it to the active queue under that
 * queue's lock. update and draw each copy the active items into their own scratch array, slices
 * and splats under the queue's lock and dots through CacheableQueue.drain, then work on the copy.
 * update ends by moving finished items back to the free queues, and clear returns all of them at
 * once.
 */
package com.talvevio.app.fruitcut3d.fruitcut3d.fruit.objects;

import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.FruitGameScene;
import com.talvevio.app.fruitcut3d.fruitcut3d.fruit.effects.FrameSprite;
import com.talvevio.app.fruitcut3d.core.pool.CacheableQueue;
import com.talvevio.app.fruitcut3d.graphics.sprite.FruitQuad;
import com.talvevio.app.fruitcut3d.graphics.sprite.TexturedQuad;
import com.talvevio.app.fruitcut3d.graphics.sprite.TimedAnimation;
import com.talvevio.app.fruitcut3d.render.GameItem;
import com.talvevio.app.fruitcut3d.render.GLPerspective;
import com.talvevio.app.fruitcut3d.event.SceneNode;

import java.util.Iterator;

public class EffectLayer extends GameItem
{
    /**
     * Slices and splats use capacity 20 and dots capacity 8. Each kind's scratch arrays have the
     * same length as its queues.
     */
    private CacheableQueue<TimedAnimation> activeSlices = null;
    private CacheableQueue<TimedAnimation> freeSlices = null;
    private TimedAnimation[] updatingSlices = null;
    private TimedAnimation[] drawingSlices = null;

    private CacheableQueue<FrameSprite> activeSplats = null;
    private CacheableQueue<FrameSprite> freeSplats = null;
    private FrameSprite[] updatingSplats = null;
    private FrameSprite[] drawingSplats = null;

    private float[] splatFrameDelays = null;
    private int[] splatLayout = null;
    private TexturedQuad[] splatImages = null;

    private CacheableQueue<FruitQuad> activeDots = null;
    private CacheableQueue<FruitQuad> freeDots = null;
    private FruitQuad[] updatingDots = null;
    private FruitQuad[] drawingDots = null;

    public EffectLayer(FruitGameScene state)
    {
        super(state);

        activeSlices = new CacheableQueue<TimedAnimation>(20);
        freeSlices = new CacheableQueue<TimedAnimation>(20);

        updatingSlices = new TimedAnimation[20];
        drawingSlices = new TimedAnimation[20];

        activeSplats = new CacheableQueue<FrameSprite>(20);
        freeSplats = new CacheableQueue<FrameSprite>(20);

        updatingSplats = new FrameSprite[20];
        drawingSplats = new FrameSprite[20];

        activeDots = new CacheableQueue<FruitQuad>(8);
        freeDots = new CacheableQueue<FruitQuad>(8);

        updatingDots = new FruitQuad[8];
        drawingDots = new FruitQuad[8];

        splatLayout = new int[] {0, 0, 1, 1, 1};
        splatFrameDelays = new float[] {1, 1,
                                        1.5f, 1.5f,
                                        3.5f, 3.5f,
                                        3f, 3f,
                                        1.5f, 1.5f
                                        };

        splatImages = new TexturedQuad[] {
            new TexturedQuad(this.state.getSprite(100)),
            new TexturedQuad(this.state.getSprite(99)),
        };
    }

    /**
     * Copies the active slices into out under the lock and returns how many entries are valid.
     * Slots past the count are nulled so references from an earlier, longer snapshot don't linger;
     * for example, with 3 active and length 20, slots 3 to 19 become null. When the queue is
     * empty, out is untouched and 0 is returned, which is safe because callers only read below the
     * count.
     */
    private int snapshotSlices(TimedAnimation[] out)
    {
        synchronized (activeSlices)
        {
            int count = activeSlices.size();
            if (count > 0)
            {
                activeSlices.copyTo(out);
                int outLength = out.length;
                for (int i = count; i < outLength; ++i)
                {
                    out[i] = null;
                }
            }
            else
            {
                count = 0;
            }

            return count;
        }
    }

    /**
     * Same snapshot rule as snapshotSlices, for splats.
     */
    private int snapshotSplats(FrameSprite[] out)
    {
        synchronized (activeSplats)
        {
            int count = activeSplats.size();
            if (count > 0)
            {
                activeSplats.copyTo(out);
                int outLength = out.length;
                for (int i = count; i < outLength; ++i)
                {
                    out[i] = null;
                }
            }
            else
            {
                count = 0;
            }

            return count;
        }
    }

    private void drawDots(FruitQuad[] dots, int count, GLPerspective graphics)
    {
        for (int i = 0; i < count; ++i)
        {
            dots[i].draw(graphics);
        }
    }

    private void drawSlices(TimedAnimation[] slices, int count, GLPerspective graphics)
    {
        for (int i = 0; i < count; ++i)
        {
            slices[i].draw(graphics);
        }
    }

    private void drawSplats(FrameSprite[] splats, int count, GLPerspective graphics)
    {
        for (int i = 0; i < count; ++i)
        {
            splats[i].draw(graphics);
        }
    }

    /**
     * frameTime grows by frameElapsed times the step delta and is rounded to a frame index. For
     * example, with frameElapsed 0.5 and delta 1, frameTime is 0.5 after one step, which rounds to
     * index 1.
     */
    private void updateSplats(FrameSprite[] splats, int count, FruitGameScene state)
    {
        for (int i = 0; i < count; ++i)
        {
            FrameSprite item = splats[i];
            if (item.paused)
            {
                continue;
            }

            item.frameTime += item.frameElapsed * state.getDeltaSteps();
            int globalIndex = Math.round(item.frameTime);

            // Once the index reaches the total frame count, the splat is paused, hidden and held
            // on its last frame. The pause flag is what removeDeadEntries checks to recycle it.
            if (globalIndex >= item.getTotalCount())
            {
                // finished
                item.paused = true;
                item.visible = false;
                globalIndex = item.getTotalCount() - 1;
            }

            item.setFrameIndex(globalIndex);
        }
    }

    /**
     * Moves finished slices, paused splats and dots whose life is at or below 0 back to their
     * free queues. For dots, life is the time left.
     */
    private void removeDeadEntries()
    {
        // always recycle entry in effect layer
        synchronized (activeSlices)
        {
            Iterator<TimedAnimation> iter = activeSlices.iterator();
            TimedAnimation item = null;
            while (iter.hasNext())
            {
                item = iter.next();
                if (item.finished)
                {
                    iter.remove();
                    // Removing through the iterator before adding to the free queue keeps the item
                    // out of the active queue while it waits for reuse.
                    freeSlices.add(item);
                }
            }
        }

        // only need to remove from active array
        synchronized (activeSplats)
        {
            Iterator<FrameSprite> iter = activeSplats.iterator();
            FrameSprite item = null;
            while (iter.hasNext())
            {
                item = iter.next();
                if (item.paused)
                {
                    iter.remove();
                    freeSplats.add(item);
                }
            }
        }

        // only need to remove from active array
        synchronized (activeDots)
        {
            Iterator<FruitQuad> iter = activeDots.iterator();
            FruitQuad item = null;
            while (iter.hasNext())
            {
                item = iter.next();
                if (item.life <= 0)
                {
                    iter.remove();
                    freeDots.add(item);
                }
            }
        }
    }

    /**
     * Returns every active item to its free queue at once. Each item is left in the state
     * removeDeadEntries tests for (finished, paused or life 0), and slices and splats are also
     * hidden, so a stale reference still held in a scratch array draws nothing.
     */
    public void clear()
    {
        synchronized (activeSlices)
        {
            Iterator<TimedAnimation> iter = activeSlices.iterator();
            TimedAnimation item = null;
            while (iter.hasNext())
            {
                item = iter.next();
                iter.remove();

                item.finished = true;
                item.visible = false;
                freeSlices.add(item);
            }
        }

        // only need to remove from active array
        synchronized (activeSplats)
        {
            Iterator<FrameSprite> iter = activeSplats.iterator();
            FrameSprite item = null;
            while (iter.hasNext())
            {
                item = iter.next();
                item.paused = true;
                item.visible = false;
                iter.remove();
                freeSplats.add(item);
            }
        }

        // only need to remove from active array
        synchronized (activeDots)
        {
            Iterator<FruitQuad> iter = activeDots.iterator();
            FruitQuad item = null;
            while (iter.hasNext())
            {
                item = iter.next();
                item.life = 0;
                iter.remove();
                freeDots.add(item);
            }
        }
    }

    /**
     * A free dot is taken and re-pointed at frame id under the lock. Only when none is free is a
     * new FruitQuad built, outside the lock.
     */
    public void spawnDot(float posX, float posY, int id, float life)
    {
        FruitQuad item = null;
        synchronized (activeDots)
        {
            if (freeDots.size() > 0)
            {
                item = freeDots.removeLast();
                item.updateFrame(atlas.getFrame(id));

                item.life = life;
            }
        }

        if (item == null)
        {
            item = new FruitQuad(atlas.getFrame(id));
            item.life = life;
        }

        item.setPosition(posX, posY);

        // The dot joins the active queue only after its frame, life and position are set, so
        // update and draw never see it half prepared.
        synchronized (activeDots)
        {
            activeDots.add(item);
        }
    }

    /**
     * Slices draw first, then splats, then dots, so later kinds paint over earlier ones.
     */
    public void draw(GLPerspective graphics)
    {
        int count = 0;
        count = snapshotSlices(drawingSlices);
        drawSlices(drawingSlices, count, graphics);

        // splats
        count = snapshotSplats(drawingSplats);
        drawSplats(drawingSplats, count, graphics);

        // drawingDots is separate from updatingDots, so draw's copy never overwrites the one
        // update is working on.
        count = CacheableQueue.drain(activeDots, drawingDots);
        drawDots(drawingDots, count, graphics);
    }

    /**
     * Each cut spawns one slice animation and one splat, both rotated by point.angleDegrees.
     * Every field the updates read is reset, so reused items carry nothing from their last use.
     */
    public void spawnSplat(SceneNode source, Fruit point)
    {
        synchronized (activeSlices)
        {
            TimedAnimation item = null;
            if (freeSlices.size() > 0)
            {
                item = freeSlices.removeLast();
                // A reused slice is pointed at the cut item's frame set, since the previous user
                // may have been a different fruit.
                item.setFrameSet(state.spriteSheet, source.model.frameSet);
            }
            else
            {
                item = new TimedAnimation(state.spriteSheet, source.model.frameSet);
            }

            item.scale = 1.5f;
            item.setFrameIndex(0);
            item.elapsed = 0f;
            item.frameRate = 0.55f;
            item.finished = false;
            item.visible = true;
            item.rotation = point.angleDegrees;
            item.setPosition(source.getPosX(), source.getPosY());

            activeSlices.add(item);
        }

        synchronized (activeSplats)
        {
            // Any failure building or adding the splat is printed and swallowed. The slice
            // animation added above stays active either way.
            try
            {
                FrameSprite splat = null;
                if (freeSplats.size() > 0)
                {
                    splat = freeSplats.removeLast();
                }

                if (splat == null)
                {
                    splat = new FrameSprite(splatImages, splatLayout, splatFrameDelays);
                }

                splat.setFrameIndex(0);
                splat.frameTime = 0f;
                // With frameElapsed 0.5, a delta of 1 per step advances the splat one frame every
                // two steps.
                splat.frameElapsed = 0.5f;
                splat.paused = false;
                splat.visible = true;
                splat.rotation = point.angleDegrees;

                splat.setPosition(source.getPosX(), source.getPosY());
                activeSplats.add(splat);
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Advances slices with their own update and splats with updateSplats, and counts dot life down
     * by the step delta. A dot's countdown stops at the first step that reaches or passes 0; for
     * example, life 2.5 with delta 1 reaches -0.5 on the third step.
     */
    public void update(FruitGameScene state)
    {
        int count = 0;
        count = snapshotSlices(updatingSlices);
        for (int i = 0; i < count; ++i)
        {
            updatingSlices[i].update(state);
        }

        count = snapshotSplats(updatingSplats);
        updateSplats(updatingSplats, count, state);

        count = CacheableQueue.drain(activeDots, updatingDots);
        float delta = state.getDeltaSteps();
        FruitQuad item = null;
        for (int i = 0; i < count; ++i)
        {
            item = updatingDots[i];
            if (item.life > 0)
            {
                item.life -= delta;
            }
        }

        // Recycling runs last, so items that finished during this step return to the free queues
        // in the same call.
        removeDeadEntries();
    }
}
