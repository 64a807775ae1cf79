/*
 * Tests Selronex practice as a player reaches it from the menu, checking the table layout, the
 * rule on the first shot, and how a miss ends a run. Shots are not simulated: the private `shot`
 * helper builds a `PlayerTurn` by hand and feeds it straight to the current table state. The state
 * is read again from the game screen on every call, because a retake swaps in a new state object.
 */
package app.selronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import app.aim.Ball;
import app.aim.GameContext;
import app.aim.PlayerTurn;
import app.dialog.OptionsDialog;
import app.dialog.UpgradeDialog;
import app.dialog2.InfoDialog;
import app.text.TextKey;
import testsupport.GameHarness;

/** Selronex practice, open to every player. */
public class SelronexPracticeTest extends SelronexUiTest {

    /** The table state the game screen shows now (a retake replaces it). */
    private SelronexPractice current() throws Exception {
        // The field is private, so it is read by reflection. It is fetched anew each time, because
        // after a retake the old state object no longer drives the screen.
        Field f = GameContext.class.getDeclaredField("state");
        f.setAccessible(true);
        return (SelronexPractice) f.get(app.getScreen());
    }

    private Ball ball(int number) throws Exception {
        // Goes through `current()` so that, after a retake, the number refers to the ball in the
        // new state.
        return current().balls.findByNumber(number);
    }

    /** A shot taking the ball first, after a cushion or not, with cushions before the other ball. */
    private void shot(int first, boolean cushionFirst, int cushions) throws Exception {
        // The state is captured once, so both resolve calls below act on the same object even if
        // the screen's state changes between them.
        SelronexPractice p = current();
        PlayerTurn turn = new PlayerTurn(0);
        turn.setFirstBallHit(p.balls.findByNumber(first));
        // One `addTurn` per cushion and one `addHit` when `cushionFirst` is set. The two test
        // cases below both use three cushions and differ only in that flag.
        for (int i = 0; i < cushions; i++) {
            turn.addTurn();
        }
        turn.setRefining(true);
        if (cushionFirst) {
            turn.addHit();
        }
        // Resolution and finishing run on the game thread, in the same order as a real shot: score
        // first, then end the shot.
        GameHarness.run(() -> {
            p.onShotResolved(app, (GameContext) app.getScreen(), turn);
            p.finishShot((GameContext) app.getScreen());
        });
    }

    @Test
    public void practiceStartsFromTheMenuWithoutTheUpgradeOnARandomLayout() throws Exception {
        click(carousel(TextKey.Selronex));
        press(top(OptionsDialog.class), TextKey.Practice);
        assertNull(top(UpgradeDialog.class));
        // The white is the cue ball; the red lies near the left spot, the yellow near the right.
        assertTrue(ball(1).isCueBall());
        // The tolerance is one unit plus the rack gap. The positions are random but stay near 197
        // for the red and 503 for the yellow.
        assertEquals(197, ball(3).getPosition().getX(), 1f + current().getTableConfig().rackGap());
        assertEquals(503, ball(2).getPosition().getX(), 1f + current().getTableConfig().rackGap());
        Set<Float> x = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            // Builds four fresh states without showing them. At least two different red x
            // positions prove the layout is not fixed.
            x.add(new SelronexPractice(app.getScreenManager()).balls.findByNumber(3).getPosition().getX());
        }
        assertTrue(x.size() > 1);
    }

    @Test
    public void theFirstShotMustTakeTheRedBeforeBallOrCushion() throws Exception {
        start(c -> new SelronexPractice(app.getScreenManager()));
        // The yellow (2) is hit first on the opening shot, which brings the "red before other
        // ball" message.
        shot(2, false, 3);
        assertTrue(shown(text(TextKey.Selronex_red_ball_before_other_ball_practice)));
        start(c -> new SelronexPractice(app.getScreenManager()));
        // A fresh state is needed because the first-shot rule applies only to a state's opening
        // shot. Here the red is taken after a cushion, which brings the other message and scores
        // nothing.
        shot(3, true, 3);
        assertTrue(shown(text(TextKey.Selronex_red_ball_before_cushion_practice)));
        assertEquals(0, current().ballsPotted.getValue());
        // Only the first shot: later the yellow may come first.
        shot(2, true, 3);
        assertEquals(1, current().ballsPotted.getValue());
    }

    @Test
    public void cannonsRunAMissSwapsTheCueBallAndRetakeUndoesIt() throws Exception {
        start(c -> new SelronexPractice(app.getScreenManager()));
        // Three and four cushions both count, so the run reaches 2.
        shot(3, false, 3);
        shot(3, false, 4);
        assertEquals(2, current().runScore.getValue());
        // Two cushions is a miss. The run drops to 0, but the total potted stays at 2 and the
        // yellow (2) becomes the cue ball.
        shot(3, false, 2);
        assertEquals(0, current().runScore.getValue());
        assertEquals(2, current().ballsPotted.getValue());
        assertTrue(ball(2).isCueBall());

        GameHarness.run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE));
        settle();
        InfoDialog pause = top(InfoDialog.class);
        // The retake box is the pause dialog's check box whose style is the skin's "retake-shot"
        // style, matched by identity. The search casts every child of the first content table to
        // `CheckBox`.
        CheckBox retake = GameHarness.call(() -> {
            for (com.badlogic.gdx.scenes.scene2d.Actor a : ((Table) pause.getContentTable().getChildren().first()).getChildren()) {
                if (((CheckBox) a).getStyle() == app.getSkin().get("retake-shot", CheckBox.CheckBoxStyle.class)) {
                    return (CheckBox) a;
                }
            }
            return null;
        });
        // Undoing the miss restores the run of 2 and makes the white the cue ball again.
        click(retake);
        assertEquals(2, current().runScore.getValue());
        assertTrue(ball(1).isCueBall());
    }
}
