/*
 * Drives Selronex by calling onShotResolved directly with PlayerTurn objects rather than by
 * simulating shots. lag() sets the bottom-cushion hit count, places the cue ball and names the
 * first ball hit. shot() builds a turn that counts as a cannon or not. The tests check lag fouls,
 * who wins the break, how runs add to the score, and the equal-innings rule before a win at five.
 */
package app.selronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.aim.Ball;
import app.aim.GameContext;
import app.aim.PlayerTurn;
import app.text.TextKey;
import testsupport.GameHarness;

/** Selronex with a friend: the lag, then cannons to five with equal innings. */
public class SelronexGameTest extends SelronexUiTest {
    /**
     * Built fresh by startGame with players ann and bob.
     */
    private SelronexGame game;

    private void startGame() throws Exception {
        game = start(c -> new SelronexGame(app, c, new PlayerName("ann"), new PlayerName("bob")));
    }

    /** A lag: the first ball hit, the bottom-cushion hits, where the cue ball stops and in whose half. */
    private void lag(Ball first, int cushionHits, float x, boolean ownHalf) throws Exception {
        GameHarness.run(() -> {
            // Resets the bottom-cushion counter, then drives it with a moving ball once per wanted
            // hit, checking that each hit registers.
            SelronexTable.cushionSegment.resetHitCount();
            for (int i = 0; i < cushionHits; i++) {
                Ball b = new Ball(12, Ball.BallType.RED, 9);
                b.getVelocity().setXY(-1, 0);
                assertTrue(SelronexTable.cushionSegment.resolveLineHit(b, 1f, new float[1]));
            }
            // y 150 is player one's half and 250 player two's. The lagger is the highlighted
            // player, so ownHalf true puts the ball in the lagger's half.
            game.balls.findCueBall().place(x, game.playerOne.isHighlighted() == ownHalf ? 150 : 250);
            PlayerTurn turn = new PlayerTurn(0);
            turn.setFirstBallHit(first);
            game.onShotResolved(app, (GameContext) app.getScreen(), turn);
        });
    }

    /** A shot after the lag, taking the given ball first: a cannon (three cushions before the other ball) or not. */
    private void shot(int firstBall, boolean cannon) throws Exception {
        GameHarness.run(() -> {
            PlayerTurn turn = new PlayerTurn(0);
            turn.setFirstBallHit(game.balls.findByNumber(firstBall));
            // Three addTurn calls plus setRefining(true) make a cannon; with cannon false the turn
            // has neither.
            for (int i = 0; cannon && i < 3; i++) {
                turn.addTurn();
            }
            turn.setRefining(cannon);
            game.onShotResolved(app, (GameContext) app.getScreen(), turn);
        });
    }

    @Test
    public void playAFriendStartsWithTheLag() throws Exception {
        playFriend(TextKey.Selronex);
        assertEquals(2, panels().size());
        assertTrue(shown(text(TextKey.Selronex_lag_first)));
    }

    @Test
    public void aFoulLagGivesTheOtherPlayerTheBreak() throws Exception {
        // Another ball hit, the bottom cushion missed or hit twice, the ball in the opponent's half.
        int[] hits = {1, 0, 2, 1};
        for (int c = 0; c < 4; c++) {
            startGame();
            ScorePanel lagger = active();
            // c 0 hits ball 3 first, c 1 misses the cushion and c 2 hits it twice. c 3 is
            // otherwise clean but stops in the opponent's half.
            lag(c == 0 ? game.balls.findByNumber(3) : null, hits[c], 300, c != 3);
            // A foul lag ends the lag phase at once.
            assertFalse(game.lagPhase);
            assertNotSame(lagger, active());
            assertTrue(shown(text(TextKey.Selronex_foul_lag)));
        }
    }

    @Test
    public void theCloserLagBreaksThenRunsInningsAndTheWinAtFive() throws Exception {
        startGame();
        ScorePanel opponent = active();
        // The first lag is legal at x 300, so the phase moves on to the second player.
        lag(null, 1, 300, true);
        assertTrue(game.lagPhase);
        ScorePanel breaker = active();
        assertNotSame(opponent, breaker);
        // The second lag stops at x 400, against the first's 300, and wins the break, which ends
        // the lag phase.
        lag(null, 1, 400, true);
        assertFalse(game.lagPhase);
        assertSame(breaker, active());

        // The break must take the red first: a cannon off the other ball doesn't count.
        shot(game.balls.findByNumber(1).isCueBall() ? 2 : 1, true);
        assertEquals(0, breaker.getScore());
        assertSame(opponent, active());
        // The opponent's two cannons build a run of 2, held in runScore and not yet added to the
        // panel.
        shot(3, true);
        shot(3, true);
        assertEquals(2, game.runScore.getValue());
        // A miss ends the run: its 2 points go to the score, the run message is shown and the
        // counter resets.
        shot(3, false);
        assertEquals(2, opponent.getScore());
        assertTrue(shown(app.getLayout().getFormatted(TextKey.Selronex_run, 2)));
        assertEquals(0, game.runScore.getValue());

        // The breaker reaches five with one inning more: the opponent gets a last turn.
        breaker.setScore(4);
        shot(3, true);
        // The breaker stands at five after the miss, but the opponent has had one inning fewer, so
        // no win is counted yet.
        shot(3, false);
        assertTrue(shown(app.getLayout().getFormatted(TextKey.Selronex_innings_unequal, breaker.getPlayerName().getName())));
        assertEquals(0, breaker.getWinCount());
        // The opponent's last turn is a miss, and only then is the win counted.
        shot(3, false);
        assertEquals(1, breaker.getWinCount());
        // A new game starts with a new lag.
        assertTrue(game.lagPhase);
        // Both scores are back to 0 for the new game.
        assertEquals(0, breaker.getScore() + opponent.getScore());
    }
}
