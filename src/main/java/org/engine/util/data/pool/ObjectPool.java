package org.engine.util.data.pool;

import java.util.ArrayList;

/**
 * Hands out released items before creating new ones. Not synchronized: callers lock around it.
 */
public abstract class ObjectPool<T extends PoolItem> {
	private final ArrayList<T> freeItems;

	public ObjectPool(int capacity) {
		this.freeItems = new ArrayList<T>(capacity);
	}

	protected abstract T create();

	/**
	 * A reused item is reset before it is returned.
	 */
	public T obtain() {
		T item;
		int size = this.freeItems.size();
		if (size > 0) {
			item = this.freeItems.remove(size - 1);
			item.reset();
		} else {
			item = create();
		}
		item.pool = this;
		return item;
	}

	void recycle(T item) {
		this.freeItems.add(item);
	}
}
