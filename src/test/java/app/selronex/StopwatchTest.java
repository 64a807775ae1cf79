/*
 * Checks that the stopwatch only counts while started and drops any single step outside 0 to 0.1
 * seconds. It also checks that it sounds one event each time the elapsed time passes a whole
 * second, and that reset clears the time. The stopwatch reaches the sound player through the app's
 * getScreenManager, so the test gives it an app whose sink records each event in a list instead of
 * playing it.
 */
package app.selronex;

import static com.zalnevan.libgdx.EventSink.EventType.*;
import static org.junit.Assert.*;

import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import testsupport.GameHarness;

public class StopwatchTest {
	@Test
	public void countsOnlyWhileRunningInShortStepsAndTicksEachSecond() throws Exception {
		GameApp real = GameHarness.app();
		List<EventSink.EventType> events = new ArrayList<>();
		// The sink is built on the render thread because its constructor takes the real app's
		// settings; setMusic is emptied so nothing plays.
		EventSink sink = GameHarness.call(() -> new EventSink(real.getSettings()) {
			@Override
			public void fire(EventType type) {
				events.add(type);
			}

			@Override
			public void setMusic(boolean enabled) {
			}
		});
		GameApp app = new GameApp(null, null) {
			@Override
			public EventSink getScreenManager() {
				return sink;
			}
		};
		Stopwatch w = new Stopwatch();
		// Not started yet, so this step adds nothing.
		w.tick(app, 0.05f);
		assertEquals(0, w.getElapsed(), 0);
		w.start();
		// Steps above 0.1 s or below zero are dropped; 0.1 s itself counts.
		w.tick(app, 0.1001f);
		w.tick(app, -0.01f);
		w.tick(app, 0.1f);
		// Only the 0.1 step counted; the 0.1001 and -0.01 steps were dropped.
		assertEquals(0.1f, w.getElapsed(), 1e-6);
		// Trace: 0.1+0.85=0.95, then the tick reaches 1.03 and passes second 1 (TOCK). Next, +0.9
		// and a tick give 2.03, passing second 2 (TICK). Then +5 and a tick give 7.04, which
		// sounds once for second 7 (TOCK).
		w.addTime(0.85f);
		w.tick(app, 0.08f);
		w.addTime(0.9f);
		w.tick(app, 0.1f);
		// A penalty jumps the clock; the next tick sounds the new second.
		w.addTime(5f);
		w.tick(app, 0.01f);
		assertEquals(7, w.getSeconds());
		assertEquals(List.of(TOCK, TICK, TOCK), events);
		w.stop();
		w.tick(app, 0.05f);
		w.reset();
		assertEquals(0, w.getElapsed(), 0);
		w.start();
		w.tick(app, 0.1f);
		w.tick(app, 0.1f);
		assertEquals(0.2f, w.getElapsed(), 1e-6);
		// 0.2 s after the reset passes no whole second, so no event is added.
		assertEquals(3, events.size());
	}
}
