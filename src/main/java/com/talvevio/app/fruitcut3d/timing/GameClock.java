/*
 * Tracks frame timing. Each tick measures the time since the previous tick, or uses a fixed 50 ms
 * when fixedStep is set, and adds it to elapsedNanos, which CountdownTimer reads. It also posts
 * messages to the supplied Handler.
 */
package com.talvevio.app.fruitcut3d.timing;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * Frame clock in nanoseconds; deltaSteps is counted in 50 ms steps, not seconds.
 */
public class GameClock {
	public Context context;
	public static boolean fixedStep = false;

	protected String tag = "";
	protected boolean firstTick;
	protected Resources resources;
	protected Handler handler;

	private Map<String, Object> extras = new HashMap<String, Object>();
	private long deltaNanos;
	private float deltaSteps;
	private long lastNanos;
	private long elapsedNanos;
	private boolean paused;

	public GameClock(Context context, Handler handler) {
		this.context = context;
		this.resources = context.getResources();
		this.handler = handler;
		this.firstTick = true;
	}

	public void postMessageArgs(int msgId, int param1, int param2) {
		this.handler.sendMessage(this.handler.obtainMessage(msgId, param1,
				param2));
	}

	public void postMessage(int msgId) {
		this.handler.sendMessage(this.handler.obtainMessage(msgId, 0, 0));
	}

	/**
	 * The first tick after construction or reset sets lastNanos to now, so it measures zero time.
	 * Example: 75 ms between ticks gives deltaSteps 75000000 / 50000000 = 1.5.
	 */
	public synchronized void tick() {
		if (firstTick) {
			lastNanos = System.nanoTime();
			firstTick = false;
		}
		
		long now = System.nanoTime();
		if (fixedStep) {
			// fixed frame interval of 50ms, counted as one step
			deltaNanos = (long) (1000 / 20.0f * 1e6);
			deltaSteps = 1.0f;
			lastNanos = now;
			elapsedNanos += deltaNanos;
		} else {
			// measured frame time, expressed in 50ms steps
			deltaNanos = now - lastNanos;
			deltaSteps = deltaNanos / 50000000.0f;
			lastNanos = now;
			elapsedNanos += deltaNanos;
		}
	}

	/**
	 * elapsedNanos is kept, so timers continue from where they were.
	 */
	public synchronized void reset() {
		firstTick = true;
		paused = true;
		deltaNanos = 0;
		deltaSteps = 0;
	}

	/**
	 * Restarting lastNanos keeps the paused interval out of the next delta. tick itself does not
	 * check paused.
	 */
	public synchronized void resume() {
		paused = false;
		lastNanos = System.nanoTime();
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	public long getElapsedNanos() {
		return elapsedNanos;
	}

	/**
	 * Adds the time since the last tick, so it moves between ticks, unlike getElapsedNanos.
	 */
	public long getNowNanos() {
		return elapsedNanos + (System.nanoTime() - lastNanos);
	}

	public float getDeltaSteps() {
		return deltaSteps;
	}

	public CountdownTimer createTimer() {
		return new CountdownTimer(this);
	}
}
