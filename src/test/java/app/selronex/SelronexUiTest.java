/*
 * Gives the Selronex mode tests a way to start a table state the way the menu does and to resolve
 * shots as the physics would report them. `start` feeds a chosen state through the same
 * screen-switch listener as the real menu. `shot` builds the `PlayerTurn` and calls
 * `onShotResolved` and then `finishShot`, which is the same order a real shot follows. The panel
 * helpers read the score panels off the stage.
 */
package app.selronex;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalnevan.libgdx.MenuScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import app.aim.Ball;
import app.aim.GameContext;
import app.aim.PlayerTurn;
import app.dialog.SetupUiTest;
import testsupport.GameHarness;

/** Base of the mode tests: starts a table state as the menu does and resolves shots as the physics would. */
public abstract class SelronexUiTest extends SetupUiTest {

    /**
     * The factory's result is collected in a list because the anonymous listener cannot assign a
     * local. If `createScreen` is called more than once, the first state made is still the one
     * returned.
     */
    protected <T extends BilliardsTableState> T start(Function<GameContext, T> mode) throws Exception {
        List<T> made = new ArrayList<>();
        GameHarness.run(() -> app.startGame(new GameContext(app, new MenuScreen.ScreenSwitchListener(app) {
            @Override
            public BilliardsTableState createScreen(GameContext context) {
                made.add(mode.apply(context));
                return made.get(0);
            }
        })));
        return made.get(0);
    }

    protected List<ScorePanel> panels() throws Exception {
        // Runs on the game thread and keeps only the `ScorePanel` actors at the stage's top level.
        return GameHarness.call(() -> {
            List<ScorePanel> list = new ArrayList<>();
            for (Actor a : stage().getActors()) {
                if (a instanceof ScorePanel) {
                    list.add((ScorePanel) a);
                }
            }
            return list;
        });
    }

    /**
     * Returns the first highlighted panel and fails the test when none is highlighted.
     */
    protected ScorePanel active() throws Exception {
        for (ScorePanel p : panels()) {
            if (p.isHighlighted()) {
                return p;
            }
        }
        throw new AssertionError("no active panel");
    }

    /** Resolves a shot: the first ball hit, the count of balls that reached a cushion, the balls potted. */
    protected void shot(BilliardsTableState state, Ball first, int cushions, Ball... potted) throws Exception {
        GameHarness.run(() -> {
            PlayerTurn turn = new PlayerTurn(0);
            turn.setFirstBallHit(first);
            // Each potted ball leaves play and is added to both the potted list and the pocket
            // list.
            for (Ball b : potted) {
                b.removeFromPlay();
                turn.getPottedBalls().add(b);
                turn.getPockets().add(b);
            }
            // The pocket list doubles as the cushion count. Non-cue balls not already in it are
            // added in table order until its size reaches `cushions`, so potted balls count toward
            // that number. For example, one ball potted with three cushions adds two more balls.
            for (int i = 0; turn.getPockets().size < cushions; i++) {
                if (!turn.getPockets().contains(state.balls.get(i), true) && !state.balls.get(i).isCueBall()) {
                    turn.getPockets().add(state.balls.get(i));
                }
            }
            // The aiming flag is set only when some ball reached a cushion.
            turn.setAiming(cushions > 0);
            state.onShotResolved(app, (GameContext) app.getScreen(), turn);
            state.finishShot((GameContext) app.getScreen());
        });
    }
}
