/*
 * Checks the snooker tutorial, a `TutorialSequence` of `MessageDialog` steps. The step lists and
 * indices are read directly, and the private current step is read by reflection. One test plays
 * the tutorial from the menu with real touches and shots, acting on whatever the current step asks
 * for. It also records the ball layout at each shot. The other test drives the same handlers
 * directly: it misses each shot check once to confirm the drill restarts, then succeeds to confirm
 * the main list resumes after that check.
 */
package app.selronex;

import static app.dialog2.MessageDialog.ShotEvent.*;
import static app.selronex.SnookerGameTest.*;
import static org.junit.Assert.*;

import app.aim.Ball;
import app.aim.GameContext;
import app.dialog2.MessageDialog;
import app.dialog2.MessageDialog.ShotEvent;
import app.text.TextKey;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.MenuScreen;
import app.aim.Vector3;
import java.util.ArrayList;
import java.util.HashSet;
import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.junit.Test;
import testsupport.GameHarness;

public class SnookerTutorialTest {
	static MessageDialog current(TutorialSequence t) {
		try {
			// The current step is private, so it is read by reflection, and reflective failures
			// become unchecked errors.
			Field f = TutorialSequence.class.getDeclaredField("currentStep");
			f.setAccessible(true);
			return (MessageDialog) f.get(t);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The step types that judge a resolved shot, as opposed to steps that only prompt an action.
	 */
	static final Set<ShotEvent> CHECKS = EnumSet.of(HIT_BALL, POT_BALL, TOP_SPIN, BACK_SPIN, RIGHT_SPIN);

	/** The shot check the active list comes to next. */
	static ShotEvent check(TutorialSequence t) {
		// Scans forward from the current index in the active list and returns the first check. The
		// result is null when no check remains.
		for (int j = t.stepIndex; j < t.activeSteps.size(); j++)
			if (CHECKS.contains(t.activeSteps.get(j).getDialogType()))
				return t.activeSteps.get(j).getDialogType();
		return null;
	}

	static String at(Ball b) {
		// Rounded coordinates, or "off" for a ball out of play, make layouts comparable as
		// strings.
		return b.isOnTable() ? Math.round(b.getPosition().getX()) + "," + Math.round(b.getPosition().getY()) : "off";
	}

	@Test
	public void tutorialPlaysFromMenuToEnd() throws Exception {
		GameContext ctx = start(TextKey.Tutorial);
		TutorialSequence t = (TutorialSequence) state(ctx);
		Ball object = t.balls.get(0), cue = t.balls.findCueBall();
		Map<Integer, String> layouts = new TreeMap<>();
		String warning = null;
		Label.LabelStyle warningStyle = GameHarness.app().getSkin().get("in-game-warning", Label.LabelStyle.class);
		// Acts once per loop pass and stops after 200 passes or when the screen leaves the
		// tutorial.
		for (int i = 0; i < 200 && GameHarness.app().getScreen() == ctx; i++) {
			MessageDialog d = current(t);
			ShotEvent next = check(t);
			float x = object.getPosition().getX(), y = object.getPosition().getY();
			if (next == POT_BALL) {
				// Aim for a straight pot into the nearest corner pocket.
				float px = x < 350 ? 31 : 669, py = y < 192 ? 34 : 349, len = (float) Math.hypot(px - x, py - y);
				x -= 20 * (px - x) / len;
				y -= 20 * (py - y) / len;
			} else if (next == RIGHT_SPIN) {
				// For right spin, the aim is straight down the table from the cue ball at y = 342.
				x = cue.getPosition().getX();
				y = 342;
			}
			if (d.getDialogType() == USER_CLICK)
				GameHarness.run(() -> click(d));
			else if (d.getDialogType() == USER_PLACE_CUE_BALL)
				tap(ctx, 570, 192);
			else if (d.getDialogType() == AIM_SHOT)
				tap(ctx, x, y);
			else if (d.getDialogType() == TAKE_SHOT) {
				// Records the layout at each shot step, keyed by the main index, before the shot
				// changes it.
				layouts.put(t.mainIndex, at(cue) + " " + at(object));
				if (warning == null) {
					// Holding the pulled shoot button too long brings the warning.
					pressButton(ctx, 0, 0);
					Thread.sleep(1800);
					GameHarness.frames(3);
					warning = GameHarness.call(() -> find(d, Label.class, l -> l.getStyle() == warningStyle).getText().toString());
				}
				// A knob at 0.6 on x gives right spin, and 0.6 or −0.6 on y gives top or back
				// spin.
				shoot(ctx, x, y, next == RIGHT_SPIN ? 0.6f : 0, next == TOP_SPIN ? 0.6f : next == BACK_SPIN ? -0.6f : 0);
			} else
				settle(ctx, () -> current(t) != d);
		}
		assertTrue(GameHarness.app().getScreen() instanceof MenuScreen);
		assertEquals(text(TextKey.Tutorial_shot_button_timed_out), warning);
		// Balls placed as each step says, keyed by the main index of each shot.
		assertEquals("{8=570,192 87,192, 14=544,192 62,322, 21=544,192 62,62, 28=544,192 638,322, 40=341,192 87,192, 48=341,192 87,192, 55=341,192 off}", layouts.toString());
	}

	/** Sets the shoot button's spin knob as a touch on it does. */
	static void knob(GameApp app, GameContext ctx, BilliardsTableState s, float kx, float ky) {
		// The button is aligned for a ball at (300, 192) aiming at (100, 192), and then pressed
		// and released at the knob's point.
		Vector3 ball = new Vector3(300, 192), aim = new Vector3(100, 192);
		s.refinement.alignToBall(ball, aim, s.getTableConfig(), R);
		Vector3 p = buttonPoint(s, ball, aim, kx, ky);
		s.refinement.onTouch(s, app, ctx, p.getX(), p.getY(), true, false, false, R, 0);
		s.refinement.onTouch(s, app, ctx, p.getX(), p.getY(), false, false, true, R, 0);
	}

	static String types(List<MessageDialog.Config> steps) {
		// Lists each step's type and any title, so two step lists can be compared as text.
		StringBuilder b = new StringBuilder();
		for (MessageDialog.Config c : steps)
			b.append(c.getDialogType()).append(c.getTitle() == null ? "" : ":" + c.getTitle()).append(' ');
		return b.toString();
	}

	@Test
	public void missesRetryTheirDrillAndSuccessResumesTheMainList() throws Exception {
		GameApp app = GameHarness.app();
		GameContext ctx = game(c -> new SnookerTutorial(app, c));
		TutorialSequence t = (TutorialSequence) state(ctx);
		TextKey again = TextKey.Tutorial_try_again;
		List<Integer> resumes = new ArrayList<>();
		Set<Integer> missed = new HashSet<>();
		GameHarness.call(() -> {
			for (int i = 0; i < 200 && app.getScreen() == ctx; i++) {
				MessageDialog d = current(t);
				ShotEvent type = d.getDialogType();
				int main = t.mainIndex;
				// Each branch calls the handler that would end that kind of step without a real
				// touch or shot.
				if (type == USER_CLICK)
					t.onReset(app, ctx, true);
				else if (type == USER_PLACE_CUE_BALL)
					t.onTouchEnd(app, ctx);
				else if (type == AIM_SHOT)
					t.drawOverlay(app, ctx, new Vector3());
				else if (type == TAKE_SHOT)
					t.onShotFired(app, ctx);
				else if (missed.add(main)) {
					knob(app, ctx, t, 0, 0);
					// The knob stays centred and the shot falls short of the check. A pot check
					// gets a hit that pots nothing, and the other checks get no hit at all.
					t.onShotResolved(app, ctx, turn(type == POT_BALL ? t.balls.get(0) : null));
					// A miss runs its drill again from the start, introduced by "try again", and
					// keeps the resume point.
					List<MessageDialog.Config> retry = type == HIT_BALL ? TutorialSequence.buildFirstShotSteps(again, TextKey.Tutorial_place_cue_ball_snooker)
							: type == POT_BALL ? TutorialSequence.buildPotBallSteps(again, TextKey.Tutorial_take_shot, null, d.getConfig().getPosition(), d.getConfig().getAlignment())
							: type == TOP_SPIN ? TutorialSequence.buildTopSpinSteps(again)
							: type == BACK_SPIN ? TutorialSequence.buildBackSpinSteps(again) : TutorialSequence.buildRightSpinSteps(again);
					assertEquals(types(retry), types(t.activeSteps));
					assertEquals(main, t.mainIndex);
				} else {
					// A success pots the object ball with spin at 0.6 on x and ±0.6 on y, which
					// meets any check.
					t.balls.get(0).removeFromPlay();
					knob(app, ctx, t, 0.6f, type == TOP_SPIN ? 0.6f : -0.6f);
					t.onShotResolved(app, ctx, turn(t.balls.get(0)));
					// A success goes on with the main list right after its check.
					assertSame(t.mainSteps, t.activeSteps);
					resumes.add(main);
					// The resumed step sits just behind the step index. Only PLACE_ or HIGHLIGHT_
					// steps may lie between the check and that step, so resuming skips nothing
					// else.
					int k = t.mainSteps.indexOf(current(t).getConfig());
					assertEquals(t.stepIndex - 1, k);
					for (int j = main; j < k; j++)
						assertTrue(t.mainSteps.get(j).getDialogType().name().matches("PLACE_.*|HIGHLIGHT_.*"));
				}
			}
			return null;
		});
		// Each resume index is one past the matching shot index in the layout map of the menu
		// test.
		assertEquals("[9, 15, 22, 29, 41, 49, 56]", resumes.toString());
		assertTrue(app.getScreen() instanceof MenuScreen);
	}
}
