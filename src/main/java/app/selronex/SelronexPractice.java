package app.selronex;

import app.aim.Ball;
import app.aim.TableConfig;
import app.aim.BallList;
import app.aim.GameContext;
import app.aim.KeyedInt;
import app.aim.PlayerTurn;
import app.aim.Vector3;
import app.text.TextKey;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import java.util.Random;

/**
 * Practice game where the player tries to build up a run of scoring cannons.
 * Balls are positioned randomly at the start and every shot tracks success
 * and failure of the current run.  The state can be copied so it can
 * participate in undo functionality.
 */
public class SelronexPractice extends BilliardsTableState {
    /** Number of shots taken. */
    protected final KeyedInt shotCount;

    /** Number of successful cannons the player has scored. */
    protected final KeyedInt ballsPotted;

    /**
     * Progression of the current successful run.  The counter resets to zero
     * whenever the player fails to complete the hit sequence.
     */
    protected final KeyedInt runScore;

    /** Track if we need to check whether the red must be hit first. */
    protected boolean pendingHint;

    /**
     * Copy constructor used when cloning the game state.  All counters are
     * duplicated to avoid sharing mutable state between game clones.
     *
     * @param src instance to copy
     */
    private SelronexPractice(SelronexPractice src) {
        // Only the three counters get fresh KeyedInt copies; pendingHint is carried over as it is.
        super(src);
        shotCount = new KeyedInt(src.shotCount);
        ballsPotted = new KeyedInt(src.ballsPotted);
        runScore = new KeyedInt(src.runScore);
        pendingHint = src.pendingHint;
    }

    /**
     * Create the white cue ball, the yellow second ball and the red.
     */
    static BallList createBalls(TableConfig table) {
        BallList list = new BallList();
        // Numbers 1, 2 and 3 are how the rest of this class finds the white, yellow and red
        // through findByNumber, so they must stay unique and fixed.
        list.add(new Ball(table.ballRadius(), Ball.BallType.CUE_BALL, 1, "caromwhite"));
        list.add(new Ball(table.ballRadius(), Ball.BallType.SELRONEX_SECOND_BALL, 2, "caromyellow"));
        list.add(new Ball(table.ballRadius(), Ball.BallType.RED, 3, "caromred"));
        return list;
    }

    /**
     * Undo is allowed in practice.
     */
    @Override
    public boolean allowsUndo() {
        return true;
    }

    /**
     * After each shot determine whether the desired cannon occurred and adjust
     * the running score accordingly.
     */
    @Override
    public void onShotResolved(GameApp game, GameContext context, PlayerTurn events) {
        shotCount.add(1);
        // Only this call can make the shot a cannon; the hint checks below can cancel it but never
        // grant it.
        boolean cannon = events.reachedTurns(3);
        // pendingHint is set only by a randomized construction, so these red-first checks apply to
        // the first shot after that placement and no later.
        if (pendingHint) {
            // When getFirstBallHit() is null this test is skipped, and only hasHits() can still cancel
            // the cannon.
            if (events.getFirstBallHit() != null && events.getFirstBallHit().getType() != Ball.BallType.RED) {
                showFoulMessage(game.getLayout().getString(TextKey.Selronex_red_ball_before_other_ball_practice), context, game);
                cannon = false;
            } else if (events.hasHits()) {
                showFoulMessage(game.getLayout().getString(TextKey.Selronex_red_ball_before_cushion_practice), context, game);
                cannon = false;
            }
            // Cleared whatever the outcome, so the hint is shown at most once.
            pendingHint = false;
        }
        // A cannon raises both totals; a miss zeroes only the run, and ballsPotted keeps its
        // count.
        if (cannon) {
            ballsPotted.add(1);
            runScore.add(1);
        } else {
            runScore.setValue(0);
        }
        // The swap happens after the score update and only on a miss, so the same ball stays the
        // cue ball through a run.
        if (!cannon) {
            resetBallOrder();
        }
    }

    /**
     * Use the overhead view.
     */
    @Override
    public boolean isOverheadView() {
        return true;
    }

    /**
     * Provide a deep copy of this state for the undo manager.
     */
    @Override
    public SelronexPractice copy() {
        return new SelronexPractice(this);
    }

    /** Swap which of the white and yellow is the cue ball after a missed cannon. */
    protected void resetBallOrder() {
        // Passes whether the yellow is currently the cue ball as whiteCue, so the roles always
        // swap: a yellow cue ball makes the white the cue ball, and the reverse.
        assignBallColors(balls.findByNumber(2).isCueBall());
    }

    /**
     * Position the white and yellow near the right spot and the red on the
     * left spot, each with a random offset.  The cue ball colour is assigned
     * accordingly.
     *
     * @param seed        source of randomness for offsets
     * @param flip        the white is the cue ball if true
     * @param offsetBoth  move both white and yellow off the centre line
     */
    protected void placeBalls(int seed, boolean flip, boolean offsetBoth) {
        // A fixed seed gives the same layout every time. Offsets are drawn in the order white,
        // yellow, red, so reordering these draws changes the layout for a given seed.
        Random random = new Random(seed);
        Vector3 offset = BilliardsTableState.randomOffset(random, getTableConfig());
        // The white sits on the baulk line only when neither flag is set. Otherwise it moves
        // toward the head rail, on the selronex table to 196.5 - 52 = 144.5.
        float cueY = !offsetBoth && !flip ? getTableConfig().centreY() : getTableConfig().centreY() - getTableConfig().getHeadRailOffset();
        balls.findByNumber(1).place(
                getTableConfig().getRightSpotX() + offset.getX(),
                cueY + offset.getY());
        balls.findByNumber(1).setType(flip ? Ball.BallType.CUE_BALL : Ball.BallType.SELRONEX_SECOND_BALL);

        offset = BilliardsTableState.randomOffset(random, getTableConfig());
        // The yellow sits on the baulk line only when offsetBoth is false and flip is true.
        // Otherwise it moves to 196.5 + 52 = 248.5. With flip true and offsetBoth false, the
        // object ball is on the line and the cue ball is offset.
        float yellowY = !offsetBoth && flip ? getTableConfig().centreY() : getTableConfig().centreY() + getTableConfig().getHeadRailOffset();
        balls.findByNumber(2).place(
                getTableConfig().getRightSpotX() + offset.getX(),
                yellowY + offset.getY());
        balls.findByNumber(2).setType(!flip ? Ball.BallType.CUE_BALL : Ball.BallType.SELRONEX_SECOND_BALL);

        offset = BilliardsTableState.randomOffset(random, getTableConfig());
        // The red's type is never changed here; only the white and yellow swap roles.
        balls.findByNumber(3).place(
                getTableConfig().getLeftSpotX() + offset.getX(),
                getTableConfig().centreY() + offset.getY());
    }

    /**
     * Set ball colours for a reset order.
     *
     * @param whiteCue white becomes the cue ball when true, otherwise yellow
     */
    protected void assignBallColors(boolean whiteCue) {
        if (whiteCue) {
            balls.findByNumber(1).setType(Ball.BallType.CUE_BALL);
            balls.findByNumber(2).setType(Ball.BallType.SELRONEX_SECOND_BALL);
        } else {
            balls.findByNumber(1).setType(Ball.BallType.SELRONEX_SECOND_BALL);
            balls.findByNumber(2).setType(Ball.BallType.CUE_BALL);
        }
    }

    @Override
    public void resetAim() {
    }

    /**
     * Draw the running score while the current run is above zero.
     */
    @Override
    public void renderHud(GameApp game, SpriteBatch batch) {
        // Hidden right after a miss, because the run is then zero.
        if (runScore.getValue() > 0) {
            drawText(game, batch, game.getLayout().getFormatted(TextKey.Selronex_run_score, runScore.getValue()));
        }
    }

    /** Not supported in selronex practice. */
    @Override
    public Hotspot getRules() {
        // Always throws, so nothing may ask this mode for its rules.
        throw new RuntimeException();
    }

    /** Expose the selronex table geometry. */
    @Override
    public TableConfig getTableConfig() {
        return SelronexTable.INSTANCE;
    }

    /**
     * Build a practice game with randomly placed balls.
     */
    public SelronexPractice(EventSink main) {
        this(main, true);
    }

    /**
     * Variant allowing the caller to skip the random placement.
     */
    public SelronexPractice(EventSink main, boolean randomize) {
        // The balls must be in the list before placeBalls, which looks them up by number.
        balls.addAll(createBalls(getTableConfig()));
        if (randomize) {
            // An unseeded Random gives each new game a different layout. With randomize false the
            // balls keep their constructed positions and pendingHint stays false.
            placeBalls(new Random().nextInt(), true, false);
            pendingHint = true;
        }
        shotCount = new KeyedInt();
        ballsPotted = new KeyedInt();
        runScore = new KeyedInt();
    }
}
