/*
 * Runs a two-player snooker frame. The constructor adds two score panels to the stage, picks a
 * random starter and lays the panels out. onShotResolved then judges each shot in a fixed order:
 * fouls, scoring, respotting, end of break and end of frame, and finally it picks the next target
 * and shooter. The highlighted panel marks the shooter, so the highlights are the turn state: read
 * at the start of each shot and rewritten at its end. breakScore is shared between scoring and the
 * HUD.
 */
package app.selronex;

import app.aim.Ball;
import app.aim.Ball.BallType;
import app.aim.GameContext;
import app.aim.KeyedInt;
import app.aim.PlayerTurn;
import app.text.TextKey;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalnevan.libgdx.GameApp;

/** Snooker for two players with a score panel for each. */
public class SnookerTwoPlayer extends SnookerGame {

    /**
     * Which player opened the current frame; it is flipped after each won frame so starts
     * alternate, while turns within a frame are tracked by the panel highlights.
     */
    protected boolean player1Turn;
    protected final ScorePanel player1Panel;
    protected final ScorePanel player2Panel;
    /**
     * Points of the current break; cleared whenever the break ends, and drawn by renderHud while
     * above zero.
     */
    protected KeyedInt breakScore = new KeyedInt();

    public SnookerTwoPlayer(GameApp app, GameContext context, PlayerName player1, PlayerName player2) {
        super(app.getScreenManager());
        player1Panel = new ScorePanel(app, player1, true, true);
        player2Panel = new ScorePanel(app, player2, true, true);
        context.getStage().addActor(player1Panel);
        context.getStage().addActor(player2Panel);
        // The starter is random, and the two panels are always given opposite highlights.
        boolean player1Start = MathUtils.randomBoolean();
        player1Panel.setHighlighted(player1Start);
        player2Panel.setHighlighted(!player1Start);
        player1Turn = player1Start;
        player1Panel.setColorMode(BallType.NONE);
        player2Panel.setColorMode(BallType.NONE);
        // In this order player 1 takes layout slot 0, centred at the right top-pocket position,
        // and player 2 slot 1 at the left one, both unrotated on the bottom edge.
        ScorePanel.layoutPanels(context, getTableConfig(), player1Panel, player2Panel);
    }

    private void resetPanels() {
        player1Panel.setScore(0);
        player2Panel.setScore(0);
        breakScore.setValue(0);
        // Reads the balls on the table, so this must run after a rerack for the new frame to start
        // on the right target.
        nextTarget = balls.findLowestObjectBall().getType();
    }

    @Override
    public boolean allowsUndo() {
        return false;
    }

    @Override
    public void onShotResolved(GameApp game, GameContext context, PlayerTurn events) {
        if (justRacked) {
            justRacked = false;
        }
        shotCount++;
        boolean pottedBlack = events.hasEvent(BallType.BLACK);
        boolean pottedPink = events.hasEvent(BallType.PINK);
        boolean pottedBlue = events.hasEvent(BallType.BLUE);
        boolean pottedBrown = events.hasEvent(BallType.BROWN);
        boolean pottedGreen = events.hasEvent(BallType.GREEN);
        boolean pottedYellow = events.hasEvent(BallType.YELLOW);
        boolean pottedRed = events.hasEvent(BallType.RED);
        boolean pottedOther = pottedYellow || pottedGreen || pottedBrown || pottedBlue || pottedPink || pottedBlack;

        // highestBall and targetValue both start at 4, so a foul is always worth at least 4
        // points.
        int highestBall = 4;
        for (int i = 0; i < events.getPottedBalls().size; i++) {
            Ball ball = events.getPottedBalls().get(i);
            if (ball.getNumber() > highestBall) {
                highestBall = ball.getNumber();
            }
        }

        int targetValue = 4;
        if (nextTarget == BallType.BLUE) {
            targetValue = 5;
        } else if (nextTarget == BallType.PINK) {
            targetValue = 6;
        } else if (nextTarget == BallType.BLACK) {
            targetValue = 7;
        }

        // The penalty is the largest of the target's value, the number of the first ball hit and
        // the highest potted number; e.g. on red, hitting a ball numbered 6 first with nothing
        // potted gives max(6, 4) = 6, then max(6, 4) = 6.
        int foulValue = events.getFirstBallHit() != null ? Math.max(events.getFirstBallHit().getNumber(), targetValue) : targetValue;
        foulValue = Math.max(foulValue, highestBall);
        String foulType = null;
        boolean foul = false;
        // Only the first matching check sets the foul and its message, so a potted cue ball is
        // reported ahead of any wrong-ball foul.
        if (events.isCueBallPotted()) {
            foul = true;
            foulType = game.getLayout().getString(TextKey.Foul_white_pocketed);
        } else if (events.getFirstBallHit() == null) {
            foul = true;
            foulType = game.getLayout().getString(TextKey.Foul_hit_no_ball);
        } else if (events.getFirstBallHit().getType() != nextTarget
                && (nextTarget != BallType.SNOOKER_COLOR || events.getFirstBallHit().getType() == BallType.RED)) {
            // While the target is SNOOKER_COLOR, hitting any non-red ball first passes the test
            // above; only a red counts as the wrong ball.
            foul = true;
            foulType = game.getLayout().getString(TextKey.Foul_hit_wrong_ball);
        } else if (pottedOther && nextTarget == BallType.RED) {
            foul = true;
            foulType = game.getLayout().getString(TextKey.Foul_potted_wrong_ball);
        } else if (pottedRed && nextTarget == BallType.SNOOKER_COLOR) {
            foul = true;
            foulType = game.getLayout().getString(TextKey.Foul_potted_wrong_ball);
        } else if (pottedOther && events.getPottedBalls().size > 1) {
            foul = true;
            foulType = game.getLayout().getString(TextKey.Foul_potted_wrong_ball);
        } else if (events.getPottedBalls().size > 0) {
            // Only the first potted ball is compared with the first ball hit; several reds can
            // reach this point, but a potted colour reaches it alone.
            Ball ball = events.getPottedBalls().get(0);
            if (events.getFirstBallHit().getType() != ball.getType()) {
                foul = true;
                foulType = game.getLayout().getString(TextKey.Foul_potted_wrong_ball);
            }
        }
        if (foul) {
            showFoulMessage(foulType, context, game);
        }

        // The highlighted panel belongs to the player who just shot; this value is changed below
        // only when the break ends.
        boolean nextPlayer1 = player1Panel.isHighlighted();
        if (!foul) {
            // Each potted ball adds its number to both the break and the shooter's score, while a
            // foul instead gives foulValue to the opponent.
            if (pottedRed || pottedOther) {
                for (int i = 0; i < events.getPottedBalls().size; i++) {
                    Ball ball = events.getPottedBalls().get(i);
                    breakScore.add(ball.getNumber());
                    if (nextPlayer1) {
                        player1Panel.addScore(ball.getNumber());
                    } else {
                        player2Panel.addScore(ball.getNumber());
                    }
                }
            }
        } else {
            if (nextPlayer1) {
                player2Panel.addScore(foulValue);
            } else {
                player1Panel.addScore(foulValue);
            }
        }

        // Called with the target from before this shot, so respotting follows what was being
        // played for.
        respotBalls(nextTarget, pottedBlack, pottedPink, pottedBlue, pottedBrown, pottedGreen, pottedYellow, foul);

        boolean switchedPlayer = false;

        // The break ends on a foul, on a shot without a pot, or when the black is potted on the black.
        if (foul || !(pottedRed || pottedOther) || (pottedBlack && nextTarget == BallType.BLACK)) {
            if (breakScore.getValue() >= 10) {
                openMenu(game.getLayout().getFormatted(TextKey.Snooker_break, breakScore.getValue()), context, game, true);
            }

            // The frame ends only when the black was the target and it was potted or a foul was
            // made; equal scores then lead to a respotted black rather than a winner.
            boolean endGame = nextTarget == BallType.BLACK && (pottedBlack || foul);
            boolean playerWon = endGame && player1Panel.getScore() != player2Panel.getScore();
            boolean needsRespot = endGame && player1Panel.getScore() == player2Panel.getScore();

            if (playerWon) {
                if (endGame && foul) {
                    openMenu(game.getLayout().getString(TextKey.Game_finishes_on_black), context, game, true);
                }
                if (player1Panel.getScore() > player2Panel.getScore()) {
                    player1Panel.addWin();
                } else {
                    player2Panel.addWin();
                }
                openMenu(player1Panel.getPlayerName().getName() + " (" + player1Panel.getWinCount() + ") " + player1Panel.getScore() + "-" + player2Panel.getScore() + " (" + player2Panel.getWinCount() + ") " + player2Panel.getPlayerName().getName(), context, game, false);
                // rerack must come before resetPanels, which reads the new lowest ball;
                // switchedPlayer then stops a potted red from setting the colour target.
                rerack(game.getScreenManager());
                resetPanels();
                // The other player opens the new frame.
                player1Turn = !player1Turn;
                nextPlayer1 = player1Turn;
                switchedPlayer = true;
            } else if (needsRespot) {
                nextPlayer1 = MathUtils.randomBoolean();
                String opponent = nextPlayer1 ? player1Panel.getPlayerName().getName() : player2Panel.getPlayerName().getName();
                openMenu(game.getLayout().getFormatted(TextKey.Black_ball_respotted, opponent), context, game, true);
                // On a tie, the cue ball is taken off, the black is placed again, and the starting
                // player is chosen at random.
                balls.findCueBall().removeFromPlay();
                SnookerGame.placeBlack(getTableConfig(), balls.findFirstOfType(BallType.BLACK));
            } else {
                nextPlayer1 = !nextPlayer1;
            }
            // The break is cleared here, after the break menu, so the HUD shows no stale break for
            // the next shooter.
            breakScore.setValue(0);
        }

        // A red potted without a foul keeps the shooter on and sets the target to any colour;
        // otherwise the target is the lowest object ball left.
        if (pottedRed && !foul && !switchedPlayer) {
            nextTarget = BallType.SNOOKER_COLOR;
        } else {
            nextTarget = balls.findLowestObjectBall().getType();
        }

        player1Panel.setHighlighted(nextPlayer1);
        player2Panel.setHighlighted(!nextPlayer1);
    }

    @Override
    public void renderHud(GameApp game, SpriteBatch batch) {
        if (breakScore.getValue() > 0) {
            drawText(game, batch, game.getLayout().getFormatted(TextKey.Snooker_break_score, breakScore.getValue()));
        }
    }
}
