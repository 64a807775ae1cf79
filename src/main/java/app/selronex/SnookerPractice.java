/*
 * Practice mode on the shared snooker table. It uses SnookerGame's set of balls, and after the
 * parent resetRound it racks every ball, colours included, with a new random seed, which also
 * takes the cue ball out of play.
 */
package app.selronex;

import app.aim.TableConfig;
import app.aim.BallList;
import app.aim.GameContext;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;
import java.util.Random;

public class SnookerPractice extends PracticeFrame {

	public SnookerPractice(GameApp app, GameContext gameContext) {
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
	public void resetRound(EventSink sink) {
		super.resetRound(sink);
		Random r = new Random();
		SnookerGame.rackBalls(getTableConfig(), balls, r.nextInt(), sink, true);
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
