/*
 * Checks Cushion.collides without a GL context, against the snooker table's cushions and against a
 * lone cushion at the origin. Each case places a ball, strikes it towards a point and reads the
 * velocity after the bounce.
 */
package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.selronex.SnookerTable;

/** Cushion rules on the snooker table's outline, no GL. */
public class CushionTest {
    private static boolean hitAny(Ball ball, float[] out) {
        // |= does not short-circuit, so every cushion's collides runs even after one has reported
        // a hit.
        boolean hit = false;
        for (Cushion cushion : SnookerTable.instance.getCushions()) {
            hit |= cushion.collides(ball, 1f, out);
        }
        return hit;
    }

    @Test
    public void aBallMeetingALongRailIsMirroredOffItAndOneInOpenClothIsNot() {
        final float[] out = new float[1];
        final Ball ball = new Ball(10, Ball.BallType.RED, 1);
        // The lower long rail runs along y = 43; the ball overlaps it by one unit, coming in at
        // one across for two down.
        ball.place(200, 52);
        ball.strike(new Vector3(201, 50), 1f, 0f, 0f);
        assertTrue(hitAny(ball, out));
        // The strike from (200, 52) towards (201, 50) points along (1, −2) / √5. Mirroring y gives
        // (1, 2) / √5, about (0.447, 0.894). The third value expected in out is 4 / √5, about
        // 1.789.
        assertEquals(1f / (float) Math.sqrt(5), ball.getVelocity().getX(), 1e-3f);
        assertEquals(2f / (float) Math.sqrt(5), ball.getVelocity().getY(), 1e-3f);
        assertEquals(4f / (float) Math.sqrt(5), out[0], 1e-3f);

        // Struck downwards from y = 192, the ball moves through open cloth and no cushion reports
        // a hit.
        ball.place(200, 192);
        ball.strike(new Vector3(200, 100), 1f, 0f, 0f);
        assertTrue(!hitAny(ball, out));
    }

    @Test
    public void aBallOverlappingACornerIsMirroredAboutTheTangentWhereItFirstTouched() {
        final Ball ball = new Ball(10, Ball.BallType.RED, 1);
        // Moving along y = -6 towards a corner at the origin, it first touched at (-8, -6).
        ball.place(-7, -6);
        ball.strike(new Vector3(0, -6), 1f, 0f, 0f);
        assertTrue(new Cushion(true, 0, 0, 0, 360, 1f).collides(ball, 1f, new float[1]));
        // At (−8, −6) the ball's centre is 10 from the origin, so the normal is (−0.8, −0.6).
        // Reflecting (1, 0) gives (1, 0) − 2 × (−0.8) × (−0.8, −0.6) = (−0.28, −0.96).
        assertEquals(-0.28f, ball.getVelocity().getX(), 1e-3f);
        assertEquals(-0.96f, ball.getVelocity().getY(), 1e-3f);
    }
}
