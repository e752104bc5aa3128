/*
 * Checks that CacheableQueue.drain copies the queued items in order into the array, returns how
 * many it copied and leaves the queue as it was.
 */
package com.talvevio.app.fruitcut3d.core.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CacheableQueueTest {

    @Test
    public void drainCopiesTheItemsAndLeavesThemQueued() {
        CacheableQueue<String> queue = new CacheableQueue<String>(4);
        queue.add("a");
        queue.add("b");
        String[] out = new String[4];
        assertEquals(2, CacheableQueue.drain(queue, out));
        assertSame("a", out[0]);
        assertSame("b", out[1]);
        // A size of 2 with "a" still at index 0 shows that drain neither removes nor reorders
        // items.
        assertEquals(2, queue.size());
        assertSame("a", queue.get(0));
    }
}
