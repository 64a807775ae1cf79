package app.selronex;

import app.aim.TableConfig;
import app.aim.Cushion;
import app.aim.Pocket;

import java.util.List;

/**
 * Table configuration for selronex games.  The table has no pockets.
 */
public class SelronexTable extends TableConfig {

    /** Shared instance. */
    protected static SelronexTable INSTANCE = new SelronexTable();

    // Corner points of the cushion outline.
    private static final float[] cushionCorners = new float[] {
            43, 43,
            657, 43,
            657, 350,
            43, 350
    };

    /**
     * The corners span 614 x 307 units, a 2:1 playing area inset 43 from the table origin.
     */
    private static final List<Cushion> cushionSegments =
            Cushion.fromPoints(cushionCorners, true, 12f);

    // Fourth segment of the cushion outline.
    protected static final Cushion cushionSegment = cushionSegments.get(3);
    

    /** Atlas region of the table. */
    @Override
    public String getTextureName() { return "selronex"; }
    @Override
    public float getCueLimit() { return 394f; }
    /** Horizontal position of the right spot. */
    @Override
    public float getRightSpotX() { return 503f; }
    /** Half of the 393 height. */
    @Override
    public float centreY() { return 196.5f; }
    /** Horizontal position of the left spot. */
    @Override
    public float getLeftSpotX() { return 197f; }
    /** Offset for head rail placements. */
    @Override
    public float getHeadRailOffset() { return 52f; }
    @Override
    public float getShootButtonSpacing() { return 55f; }

    @Override
    public float getCornerInsetY() { return 55f; }

    @Override
    public List<Cushion> getCushions() { return cushionSegments; }

    /**
     * 645 = right cushion 657 - ball radius 12; a ball centre cannot pass this point.
     */
    @Override
    public float getRightLimit() { return 645f; }
    @Override
    public float getBottomLimit() { return 338f; }
    /** Energy retained after hitting a cushion. */
    @Override
    public float getCushionRestitution() { return 0.98f; }

    @Override
    public float getBallRestitution() { return 0.92f; }
    @Override
    public float getMaxSpeed() { return 2.4f; }
    /** No pockets are present on a selronex table. */
    @Override
    public List<Pocket> getPockets() { return NO_POCKETS; }
    /** Largest random offset of a placed ball. */
    @Override
    public float rackGap() { return 1f; }

    @Override
    public float getLowerRailY() { return 43f; }
    @Override
    public float getPlayAreaMinX() { return 43f; }
    @Override
    public float getPlayAreaMinY() { return 43f; }
    @Override
    public float getPlayAreaMaxX() { return 657f; }
    @Override
    public float getPlayAreaMaxY() { return 350f; }
    /**
     * 657 + 43, an equal margin on both sides; ScorePanel splits this width when there are no
     * pockets.
     */
    @Override
    public float getTableWidth() { return 700f; }
    /** 350 + 43, an equal margin above and below the cushions. */
    @Override
    public float getTableHeight() { return 393f; }
    @Override
    public float getFriction() { return 0.00053f; }
    @Override
    public float ballRadius() { return 12f; }

    /** Selronex tables do not have pockets. */
    @Override
    public boolean isPocketless() { return true; }
}
