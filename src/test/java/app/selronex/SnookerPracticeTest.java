/*
 * Tests the timed speed snooker mode on top of the `SnookerGameTest` helpers. The personal best is
 * kept in the "options" preferences, so it is saved before each test and restored after. Both
 * tests overwrite it, and other tests must not see that. The first test plays from the menu
 * through real shots. The second feeds turns directly to check time penalties and how the best is
 * compared.
 */
package app.selronex;

import static app.aim.Ball.BallType.*;
import static app.selronex.SnookerGameTest.*;
import static org.junit.Assert.*;

import app.aim.Ball;
import app.aim.GameContext;
import app.dialog2.ConfirmDialog;
import app.text.StringFormat;
import app.text.TextKey;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import testsupport.GameHarness;

public class SnookerPracticeTest {
	/**
	 * The preferences key under which the best time is stored, read through both `prefs()` and the
	 * app settings.
	 */
	static final String BEST = "AbstractSpeedGame.personalBest";
	Float savedBest;

	static Preferences prefs() {
		return Gdx.app.getPreferences("options");
	}

	@Before
	public void saveBest() throws Exception {
		GameHarness.app();
		// Null records that the key was absent, so `restoreBest` removes it instead of writing a
		// value.
		savedBest = GameHarness.call(() -> prefs().contains(BEST) ? prefs().getFloat(BEST) : null);
	}

	@After
	public void restoreBest() throws Exception {
		GameHarness.run(() -> {
			if (savedBest == null)
				prefs().remove(BEST);
			else
				prefs().putFloat(BEST, savedBest);
			prefs().flush();
		});
	}

	@Test
	public void speedSnookerPlaysFromMenuToItsTime() throws Exception {
		// A best of 999 seconds guarantees that the run below sets a new best.
		GameHarness.run(() -> gameApp().getSettings().setFloat(BEST, 999));
		GameContext ctx = start(TextKey.Speed_Snooker);
		SnookerPractice p = (SnookerPractice) state(ctx);
		// Clicking the intro dialog dismisses it, and its text is then read and cleared.
		String intro = GameHarness.call(() -> {
			ConfirmDialog d = find(ctx.getStage().getRoot(), ConfirmDialog.class, x -> true);
			click(d);
			return takeMessage(ctx);
		});
		assertEquals(text(TextKey.Speed_Game_Introduction), intro);
		// A red and the black are left; the break-off pots the red without starting the clock.
		Ball red = ball(p, RED), black = ball(p, BLACK);
		GameHarness.run(() -> {
			only(p, red, black);
			red.place(629.4f, 97.2f);
		});
		tap(ctx, 570, 192);
		shoot(ctx, 629.4f, 97.2f, 0, 0);
		settle(ctx, () -> p.shotCount == 1);
		assertFalse(red.isOnTable());
		// The break-off pots the red, yet the stopwatch stays at zero.
		assertEquals(0, p.stopwatch.getElapsed(), 0);
		// The second shot pots the black and clears the table.
		GameHarness.run(() -> {
			p.balls.findCueBall().place(570, 192);
			black.place(629.4f, 97.2f);
		});
		shoot(ctx, 629.4f, 97.2f, 0, 0);
		// Waits until the red is back, which shows that clearing the table re-racked it.
		settle(ctx, () -> red.isOnTable());
		// The clock ran from the second shot, and the time is the new best.
		float best = GameHarness.call(() -> gameApp().getSettings().getFloat(BEST, -1));
		assertTrue(best > 0);
		// The message uses the same stored best, formatted to one decimal, followed by the
		// new-best line.
		assertEquals(text(TextKey.Speed_game_finished, StringFormat.formatOneDecimal(best)) + "\n" + text(TextKey.Speed_game_new_personal_best), takeMessage(ctx));
		// A new rack with a fresh clock.
		assertEquals(0, p.stopwatch.getElapsed(), 0);
		assertEquals(0, p.shotCount);
		for (Ball b : p.balls)
			assertEquals(!b.isCueBall(), b.isOnTable());
	}

	/** Clears the table after the given time; returns the message and the stored best. */
	static String finish(GameContext ctx, SnookerPractice p, float seconds) throws Exception {
		return GameHarness.call(() -> {
			// Clears every object ball and adds the given seconds. A turn that only hits the first
			// ball then completes the table.
			only(p);
			p.stopwatch.addTime(seconds);
			p.onShotResolved(gameApp(), ctx, turn(p.balls.get(0)));
			return takeMessage(ctx) + "|" + gameApp().getSettings().getFloat(BEST, -1);
		});
	}

	@Test
	public void foulsCostFiveSecondsAndOnlyABetterTimeIsTheNewBest() throws Exception {
		GameContext ctx = game(c -> new SnookerPractice(gameApp(), c));
		SnookerPractice p = (SnookerPractice) state(ctx);
		GameHarness.run(() -> {
			takeMessage(ctx);
			// Two fouls, a miss and a potted cue ball, each add 5 s, giving the 10 s checked
			// below. The third turn only hits a red.
			p.onShotResolved(gameApp(), ctx, turn(null));
			p.onShotResolved(gameApp(), ctx, turn(p.balls.get(0), p.balls.findCueBall()));
			p.onShotResolved(gameApp(), ctx, turn(p.balls.get(1)));
			// With the best removed, the first finished run has no earlier time to compare
			// against.
			prefs().remove(BEST);
		});
		assertEquals(10, p.stopwatch.getElapsed(), 0);
		assertEquals(2, p.roundCount);
		assertEquals(3, p.shotCount);
		// The first finished run (10 s of fouls + 30 s) is stored without a best line; an equal
		// time keeps the best and shows it; a better one replaces it.
		String forty = text(TextKey.Speed_game_finished, "40.0");
		// 10 s of fouls plus 30 s gives 40.0. Each finish starts a fresh clock, so the next two
		// runs take exactly 40 and 39.5 s.
		assertEquals(forty + "|40.0", finish(ctx, p, 30));
		assertEquals(forty + "\n" + text(TextKey.Speed_game_personal_best, "40.0") + "|40.0", finish(ctx, p, 40));
		assertEquals(text(TextKey.Speed_game_finished, "39.5") + "\n" + text(TextKey.Speed_game_new_personal_best) + "|39.5", finish(ctx, p, 39.5f));
	}
}
