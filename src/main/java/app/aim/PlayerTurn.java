/*
 * Mutable record of one player turn: its creation time, a few flags, the first ball hit, two
 * growing counters and two ball lists. Setters and the add methods change it, and the query
 * methods read it back. Nothing here resets the counters or clears the lists. reachedTurns checks
 * the turn counter together with the refining flag.
 */
package app.aim;

public class PlayerTurn {

    /**
     * The getters return these final lists themselves, so anything added through getPottedBalls is
     * what hasEvent and isCueBallPotted later see.
     */
    private final BallList pottedBalls = new BallList();
    private final BallList pockets = new BallList();
    private final long createdAt;
    private boolean ballContact;
    private boolean aiming;
    private boolean finished;
    private boolean refining;
    private Ball firstBallHit;
    private int hits;
    private int turns;

    public PlayerTurn(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean hasBallContact() {
        return ballContact;
    }

    public boolean isAiming() {
        return aiming;
    }

    /**
     * Looks in the same list that getPottedBalls returns.
     */
    public boolean hasEvent(Ball.BallType type) {
        return pottedBalls.findFirstOfType(type) != null;
    }

    /**
     * getPottedBalls and getPockets return two different lists. This one is the list searched by
     * hasEvent.
     */
    public BallList getPottedBalls() {
        return pottedBalls;
    }

    public boolean hasHits() {
        // hits only ever increases, so once addHit has been called this stays true for the life of
        // the object.
        return hits > 0;
    }

    public boolean reachedTurns(int minTurns) {
        // Both conditions must hold: with turns 3 and minTurns 2, the result is still false until
        // setRefining(true) has been called.
        return turns >= minTurns && refining;
    }

    /**
     * True as soon as the getPottedBalls list holds a cue ball.
     */
    public boolean isCueBallPotted() {
        // Scans the whole list and returns on the first cue ball; an empty list gives false.
        final int size = getPottedBalls().size;
        for (int i = 0; i < size; i++) {
            if (getPottedBalls().get(i).isCueBall()) {
                return true;
            }
        }
        return false;
    }

    public Ball getFirstBallHit() {
        return firstBallHit;
    }

    public boolean isFinished() {
        return finished;
    }

    public BallList getPockets() {
        return pockets;
    }

    public boolean isRefining() {
        return refining;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void addHit() {
        hits++;
    }

    public void addTurn() {
        turns++;
    }

    public void setBallContact(boolean ballContact) {
        this.ballContact = ballContact;
    }

    public void setAiming(boolean aiming) {
        this.aiming = aiming;
    }

    public void setFirstBallHit(Ball firstBallHit) {
        this.firstBallHit = firstBallHit;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRefining(boolean refining) {
        this.refining = refining;
    }
}
