/*
 * Plays two-player snooker through its scoring rules: fouls, legal pots, the re-spotted black on a
 * tie, and which player starts each frame. The tests read the game's balls, target and score
 * panels directly, and set them up to stage a position before each shot.
 */
package app.selronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.aim.Ball;
import app.aim.Ball.BallType;
import app.aim.GameContext;
import app.text.TextKey;

/** Snooker with a friend. */
public class TwoPlayerSnookerTest extends SelronexUiTest {
    private SnookerTwoPlayer game;

    private void startGame() throws Exception {
        game = start(c -> new SnookerTwoPlayer(app, c, new PlayerName("ann"), new PlayerName("bob")));
    }

    private Ball ball(BallType type) {
        // Gives the first ball of that type in the game's ball set.
        return game.balls.findFirstOfType(type);
    }

    private ScorePanel other(ScorePanel p) {
        // Panels are compared by identity, so this works only on the game's own two panel objects.
        return p == game.player1Panel ? game.player2Panel : game.player1Panel;
    }

    @Test
    public void playAFriendStartsFromTheMenuWithTwoPanels() throws Exception {
        playFriend(TextKey.Snooker);
        assertTrue(app.getScreen() instanceof GameContext);
        assertEquals(2, panels().size());
        active();
    }

    @Test
    public void foulsScoreForTheOpponentAndLegalPotsForThePlayer() throws Exception {
        startGame();
        // Which player opens isn't fixed, so the test takes whoever is active as the first player.
        ScorePanel first = active();
        ScorePanel second = other(first);
        // On a red, hitting the black first gives the opponent its value and the table.
        shot(game, ball(BallType.BLACK), 0);
        // Black is worth 7, so the foul gives the other player 7 and the turn.
        assertEquals(7, second.getScore());
        assertSame(second, active());
        // A red potted: a point, the same player goes on, and a colour is next.
        shot(game, ball(BallType.RED), 0, ball(BallType.RED));
        // 7 + 1 for the red gives 8.
        assertEquals(8, second.getScore());
        assertSame(second, active());
        // On a colour, a red first is a foul worth the minimum four.
        shot(game, ball(BallType.RED), 0);
        // A foul on the colour gives the opponent the minimum of four points, and the opponent
        // takes the turn.
        assertEquals(4, first.getScore());
        assertSame(first, active());
    }

    @Test
    public void theBlackEndsTheFrameOrIsRespottedOnATieAndTheStarterAlternates() throws Exception {
        startGame();
        // This is recorded so the test can check that the starter alternates frame by frame.
        boolean firstStarter = game.player1Turn;
        for (int frame = 1; frame <= 2; frame++) {
            // All balls but the black and the cue ball leave play, so only the black can be
            // potted.
            for (Ball b : game.balls) {
                if (b.getType() != BallType.BLACK && !b.isCueBall()) {
                    b.removeFromPlay();
                }
            }
            game.nextTarget = BallType.BLACK;
            ScorePanel potter = active();
            // With the scores at 0 and 7, potting the black (7) ties the frame at 7-7.
            other(potter).setScore(7);
            potter.setScore(0);
            shot(game, ball(BallType.BLACK), 0, ball(BallType.BLACK));
            // 7-7: the black goes back on its spot and the cue ball in hand.
            assertTrue(ball(BallType.BLACK).isOnTable());
            assertFalse(game.balls.findCueBall().isOnTable());
            assertTrue(shown(text(TextKey.Black_ball_respotted)));
            // No frame has been won yet in this frame, so the win total equals the number of
            // earlier frames.
            assertEquals(frame - 1, game.player1Panel.getWinCount() + game.player2Panel.getWinCount());
            ScorePanel winner = active();
            int wins = winner.getWinCount();
            // Potting the re-spotted black breaks the tie and gives that player the frame.
            shot(game, ball(BallType.BLACK), 0, ball(BallType.BLACK));
            assertEquals(wins + 1, winner.getWinCount());
            // A new frame: reds back, scores cleared, the other player starts it.
            assertTrue(ball(BallType.RED).isOnTable());
            assertEquals(0, game.player1Panel.getScore() + game.player2Panel.getScore());
            // Frame 1 goes to the player who did not start the game; frame 2 goes back to the
            // first starter.
            assertEquals(frame == 1 ? !firstStarter : firstStarter, game.player1Panel.isHighlighted());
        }
    }
}
