package org.engine.util.data.pool;

/**
 * An object that goes back to the ObjectPool it was obtained from.
 */
public class PoolItem {
	ObjectPool pool = null;

	/**
	 * Called when the pool hands the item out again.
	 */
	public void reset() {
	}

	/**
	 * Returns this item to its pool; it must have come from ObjectPool.obtain and be released once.
	 */
	@SuppressWarnings("unchecked")
	public void release() {
		this.pool.recycle(this);
	}
}
