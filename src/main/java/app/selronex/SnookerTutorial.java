/*
 * Tutorial sequence on the shared snooker table. It uses SnookerGame's set of balls and the circle
 * hotspot rules, and opens with the snooker message about placing the cue ball.
 */
package app.selronex;

import app.aim.TableConfig;
import app.aim.BallList;
import app.aim.GameContext;
import app.text.TextKey;
import com.zalnevan.libgdx.GameApp;

public class SnookerTutorial extends TutorialSequence {

	public SnookerTutorial(GameApp app, GameContext gameContext) {
		super(app, gameContext);
	}

	@Override
	public boolean isOverheadView() {
		return false;
	}

	@Override
	protected BallList createBalls(float ballRadius) {
		return SnookerGame.createBalls(ballRadius);
	}

	@Override
	protected TextKey getIntroMessage() {
		return TextKey.Tutorial_place_cue_ball_snooker;
	}

	@Override
	public Hotspot getRules() {
		return new Hotspot.CircleHotspot(getTableConfig());
	}

	@Override
	public TableConfig getTableConfig() {
		return SnookerTable.instance;
	}
}
