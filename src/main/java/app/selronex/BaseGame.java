/*
 * Runs a multi-player elimination game on one table, where each ScorePanel holds a player's lives
 * and the highlighted panel marks the shooter. startMatch shuffles the seats, resets the panels
 * and starts with a break. onShotResolved turns each finished shot into flags and updates the
 * shooter's panel. It then either declares a winner when one player has lives left or passes play
 * on, re-racking after a cleared table or an illegal break. The shooter is read back from the
 * highlight, so setActivePlayer is what moves the turn.
 */
package app.selronex;

import app.aim.Ball;
import app.aim.GameContext;
import app.aim.PlayerTurn;

import app.dialog2.ConfirmDialog;

import app.text.TextKey;

import com.badlogic.gdx.math.MathUtils;

import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGame extends BilliardsTableState {
    private final List<ScorePanel> players;
    /**
     * True while the next shot is a break, from startMatch or a re-rack until onShotResolved
     * clears it.
     */
    protected boolean inFreeShot;
    private int turnCount;
    /**
     * The panel that potted on the previous shot, kept for one shot so onShotResolved can call
     * addFlash and, unless that shot also pots, addLoss on it; null otherwise.
     */
    private ScorePanel previousPlayer;

    public BaseGame(GameApp app, GameContext context, List<PlayerName> players) {
        if (players.size() > 6 || players.size() < 2) {
            throw new RuntimeException("Invalid number of players: " + players.size());
        }
        this.players = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) {
            PlayerName player = players.get(i);
            this.players.add(new ScorePanel(app, player, 3));
        }
        startMatch(context, app.getScreenManager(), false);
    }

    private ScorePanel getActivePlayer() {
        for (int i = 0; i < players.size(); i++) {
            ScorePanel player = players.get(i);
            if (player.isHighlighted()) {
                return player;
            }
        }
        throw new RuntimeException("Active player not found");
    }

    // Walks round the table from the active player to the next player still in the game
    private ScorePanel getNextPlayer() {
        // The index wraps to 0 past the last seat. Coming back to the active seat means no other
        // panel has hasLivesLeft() true, and that throws.
        int activeIdx = players.indexOf(getActivePlayer());
        // guard advances before each check, so the active seat is tested last; with four seats and
        // seat 3 active, seats 0, 1 and 2 are tried, then reaching 3 throws.
        int guard = activeIdx;
        while (true) {
            guard++;
            if (guard >= players.size()) {
                guard = 0;
            }
            if (guard == activeIdx) {
                throw new RuntimeException("Unable to find new player");
            }
            ScorePanel player = players.get(guard);
            if (player.hasLivesLeft()) {
                return player;
            }
        }
    }

    /**
     * Uses the same hasLivesLeft() test as getNextPlayer.
     */
    private int countAlivePlayers() {
        int result = 0;
        for (int i = 0; i < players.size(); i++) {
            ScorePanel player = players.get(i);
            if (player.hasLivesLeft()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Clears every other highlight, so getActivePlayer afterwards finds only this panel.
     */
    private void setActivePlayer(ScorePanel activePlayer) {
        for (int i = 0; i < players.size(); i++) {
            ScorePanel player = players.get(i);
            player.setHighlighted(player == activePlayer);
        }
    }

    @Override
    public boolean allowsUndo() {
        return false;
    }

    @Override
    public void onShotResolved(GameApp app, GameContext context, PlayerTurn result) {
        final boolean nothingPotted = result.getPottedBalls().size == 0;
        final boolean blackPotted = result.hasEvent(Ball.BallType.BLACK);
        boolean keepTurn = false;
        boolean illegalBreak = false;
        boolean cueBallInHand = false;
        boolean passTurn = false;
        boolean lifeGained = false;
        // With the cue ball still on the table: no ball hit gives ball in hand, plus an illegal
        // break on a break; a break with fewer than three getPockets() entries is illegal, checked
        // before the dry break; any pot calls addStep and passes the turn, and hasEvent(BLACK)
        // adds a life only while fewer than three are lit; a non-pot with isAiming() true sets no
        // flag; any other miss gives ball in hand.
        if (!result.isCueBallPotted()) {
            if (result.getFirstBallHit() == null) {
                cueBallInHand = true;
                if (inFreeShot) {
                    illegalBreak = true;
                }
            } else {
                if (inFreeShot && result.getPockets().size < 3) {
                    illegalBreak = true;
                } else if (inFreeShot && nothingPotted) {
                    // Dry break: the same player keeps the table
                    keepTurn = true;
                } else if (!nothingPotted || result.isAiming()) {
                    if (!nothingPotted) {
                        getActivePlayer().addStep();
                        if (blackPotted) {
                            if (getActivePlayer().getLitLives() < 3) {
                                getActivePlayer().gainLife();
                                lifeGained = true;
                            } else {
                                getActivePlayer().flashLives();
                            }
                        }
                        passTurn = true;
                    }
                } else {
                    cueBallInHand = true;
                }
            }
        } else if (inFreeShot) {
            illegalBreak = true;
        }
        // Every shot that neither passes nor keeps the turn costs the shooter one life, including
        // fouls, misses and illegal breaks.
        if (!passTurn && !keepTurn) {
            getActivePlayer().loseLife();
        }
        if (!keepTurn) {
            getActivePlayer().addStage();
        }

        // Read after loseLife and addStage so the result reflects this shot.
        final boolean stillInAfterTurn = getActivePlayer().hasLivesLeft();

        // Outside a break, when someone other than the current shooter potted last time, that
        // potter gets addFlash, and addLoss too if this shot did not pot.
        if (!inFreeShot && getActivePlayer() != previousPlayer && previousPlayer != null) {
            previousPlayer.addFlash();
            if (!passTurn) {
                previousPlayer.addLoss();
            }
        }

        // Picks at most one feedback, reading inFreeShot before it is cleared below; a legal pot
        // shows nothing here.
        if (result.isCueBallPotted()) {
            waitDelay(false);
        } else if (result.getFirstBallHit() == null) {
            waitDelay(false);
        } else if (inFreeShot && result.getPockets().size < 3) {
            showFoulMessageDelayed(app.getLayout().getFormatted(TextKey.Killer_insufficient_balls_hit_cushion, 3), false, context, app);
        } else if (inFreeShot && nothingPotted) {
            openMenu(app.getLayout().getString(TextKey.Killer_play_continues_after_dry_break), context, app, true);
        } else if (nothingPotted) {
            waitDelay(false);
        }

        // Cleared even after a dry break, so the same player's next shot counts as a normal one; a
        // re-rack below sets it again.
        inFreeShot = false;

        // getNextPlayer never returns the active seat, so the winner highlighted is the next seat
        // with lives left, not the shooter.
        if (countAlivePlayers() == 1) {
            app.getScreenManager().fire(EventSink.EventType.WIN);
            final ScorePanel winner = getNextPlayer();
            winner.setHighlighted(true);
            final GameContext finalContext1 = context;
            final GameApp finalApp1 = app;
            openDialog(
                    app.getLayout().getFormatted(TextKey.Congratulations_to, winner.getPlayerName().getName()),
                    context, app, false, new ConfirmDialog.OnConfirm() {
                        @Override
                        public void onConfirm() {
                            BaseGame.this.startMatch(finalContext1, finalApp1.getScreenManager(), true);
                            BaseGame.this.prepareNextShot();
                        }
                    });
        } else {
            if (cueBallInHand) {
                // Takes the cue ball off the table, as a full restart does, so it goes back in hand.
                balls.findCueBall().removeFromPlay();
            }
            if (passTurn) {
                previousPlayer = getActivePlayer();
            } else {
                previousPlayer = null;
            }
            // A dry break keeps the highlight; otherwise the next seat with lives takes over,
            // which also moves past a shooter who just lost their last life.
            if (!keepTurn) {
                setActivePlayer(getNextPlayer());
            }
            boolean allBallsGone = true;
            for (int i = 0; i < balls.size; i++) {
                Ball ball = balls.get(i);
                if (ball.isOnTable() && !ball.isCueBall()) {
                    allBallsGone = false;
                }
            }
            // The re-rack happens after the turn has moved, so the next player takes the new
            // break; turnCount rises only for a cleared table, while an illegal break shows its
            // message instead.
            if (allBallsGone || illegalBreak) {
                resetTable(app.getScreenManager());
                inFreeShot = true;
                if (!illegalBreak) {
                    turnCount++;
                } else {
                    openMenu(app.getLayout().getString(TextKey.Killer_reracked_after_illegal_break), context, app, true);
                }
            }
            // Exactly one event for every shot that gave up the turn, in priority order:
            // elimination, then a non-potting shot, then a pot that gained a life, else a plain
            // pot.
            if (!keepTurn) {
                if (!stillInAfterTurn) {
                    app.getScreenManager().fire(EventSink.EventType.PLAYER_DEATH);
                } else if (!passTurn) {
                    app.getScreenManager().fire(EventSink.EventType.MISS);
                } else if (lifeGained) {
                    app.getScreenManager().fire(EventSink.EventType.SUCCESS);
                } else {
                    app.getScreenManager().fire(EventSink.EventType.NEXT);
                }
            }
        }
    }

    @Override
    public void resetAim() {
    }

    protected abstract void resetTable(EventSink screenManager);

    protected void startMatch(GameContext playScreen, EventSink screenManager, boolean fullReset) {
        if (fullReset) {
            balls.findCueBall().removeFromPlay();
            resetTable(screenManager);
        }
        // Shuffle the playing order
        List<ScorePanel> temp = new ArrayList<ScorePanel>();
        temp.addAll(players);
        players.clear();

        // Random removal from the shrinking copy gives each seat order an equal chance.
        while (!temp.isEmpty()) {
            int index = MathUtils.random(0, temp.size() - 1);
            ScorePanel player = temp.remove(index);
            players.add(player);
        }
        for (ScorePanel score : players) {
            score.remove();
            playScreen.getStage().addActor(score);
            score.resetPanel();
        }

        // After layout the first shuffled seat breaks, with the previous-pot memory and turn count
        // starting afresh.
        ScorePanel.layoutPanels(playScreen, getTableConfig(), players);
        players.get(0).setHighlighted(true);
        inFreeShot = true;
        previousPlayer = null;
        turnCount = 1;
    }
}
