/*
 * Describes a circular pocket by centre and radius and answers where a ball stands relative to it.
 * isBallDropping accepts any overlap of the ball and pocket circles, while isBallInPocket and
 * forceBallIn use the ball centre alone. The entry, sink and ball speed limits are only stored
 * here and handed back through getters.
 */
package app.aim;

import app.math.Maths;

/**
 * Represents the pocket of a table
 */
public class Pocket {

    private final float bottomY;
    private final float centerX;
    private final float centerY;
    private final float leftX;
    private final float maxBallSpeed;
    private final float maxEntrySpeed;
    private final PocketPosition position;
    private final float radius;
    /**
     * Precomputed so isBallInPocket can compare squared distances without a square root.
     */
    private final float radiusSquared;
    private final float rightX;
    private final float sinkSpeed;
    private final float topY;

    public Pocket(PocketPosition position2, float radius2, float centerX2, float centerY2, float maxEntrySpeed2, float sinkSpeed2, float maxBallSpeed2) {
        this.position = position2;
        this.radius = radius2;
        this.radiusSquared = Maths.square(radius2);
        this.centerX = centerX2;
        this.centerY = centerY2;
        this.leftX = centerX2 - radius2;
        this.rightX = centerX2 + radius2;
        this.bottomY = centerY2 - radius2;
        this.topY = centerY2 + radius2;
        this.maxEntrySpeed = maxEntrySpeed2;
        this.sinkSpeed = sinkSpeed2;
        this.maxBallSpeed = maxBallSpeed2;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    /**
     * Positive when the ball centre is inside the pocket circle, zero on its edge and negative
     * outside; radius 10 with a centre distance of 4 gives 6.
     */
    public final float getDepthInPocket(Ball ball) {
        return this.radius - ((float) Math.sqrt(Maths.square(this.centerX - ball.getPosition().getX()) + Maths.square(this.centerY - ball.getPosition().getY())));
    }

    public float getMaxBallSpeed() {
        return this.maxBallSpeed;
    }

    public float getMaxEntrySpeed() {
        return this.maxEntrySpeed;
    }

    public PocketPosition getPosition() {
        return this.position;
    }

    public float getRadius() {
        return this.radius;
    }

    public float getSinkSpeed() {
        return this.sinkSpeed;
    }

    /**
     * Distance between the pocket centre and the ball centre.
     */
    public float distanceTo(Ball ball) {
        return Maths.hypot(this.centerX - ball.getPosition().getX(), this.centerY - ball.getPosition().getY());
    }

    /**
     * A centre at or beyond the radius is pulled straight toward the pocket centre to a distance
     * of radius − 0.1, then rechecked with isBallInPocket, which throws if it still fails. Radius
     * 10, centre (0,0), ball at (20,0): scale is 9.9 / 20 = 0.495, so the ball moves to (9.9, 0).
     */
    public final void forceBallIn(Ball ball) {
        float ballDistanceX = this.centerX - ball.getPosition().getX();
        float ballDistanceY = this.centerY - ball.getPosition().getY();
        float ballDistance = (float) Math.sqrt(Maths.square(ballDistanceX) + Maths.square(ballDistanceY));
        if (ballDistance >= this.radius) {
            float scale = (this.radius - 0.1f) / ballDistance;
            float newBallPositionX = this.centerX - (ballDistanceX * scale);
            float newBallPositionY = this.centerY - (ballDistanceY * scale);
            ball.getPosition().setXY(newBallPositionX, newBallPositionY);
        }
        if (!isBallInPocket(ball)) {
            throw new RuntimeException("forceBallToPocket, yet ball isn't in pocket");
        }
    }

    public final boolean isBallDropping(Ball ball) {
        float deepestPositionX = this.centerX;
        float deepestPositionY = this.centerY;
        // The circles overlap when the centre distance is below the sum of the radii; pocket
        // radius 10 with ball radius 5 accepts a distance of 14 but not 15.
        return Maths.square(deepestPositionX - ball.getPosition().getX()) + Maths.square(deepestPositionY - ball.getPosition().getY()) < Maths.square(this.radius + ball.getRadius());
    }

    public final boolean isBallInPocket(Ball ball) {
        // The box test rejects far balls before the squared-distance check, and the centre must
        // lie strictly inside the circle.
        if (ball.getPosition().getX() > this.rightX || ball.getPosition().getX() < this.leftX || ball.getPosition().getY() > this.topY || ball.getPosition().getY() < this.bottomY) {
            return false;
        }
        return Maths.square(this.centerX - ball.getPosition().getX()) + Maths.square(this.centerY - ball.getPosition().getY()) < this.radiusSquared;
    }

    /**
     * Represents the position of the pocket(s)
     */
    public enum PocketPosition {
        TOP_LEFT,
        TOP_CENTRE,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTRE,
        BOTTOM_RIGHT
    }
}
