/*
 * Runs a single-player timed drill in which the clock runs while shots are played and each foul
 * adds five seconds. Clearing every object ball ends the round, and the time is compared with a
 * best time kept in settings. Subclasses supply the ball set through createBalls, which the
 * constructor calls before resetting the round and showing the introduction.
 */
package app.selronex;

import app.aim.Ball;
import app.aim.BallList;
import app.aim.GameContext;
import app.aim.PlayerTurn;

import app.text.StringFormat;
import app.text.TextKey;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

public abstract class PracticeFrame extends BilliardsTableState {
    /**
     * Ticked every frame by updateTable; resetRound leaves it alone, and it is reset only after a
     * cleared table.
     */
    protected final Stopwatch stopwatch = new Stopwatch();
    /**
     * Raised once per foul; resetRound sets it back to 0.
     */
    protected int roundCount;
    protected int shotCount;

    public PracticeFrame(GameApp app, GameContext context) {
        balls.addAll(createBalls(getTableConfig().ballRadius()));

        resetRound(app.getScreenManager());
        openMenu(app.getLayout().getString(TextKey.Speed_Game_Introduction), context, app, true);
    }

    @Override
    public void onShotResolved(GameApp app, GameContext context, PlayerTurn result) {
        shotCount++;

        // A potted cue ball or no ball hit counts as a foul. Each foul increments roundCount.
        if (result.isCueBallPotted() || result.getFirstBallHit() == null) {
            roundCount++;

            reportFoul(app.getScreenManager(), false);

            // Time penalty for a foul
            stopwatch.addTime(5.0f);
        }

        boolean allBallsGone = true;
        // Stops at the first object ball still on the table.
        for (int i = 0, n = balls.size; i < n && allBallsGone; i++) {
            Ball ball = balls.get(i);
            if (ball.isOnTable() && !ball.isCueBall()) {
                allBallsGone = false;
            }
        }
        if (allBallsGone) {
            stopwatch.stop();

            String text = app.getLayout().getFormatted(TextKey.Speed_game_finished, StringFormat.formatOneDecimal(stopwatch.getElapsed()));

            // A value of -1 means no best time is stored yet.
            float previousBestValue = app.getSettings().getFloat("AbstractSpeedGame.personalBest", -1);
            // An equal or slower time keeps the old best and shows it. With a best of 42.0 and a
            // finish of 38.5, 38.5 is stored and the new-best line is added; a first-ever finish
            // is stored silently.
            if (previousBestValue != -1 && stopwatch.getElapsed() >= previousBestValue) {
                text += "\n" + app.getLayout().getFormatted(TextKey.Speed_game_personal_best, StringFormat.formatOneDecimal(previousBestValue));
            } else {
                app.getSettings().setFloat("AbstractSpeedGame.personalBest", stopwatch.getElapsed());
                if (previousBestValue != -1) {
                    text += "\n" + app.getLayout().getString(TextKey.Speed_game_new_personal_best);
                }
            }

            openMenu(text, context, app, false);
            resetRound(app.getScreenManager());
            stopwatch.reset();
        }
    }

    @Override
    public void fireCueBall(float cueBallSpeed, float english, float elevation, long nowMs, GameApp app, GameContext context) {
        super.fireCueBall(cueBallSpeed, english, elevation, nowMs, app, context);

        // shotCount is raised only in onShotResolved and zeroed by resetRound; the stopwatch
        // starts on a fire made while it reads 1.
        if (shotCount == 1) {
            stopwatch.start();
        }
    }

    protected abstract BallList createBalls(float ballRadius);

    protected void resetRound(EventSink screenManager) {
        roundCount = 0;
        shotCount = 0;
    }

    @Override
    public void resetAim() {

    }

    @Override
    public void renderHud(GameApp app, SpriteBatch batch) {
        int seconds = stopwatch.getSeconds();
        // Nothing is drawn until at least one whole second has been counted.
        if (seconds > 0) {
            drawInt(app, batch, seconds);
        }
    }

    @Override
    public void updateTable(GameApp app, float delta) {
        stopwatch.tick(app, delta);
    }
}
