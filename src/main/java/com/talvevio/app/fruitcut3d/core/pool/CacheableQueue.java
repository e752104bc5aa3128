package com.talvevio.app.fruitcut3d.core.pool;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered list that holds at most capacity items; add and insert do nothing once it is full.
 * It is not synchronized itself: callers lock on the queue.
 */
public class CacheableQueue<T> implements Iterable<T> {
	private final ArrayList<T> items;
	private final int capacity;

	public CacheableQueue(int capacity) {
		this.capacity = capacity;
		this.items = new ArrayList<T>(capacity);
	}

	public boolean add(T item) {
		if (isFull()) {
			return false;
		}
		return this.items.add(item);
	}

	public void insert(int index, T item) {
		if (!isFull()) {
			this.items.add(index, item);
		}
	}

	public T get(int index) {
		return this.items.get(index);
	}

	public T removeAt(int index) {
		return this.items.remove(index);
	}

	public T removeLast() {
		return this.items.remove(this.items.size() - 1);
	}

	public int size() {
		return this.items.size();
	}

	public boolean isFull() {
		return this.items.size() >= this.capacity;
	}

	public void clear() {
		this.items.clear();
	}

	/**
	 * Entries of out past size() are left as they were.
	 */
	public void copyTo(T[] out) {
		for (int i = 0, n = this.items.size(); i < n; i++) {
			out[i] = this.items.get(i);
		}
	}

	@Override
	public Iterator<T> iterator() {
		return this.items.iterator();
	}

	/**
	 * Copies the queue into out under its lock and returns the count; the items stay queued.
	 */
	public static <T> int drain(CacheableQueue<T> queue, T[] out) {
		synchronized (queue) {
			queue.copyTo(out);
			return queue.size();
		}
	}
}
