/*
 * Describes a table to the rest of the game as a set of getters that each table overrides. The
 * base answers only the flags (not snooker, not pocketless, no tray), the lookup of a pocket by
 * position and the far play-area rail, and throws a RuntimeException for everything else.
 * getPocket and getPlayAreaMaxY are built on other getters, so they work only on a table that
 * overrides getPockets, or getTableHeight and getPlayAreaMinY.
 */
package app.aim;

import java.util.Collections;
import java.util.List;

/**
 * The configuration of a table: its size, balls, pockets, cushions and physics values.
 * <p>
 * Each quantity has one name. A method that throws here is one that a table answers by
 * overriding it; a table that does not override it has no such value.
 */
public abstract class TableConfig {

    /**
     * Pockets of a table that has none.
     */
    public static final List<Pocket> NO_POCKETS = Collections.emptyList();

    public boolean isSnooker() {
        return false;
    }

    public boolean isPocketless() {
        return false;
    }

    // Ball radius

    public float ballRadius() {
        // GameContext.show builds the ball mesh from this, so every table that is played must
        // override it.
        throw new RuntimeException();
    }

    // Size

    public float getTableWidth() {
        // GameContext.fitTable reads this together with getTableHeight to scale and centre the
        // camera; both are in table units.
        throw new RuntimeException();
    }

    public float getTableHeight() {
        throw new RuntimeException();
    }

    // Physics

    /**
     * The cloth friction: the share of a rolling ball's velocity lost each millisecond.
     */
    public float getFriction() {
        throw new RuntimeException();
    }

    /**
     * The share of a ball's speed kept after hitting a cushion.
     */
    public float getCushionRestitution() {
        throw new RuntimeException();
    }

    public float getBallRestitution() {
        throw new RuntimeException();
    }

    public float getMaxSpeed() {
        throw new RuntimeException();
    }

    /**
     * The gap between neighbouring racked balls, and the largest random offset of a placed ball.
     */
    public float rackGap() {
        throw new RuntimeException();
    }

    // Cushions, pockets and sprite

    public List<Cushion> getCushions() {
        throw new RuntimeException();
    }

    public List<Pocket> getPockets() {
        throw new RuntimeException();
    }

    /**
     * @return the first pocket at the position, or null when there is none
     */
    public Pocket getPocket(Pocket.PocketPosition position) {
        // Scans in list order, so when two pockets share a position the earlier one is returned.
        // The test uses ==, so matching needs the same PocketPosition instance. A table returning
        // NO_POCKETS gets null for every position.
        for (Pocket pocket : getPockets()) {
            if (pocket.getPosition() == position) {
                return pocket;
            }
        }
        return null;
    }

    public float getPocketDepth() {
        throw new RuntimeException();
    }

    /**
     * The atlas region of the table.
     */
    public String getTextureName() {
        throw new RuntimeException();
    }

    /**
     * The space between the aimed ball and the shoot button beside it.
     */
    public float getShootButtonSpacing() {
        throw new RuntimeException();
    }

    public float getCornerInsetY() {
        throw new RuntimeException();
    }

    public float getCushionWidth() {
        throw new RuntimeException();
    }

    // Placement D: the baulk colours' x, their distance from the centre line, and the centre line

    public float colourX() {
        throw new RuntimeException();
    }

    public float colourSpacing() {
        throw new RuntimeException();
    }

    public float centreY() {
        throw new RuntimeException();
    }

    // Play area inside the cushions

    public float getPlayAreaMinX() {
        throw new RuntimeException();
    }

    public float getPlayAreaMaxX() {
        throw new RuntimeException();
    }

    public float getPlayAreaMinY() {
        throw new RuntimeException();
    }

    /**
     * The far rail, as far from the table's far edge as the near rail is from its near edge.
     */
    public float getPlayAreaMaxY() {
        // For a table 200 units high whose near rail is at 10, the far rail is at 190.
        return getTableHeight() - getPlayAreaMinY();
    }

    public float getLowerRailY() {
        throw new RuntimeException();
    }

    public float getRightLimit() {
        throw new RuntimeException();
    }

    public float getBottomLimit() {
        throw new RuntimeException();
    }

    // Spots

    public float blackX() {
        throw new RuntimeException();
    }

    public float getBaulkLineX() {
        throw new RuntimeException();
    }

    public float blueX() {
        throw new RuntimeException();
    }

    public float pinkX() {
        throw new RuntimeException();
    }

    public float getCueStartX() {
        throw new RuntimeException();
    }

    public float getCueLimit() {
        throw new RuntimeException();
    }

    public float getMidY() {
        throw new RuntimeException();
    }

    public float getLeftSpotX() {
        throw new RuntimeException();
    }

    public float getRightSpotX() {
        throw new RuntimeException();
    }

    public float getHeadRailOffset() {
        throw new RuntimeException();
    }

    // Tray: no table has one

    public boolean hasTray() {
        // A table returning true must also override the four tray bounds below, which otherwise
        // throw.
        return false;
    }

    public float getTrayMinX() {
        throw new RuntimeException();
    }

    public float getTrayMaxX() {
        throw new RuntimeException();
    }

    public float getTrayMinY() {
        throw new RuntimeException();
    }

    public float getTrayMaxY() {
        throw new RuntimeException();
    }
}
