/*
 * Measures time since its creation or last restart against a duration, using the clock's
 * accumulated elapsedNanos, so it advances only when the clock ticks. getRemainingMillis turns
 * negative once the duration has passed.
 */
package com.talvevio.app.fruitcut3d.timing;

public class CountdownTimer {
	private GameClock clock;
	private long startNanos = 0;
	private long durationMillis;

	public CountdownTimer(GameClock clock) {
		this.clock = clock;
		this.startNanos = clock.getElapsedNanos();
	}

	public void restart() {
		this.startNanos = clock.getElapsedNanos();
	}

	public void setDurationSeconds(int seconds) {
		// Multiplied in int before widening to long.
		durationMillis = (seconds * 1000);
	}

	public long getElapsedMillis() {
		return (clock.getElapsedNanos() - startNanos) / 1000000L;
	}

	public long getRemainingMillis() {
		return durationMillis - getElapsedMillis();
	}
}
