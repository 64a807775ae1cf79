package app.selronex;

import app.aim.TableConfig;
import app.aim.GameContext;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import java.util.List;
import java.util.Random;

/**
 * Killer snooker for two to six players on the snooker table, with randomly racked balls.
 */
public class SelronexSinglePlayer extends BaseGame {

    /**
     * Prepare the game and rack the balls.
     */
    public SelronexSinglePlayer(GameApp app, GameContext context, List<PlayerName> players) {
        super(app, context, players);
        // Balls must be in the list before resetTable racks them.
        balls.addAll(SnookerGame.createBalls(getTableConfig().ballRadius()));
        resetTable(app.getScreenManager());
    }

    /** Use the standard perspective. */
    @Override
    public boolean isOverheadView() {
        return false;
    }

    /**
     * Rack all balls with a random seed.
     */
    @Override
    protected void resetTable(EventSink sink) {
        Random random = new Random();
        // A fresh unseeded Random gives each reset a different rack. After racking, the next shot
        // is a free shot.
        SnookerGame.rackBalls(getTableConfig(), balls, random.nextInt(), sink, false);
        inFreeShot = true;
    }

    @Override
    public Hotspot getRules() {
        // A new Hotspot instance is built on every call.
        return new Hotspot.CircleHotspot(getTableConfig());
    }

    @Override
    public TableConfig getTableConfig() {
        return SnookerTable.instance;
    }
}
