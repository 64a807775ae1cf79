/*
 * Models table cushions as straight segments or corner points and bounces balls off them.
 * fromPoints or fromMirroredPoints turn a coordinate outline into segments plus corner points
 * between them. collides then runs the point or line overlap test, and an overlap that passes goes
 * to resolvePointHit or resolveLineHit. These rewrite the ball's velocity, clear its spin, scale
 * its speed, store the size of the velocity change in collisionVelocity[0] and raise hitCount
 * until resetHitCount.
 */
package app.aim;

import app.math.Maths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A cushion segment of the table, or a point cushion placed at the corner between two segments.
 */
public class Cushion {

    /**
     * Direction of the vector from the end point to the start point, from Maths.atan2Degrees.
     * Reflections are measured against it, and createCorner compares it between neighbouring
     * segments.
     */
    private final float angle;
    private final float endX;
    private final float endY;
    private final boolean isPoint;
    /**
     * maxAngle and minAngle bound a point cushion's contact direction in clampAngle; segments
     * leave both at zero.
     */
    private final float maxAngle;
    /**
     * Segment bounding box, used for a quick reject before the exact test; point cushions leave it
     * at zero.
     */
    private final float maxX;
    private final float maxY;
    private final float minAngle;
    private final float minX;
    private final float minY;
    private final float restitution;
    private final float startX;
    private final float startY;
    /**
     * Counts resolved hits only; overlaps rejected by the direction check do not increment it.
     */
    private int hitCount;

    public Cushion(float startX2, float startY2, float endX2, float endY2, float restitution2) {
        this.isPoint = false;
        this.startX = startX2;
        this.startY = startY2;
        this.endX = endX2;
        this.endY = endY2;
        this.maxX = Math.max(startX2, endX2);
        this.maxY = Math.max(startY2, endY2);
        this.minX = Math.min(startX2, endX2);
        this.minY = Math.min(startY2, endY2);
        this.angle = Maths.atan2Degrees(startX2 - endX2, startY2 - endY2);
        this.restitution = restitution2;
        this.minAngle = 0;
        this.maxAngle = 0;
    }

    /**
     * Builds a corner point at (startX2, startY2) whose contact angles are clamped to
     * minAngle2..maxAngle2; passing false throws IllegalArgumentException.
     */
    public Cushion(boolean isPoint2, float startX2, float startY2, float minAngle2, float maxAngle2, float restitution2) {
        if (!isPoint2) {
            throw new IllegalArgumentException("Constructor must be a point");
        }
        this.isPoint = true;
        this.startX = startX2;
        this.startY = startY2;
        this.minAngle = minAngle2;
        this.maxAngle = maxAngle2;
        this.restitution = restitution2;
        this.endY = 0;
        this.endX = 0;
        this.minY = 0;
        this.minX = 0;
        this.maxY = 0;
        this.maxX = 0;
        this.angle = 0;
    }

    private boolean collidesWithLine(Ball ball, float timeStepFraction, float[] collisionVelocity) {
        if (ball.getPosition().getY() - ball.getRadius() > this.maxY || ball.getPosition().getY() + ball.getRadius() < this.minY || ball.getPosition().getX() - ball.getRadius() > this.maxX || ball.getPosition().getX() + ball.getRadius() < this.minX) {
            return false;
        }
        // crossProduct divided by lineDistance is the distance from the ball centre to the
        // infinite line. The test below therefore passes when that distance is at most the radius,
        // without dividing. The same quantity times four equals the discriminant under the square
        // root below, so passing the test keeps that root real.
        float lineDistance = Maths.hypot(this.endX - this.startX, this.endY - this.startY);
        float crossProduct = ((this.startX - ball.getPosition().getX()) * (this.endY - ball.getPosition().getY())) - ((this.endX - ball.getPosition().getX()) * (this.startY - ball.getPosition().getY()));
        if (!((Maths.square(ball.getRadius()) * Maths.square(lineDistance)) - Maths.square(crossProduct) >= 0)) {
            return false;
        }
        // a, b and c are the coefficients of |start + t·(end − start) − centre|² = radius². Its
        // roots t1 and t2 are where the line enters and leaves the ball's circle.
        float a = Maths.square(this.endX - this.startX) + Maths.square(this.endY - this.startY);
        float b = ((((this.endX - this.startX) * (this.startX - ball.getPosition().getX())) + ((this.endY - this.startY) * (this.startY - ball.getPosition().getY())))) * 2.0f;
        float c = ((((Maths.square(ball.getPosition().getX()) + Maths.square(ball.getPosition().getY())) + Maths.square(this.startX)) + Maths.square(this.startY)) - ((((ball.getPosition().getX() * this.startX) + (ball.getPosition().getY() * this.startY)) * 2.0f))) - Maths.square(ball.getRadius());
        float sqrt = (float) Math.sqrt(Maths.square(b) - ((4.0f * a) * c));
        float t1 = (-(b + sqrt)) / (2.0f * a);
        float t2 = (-(b - sqrt)) / (2.0f * a);
        float point1x = ((this.endX - this.startX) * t1) + this.startX;
        float point1y = ((this.endY - this.startY) * t1) + this.startY;
        float point2x = ((this.endX - this.startX) * t2) + this.startX;
        float point2y = ((this.endY - this.startY) * t2) + this.startY;
        // At least one crossing point must lie inside the segment's bounding box for the hit to be
        // resolved.
        if ((point1x >= Maths.min(this.startX, this.endX) && point1x <= Maths.max(this.startX, this.endX) && point1y >= Maths.min(this.startY, this.endY) && point1y <= Maths.max(this.startY, this.endY)) || (point2x >= Maths.min(this.startX, this.endX) && point2x <= Maths.max(this.startX, this.endX) && point2y >= Maths.min(this.startY, this.endY) && point2y <= Maths.max(this.startY, this.endY))) {
            return resolveLineHit(ball, timeStepFraction, collisionVelocity);
        }
        return false;
    }

    private boolean collidesWithPoint(Ball ball, float timeStepFraction, float[] collisionVelocity) {
        if (ball.getPosition().getY() - ball.getRadius() > this.startY || ball.getPosition().getY() + ball.getRadius() < this.startY || ball.getPosition().getX() - ball.getRadius() > this.startX || ball.getPosition().getX() + ball.getRadius() < this.startX) {
            return false;
        }
        if (((float) Math.sqrt(Maths.square(ball.getPosition().getX() - this.startX) + Maths.square(ball.getPosition().getY() - this.startY))) < ball.getRadius()) {
            return resolvePointHit(ball, timeStepFraction, collisionVelocity);
        }
        return false;
    }

    /**
     * Takes the ball's direction relative to the cushion and returns the outgoing relative
     * direction. With no spin it mirrors to 360 − a, so 30 gives 330. With spin, angles up to 90
     * shrink by a·spin/4 before mirroring. Angles above 90 are folded to 180 − a with spin
     * negated, adjusted, then unfolded: a = 120 with spin 1 folds to 60, becomes 75, unfolds to
     * 105 and returns 255.
     */
    private static float reflectAngle(float angle2, float spin, float speed) {
        if (spin == 0.0f) {
            return 360.0f - angle2;
        }
        boolean invertedAngle = false;
        float outAngle = angle2;
        float angleSpin = spin;
        if (angle2 > 90.0f) {
            invertedAngle = true;
            outAngle = 180.0f - angle2;
            angleSpin = -spin;
        }
        float angleAdjust = outAngle + ((-outAngle) * angleSpin / 4.0f);
        if (invertedAngle) {
            angleAdjust = 180.0f - angleAdjust;
        }
        return 360.0f - angleAdjust;
    }

    /**
     * cushionPoints holds x,y pairs, and each two consecutive points make a segment;
     * shouldComplete2 adds a closing segment from the last point back to the first. A corner is
     * then tried between each neighbouring pair and also between the last and first segments,
     * whether or not the outline was closed. Corners come before segments in the unmodifiable
     * result. An empty array returns an empty list at once, and an odd length throws. For example,
     * 8 values closed give 4 segments and up to 4 corners.
     */
    public static List<Cushion> fromPoints(float[] cushionPoints, boolean shouldComplete2, float restitution2) {
        List<Cushion> corners = new ArrayList<>();
        if (cushionPoints.length == 0) {
            return corners;
        }
        if (cushionPoints.length % 2 == 1) {
            throw new IllegalArgumentException("Must be an even number of points (sent " + cushionPoints.length + ")");
        }
        List<Cushion> ret = new ArrayList<>();
        for (int i = 0; i < cushionPoints.length - 2; i += 2) {
            ret.add(new Cushion(cushionPoints[i], cushionPoints[i + 1], cushionPoints[i + 2], cushionPoints[i + 3], restitution2));
        }
        if (shouldComplete2) {
            ret.add(new Cushion(cushionPoints[cushionPoints.length - 2], cushionPoints[cushionPoints.length - 1], cushionPoints[0], cushionPoints[1], restitution2));
        }
        List<Cushion> points = new ArrayList<>();
        for (int i2 = 0; i2 < ret.size() - 1; i2++) {
            Cushion c = createCorner(ret.get(i2), ret.get(i2 + 1), restitution2);
            if (c != null) {
                points.add(c);
            }
        }
        Cushion corner = createCorner(ret.get(ret.size() - 1), ret.get(0), restitution2);
        if (corner != null) {
            points.add(corner);
        }
        corners.addAll(points);
        corners.addAll(ret);
        return Collections.unmodifiableList(corners);
    }

    /**
     * Treats cushionPoints as one quarter of the outline, builds the other three quarters by
     * reflecting against maxX2 and maxY2, and closes the loop through fromPoints. The x-mirrored
     * and y-mirrored quarters are written in reverse so the loop runs in one direction. For
     * (10,0),(20,5) with maxX2 100 and maxY2 50, the loop is
     * (10,0),(20,5),(80,5),(90,0),(90,50),(80,45),(20,45),(10,50).
     */
    public static List<Cushion> fromMirroredPoints(float[] cushionPoints, float maxX2, float maxY2, float restitution2) {
        if (cushionPoints.length % 2 == 1) {
            throw new IllegalArgumentException("Must be an even number of points (sent " + cushionPoints.length + ")");
        }
        float[] mirroredPoints = new float[(cushionPoints.length * 4)];
        int index = 0;
        for (int i = 0; i < cushionPoints.length; i++) {
            mirroredPoints[index] = cushionPoints[i];
            index++;
        }
        for (int i2 = 0; i2 < cushionPoints.length; i2 += 2) {
            float nextx = maxX2 - cushionPoints[(cushionPoints.length - i2) - 2];
            float nexty = cushionPoints[(cushionPoints.length - i2) - 1];
            int index2 = index + 1;
            mirroredPoints[index] = nextx;
            index = index2 + 1;
            mirroredPoints[index2] = nexty;
        }
        for (int i3 = 0; i3 < cushionPoints.length; i3 += 2) {
            float nextx2 = maxX2 - cushionPoints[i3];
            float nexty2 = maxY2 - cushionPoints[i3 + 1];
            int index3 = index + 1;
            mirroredPoints[index] = nextx2;
            index = index3 + 1;
            mirroredPoints[index3] = nexty2;
        }
        for (int i4 = 0; i4 < cushionPoints.length; i4 += 2) {
            float nextx3 = cushionPoints[(cushionPoints.length - i4) - 2];
            float nexty3 = maxY2 - cushionPoints[(cushionPoints.length - i4) - 1];
            int index4 = index + 1;
            mirroredPoints[index] = nextx3;
            index = index4 + 1;
            mirroredPoints[index4] = nexty3;
        }
        return fromPoints(mirroredPoints, true, restitution2);
    }

    private boolean resolvePointHit(Ball ball, float timeStepFraction, float[] collisionVelocity) {
        float ballAngle = Maths.atan2Degrees(ball.getVelocity().getX(), ball.getVelocity().getY());
        // Despite the name, this is the squared velocity length; its square root becomes the
        // outgoing speed below.
        float speed = ball.getVelocity().lengthSquared();
        // k, from Maths.solveQuadraticPositive, solves |position + k·velocity − corner|² =
        // radius², a step along the velocity at which the centre is one radius from the corner.
        // (x, y) is the centre at that step.
        float k = Maths.solveQuadraticPositive(speed, (2.0f * ball.getVelocity().getX() * (ball.getPosition().getX() - this.startX)) + (2.0f * ball.getVelocity().getY() * (ball.getPosition().getY() - this.startY)), (Maths.square(ball.getPosition().getX() - this.startX) + Maths.square(ball.getPosition().getY() - this.startY)) - Maths.square(ball.getRadius()));
        float x = ball.getPosition().getX() + (ball.getVelocity().getX() * k);
        float y = ball.getPosition().getY() + (ball.getVelocity().getY() * k);
        // The direction from the corner to that centre, with its y difference negated, is clamped
        // into the corner's range. It then takes the place the segment angle has in
        // resolveLineHit.
        float cushion1Angle = clampAngle(Maths.atan2Degrees(-(y - this.startY), x - this.startX), this.minAngle, this.maxAngle);
        float ballAngle2 = ballAngle - cushion1Angle;
        if (ballAngle2 < 0.0f) {
            ballAngle2 += 360.0f;
        }
        if (ballAngle2 < 0.0f || ballAngle2 > 180.0f) {
            return false;
        }
        this.hitCount++;
        float angle2 = reflectAngle(ballAngle2, ball.getSpin(), ball.getSpeed()) + cushion1Angle;
        float speed2 = ((float) Math.sqrt(speed)) * timeStepFraction;
        float vx = Maths.cosDeg(angle2) * speed2;
        float vy = speed2 * Maths.sinDeg(angle2);
        collisionVelocity[0] = Maths.hypot(vx - ball.getVelocity().getX(), vy - ball.getVelocity().getY());
        ball.getVelocity().setXY(vx, vy);
        ball.setSpin(0.0f);
        if (ballAngle2 < 90.0f) {
            ball.setSpeed(ball.getSpeed() * Maths.sinDeg(ballAngle2) * timeStepFraction);
        } else {
            ball.setSpeed(ball.getSpeed() * Maths.sinDeg(180.0f - ballAngle2) * timeStepFraction);
        }
        return true;
    }

    /**
     * theta is the turn from segment a to segment b, wrapped into −180..180. Only a positive turn
     * gives a corner, placed at a's end with range b.angle..a.angle; a zero or negative turn
     * returns null. For example, angles 10 and 350 give −340, which wraps to 20, so the corner
     * gets min 350 and max 10, a range that wraps past 360.
     */
    private static Cushion createCorner(Cushion a, Cushion b, float restitution2) {
        float angle1 = a.angle;
        float angle2 = b.angle;
        float theta = angle1 - angle2;
        if (theta < -180.0f) {
            theta += 360.0f;
        } else if (theta > 180.0f) {
            theta -= 360.0f;
        }
        if (!(theta > 0.0f)) {
            return null;
        }
        return new Cushion(true, a.endX, a.endY, angle2, angle1, restitution2);
    }

    /**
     * When max exceeds min, the angle is clamped to the ordinary range. Otherwise the range wraps
     * through 360/0: angles above min up to 360, or from 0 to below max, pass, and others snap to
     * the numerically nearer bound. With min 300 and max 30, both 350 and 10 pass, while 100 is
     * 200 from 300 and 70 from 30, so it becomes 30.
     */
    private static float clampAngle(float collisionAngle, float minAngle2, float maxAngle2) {
        if (maxAngle2 > minAngle2) {
            if (collisionAngle > maxAngle2) {
                return maxAngle2;
            }
            if (collisionAngle < minAngle2) {
                return minAngle2;
            }
            return collisionAngle;
        } else if (collisionAngle > minAngle2 && collisionAngle <= 360.0f) {
            return collisionAngle;
        } else {
            if (collisionAngle >= 0.0f && collisionAngle < maxAngle2) {
                return collisionAngle;
            }
            return Maths.abs(collisionAngle - minAngle2) < Maths.abs(collisionAngle - maxAngle2) ? minAngle2 : maxAngle2;
        }
    }

    public final boolean collides(Ball ball, float timeStepFraction, float[] collisionVelocity) {
        return this.isPoint ? collidesWithPoint(ball, timeStepFraction, collisionVelocity) : collidesWithLine(ball, timeStepFraction, collisionVelocity);
    }

    public int getHitCount() {
        return this.hitCount;
    }

    /**
     * Measures the ball's direction relative to the segment angle, wrapped once into 0..360; an
     * angle above 180 leaves the ball untouched and returns false. Otherwise the velocity takes
     * the new direction and keeps its length times timeStepFraction, spin is cleared, and speed is
     * scaled by the sine of the relative angle folded into 0..90. With no spin, 30 leaves at
     * segment angle − 30 with speed × 0.5 × timeStepFraction.
     */
    public boolean resolveLineHit(Ball ball, float timeStepFraction, float[] collisionVelocity) {
        float ballAngle = Maths.atan2Degrees(ball.getVelocity().getX(), ball.getVelocity().getY());
        float ballAngle2 = ballAngle - this.angle;
        if (ballAngle2 < 0.0f) {
            ballAngle2 += 360.0f;
        }
        if (ballAngle2 < 0.0f || ballAngle2 > 180.0f) {
            return false;
        }
        this.hitCount++;
        float angle2 = this.angle + reflectAngle(ballAngle2, ball.getSpin(), ball.getSpeed());
        float speed = ((float) Math.sqrt(Maths.square(ball.getVelocity().getX()) + Maths.square(ball.getVelocity().getY()))) * timeStepFraction;
        float vx = Maths.cosDeg(angle2) * speed;
        float vy = speed * Maths.sinDeg(angle2);
        // Read before the velocity is overwritten, so it measures the change the bounce caused.
        collisionVelocity[0] = Maths.hypot(vx - ball.getVelocity().getX(), vy - ball.getVelocity().getY());
        ball.getVelocity().setXY(vx, vy);
        ball.setSpin(0.0f);
        if (ballAngle2 < 90.0f) {
            ball.setSpeed(ball.getSpeed() * Maths.sinDeg(ballAngle2) * timeStepFraction);
        } else {
            ball.setSpeed(ball.getSpeed() * Maths.sinDeg(180.0f - ballAngle2) * timeStepFraction);
        }
        return true;
    }

    public void resetHitCount() {
        this.hitCount = 0;
    }
}
