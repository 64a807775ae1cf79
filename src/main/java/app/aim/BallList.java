/*
 * Holds a table's balls in a libGDX Array and looks them up by number, by type or as the cue ball.
 * Each lookup scans in index order and returns the first match. A missing number or type gives
 * null, while a missing cue ball or a type position past the count throws RuntimeException.
 */
package app.aim;

import com.badlogic.gdx.utils.Array;

public class BallList extends Array<Ball> {

    public BallList() {
        super(16);
    }

    /**
     * Each entry is a new Ball built from the source ball, so the two lists hold distinct Ball
     * objects in the same order.
     */
    public BallList(BallList src) {
        super(src.size);
        Ball ball;
        int i = 0;
        int len = src.size;
        do {
            if (i >= len) {
                return;
            }
            ball = src.get(i);
            add(new Ball(ball));
            i++;
        } while (true);
    }

    public Ball findByNumber(int i) {
        int i2 = 0;
        do {
            if (i2 >= size) {
                return null;
            }
            if (get(i2).getNumber() == i) {
                return get(i2);
            }
            i2++;
        } while (true);
    }

    public Ball findCueBall() {
        int i = 0;
        do {
            if (i >= size) {
                throw new RuntimeException("Unable to find the cue ball");
            } else if (get(i).isCueBall()) {
                return get(i);
            } else {
                i++;
            }
        } while (true);
    }

    public Ball findFirstOfType(Ball.BallType type) {
        int i = 0;
        while (true) {
            if (i >= size) {
                return null;
            }
            if (get(i).getType() == type) {
                return get(i);
            }
            i++;
        }
    }

    /**
     * Only balls on the table that are not the cue ball count. The strict less-than keeps the
     * earlier ball when numbers tie, and null comes back when no ball qualifies.
     */
    public Ball findLowestObjectBall() {
        Ball b = null;
        for (int i = 0; i < size; i++) {
            Ball t = get(i);
            if (t.isOnTable() && !t.isCueBall() && (b == null || t.getNumber() < b.getNumber())) {
                b = t;
            }
        }
        return b;
    }

    /**
     * The position is zero-based and counts only balls of the given type: with types A,B,A,A,
     * asking for A at position 1 returns the ball at index 2.
     */
    public Ball findOfTypeAt(Ball.BallType type, int i) {
        int c = 0;
        int i2 = 0;
        do {
            if (i2 >= size) {
                throw new RuntimeException("Unable to find the ball: " + type + ", position: " + i);
            } else if (get(i2).getType() == type) {
                if (c != i) {
                    c++;
                } else {
                    return get(i2);
                }
            }
            i2++;
        } while (true);
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }
}
