/*
 * Plays killer snooker through SelronexUiTest's shot helper, which resolves a shot from the first
 * ball hit, a count (3 for a legal break) and the potted balls. Lives and the player to shoot are
 * read from the score panels. Each player starts with three lives. The tests cover starting from
 * the menu, the break rules, how pots change lives and racks, and the end of a match.
 */
package app.selronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.aim.Ball;
import app.aim.Ball.BallType;
import app.aim.GameContext;
import app.dialog2.ConfirmDialog;
import app.text.TextKey;

/** Killer snooker for two to six players. */
public class KillerSnookerTest extends SelronexUiTest {
    /**
     * The game under test, replaced on every startKiller call.
     */
    private SelronexSinglePlayer game;

    private void startKiller(String... names) throws Exception {
        List<PlayerName> list = new ArrayList<>();
        for (String n : names) {
            list.add(new PlayerName(n));
        }
        // start builds the game from the screen context it passes in and returns the instance.
        game = start(c -> new SelronexSinglePlayer(app, c, list));
    }

    private Ball ball(BallType type) {
        return game.balls.findFirstOfType(type);
    }

    @Test
    public void killerStartsFromTheMenuWithEverySeatedPlayer() throws Exception {
        // Killer needs the multi-user feature, so it is marked upgraded before the carousel is
        // tapped.
        paid();
        click(carousel(TextKey.Killer_Snooker));
        press(top(app.dialog.SetupDialog.class), TextKey.Confirm);
        assertTrue(app.getScreen() instanceof GameContext);
        // Setup starts with two seats filled, so two panels, each with three lit lives.
        assertEquals(2, panels().size());
        assertEquals(3, active().getLitLives());
    }

    @Test
    public void breakRules() throws Exception {
        startKiller("a", "b", "c");
        ScorePanel breaker = active();
        // A dry break: the breaker plays on, no life lost.
        shot(game, ball(BallType.RED), 3);
        assertSame(breaker, active());
        assertTrue(shown(text(TextKey.Killer_play_continues_after_dry_break)));
        // Then a shot without a pot costs a life and passes the turn.
        shot(game, ball(BallType.RED), 1);
        // Three lives less the one lost leaves 2.
        assertEquals(2, breaker.getLitLives());
        assertNotSame(breaker, active());

        // A break that brings fewer than three balls to a cushion: a life, and the balls re-racked.
        startKiller("a", "b");
        breaker = active();
        Ball red = ball(BallType.RED);
        // The red is hit and potted, yet the illegal break puts it back on the table in the
        // re-rack.
        shot(game, red, 2, red);
        assertEquals(2, breaker.getLitLives());
        assertTrue(red.isOnTable());
        assertTrue(shown(text(TextKey.Killer_reracked_after_illegal_break)));
        // The next player breaks the new rack: a dry break keeps the table.
        ScorePanel next = active();
        shot(game, ball(BallType.RED), 3);
        assertSame(next, active());
    }

    @Test
    public void pottingKeepsLivesTheBlackGivesOneBackAClearedTableReRacks() throws Exception {
        startKiller("a", "b");
        ScorePanel a = active();
        // Potting a red on the break still passes the turn to b, and a keeps all three lives.
        shot(game, ball(BallType.RED), 3, ball(BallType.RED));
        ScorePanel b = active();
        assertNotSame(a, b);
        assertEquals(3, a.getLitLives());
        // b misses (b down to 2, turn to a), then a misses (a down to 2, turn back to b).
        shot(game, ball(BallType.RED), 1);
        shot(game, ball(BallType.RED), 1);
        assertEquals(2, b.getLitLives());
        shot(game, ball(BallType.BLACK), 1, ball(BallType.BLACK));
        // Potting the black gives one life back, 2 + 1 = 3, and the turn still passes to a.
        assertEquals(3, b.getLitLives());
        assertSame(a, active());
        List<Ball> left = new ArrayList<>();
        for (Ball ball : game.balls) {
            if (ball.isOnTable() && !ball.isCueBall()) {
                left.add(ball);
            }
        }
        // Hits the first remaining ball and pots every ball left; the cleared table is re-racked,
        // so a red is back on.
        shot(game, left.get(0), 3, left.toArray(new Ball[0]));
        assertTrue(ball(BallType.RED).isOnTable());
        // The new rack is broken with a free shot.
        shot(game, ball(BallType.RED), 3);
        assertSame(b, active());
    }

    @Test
    public void theLastPlayerInWinsAndANewMatchStarts() throws Exception {
        startKiller("a", "b");
        shot(game, ball(BallType.RED), 3, ball(BallType.RED));
        ScorePanel loser = active();
        // Misses alternate from the loser: loser 2, winner 2, loser 1, winner 1, loser 0.
        for (int i = 0; i < 5; i++) {
            shot(game, ball(BallType.RED), 1);
        }
        assertEquals(0, loser.getLitLives());
        // The winner is whichever panel is not the loser's.
        ScorePanel winner = panels().get(loser == panels().get(0) ? 1 : 0);
        assertEquals(1, winner.getLitLives());
        assertTrue(shown(app.getLayout().getFormatted(TextKey.Congratulations_to, winner.getPlayerName().getName())));
        // Dismissing the result dialog starts a new match.
        click(top(ConfirmDialog.class));
        List<ScorePanel> panels = panels();
        assertEquals(2, panels.size());
        // Both panels are back to three lives (3 + 3 = 6), and exactly one is highlighted as the
        // player to shoot.
        assertEquals(6, panels.get(0).getLitLives() + panels.get(1).getLitLives());
        assertTrue(panels.get(0).isHighlighted() != panels.get(1).isHighlighted());
    }
}
