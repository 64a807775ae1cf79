package app.aim;

/**
 * Mutable record of one turn. Only the creation time is fixed.
 */
public class PlayerTurn {

    private final BallList balls = new BallList();
    private final BallList pockets = new BallList();
    private final long createdAt;
    private boolean ballPlaced;
    private boolean aiming;
    private boolean finished;
    private boolean refining;
    private Ball shotMode;
    private int hits;
    private int turns;

    public PlayerTurn(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isBallPlaced() {
        return ballPlaced;
    }

    public boolean isAiming() {
        return aiming;
    }

    /**
     * Looks in the same list that getBalls returns.
     */
    public boolean hasEvent(Ball.BallType type) {
        return balls.findFirstOfType(type) != null;
    }

    /**
     * getBalls and getPockets return two different lists. This one is the list searched by
     * hasEvent.
     */
    public BallList getBalls() {
        return balls;
    }

    public boolean hasHits() {
        return hits > 0;
    }

    /**
     * Also requires the refining flag, not just the count.
     */
    public boolean reachedTurns(int minTurns) {
        return turns >= minTurns && refining;
    }

    /**
     * True as soon as the getBalls list holds a cue ball.
     */
    public boolean hasMovingBall() {
        final int size = getBalls().size;
        for (int i = 0; i < size; i++) {
            if (getBalls().get(i).isCueBall()) {
                return true;
            }
        }
        return false;
    }

    public Ball getShotMode() {
        return shotMode;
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

    public void setBallPlaced(boolean ballPlaced) {
        this.ballPlaced = ballPlaced;
    }

    public void setAiming(boolean aiming) {
        this.aiming = aiming;
    }

    public void setShotMode(Ball shotMode) {
        this.shotMode = shotMode;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setRefining(boolean refining) {
        this.refining = refining;
    }
}
