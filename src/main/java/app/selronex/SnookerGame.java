/*
 * Keeps the state of one snooker frame. It builds the ten reds, six colours and cue ball and racks
 * them, then after each shot decides fouls, scores breaks, respots colours and picks the next
 * target. onShotResolved does most of this work: it reads the turn's potted balls and first ball
 * hit, updates currentBreak, frameBreaks, shotCount and legalShots, and calls respotBalls with the
 * target the shot was played at. Only after that does it set nextTarget, and when the frame ends
 * it shows a summary and calls rerack. The static createBalls and rackBalls are shared with the
 * practice and tutorial modes.
 */
package app.selronex;

import app.aim.Ball;
import app.aim.Ball.BallType;
import app.aim.TableConfig;
import app.aim.BallList;
import app.aim.GameContext;
import app.aim.KeyedInt;
import app.aim.PlayerTurn;
import app.aim.Vector3;
import app.text.TextKey;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.EventSink.EventType;
import com.zalnevan.libgdx.GameApp;
import java.util.Random;

public class SnookerGame extends BilliardsTableState {
	/**
	 * Total points potted fairly in the current frame; rerack sets it back to 0.
	 */
	protected final KeyedInt frameBreaks;
	/**
	 * Points in the break in progress, drawn by renderHud while above 0 and cleared whenever a
	 * break ends.
	 */
	protected final KeyedInt currentBreak;
	protected int ballsPotted;
	protected int shotCount;
	/**
	 * Shots that fouled nothing and potted a red or colour; divided by shotCount it gives the
	 * frame-end percentage.
	 */
	protected int legalShots;
	/**
	 * Either the one ball type that must be hit first, or SNOOKER_COLOR, which admits any colour.
	 */
	protected BallType nextTarget;
	/**
	 * True only between rerack and the next resolved shot.
	 */
	protected boolean justRacked;

	/**
	 * Backs copy(); the two counters get new KeyedInt objects, so the copy and the source do not
	 * share the same break objects.
	 */
	private SnookerGame(SnookerGame copy) {
		super(copy);

		ballsPotted = copy.ballsPotted;
		shotCount = copy.shotCount;
		legalShots = copy.legalShots;
		frameBreaks = new KeyedInt(copy.frameBreaks);
		currentBreak = new KeyedInt(copy.currentBreak);
		nextTarget = copy.nextTarget;
		justRacked = copy.justRacked;
	}

	/**
	 * Each ball's number is its points value, which is added to the breaks when it is potted
	 * fairly: reds 1, yellow 2 up to black 7, cue ball 0. rackBalls expects to find the ten reds
	 * at red indexes 0 to 9.
	 */
	protected static BallList createBalls(float ballRadius) {
		BallList result = new BallList();
		for (int i = 0; i < 10; i++)
			result.add(new Ball(ballRadius, BallType.RED, 1));
		result.add(new Ball(ballRadius, BallType.YELLOW, 2));
		result.add(new Ball(ballRadius, BallType.GREEN, 3));
		result.add(new Ball(ballRadius, BallType.BROWN, 4));
		result.add(new Ball(ballRadius, BallType.BLUE, 5));
		result.add(new Ball(ballRadius, BallType.PINK, 6));
		result.add(new Ball(ballRadius, BallType.BLACK, 7));
		result.add(new Ball(ballRadius, BallType.CUE_BALL, 0));
		return result;
	}

	protected static void placeBlack(TableConfig def, Ball ball) {
		ball.place(def.blackX(), def.centreY());
	}

	private static void placeBlue(TableConfig def, Ball ball) {
		ball.place(def.blueX(), def.centreY());
	}

	private static void placeBrown(TableConfig def, Ball ball) {
		ball.place(def.colourX(), def.centreY());
	}

	private static void placeGreen(TableConfig def, Ball ball) {
		ball.place(def.colourX(), def.centreY() - def.colourSpacing());
	}

	/**
	 * Only the six colours have spots, so a red or the cue ball throws.
	 */
	static void placeBall(TableConfig def, Ball ball) {
		if (ball.getType() == BallType.BLACK)
			placeBlack(def, ball);
		else if (ball.getType() == BallType.PINK)
			placePink(def, ball);
		else if (ball.getType() == BallType.BLUE)
			placeBlue(def, ball);
		else if (ball.getType() == BallType.BROWN)
			placeBrown(def, ball);
		else if (ball.getType() == BallType.GREEN)
			placeGreen(def, ball);
		else if (ball.getType() == BallType.YELLOW)
			placeYellow(def, ball);
		else
			throw new IllegalArgumentException("Unable to place color code: " + ball.getType());
	}

	private static void placePink(TableConfig def, Ball ball) {
		ball.place(def.pinkX(), def.centreY());
	}

	private static void placeYellow(TableConfig def, Ball ball) {
		ball.place(def.colourX(), def.centreY() + def.colourSpacing());
	}

	/**
	 * Racks the ten reds as rows of 1, 2, 3 and 4, apex nearest the pink and further rows toward
	 * lower x, each red moved by the offset randomOffset returns from a generator seeded with
	 * seed. It then spots the colours when hasColours is set, always spots the black, and takes
	 * the cue ball out of play.
	 */
	protected static void rackBalls(TableConfig config, BallList balls, int seed,
									EventSink sink, boolean hasColours) {
		// Row spacing for touching balls in a triangle plus the gaps: with radius 10 and gap 0.25
		// it is 10 × 1.732 + 0.5 ≈ 17.82.
		double xDistance = config.ballRadius() * Math.sqrt(3) + (config.rackGap() * 2);
		Random r = new Random(seed);
		// Apex column: with pink at 196 and radius 10 this is 175.999, so before any offset the
		// apex red is just over one diameter from the pink and does not touch it.
		float x = config.pinkX() - config.ballRadius() * 2 - 0.001F;
		Vector3 position;
		BallType red = BallType.RED;
		Ball current;

		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 0);
		current.place(position.getX() + x, position.getY() + config.centreY());

		// Each row steps back by xDistance, and its balls sit one diameter plus two gaps apart in
		// y around centreY: ±(r+gap) for two balls, 0 and ±(2r+2gap) for three, ±(r+gap) and
		// ±(3r+3gap) for four.
		x -= xDistance;
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 1);
		current.place(position.getX() + x, position.getY() + config.centreY() - config.ballRadius() - config.rackGap());
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 2);
		current.place(position.getX() + x, position.getY() + config.centreY() + config.ballRadius() + config.rackGap());

		x -= xDistance;
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 3);
		current.place(position.getX() + x, position.getY() + config.centreY() - config.ballRadius() * 2 - config.rackGap() * 2);
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 4);
		current.place(position.getX() + x, position.getY() + config.centreY());
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 5);
		current.place(position.getX() + x, position.getY() + config.centreY() + config.ballRadius() * 2 + config.rackGap() * 2);

		x -= xDistance;
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 6);
		current.place(position.getX() + x, position.getY() + config.centreY() - config.ballRadius() * 3 - config.rackGap() * 3);
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 7);
		current.place(position.getX() + x, position.getY() + config.centreY() - config.ballRadius() - config.rackGap());
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 8);
		current.place(position.getX() + x, position.getY() + config.centreY() + config.ballRadius() + config.rackGap());
		position = randomOffset(r, config);
		current = balls.findOfTypeAt(red, 9);
		current.place(position.getX() + x, position.getY() + config.centreY() + config.ballRadius() * 3 + config.rackGap() * 3);
		// Without colours, those balls stay wherever they already were; the black is placed either
		// way.
		if (hasColours) {
			placeBall(config, balls.findFirstOfType(BallType.YELLOW));
			placeBall(config, balls.findFirstOfType(BallType.GREEN));
			placeBall(config, balls.findFirstOfType(BallType.BROWN));
			placeBall(config, balls.findFirstOfType(BallType.BLUE));
			placeBall(config, balls.findFirstOfType(BallType.PINK));
		}
		placeBall(config, balls.findFirstOfType(BallType.BLACK));
		// The cue ball starts every rack out of play.
		balls.findCueBall().removeFromPlay();
		sink.fire(EventType.RACK_BALLS);
	}

	/**
	 * Puts a colour whose own spot is blocked somewhere free. It tries the spots from black down
	 * to yellow and keeps the first one where the ball overlaps nothing. If every spot is blocked,
	 * it moves the ball one unit at a time from its own spot toward lower x, down to the play
	 * area's min x plus radius, then from its own spot toward higher x, up to max x minus radius.
	 * The ball keeps its own spot's y while sliding, and the method throws if no position is free.
	 */
	private void placeOnTable(Ball ball) {
		// try each colour spot in turn, highest value first
		placeBlack(getTableConfig(), ball);
		if (!overlapsAnyBall(ball))
			return;
		placePink(getTableConfig(), ball);
		if (!overlapsAnyBall(ball))
			return;
		placeBlue(getTableConfig(), ball);
		if (!overlapsAnyBall(ball))
			return;
		placeBrown(getTableConfig(), ball);
		if (!overlapsAnyBall(ball))
			return;
		placeGreen(getTableConfig(), ball);
		if (!overlapsAnyBall(ball))
			return;
		placeYellow(getTableConfig(), ball);
		if (!overlapsAnyBall(ball))
			return;
		// Returns the ball to its own spot, which gives the starting x for both slides.
		placeBall(getTableConfig(), ball);
		// if all spots are taken, slide left from the ball's own spot
		float x = ball.getPosition().getX();
		while (x > getTableConfig().getPlayAreaMinX() + ball.getRadius()) {
			ball.getPosition().setXY(x, ball.getPosition().getY());
			if (!overlapsAnyBall(ball))
				return;
			x -= 1;
		}
		// then slide right from the ball's own spot
		placeBall(getTableConfig(), ball);
		x = ball.getPosition().getX();
		while (x < getTableConfig().getPlayAreaMaxX() - ball.getRadius()) {
			ball.getPosition().setXY(x, ball.getPosition().getY());
			if (!overlapsAnyBall(ball))
				return;
			x += 1;
		}
		throw new RuntimeException("Unable to place ball color code: " + ball.getType());
	}


	@Override
	public boolean allowsUndo() {
		return true;
	}

	/**
	 * Judges one shot against the nextTarget it was played at, and only changes that target after
	 * scoring and respotting.
	 */
	@Override
	public void onShotResolved(GameApp app, GameContext context, PlayerTurn turn) {
		justRacked = false;
		// Counted first, so shotCount is at least 1 when the frame-end percentage divides by it.
		shotCount++;

		boolean blackPotted = turn.hasEvent(BallType.BLACK);
		boolean pinkPotted = turn.hasEvent(BallType.PINK);
		boolean bluePotted = turn.hasEvent(BallType.BLUE);
		boolean brownPotted = turn.hasEvent(BallType.BROWN);
		boolean greenPotted = turn.hasEvent(BallType.GREEN);
		boolean yellowPotted = turn.hasEvent(BallType.YELLOW);
		boolean redPotted = turn.hasEvent(BallType.RED);
		boolean colorPotted = yellowPotted || greenPotted || brownPotted || bluePotted || pinkPotted || blackPotted;
		boolean foul;

		String foulMessage = null;
		// A potted cue ball and a shot that hits nothing are reported through reportFoul with no
		// text; every later foul sets foulMessage instead.
		if (turn.isCueBallPotted()) {
			reportFoul(app.getScreenManager(), false);
			foul = true;
		}
		else if (turn.getFirstBallHit() == null) {
			reportFoul(app.getScreenManager(), false);
			foul = true;
		}
		else if (colorPotted && nextTarget == BallType.RED) {
			foulMessage = app.getLayout().getString(TextKey.Foul_potted_wrong_ball);
			foul = true;
		}
		else if (redPotted && nextTarget == BallType.SNOOKER_COLOR) {
			foulMessage = app.getLayout().getString(TextKey.Foul_potted_wrong_ball);
			foul = true;
		}
		else if (colorPotted && turn.getPottedBalls().size > 1) {
			foulMessage = app.getLayout().getString(TextKey.Foul_potted_wrong_ball);
			foul = true;
		}
		else if (turn.getPottedBalls().size > 0) {
			Ball ball = turn.getPottedBalls().get(0);
			if (turn.getFirstBallHit().getType() != ball.getType()) {
				foulMessage = app.getLayout().getString(TextKey.Foul_potted_wrong_ball);
				foul = true;
			} else
				foul = false;
		} else
			foul = false;
		// getFirstBallHit() is not null here, because a shot that hit no ball has already set foul.
		if (!foul && turn.getFirstBallHit().getType() != nextTarget) {
			if (nextTarget == BallType.SNOOKER_COLOR) {
				if (turn.getFirstBallHit().getType() == BallType.RED) {
					foulMessage = app.getLayout().getString(TextKey.Foul_hit_wrong_ball);
					foul = true;
				}
			} else {
				foulMessage = app.getLayout().getString(TextKey.Foul_hit_wrong_ball);
				foul = true;
			}
		}
		if (foulMessage != null)
			showFoulMessage(foulMessage, context, app);
		// Each potted ball adds its number to both breaks, so a red and then a pink over two shots
		// makes a break of 1 + 6 = 7.
		if (!foul && (redPotted || colorPotted)) {
			for (int i = 0; i < turn.getPottedBalls().size; i++) {
				Ball ball = turn.getPottedBalls().get(i);
				currentBreak.add(ball.getNumber());
				frameBreaks.add(ball.getNumber());
			}
			legalShots++;
		}
		// A break ends on a foul, on a shot that pots nothing, or when the black is potted as the
		// target.
		boolean breakOver = foul
				|| (!redPotted
				&& !colorPotted)
				|| (blackPotted
				&& nextTarget == BallType.BLACK);
		if (breakOver) {
			// A break of 10 or more gets a message before it is cleared.
			if (currentBreak.getValue() >= 10)
				openMenu(app.getLayout().getFormatted(TextKey.Practice_break, currentBreak.getValue()), context, app, true);
			currentBreak.setValue(0);
		}
		// Passes the target the shot was played at, so a colour potted fairly as that target stays
		// down while other potted colours are respotted.
		respotBalls(nextTarget, blackPotted, pinkPotted, bluePotted, brownPotted, greenPotted, yellowPotted, foul);
		// The frame ends when a shot at the black fouls or pots it, or when findLowestObjectBall
		// finds nothing.
		boolean frameOver = (nextTarget == BallType.BLACK && (foul || blackPotted)) || balls.findLowestObjectBall() == null;
		// A fair red earns a colour; in every other case the target becomes the type of the lowest
		// object ball.
		if (redPotted && !foul && !frameOver)
			nextTarget = BallType.SNOOKER_COLOR;
		else if (!frameOver)
			nextTarget = balls.findLowestObjectBall().getType();
		if (frameOver) {
			// Rounded share of legal shots: for example, 12 legal out of 40 shots gives 30.
			int percentage = Math.round((legalShots * 100f) / shotCount);
			openMenu(app.getLayout().getFormatted(TextKey.Frame_finished,
					shotCount, percentage, frameBreaks.getValue()), context, app, false);
			rerack(app.getScreenManager());
		}
	}

	@Override
	public boolean isOverheadView() {
		return false;
	}

	@Override
	public SnookerGame copy() {
		return new SnookerGame(this);
	}

	/**
	 * Racks with a new random seed for each frame, then sets the first target, clears both breaks
	 * and sets justRacked.
	 */
	public void rerack(EventSink sink) {
		Random r = new Random();
		rackBalls(getTableConfig(), balls, r.nextInt(), sink, true);
		nextTarget = balls.findLowestObjectBall().getType();
		frameBreaks.setValue(0);
		currentBreak.setValue(0);
		justRacked = true;
	}

	/**
	 * Respots in two passes. In the first, each colour due for a respot goes to its own spot and
	 * stays there if that spot is free, or is taken out of play if not. In the second, the balls
	 * taken out go through placeOnTable from black down to yellow.
	 */
	protected void respotBalls(BallType target, boolean blackPotted, boolean pinkPotted, boolean bluePotted,
							   boolean brownPotted, boolean greenPotted, boolean yellowPotted, boolean foul) {
		// a potted colour is respotted unless it was the target of a fair shot
		// ************** check which equipment balls are to respot
		blackPotted = blackPotted && (target != BallType.BLACK || foul);
		pinkPotted = pinkPotted && (target != BallType.PINK || foul);
		bluePotted = bluePotted && (target != BallType.BLUE || foul);
		brownPotted = brownPotted && (target != BallType.BROWN || foul);
		greenPotted = greenPotted && (target != BallType.GREEN || foul);
		yellowPotted = yellowPotted && (target != BallType.YELLOW || foul);
		// ************** try each ball on its own spot
		if (blackPotted) {
			// A ball that fits has its flag cleared; one that does not is left out of play with
			// its flag set for the second pass.
			Ball respot = balls.findFirstOfType(BallType.BLACK);
			placeBlack(getTableConfig(), respot);
			if (!overlapsAnyBall(respot)) {
				blackPotted = false;
			} else {
				respot.removeFromPlay();
			}
		}
		if (pinkPotted) {
			Ball respot = balls.findFirstOfType(BallType.PINK);
			placePink(getTableConfig(), respot);
			if (!overlapsAnyBall(respot)) {
				pinkPotted = false;
			} else {
				respot.removeFromPlay();
			}
		}
		if (bluePotted) {
			Ball respot = balls.findFirstOfType(BallType.BLUE);
			placeBlue(getTableConfig(), respot);
			if (!overlapsAnyBall(respot)) {
				bluePotted = false;
			} else {
				respot.removeFromPlay();
			}
		}
		if (brownPotted) {
			Ball respot = balls.findFirstOfType(BallType.BROWN);
			placeBrown(getTableConfig(), respot);
			if (!overlapsAnyBall(respot)) {
				brownPotted = false;
			} else {
				respot.removeFromPlay();
			}
		}
		if (greenPotted) {
			Ball respot = balls.findFirstOfType(BallType.GREEN);
			placeGreen(getTableConfig(), respot);
			if (!overlapsAnyBall(respot)) {
				greenPotted = false;
			} else {
				respot.removeFromPlay();
			}
		}
		if (yellowPotted) {
			Ball respot = balls.findFirstOfType(BallType.YELLOW);
			placeYellow(getTableConfig(), respot);
			if (overlapsAnyBall(respot)) {
				respot.removeFromPlay();
				yellowPotted = true;
			} else {
				yellowPotted = false;
			}
		}
		// ************** RESPOT the balls whose own spot was taken (black first)
		if (blackPotted) {
			placeOnTable(balls.findFirstOfType(BallType.BLACK));
		}
		if (pinkPotted) {
			placeOnTable(balls.findFirstOfType(BallType.PINK));
		}
		if (bluePotted) {
			placeOnTable(balls.findFirstOfType(BallType.BLUE));
		}
		if (brownPotted) {
			placeOnTable(balls.findFirstOfType(BallType.BROWN));
		}
		if (greenPotted) {
			placeOnTable(balls.findFirstOfType(BallType.GREEN));
		}
		if (yellowPotted) {
			placeOnTable(balls.findFirstOfType(BallType.YELLOW));
		}
	}

	/**
	 * Flashes every ball on the table that may be hit first: balls of the target type, or any
	 * numbered type when the target is SNOOKER_COLOR.
	 */
	@Override
	public void resetAim() {
		for (int i = 0; i < balls.size; i++) {
			Ball ball = balls.get(i);
			if (ball.isOnTable()) {
				if (nextTarget == ball.getType())
					ball.startFlash(getTimeoutMillis());
				else if (nextTarget == BallType.SNOOKER_COLOR && ball.getType().isNumbered())
					ball.startFlash(getTimeoutMillis());
			}
		}
	}

	@Override
	public void renderHud(GameApp app, SpriteBatch batch) {
		if (currentBreak.getValue() > 0)
			drawText(app, batch, app.getLayout().getFormatted(TextKey.Snooker_break_score,
					currentBreak.getValue()));
	}

	@Override
	public Hotspot getRules() {
		return new Hotspot.CircleHotspot(getTableConfig());
	}

	@Override
	public TableConfig getTableConfig() {
		return SnookerTable.instance;
	}

	/**
	 * The balls must be in the list before rerack, which racks them and reads nextTarget from
	 * them.
	 */
	public SnookerGame(EventSink sink) {
		balls.addAll(createBalls(getTableConfig().ballRadius()));
		frameBreaks = new KeyedInt();
		currentBreak = new KeyedInt();
		rerack(sink);
	}
}
