package app.selronex;

import static app.text.TextKey.*;

import app.aim.Ball;
import app.aim.BallList;
import app.aim.GameContext;
import app.aim.PlayerTurn;
import app.aim.Vector3;
import app.dialog.PositionedDialog;
import app.dialog2.MessageDialog;
import app.text.TextKey;
import com.zalnevan.libgdx.GameApp;
import java.util.ArrayList;
import java.util.List;

/**
 * State machine-like sequence of steps in a tutorial
 */
public abstract class TutorialSequence extends BilliardsTableState {

	/**
	 * List of main {@link MessageDialog} configuration instances
	 */
	protected final List<MessageDialog.Config> mainSteps;

	/**
	 * Currently active set of {@link MessageDialog} configuration instances
	 */
	protected List<MessageDialog.Config> activeSteps;

	/**
	 * Current step index
	 */
	protected int stepIndex;

	/**
	 * Index in the main list of current step
	 */
	protected int mainIndex;

	/**
	 * Current step instance
	 */
	private MessageDialog currentStep;

	/**
	 * Constructor
	 *
	 * @param app     The game application instance
	 * @param context The state context instance
	 */
	public TutorialSequence(final GameApp app, final GameContext context) {
		// Steps are built before anything else because runNextStep at the end of the constructor
		// reads activeSteps, which must already point at mainSteps.
		mainSteps = buildMainSteps(getIntroMessage(), app.getPlatform().hasMenuButton());
		// Create table instance
		balls.addAll(createBalls(getTableConfig().ballRadius()));
		// Set active steps
		activeSteps = mainSteps;
		// Run first step
		runNextStep(app, context);
	}

	/**
	 * Constructs the list of main steps
	 *
	 * @param introMessage   The intro message key
	 * @param hasMenuButton Flag indicating if the platform has a 'menu' button
	 * @return List of main step configuration instances
	 */
	protected static List<MessageDialog.Config> buildMainSteps(final TextKey introMessage, final boolean hasMenuButton) {
		// Argument order is the tutorial order. Nested lists from the build helpers are merged by
		// flatten. The final EXIT entry ends the sequence through app.showMenu() rather than by
		// running off the end of the list.
		return MessageDialog.Config.flatten(
				// Show introduction text
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_introduction_1),
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_introduction_2),
				// First shot
				buildFirstShotSteps(Tutorial_introduction_3, introMessage),
				// Potting a ball #1
				buildPotBallSteps(Tutorial_pot_ball_introduction_1, Tutorial_take_shot, null, MessageDialog.SpotPosition.LEFT, MessageDialog.VerticalPosition.TOP),
				// Potting a ball #2
				buildPotBallSteps(Tutorial_pot_ball_introduction_2, Tutorial_aim_shot_second_pre, Tutorial_aim_shot_second, MessageDialog.SpotPosition.LEFT, MessageDialog.VerticalPosition.BOTTOM),
				// Potting a ball #3
				buildPotBallSteps(Tutorial_pot_ball_introduction_3, Tutorial_aim_shot_third_pre, Tutorial_aim_shot_third, MessageDialog.SpotPosition.RIGHT, MessageDialog.VerticalPosition.TOP),
				// Show pause menu
				buildPauseMenuSteps(hasMenuButton),
				// Top spin
				buildTopSpinSteps(Tutorial_try_top_spin),
				// Back spin
				buildBackSpinSteps(Tutorial_try_back_spin),
				// Right spin
				buildRightSpinSteps(Tutorial_try_right_spin),
				// Conclusion
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_completion),
				// Return to menu
				new MessageDialog.Config(MessageDialog.ShotEvent.EXIT)
		);
	}

	/**
	 * Shows the next step of the active list
	 *
	 * @param app     The game application instance
	 * @param context The state context instance
	 */
	private void runNextStep(final GameApp app, final GameContext context) {
		// Only one dialog is live at a time. The previous one is hidden before its replacement is
		// created; it is null only on the first call.
		if (currentStep != null) {
			currentStep.hide();
		}
		// Show new dialog
		final MessageDialog.Config step = activeSteps.get(stepIndex);
		// stepIndex is read before it is incremented, so after this call it points at the step to
		// show next, not at the one now showing.
		currentStep = step.createDialog(app, context);
		// Update indices
		stepIndex++;
		// mainIndex advances only while the main list is active. During a retry list it stays
		// frozen as the resume point. Example: if flatten keeps argument order, HIT_BALL sits at
		// main index 8, so after it runs both indices are 9 and a successful retry resumes at 9.
		if (activeSteps == mainSteps) {
			mainIndex++;
		}
		// Handle step
		if (step.getDialogType() == MessageDialog.ShotEvent.EXIT) {
			// EXIT stops the chain here; no further step is read.
			app.showMenu();
		} else if (handleStep(step)) {
			// Steps handled directly (ball placement, spin highlight) need no user input, so the
			// next step runs at once. The recursion depth equals the number of consecutive handled
			// steps.
			runNextStep(app, context);
		} else if (currentStep.getDialogType().pausesGame()) {
			// Only dialog types that pause the game are pushed to the context. The others wait for
			// a callback such as onShotFired, drawOverlay or onTouchEnd to advance.
			context.showDialog(currentStep);
		}
	}

	/**
	 * @param introducePlayText    Intro text
	 * @param placeCueBallPreText Place cue ball PRE text
	 * @return Shot button construct
	 */
	protected static List<MessageDialog.Config> buildFirstShotSteps(final TextKey introducePlayText, final TextKey placeCueBallPreText) {
		// The object ball is placed first so it is already on the table when the intro click
		// dialog appears. HIT_BALL must stay last, because onShotResolved checks for it to decide
		// between retry and resume.
		return MessageDialog.Config.flatten(
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_OBJECT_BALL, MessageDialog.SpotPosition.BLACK_SPOT, MessageDialog.VerticalPosition.CENTRE),
				// Intro
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, introducePlayText),
				// Player places cue ball
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_PLACE_CUE_BALL, placeCueBallPreText, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				// Aim shot
				new MessageDialog.Config(MessageDialog.ShotEvent.AIM_SHOT, Tutorial_aim_shot_first, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				// Take shot
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_take_shot_first_pre, "shootbutton"),
				new MessageDialog.Config(MessageDialog.ShotEvent.TAKE_SHOT, Tutorial_take_shot, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				// Hit ball
				new MessageDialog.Config(MessageDialog.ShotEvent.HIT_BALL)
		);
	}

	/**
	 * @param potBallIntroText Introduction text
	 * @param shotNoKeyText     Text shown before the shot, or with the shot when no shot text is given
	 * @param shotYesKeyText   Text shown with the shot, may be null
	 * @param position          Position of ball
	 * @param alignment         Vertical position of ball
	 * @return Ball shot construct
	 */
	protected static List<MessageDialog.Config> buildPotBallSteps(final TextKey potBallIntroText, final TextKey shotNoKeyText, final TextKey shotYesKeyText, final MessageDialog.SpotPosition position, final MessageDialog.VerticalPosition alignment) {
		// Map position
		final PositionedDialog.HorizontalAlign align;
		// Any SpotPosition other than LEFT or RIGHT, such as BLACK_SPOT or CENTRE, centres the
		// dialog.
		switch (position) {
			case LEFT:
				align = PositionedDialog.HorizontalAlign.LEFT;
				break;
			case RIGHT:
				align = PositionedDialog.HorizontalAlign.RIGHT;
				break;
			default:
				align = PositionedDialog.HorizontalAlign.CENTRE;
				break;
		}
		// Map alignment
		final PositionedDialog.VerticalAlign vAlign;
		// The mapping is deliberately inverted: a ball placed at the TOP gets a dialog aligned to
		// the BOTTOM and vice versa, so the dialog and the ball sit on opposite sides.
		switch (alignment) {
			case TOP:
				vAlign = PositionedDialog.VerticalAlign.BOTTOM;
				break;
			case BOTTOM:
				vAlign = PositionedDialog.VerticalAlign.TOP;
				break;
			default:
				vAlign = PositionedDialog.VerticalAlign.CENTRE;
				break;
		}
		// Construct steps
		final List<MessageDialog.Config> shot = new ArrayList<>();
		// When shotYesKeyText is null, shotNoKeyText becomes the TAKE_SHOT text and no
		// click-through step is added. Otherwise shotNoKeyText is a separate click step shown
		// before the shot.
		if (shotYesKeyText == null) {
			shot.add(new MessageDialog.Config(MessageDialog.ShotEvent.TAKE_SHOT, shotNoKeyText, align, vAlign));
		} else {
			shot.add(new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, shotNoKeyText));
			shot.add(new MessageDialog.Config(MessageDialog.ShotEvent.TAKE_SHOT, shotYesKeyText, align, vAlign));
		}
		// POT_BALL carries the same position and alignment as the placed object ball.
		// onShotResolved reads them back from the current config to rebuild an identical retry
		// sequence.
		return MessageDialog.Config.flatten(
				// Place cue ball
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_CUE_BALL, MessageDialog.SpotPosition.CENTRE, MessageDialog.VerticalPosition.CENTRE),
				// Place object ball
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_OBJECT_BALL, position, alignment),
				// Potting intro
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, potBallIntroText),
				new MessageDialog.Config(MessageDialog.ShotEvent.AIM_SHOT, Tutorial_pot_ball_aim_shot, align, vAlign),
				// Take shot
				shot,
				// Pot ball
				new MessageDialog.Config(MessageDialog.ShotEvent.POT_BALL, position, alignment)
		);
	}

	/**
	 * @param hasMenuButton Flag indicating if the platform has a 'menu' button
	 * @return Pause menu
	 */
	private static List<MessageDialog.Config> buildPauseMenuSteps(final boolean hasMenuButton) {
		// Construct final message
		final TextKey menuKey = hasMenuButton ? Tutorial_show_pause_menu_has_menu_button : Tutorial_show_pause_menu_no_menu_button;
		// Build steps
		return MessageDialog.Config.flatten(
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_show_pause_menu_introduction),
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, menuKey),
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_show_pause_menu_conclusion)
		);
	}

	/**
	 * @param tryBackSpinText Try back spin text
	 * @return Back spin
	 */
	protected static List<MessageDialog.Config> buildBackSpinSteps(final TextKey tryBackSpinText) {
		// Both balls are re-placed so that a retry, which restarts this list at index 0, begins
		// from the same layout.
		return MessageDialog.Config.flatten(
				// Place cue ball and object ball
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_CUE_BALL, MessageDialog.SpotPosition.BAULK_LINE, MessageDialog.VerticalPosition.CENTRE),
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_OBJECT_BALL, MessageDialog.SpotPosition.BLACK_SPOT, MessageDialog.VerticalPosition.CENTRE),
				// Back spin
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, tryBackSpinText),
				new MessageDialog.Config(MessageDialog.ShotEvent.AIM_SHOT, Tutorial_aim_shot, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				new MessageDialog.Config(MessageDialog.ShotEvent.HIGHLIGHT_BACK_SPIN),
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_back_spin_1),
				new MessageDialog.Config(MessageDialog.ShotEvent.TAKE_SHOT, Tutorial_back_spin_2, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				new MessageDialog.Config(MessageDialog.ShotEvent.BACK_SPIN)
		);
	}

	/**
	 * @param tryRightSpinText Try right spin text
	 * @return Right spin
	 */
	protected static List<MessageDialog.Config> buildRightSpinSteps(final TextKey tryRightSpinText) {
		// No object ball is placed here; the shot is aimed at a cushion. The success check for
		// RIGHT_SPIN looks only at horizontal spin.
		return MessageDialog.Config.flatten(
				// Place cue ball
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_CUE_BALL, MessageDialog.SpotPosition.BAULK_LINE, MessageDialog.VerticalPosition.CENTRE),
				// Right spin
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, tryRightSpinText),
				new MessageDialog.Config(MessageDialog.ShotEvent.AIM_SHOT, Tutorial_aim_shot_at_cushion, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				new MessageDialog.Config(MessageDialog.ShotEvent.HIGHLIGHT_RIGHT_SPIN),
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_right_spin_1),
				new MessageDialog.Config(MessageDialog.ShotEvent.TAKE_SHOT, Tutorial_right_spin_2, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				new MessageDialog.Config(MessageDialog.ShotEvent.RIGHT_SPIN)
		);
	}

	/**
	 * @param tryTopSpinPrompt Try top spin text
	 * @return Top spin
	 */
	protected static List<MessageDialog.Config> buildTopSpinSteps(final TextKey tryTopSpinPrompt) {
		// The BAULK_LINE cue position and BLACK_SPOT object position match the back spin steps, so
		// both spin drills share one layout.
		return MessageDialog.Config.flatten(
				// Place cue ball and object ball
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_CUE_BALL, MessageDialog.SpotPosition.BAULK_LINE, MessageDialog.VerticalPosition.CENTRE),
				new MessageDialog.Config(MessageDialog.ShotEvent.PLACE_OBJECT_BALL, MessageDialog.SpotPosition.BLACK_SPOT, MessageDialog.VerticalPosition.CENTRE),
				// Top spin
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, tryTopSpinPrompt),
				new MessageDialog.Config(MessageDialog.ShotEvent.AIM_SHOT, Tutorial_aim_shot, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				new MessageDialog.Config(MessageDialog.ShotEvent.HIGHLIGHT_TOP_SPIN),
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_top_spin_1, "shootbutton"),
				new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, Tutorial_top_spin_2),
				new MessageDialog.Config(MessageDialog.ShotEvent.TAKE_SHOT, Tutorial_top_spin_3, PositionedDialog.HorizontalAlign.LEFT, PositionedDialog.VerticalAlign.TOP),
				new MessageDialog.Config(MessageDialog.ShotEvent.TOP_SPIN)
		);
	}

	/**
	 * @param step A message dialog configuration instance
	 * @return Flag indicating a step has been handled
	 */
	private boolean handleStep(final MessageDialog.Config step) {
		// Returns true only for steps that act immediately without a dialog wait. runNextStep then
		// chains straight to the following step.
		switch (step.getDialogType()) {
			case PLACE_CUE_BALL:
				final Ball cueBall = balls.findCueBall();
				placeBall(step, cueBall);
				prepareNextShot();
				return true;
			case PLACE_OBJECT_BALL:
				// Ball 0 is the tutorial's object ball. onShotResolved checks the same index to
				// decide whether it was potted.
				final Ball objectBall = balls.get(0);
				placeBall(step, objectBall);
				// The flash lasts getTimeoutMillis(), which is 3000 ms here.
				objectBall.startFlash(getTimeoutMillis());
				return true;
			case HIGHLIGHT_TOP_SPIN:
			case HIGHLIGHT_BACK_SPIN:
			case HIGHLIGHT_RIGHT_SPIN:
				refinement.setSpin(step.getDialogType());
				return true;
			default:
				// Not handled
				return false;
		}
	}

	/**
	 * @param step     A message dialog configuration instance
	 * @param ball The ball to place
	 */
	private void placeBall(final MessageDialog.Config step, final Ball ball) {
		// LEFT and RIGHT are inset by two radii (one diameter) from the edge. Example: with radius
		// 10 and leftX 0, the ball goes at x = 20.
		final float x;
		switch (step.getPosition()) {
			case LEFT:
				x = getTableConfig().getPlayAreaMinX() + ball.getRadius() * 2f;
				break;
			case RIGHT:
				x = getTableConfig().getPlayAreaMaxX() - ball.getRadius() * 2f;
				break;
			case BLACK_SPOT:
				x = getTableConfig().blackX();
				break;
			case BAULK_LINE:
				x = getTableConfig().getBaulkLineX();
				break;
			default:
				x = getTableConfig().colourX();
				break;
		}
		final float y;
		switch (step.getAlignment()) {
			case TOP:
				// TOP subtracts and BOTTOM adds, which moves the ball inward only if getPlayAreaMaxY() is
				// the larger value.
				y = getTableConfig().getPlayAreaMaxY() - ball.getRadius() * 2f;
				break;
			case BOTTOM:
				y = getTableConfig().getPlayAreaMinY() + ball.getRadius() * 2f;
				break;
			default:
				y = getTableConfig().centreY();
				break;
		}
		ball.place(x, y);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPreRender(final GameApp app, final GameContext context) {
		// Warn player of timeout
		currentStep.showWarning(Tutorial_shot_button_timed_out);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resetAim() {
		// Nothing to do
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onShotResolved(final GameApp app, final GameContext context, final PlayerTurn turn) {
		// Each branch either swaps in a freshly built retry list at index 0 or returns to the main
		// list. Every branch then removes the cue ball and advances.
		if (currentStep.getDialogType() == MessageDialog.ShotEvent.HIT_BALL) {
			// No first ball hit means no ball was struck. mainIndex is left unchanged, so
			// a later success resumes right after the HIT_BALL step.
			if (turn.getFirstBallHit() == null) {
				// No ball was hit, repeat the steps
				activeSteps = buildFirstShotSteps(Tutorial_try_again, getIntroMessage());
				stepIndex = 0;
			} else {
				// Ball hit, switch to main steps list
				if (activeSteps != mainSteps) {
					activeSteps = mainSteps;
					stepIndex = mainIndex;
				}
			}
			// Remove cue ball
			balls.findCueBall().removeFromPlay();
			// Next step
			runNextStep(app, context);
		} else if (currentStep.getDialogType() == MessageDialog.ShotEvent.POT_BALL) {
			// The object ball still being on the table counts as a miss. The retry rebuilds the
			// drill at the same spot, with "try again" as its intro.
			if (balls.get(0).isOnTable()) {
				// Ball not potted, repeat the steps
				activeSteps = buildPotBallSteps(Tutorial_try_again, Tutorial_take_shot, null, currentStep.getConfig().getPosition(), currentStep.getConfig().getAlignment());
				stepIndex = 0;
			} else {
				// Ball potted, switch to main steps list
				if (activeSteps != mainSteps) {
					activeSteps = mainSteps;
					stepIndex = mainIndex;
				}
			}
			// Remove cue ball
			balls.findCueBall().removeFromPlay();
			// Next step
			runNextStep(app, context);
		} else if (currentStep.getDialogType() == MessageDialog.ShotEvent.TOP_SPIN) {
			// Success needs a struck ball and vertical spin strictly above 0.33. Exactly 0.33
			// counts as a failure.
			if (turn.getFirstBallHit() == null || refinement.getKnobY() <= 0.33f) {
				// Spin not applied, repeat the steps
				activeSteps = buildTopSpinSteps(Tutorial_try_again);
				stepIndex = 0;
			} else {
				// Top spin applied, switch to main steps
				if (activeSteps != mainSteps) {
					activeSteps = mainSteps;
					stepIndex = mainIndex;
				}
			}
			// Remove cue ball
			balls.findCueBall().removeFromPlay();
			// Next step
			runNextStep(app, context);
		} else if (currentStep.getDialogType() == MessageDialog.ShotEvent.BACK_SPIN) {
			// Back spin mirrors top spin: vertical spin must be strictly below -0.33.
			if (turn.getFirstBallHit() == null || refinement.getKnobY() >= -0.33f) {
				// Spin not applied, repeat the steps
				activeSteps = buildBackSpinSteps(Tutorial_try_again);
				stepIndex = 0;
			} else {
				// Back spin applied, switch to main steps
				if (activeSteps != mainSteps) {
					activeSteps = mainSteps;
					stepIndex = mainIndex;
				}
			}
			// Remove object ball and cue ball
			balls.get(0).removeFromPlay();
			// Both balls are cleared here because the right spin steps that follow in the main
			// list place only the cue ball.
			balls.findCueBall().removeFromPlay();
			// Next step
			runNextStep(app, context);
		} else if (currentStep.getDialogType() == MessageDialog.ShotEvent.RIGHT_SPIN) {
			// Unlike the other drills, the first ball hit is not checked; a cushion-only shot can pass.
			if (refinement.getKnobX() <= 0.33f) {
				// Spin not applied, repeat the steps
				activeSteps = buildRightSpinSteps(Tutorial_try_again);
				stepIndex = 0;
			} else {
				// Right spin applied, switch to main steps
				if (activeSteps != mainSteps) {
					activeSteps = mainSteps;
					stepIndex = mainIndex;
				}
			}
			// Remove cue ball
			balls.findCueBall().removeFromPlay();
			// Next step
			runNextStep(app, context);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onShotFired(final GameApp app, final GameContext context) {
		// Firing the shot moves on to the HIT_BALL, POT_BALL or spin step that onShotResolved then
		// inspects.
		if (currentStep.getDialogType() == MessageDialog.ShotEvent.TAKE_SHOT) {
			runNextStep(app, context);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void drawOverlay(final GameApp app, final GameContext context, final Vector3 shotPosition) {
		// An AIM_SHOT step advances on the first overlay draw while it is current.
		if (currentStep.getDialogType() == MessageDialog.ShotEvent.AIM_SHOT) {
			runNextStep(app, context);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onTouchEnd(final GameApp app, final GameContext context) {
		// Releasing a touch completes manual cue ball placement.
		if (currentStep.getDialogType() == MessageDialog.ShotEvent.USER_PLACE_CUE_BALL) {
			// Next step
			runNextStep(app, context);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReset(final GameApp app, final GameContext context, final boolean dismissed) {
		// Only a dismissed dialog advances the sequence; other resets leave the current step in
		// place.
		if (dismissed) {
			// Permit game play
			runNextStep(app, context);
		}
	}

	/**
	 * @return {@inheritDoc}
	 */
	@Override
	public long getTimeoutMillis() {
		// This value also sets the object ball flash duration in handleStep.
		return 3000;
	}

	/**
	 * @param ballRadius Ball radius of the table
	 * @return The tutorial's balls
	 */
	protected abstract BallList createBalls(final float ballRadius);

	/**
	 * @return Introduction message
	 */
	protected abstract TextKey getIntroMessage();

}
