/*
 * Provides the shared harness for the snooker tests and runs snooker frames both from the menu and
 * on bare game screens. `start` clicks through the menu and `game` builds a screen directly.
 * Touches go straight to the state's `handleTouch`. `shoot` aims with a tap, then presses and
 * pushes the shoot button along geometry computed by `buttonPoint`. `settle` renders frames until
 * a condition holds. For rule checks, `shot` and `turn` bypass physics by feeding a hand-built
 * `PlayerTurn` to `onShotResolved` and returning the message it raised. `takeMessage` clears old
 * messages first, so each returned text belongs to the shot just resolved.
 */
package app.selronex;

import static app.aim.Ball.BallType.*;
import static org.junit.Assert.*;

import app.aim.Ball;
import app.aim.Ball.BallType;
import app.aim.GameContext;
import app.aim.PlayerTurn;
import app.aim.Vector3;
import app.dialog2.ConfirmDialog;
import app.math.Maths;
import app.text.TextKey;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.GameCarousel;
import com.zalnevan.libgdx.MenuScreen;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.Test;
import testsupport.GameHarness;

public class SnookerGameTest {
	/**
	 * The length unit passed to `handleTouch` and used to lay out points on the shoot button.
	 */
	static final float R = 15;

	static GameApp gameApp() {
		try {
			return GameHarness.app();
		} catch (Exception e) {
			// Wraps the checked exception so that helpers without a `throws` clause can reach the
			// app.
			throw new RuntimeException(e);
		}
	}

	static String text(TextKey key, Object... args) {
		return gameApp().getLayout().getFormatted(key, args);
	}

	/** Starts a mode from the menu by clicking the buttons with these texts, as a player does. */
	static GameContext start(TextKey... labels) throws Exception {
		GameApp app = GameHarness.app();
		// The stored menu selection is saved before clicking, because clicks through the menu may
		// change it. It is put back at the end.
		Preferences prefs = GameHarness.call(() -> Gdx.app.getPreferences("options"));
		String saved = prefs.getString("selected.menu", null);
		GameHarness.run(app::showMenu);
		GameHarness.frames(2);
		for (TextKey key : labels) {
			String label = text(key);
			GameHarness.call(() -> {
				Object screen = app.getScreen();
				Field f = MenuScreen.class.getDeclaredField("stage");
				f.setAccessible(true);
				// A menu screen keeps its stage in a private field. Once a mode has started, the
				// screen is a `GameContext` with its own stage.
				Stage stage = screen instanceof MenuScreen ? (Stage) f.get(screen) : ((GameContext) screen).getStage();
				TextButton b = find(stage.getRoot(), TextButton.class, t -> t.getText().toString().equals(label));
				GameCarousel c = find(stage.getRoot(), GameCarousel.class, x -> true);
				// If the label is not on the stage, the carousel is rewound with "previous" until
				// that button is disabled. It is then paged with "next" until the label appears,
				// with at most nine clicks each way.
				if (b == null) {
					Button prev = (Button) c.getChildren().first(), next = (Button) c.getChildren().peek();
					for (int i = 0; i < 9 && !prev.isDisabled(); i++)
						click(prev);
					for (int i = 0; i < 9 && (b = find(c, TextButton.class, t -> t.getText().toString().equals(label))) == null; i++)
						click(next);
				}
				click(b);
				return null;
			});
			GameHarness.frames(2);
		}
		// Restores the prior selection, removing the key if there was none, and flushes so later
		// tests see the original value.
		GameHarness.run(() -> {
			if (saved == null)
				prefs.remove("selected.menu");
			else
				prefs.putString("selected.menu", saved);
			prefs.flush();
		});
		return GameHarness.call(() -> (GameContext) app.getScreen());
	}

	/**
	 * Depth-first search that returns the first match. A hidden actor is never returned itself,
	 * but its children are still searched because the `Group` branch ignores visibility.
	 */
	static <T extends Actor> T find(Actor a, Class<T> type, Predicate<T> p) {
		if (type.isInstance(a) && a.isVisible() && p.test(type.cast(a)))
			return type.cast(a);
		if (a instanceof Group)
			for (Actor c : ((Group) a).getChildren()) {
				T t = find(c, type, p);
				if (t != null)
					return t;
			}
		return null;
	}

	static void click(Actor a) {
		Stage s = a.getStage();
		// Converts the actor's centre to screen coordinates so the stage routes the press as a
		// real click. Down and up happen at the same point.
		Vector2 p = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
		s.touchDown((int) p.x, (int) p.y, 0, Buttons.LEFT);
		s.touchUp((int) p.x, (int) p.y, 0, Buttons.LEFT);
	}

	/** Text of the newest in-game message, removing every message from the stage. */
	static String takeMessage(GameContext ctx) {
		String text = null;
		// Iterates over a copy because each dialog is removed inside the loop. When several
		// dialogs are present, the text of the last one wins, and the result is null when there
		// are none.
		for (Actor a : ctx.getStage().getActors().toArray())
			if (a instanceof ConfirmDialog) {
				text = find(((ConfirmDialog) a).getContentTable(), Label.class, l -> true).getText().toString();
				a.remove();
			}
		return text;
	}

	static BilliardsTableState state(GameContext ctx) throws Exception {
		Field f = GameContext.class.getDeclaredField("state");
		f.setAccessible(true);
		return (BilliardsTableState) f.get(ctx);
	}

	static void touch(GameContext ctx, float x, float y, boolean press, boolean drag, boolean release) throws Exception {
		state(ctx).handleTouch(gameApp(), ctx, x, y, press, drag, release, R);
	}

	static void tap(GameContext ctx, float x, float y) throws Exception {
		GameHarness.call(() -> {
			touch(ctx, x, y, true, false, false);
			touch(ctx, x, y, false, false, true);
			return null;
		});
	}

	/** Where to touch the shoot button, beside the ball facing the aim, for a spin knob position. */
	static Vector3 buttonPoint(BilliardsTableState s, Vector3 ball, Vector3 aim, float knobX, float knobY) {
		// The angle comes from the vector pointing from the aim to the ball. The button centre
		// lies 1.05·R plus the configured spacing from the ball along that angle. The knob offset
		// is rotated a further 90°, so `knobX` moves across that line. For example, `knobX` = 0.6
		// shifts the touch by 9 units.
		float angle = Maths.atan2Degrees(ball.getX() - aim.getX(), ball.getY() - aim.getY());
		Vector3 c = new Vector3(1.05f * R + s.getTableConfig().getShootButtonSpacing(), 0), k = new Vector3(knobX * R, knobY * R);
		c.rotate(0, 0, 1, angle);
		k.rotate(0, 0, 1, angle + 90);
		return new Vector3(ball.getX() + c.getX() + k.getX(), ball.getY() + c.getY() + k.getY());
	}

	/** Presses the shoot button with the knob at (knobX, knobY) and drags it forward; returns the press point. */
	static Vector3 pressButton(GameContext ctx, float knobX, float knobY) throws Exception {
		return GameHarness.call(() -> {
			BilliardsTableState s = state(ctx);
			// The press starts on the button and is dragged 3·R (45 units) along the direction
			// from the ball to the aim.
			Vector3 ball = s.balls.findCueBall().getPosition(), aim = s.aimController.getAimPoint();
			Vector3 p = buttonPoint(s, ball, aim, knobX, knobY);
			touch(ctx, p.getX(), p.getY(), true, false, false);
			Vector3 fwd = new Vector3(aim.getX() - ball.getX(), aim.getY() - ball.getY());
			fwd.setLength(3 * R);
			touch(ctx, p.getX() + fwd.getX(), p.getY() + fwd.getY(), false, true, false);
			return p;
		});
	}

	/** Aims at (x, y) and plays the shot through the shoot button, pushed forward 45 units in 40 ms. */
	static void shoot(GameContext ctx, float x, float y, float knobX, float knobY) throws Exception {
		// The first tap sets the aim point, so it must come before the button press, which reads
		// that aim.
		tap(ctx, x, y);
		Vector3 p = pressButton(ctx, knobX, knobY), dir = new Vector3(x - p.getX(), y - p.getY());
		dir.setLength(3 * R);
		// The 40 ms pause gives the push a duration. The release lands 45 units from the press
		// point toward the target.
		Thread.sleep(40);
		tap(ctx, p.getX() + dir.getX(), p.getY() + dir.getY());
	}

	/** Runs the game screen's frames at 30 per second of game time until done. */
	static void settle(GameContext ctx, BooleanSupplier done) throws Exception {
		// At most 1200 frames of 1/30 s, which is 40 s of game time. If the condition still fails
		// after that, the test fails.
		boolean ok = GameHarness.call(() -> {
			for (int i = 0; i < 1200 && !done.getAsBoolean(); i++)
				ctx.render(1 / 30f);
			return done.getAsBoolean();
		});
		assertTrue(ok);
	}

	static Ball ball(BilliardsTableState s, BallType type) {
		return s.balls.findFirstOfType(type);
	}

	/** Leaves only these object balls on the table. */
	static void only(BilliardsTableState s, Ball... keep) {
		// The cue ball always stays. Every other ball not in `keep` leaves play, so `only(s)` with
		// no arguments clears all object balls.
		for (Ball b : s.balls)
			if (!b.isCueBall() && !java.util.Arrays.asList(keep).contains(b))
				b.removeFromPlay();
	}

	/** A shot as the physics reports it: the first ball hit and the balls potted. */
	static PlayerTurn turn(Ball first, Ball... potted) {
		// Potted balls are taken out of play here, before the state sees the turn, as the physics
		// would have done.
		PlayerTurn t = new PlayerTurn(0);
		t.setFirstBallHit(first);
		for (Ball b : potted) {
			b.removeFromPlay();
			t.getPottedBalls().add(b);
		}
		return t;
	}

	@Test
	public void practiceFramePlaysFromMenuToNewRack() throws Exception {
		GameContext ctx = start(TextKey.Snooker, TextKey.Practice);
		SnookerGame g = (SnookerGame) state(ctx);
		// (570, 192) is the cue-ball start point used throughout these tests.
		tap(ctx, 570, 192);
		// A red on the line from the cue ball to the top right pocket is potted for a break of 1.
		Ball red = g.balls.get(0);
		GameHarness.run(() -> red.place(629.4f, 97.2f));
		shoot(ctx, red.getPosition().getX(), red.getPosition().getY(), 0, 0);
		settle(ctx, () -> g.shotCount == 1);
		assertFalse(red.isOnTable());
		assertEquals(1, g.currentBreak.getValue());
		assertEquals(SNOOKER_COLOR, g.nextTarget);
		// Undo from the pause menu puts the red back.
		GameHarness.call(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE));
		GameHarness.frames(2);
		// The retake box is found by the identity of the skin's "retake-shot" style.
		CheckBox.CheckBoxStyle retake = gameApp().getSkin().get("retake-shot", CheckBox.CheckBoxStyle.class);
		GameHarness.run(() -> click(find(ctx.getStage().getRoot(), CheckBox.class, c -> c.getStyle() == retake)));
		SnookerGame u = (SnookerGame) state(ctx);
		// A retake installs a new state object, so later checks must read `u`, not `g`.
		assertNotSame(g, u);
		assertTrue(u.balls.get(0).isOnTable());
		assertEquals(0, u.currentBreak.getValue());
		assertEquals(RED, u.nextTarget);
		// With only the black left, potting it ends the frame with its summary and a new rack.
		GameHarness.run(() -> {
			// Sets up the last ball: only the black remains, it is the target, and the frame total
			// is 20.
			only(u, ball(u, BLACK));
			ball(u, BLACK).place(629.4f, 97.2f);
			u.nextTarget = BLACK;
			u.frameBreaks.setValue(20);
			takeMessage(ctx);
		});
		tap(ctx, 570, 192);
		shoot(ctx, 629.4f, 97.2f, 0, 0);
		settle(ctx, () -> u.shotCount == 1);
		// The frame total in the summary is 27, which is the preset 20 plus 7 for the black.
		// Afterwards the total resets and a full rack is on the table.
		assertEquals(text(TextKey.Frame_finished, 1, 100, 27), takeMessage(ctx));
		assertEquals(0, u.frameBreaks.getValue());
		assertEquals(RED, u.nextTarget);
		for (Ball b : u.balls)
			assertEquals(!b.isCueBall(), b.isOnTable());
	}

	/** A game screen of its own for rule tests, without the menu. */
	static GameContext game(java.util.function.Function<GameContext, BilliardsTableState> make) throws Exception {
		// Builds a game screen directly from a state factory, skipping the menu clicks that
		// `start` needs.
		GameApp app = GameHarness.app();
		GameContext ctx = GameHarness.call(() -> new GameContext(app, new MenuScreen.ScreenSwitchListener(app) {
			@Override
			public BilliardsTableState createScreen(GameContext context) {
				return make.apply(context);
			}
		}));
		GameHarness.run(() -> app.startGame(ctx));
		return ctx;
	}

	/** Feeds a shot at the given target; returns the message it shows. */
	static String shot(GameContext ctx, SnookerGame g, BallType target, PlayerTurn t) throws Exception {
		return GameHarness.call(() -> {
			// Clears earlier messages first, so the text returned is only what this shot raised. A
			// null target leaves the state's own next target in place.
			takeMessage(ctx);
			if (target != null)
				g.nextTarget = target;
			g.onShotResolved(GameHarness.app(), ctx, t);
			return takeMessage(ctx);
		});
	}

	@Test
	public void foulsComeInOrderWithTheirMessagesAndScoreNothing() throws Exception {
		GameContext ctx = game(c -> new SnookerGame(gameApp().getScreenManager()));
		SnookerGame g = (SnookerGame) state(ctx);
		String potted = text(TextKey.Foul_potted_wrong_ball), hit = text(TextKey.Foul_hit_wrong_ball);
		Ball red = g.balls.get(0), red2 = g.balls.get(1), blue = ball(g, BLUE), pink = ball(g, PINK), yellow = ball(g, YELLOW);
		// Each row is a foul. A row with a null message still counts as a foul, as the break reset
		// checked below shows. The first such row pots the cue ball along with a red, and the
		// second hits nothing.
		Object[][] cases = {
				// target, message, first ball hit, balls potted
				{RED, null, red, new Ball[] {g.balls.findCueBall(), red}},
				{RED, null, null, new Ball[] {}},
				{RED, potted, yellow, new Ball[] {yellow}},
				{SNOOKER_COLOR, potted, red2, new Ball[] {red2}},
				{SNOOKER_COLOR, potted, blue, new Ball[] {blue, pink}},
				{SNOOKER_COLOR, potted, blue, new Ball[] {pink}},
				{RED, hit, yellow, new Ball[] {}},
				{SNOOKER_COLOR, hit, g.balls.get(2), new Ball[] {}},
				{YELLOW, hit, blue, new Ball[] {}},
		};
		// Before each case the break and frame total are set to 3. A foul must zero the break and
		// leave the frame total at 3.
		for (Object[] c : cases) {
			g.currentBreak.setValue(3);
			g.frameBreaks.setValue(3);
			assertEquals(c[1], shot(ctx, g, (BallType) c[0], turn((Ball) c[2], (Ball[]) c[3])));
			assertEquals(0, g.currentBreak.getValue());
			assertEquals(3, g.frameBreaks.getValue());
		}
		// Colours potted in a foul go back on their spots.
		assertEquals(SnookerTable.instance.pinkX(), pink.getPosition().getX(), 0);
		assertTrue(yellow.isOnTable() && blue.isOnTable() && pink.isOnTable());
	}

	@Test
	public void breakAndFrameTotalsFollowRedsAndColoursInTurn() throws Exception {
		GameContext ctx = game(c -> new SnookerGame(gameApp().getScreenManager()));
		SnookerGame g = (SnookerGame) state(ctx);
		Ball black = ball(g, BLACK);
		// Each red scores 1, and a colour becomes the next target.
		assertNull(shot(ctx, g, null, turn(g.balls.get(0), g.balls.get(0))));
		assertEquals(SNOOKER_COLOR, g.nextTarget);
		// Any colour after a red: it scores and goes back on its spot, and a red is next.
		assertNull(shot(ctx, g, null, turn(black, black)));
		assertTrue(black.isOnTable());
		assertEquals(RED, g.nextTarget);
		// Two reds potted in one shot: the break is 1 + 7 + 2 = 10.
		assertNull(shot(ctx, g, null, turn(g.balls.get(1), g.balls.get(1), g.balls.get(2))));
		assertEquals(10, g.currentBreak.getValue());
		// A break of ten or more is announced when it ends; a smaller one is not.
		assertEquals(text(TextKey.Practice_break, 10), shot(ctx, g, null, turn(black)));
		assertEquals(RED, g.nextTarget);
		assertNull(shot(ctx, g, null, turn(g.balls.get(3), g.balls.get(3))));
		assertNull(shot(ctx, g, null, turn(null)));
		// A red for 1 and then a miss end the break. The frame total becomes 10 + 1 = 11.
		assertEquals(11, g.frameBreaks.getValue());
		// With the reds gone the colours follow in order and stay down.
		only(g, ball(g, YELLOW), ball(g, GREEN), black);
		// The black scores 7 and the yellow then scores 2, so the frame total before the last step
		// is 11 + 7 + 2 = 20. That is the third argument of the summary below.
		assertNull(shot(ctx, g, SNOOKER_COLOR, turn(black, black)));
		assertEquals(YELLOW, g.nextTarget);
		assertNull(shot(ctx, g, null, turn(ball(g, YELLOW), ball(g, YELLOW))));
		assertFalse(ball(g, YELLOW).isOnTable());
		assertEquals(GREEN, g.nextTarget);
		// A foul on the final black also ends the frame: summary and a new rack.
		only(g, black);
		assertEquals(text(TextKey.Frame_finished, 9, 67, 20), shot(ctx, g, BLACK, turn(null)));
		assertEquals(0, g.frameBreaks.getValue());
		assertEquals(RED, g.nextTarget);
		// The frame summary brings a new rack, so a red removed earlier is back on the table.
		assertTrue(g.balls.get(3).isOnTable());
	}

	@Test
	public void respotsOnOwnSpotElseHighestFreeSpotElseSliding() throws Exception {
		GameContext ctx = game(c -> new SnookerGame(gameApp().getScreenManager()));
		SnookerGame g = (SnookerGame) state(ctx);
		SnookerTable table = SnookerTable.instance;
		Ball black = ball(g, BLACK), pink = ball(g, PINK), red = g.balls.get(0);
		GameHarness.run(() -> {
			// Own spots are filled first (black first), then the highest free spot.
			only(g, red, ball(g, BLUE));
			red.place(table.blackX(), table.centreY());
			g.respotBalls(RED, true, true, false, false, false, false, true);
			// The pink is off the table here, yet its spot is free, so it goes home. The black's
			// own spot is held by the red, so it moves to `colourX()` on the centre line.
			assertEquals(table.pinkX(), pink.getPosition().getX(), 0);
			assertEquals(table.colourX(), black.getPosition().getX(), 0);
			assertEquals(table.centreY(), black.getPosition().getY(), 0);
			// Every spot taken: the ball slides left from its own spot to the first free place.
			SnookerGame.rackBalls(table, g.balls, 1, gameApp().getScreenManager(), true);
			red.place(table.blackX(), table.centreY());
			g.respotBalls(RED, true, false, false, false, false, false, true);
			assertEquals(table.centreY(), black.getPosition().getY(), 0);
			assertTrue(black.getPosition().getX() < table.blackX() && black.getPosition().getX() > table.blackX() - 22);
			assertFalse(g.overlapsAnyBall(black));
			// No free place on the line fails.
			for (float x = table.getPlayAreaMinX(); x < table.getPlayAreaMaxX(); x += 19) {
				Ball b = new Ball(10, RED, 1);
				b.place(x, table.centreY());
				g.balls.add(b);
			}
			try {
				g.respotBalls(RED, true, false, false, false, false, false, true);
				fail();
			} catch (RuntimeException e) {
				assertEquals("Unable to place ball color code: BLACK", e.getMessage());
			}
		});
	}
}
