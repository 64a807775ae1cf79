/*
 * Counts seconds of play from frame deltas while running, and fires TICK each time the whole
 * second becomes even and TOCK each time it becomes odd. reset clears the time but leaves running
 * as it was.
 */
package app.selronex;

import com.zalnevan.libgdx.EventSink.EventType;
import com.zalnevan.libgdx.GameApp;

public class Stopwatch {
	private float elapsed;
	private boolean running;
	private int lastSecond;

	/**
	 * Adds time without firing events; the next tick fires one if the whole second has changed.
	 */
	public void addTime(float seconds) {
		elapsed += seconds;
	}

	public float getElapsed() {
		return elapsed;
	}

	public int getSeconds() {
		return (int) elapsed;
	}

	public void reset() {
		elapsed = 0;
		lastSecond = 0;
	}

	public void start() {
		this.running = true;
	}

	public void stop() {
		this.running = false;
	}

	public void tick(GameApp app, float delta) {
		if (!running)
			return;
		// Negative deltas and any above 0.1 s are dropped, so one long frame adds nothing. For
		// example, 1.95 plus 0.08 gives 2.03, which is second 2, so TICK fires.
		if (delta < 0)
			return;
		if (delta > 0.1f)
			return;
		elapsed += delta;
		int current = (int) elapsed;
		if (current != lastSecond) {
			this.lastSecond = current;
			if (this.lastSecond % 2 == 0)
				app.getScreenManager().fire(EventType.TICK);
			else
				app.getScreenManager().fire(EventType.TOCK);
		}
	}
}
