package app.selronex;

import app.aim.Ball;
import app.aim.Cushion;
import app.aim.GameContext;
import app.aim.PlayerTurn;
import com.badlogic.gdx.math.MathUtils;
import app.text.TextKey;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalnevan.libgdx.GameApp;
import java.util.Random;

/**
 * {@link SelronexPractice} extension to incorporate two player game score
 */
public class SelronexGame extends SelronexPractice {

	/**
	 * Player one score panel
	 */
	protected final ScorePanel playerOne;

	/**
	 * Player two score panel
	 */
	protected final ScorePanel playerTwo;

	/**
	 * Number of innings for the first player
	 */
	protected int playerOneInnings;

	/**
	 * Number of innings for the second player
	 */
	protected int playerTwoInnings;

	/**
	 * Player one lag position
	 */
	protected float lagPlayerOne;

	/**
	 * Player two lag position
	 */
	protected float lagPlayerTwo;

	/**
	 * Flag indicating we are lagging for breaking
	 */
	protected boolean lagPhase;


	/**
	 * Constructor
	 *
	 * @param app The game application instance
	 * @param context The state context instance
	 * @param left        Left side player details
	 * @param right       Right side player details
	 */
	public SelronexGame(final GameApp app, final GameContext context, final PlayerName left, final PlayerName right) {
		super(app.getScreenManager(), false);
		// Add score panels
		this.playerOne = new ScorePanel(app, left, true, true);
		this.playerTwo = new ScorePanel(app, right, true, true);
		// Add to stage
		context.getStage().addActor(playerOne);
		context.getStage().addActor(playerTwo);
		// Layout
		ScorePanel.layoutPanels(context, getTableConfig(), playerOne, playerTwo);
		// Start game
		startGame(app, context);
	}

	/**
	 * @return The active player panel
	 */
	private ScorePanel activePlayer() {
		// Exactly one panel is expected to be highlighted; if neither is, this throws.
		if (playerOne.isHighlighted()) {
			return playerOne;
		} else if (playerTwo.isHighlighted()) {
			return playerTwo;
		} else {
			throw new RuntimeException("Active player not found");
		}
	}

	/**
	 * Rolls the lag ball
	 */
	private void rollLagBall() {
		// A new Random is created per call, so each roll gets an unrelated seed.
		placeBalls(new Random().nextInt(), playerOne.isHighlighted(), lagPhase);
	}

	/**
	 * Start game
	 *
	 * @param app     The game application instance
	 * @param context The state context instance
	 */
	private void startGame(final GameApp app, final GameContext context) {
		// Reset scores and lag positions
		this.playerOne.setScore(0);
		this.playerTwo.setScore(0);
		this.runScore.setValue(0);
		// -1 means "has not lagged yet". The check in onShotResolved relies on recorded lag X
		// positions never being negative.
		this.lagPlayerOne = -1.0f;
		this.lagPlayerTwo = -1.0f;
		// Enter lag phase
		lagPhase = true;
		// Select lag player
		final boolean flag = MathUtils.randomBoolean();
		this.playerOne.setHighlighted(flag);
		this.playerTwo.setHighlighted(!flag);
		// Roll lag ball
		rollLagBall();
		// First player lags
		openMenu(app.getLayout().getFormatted(TextKey.Selronex_lag_first, activePlayer().getPlayerName().getName()), context, app, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean allowsUndo() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onShotResolved(final GameApp app, final GameContext context, final PlayerTurn turn) {
		// The lagging or shooting side is captured before any highlight swap below.
		final boolean flag = playerOne.isHighlighted();
		// Read and reset the bottom cushion hit count
		final Cushion cushion = SelronexTable.cushionSegment;
		final int hitCount = cushion.getHitCount();
		// The count is reset every shot so that it covers only this shot.
		cushion.resetHitCount();
		if (lagPhase) {
			// Lag phase
			String message = null;
			final Ball ball = balls.findCueBall();
			// The checks are ordered, and only the first matching foul is reported.
			if (turn.getFirstBallHit() != null) {
				// Foul, hit another ball
				message = app.getLayout().getFormatted(TextKey.Selronex_lag_hit_another_ball, activePlayer().getPlayerName().getName());
			} else if (hitCount == 0) {
				// Foul, did not hit bottom cushion
				message = app.getLayout().getFormatted(TextKey.Selronex_lag_not_hit_bottom_cushion, activePlayer().getPlayerName().getName());
			} else if (hitCount > 1) {
				// Foul, hit bottom cushion more than once
				message = app.getLayout().getFormatted(TextKey.Selronex_lag_hit_bottom_cushion_more_than_once, activePlayer().getPlayerName().getName());
			} else if (flag && ball.getPosition().getY() > getTableConfig().centreY() || !flag && ball.getPosition().getY() < getTableConfig().centreY()) {
				// Foul, landed in opponent's half
				message = app.getLayout().getString(TextKey.Selronex_landed_in_opponents_half);
			}
			// Show message
			if (message != null) {
				openMenu(app.getLayout().getString(TextKey.Selronex_foul_lag) + '\n' + message, context, app, true);
			}
			// Store lag position
			if (flag) {
				// The position is stored even after a foul; on a foul, the winner is decided by
				// the foul rather than by position.
				lagPlayerOne = ball.getPosition().getX();
			} else {
				lagPlayerTwo = ball.getPosition().getX();
			}
			// Keep lagging while there is no foul and a player has yet to lag
			boolean lagFoul = message != null;
			// After the first clean lag, the other player lags. A foul, or both players having
			// lagged, ends the lag phase.
			if (!lagFoul && (lagPlayerOne < 0 || lagPlayerTwo < 0)) {
				// Swap lag players
				playerOne.setHighlighted(!flag);
				playerTwo.setHighlighted(flag);
				// Reset ball order
				resetBallOrder();
			} else {
				// Determine which player won the lag
				final boolean winner;
				if (lagFoul) {
					// Winner is the opposite to the player who fouled
					winner = !flag;
				} else if (lagPlayerOne > lagPlayerTwo) {
					winner = true;
				} else {
					winner = false;
				}
				// Show win message
				final String name = (winner ? playerOne : playerTwo).getPlayerName().getName();
				openMenu(app.getLayout().getFormatted(TextKey.Selronex_won_lag, name), context, app, true);
				// Exit lag phase
				lagPhase = false;
				// Marks the first shot after the lag, which is held to the extra foul checks
				// below.
				pendingHint = true;
				// Set players and ball colors
				playerOne.setHighlighted(winner);
				playerTwo.setHighlighted(!winner);
				assignBallColors(winner);
				// Roll new ball
				rollLagBall();
			}
		} else {
			// Game phase
			boolean hit = turn.reachedTurns(3);
			// Check for fouls
			if (pendingHint) {
				if (turn.getFirstBallHit() != null && turn.getFirstBallHit().getType() != Ball.BallType.RED) {
					// Foul
					final String message = app.getLayout().getFormatted(TextKey.Selronex_red_ball_before_other_ball, activePlayer().getPlayerName().getName());
					showFoulMessage(message, context, app);
					hit = false;
				} else if (turn.hasHits()) {
					// Foul
					final String message = app.getLayout().getFormatted(TextKey.Selronex_red_ball_before_cushion, activePlayer().getPlayerName().getName());
					showFoulMessage(message, context, app);
					hit = false;
				}
				pendingHint = false;
			}
			// Check hit flag
			if (hit) {
				// Add to run score
				runScore.add(1);
				if (flag) {
					playerOne.addScore(1);
				} else {
					playerTwo.addScore(1);
				}
			} else {
				// Show run message
				if (runScore.getValue() >= 2) {
					openMenu(app.getLayout().getFormatted(TextKey.Selronex_run, runScore.getValue()), context, app, true);
				}
				// Clear run score
				runScore.setValue(0);
				// Switch highlighted player
				playerOne.setHighlighted(!flag);
				playerTwo.setHighlighted(flag);
				// Reset ball order
				resetBallOrder();
				// Increment innings
				if (flag) {
					playerOneInnings += 1;
				} else {
					playerTwoInnings += 1;
				}
			}
			// Check for a winner once a player reaches 5 points with unequal scores
			if (!hit && (playerOne.getScore() >= 5 || playerTwo.getScore() >= 5) && playerOne.getScore() != playerTwo.getScore()) {
				final boolean result = playerOne.getScore() > playerTwo.getScore();
				if (playerOneInnings == playerTwoInnings) {
					// Increment winner count
					if (result) {
						playerOne.addWin();
					} else {
						playerTwo.addWin();
					}
					// Show victory banner
					final String victory = playerOne.getPlayerName().getName() + " (" + playerOne.getWinCount() + ") " + playerOne.getScore() + "-" + playerTwo.getScore() + " (" + playerTwo.getWinCount() + ") " + playerTwo.getPlayerName().getName();
					openMenu(victory, context, app, false);
					// Start new game
					startGame(app, context);
				} else {
					final String message = app.getLayout().getFormatted(TextKey.Selronex_innings_unequal, (result ? playerOne : playerTwo).getPlayerName().getName());
					openMenu(message, context, app, true);
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void renderHud(final GameApp app, final SpriteBatch batch) {
		// The run score is drawn only while a run is in progress.
		if (runScore.getValue() > 0) {
			drawText(app, batch, app.getLayout().getFormatted(TextKey.Selronex_run_score, runScore.getValue()));
		}
	}

}
