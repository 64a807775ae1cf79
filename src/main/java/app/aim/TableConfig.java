package app.aim;

import java.util.Collections;
import java.util.List;

/**
 * The configuration of a table: its size, balls, pockets, cushions and physics values.
 * <p>
 * The tables answer some quantities under different names. Where a quantity has several names,
 * each name returns the next one, and the last one throws unless the table overrides it.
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

    public float getBorderWidth() {
        return getBallRadius();
    }

    public float getBallRadius() {
        return ballRadius();
    }

    public float ballRadius() {
        throw new RuntimeException();
    }

    // Size

    public float getWidth() {
        return getTableWidth();
    }

    public float getTableWidth() {
        return tableWidth();
    }

    public float tableWidth() {
        throw new RuntimeException();
    }

    public float getHeight() {
        return tableHeight();
    }

    public float tableHeight() {
        throw new RuntimeException();
    }

    // Physics

    public float getFriction() {
        return getRollingDecay();
    }

    public float getRollingDecay() {
        return getRollingDecel();
    }

    public float getRollingDecel() {
        throw new RuntimeException();
    }

    public float getCushionSpeedFactor() {
        return getFrictionFactor();
    }

    public float getFrictionFactor() {
        return getCushionRestitution();
    }

    public float getCushionRestitution() {
        throw new RuntimeException();
    }

    public float getBallRestitution() {
        return getRollingFriction();
    }

    public float getRollingFriction() {
        throw new RuntimeException();
    }

    public float getMaxSpeed() {
        return getSpinFactor();
    }

    public float getSpinFactor() {
        throw new RuntimeException();
    }

    public float getSpread() {
        return rackGap();
    }

    public float rackGap() {
        return getTimeScale();
    }

    public float getTimeScale() {
        throw new RuntimeException();
    }

    // Cushions, pockets and sprite

    public List<Cushion> getCushions() {
        return getCushionSegments();
    }

    public List<Cushion> getCushionSegments() {
        throw new RuntimeException();
    }

    public List<Pocket> getItems() {
        return getPockets();
    }

    public List<Pocket> getPockets() {
        throw new RuntimeException();
    }

    /**
     * @return the first pocket at the position, or null when there is none
     */
    public Pocket getPocket(Pocket.PocketPosition position) {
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

    public String getTextureName() {
        return getTableName();
    }

    public String getTableName() {
        return getName();
    }

    public String getName() {
        throw new RuntimeException();
    }

    public float getSpacing() {
        return getPocketOffset();
    }

    public float getPocketOffset() {
        return getCornerInsetX();
    }

    public float getCornerInsetX() {
        throw new RuntimeException();
    }

    public float getCornerInsetY() {
        throw new RuntimeException();
    }

    public float getCushionWidth() {
        throw new RuntimeException();
    }

    // Placement D

    public float getCentreX() {
        return colourX();
    }

    public float colourX() {
        throw new RuntimeException();
    }

    public float getRadius() {
        return colourSpacing();
    }

    public float colourSpacing() {
        throw new RuntimeException();
    }

    public float getCentreY() {
        return centreY();
    }

    public float centreY() {
        return getBaulkY();
    }

    public float getBaulkY() {
        throw new RuntimeException();
    }

    // Play area

    public float getPlayAreaMinX() {
        return leftLimit();
    }

    public float leftLimit() {
        return getLeftEdge();
    }

    public float getLeftEdge() {
        throw new RuntimeException();
    }

    public float getPlayAreaMaxX() {
        return rightLimit();
    }

    public float rightLimit() {
        return getRightEdge();
    }

    public float getRightEdge() {
        throw new RuntimeException();
    }

    public float getPlayAreaMinY() {
        return getTopLimit();
    }

    public float getTopLimit() {
        return getBottomEdge();
    }

    public float getBottomEdge() {
        throw new RuntimeException();
    }

    public float getPlayAreaMaxY() {
        return getUpperRailY();
    }

    /**
     * The far rail, as far from the table's far edge as the near rail is from its near edge.
     */
    public float getUpperRailY() {
        return tableHeight() - getTopLimit();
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

    public float getLeftX() {
        return leftLimit();
    }

    public float getRightX() {
        return rightLimit();
    }

    public float getSpotX() {
        return blackX();
    }

    public float blackX() {
        throw new RuntimeException();
    }

    public float getBaulkX() {
        return getBaulkLineX();
    }

    public float getBaulkLineX() {
        throw new RuntimeException();
    }

    public float getTopY() {
        return getPlayAreaMaxY();
    }

    public float getBottomY() {
        return getPlayAreaMinY();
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
