package app.aim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.MenuScreen;

import java.lang.reflect.Field;

import org.junit.Test;

import app.dialog2.InfoDialog;
import app.selronex.BilliardsTableState;
import app.selronex.SnookerGame;
import testsupport.GameHarness;

/**
 * The game screen driven through its input processor as the mouse drives it: place the cue ball,
 * aim, strike with the shoot button; then the pause menu's retake and back buttons.
 */
public class GameContextTest {
    /** A red on a straight line from the D to the far corner pocket. */
    private static final float RED_X = 604.7f, RED_Y = 252.2f, CUE_X = 570f, CUE_Y = 200f;

    static class Practice extends SnookerGame {
        boolean resolved;

        Practice(GameApp app) {
            super(app.getScreenManager());
            balls.get(0).place(RED_X, RED_Y);
        }

        @Override
        public void onShotResolved(GameApp app, GameContext ctx, PlayerTurn turn) {
            resolved = true;
            super.onShotResolved(app, ctx, turn);
        }

        int currentBreak() {
            return currentBreak.getValue();
        }
    }

    private GameApp app;
    private GameContext ctx;
    private Practice practice;

    private void start() throws Exception {
        app = GameHarness.app();
        GameHarness.run(() -> app.startGame(ctx = new GameContext(app, new MenuScreen.ScreenSwitchListener(app) {
            @Override
            public BilliardsTableState createScreen(GameContext context) {
                return practice = new Practice(app);
            }
        })));
        GameHarness.frames(3);
    }

    /** Presses (0), drags (1) or releases (2) the mouse at a point in table units. */
    private void mouse(int action, float x, float y) throws Exception {
        GameHarness.run(() -> {
            final com.badlogic.gdx.math.Vector3 p = ctx.camera.project(new com.badlogic.gdx.math.Vector3(x, y, 0));
            final int sx = Math.round(p.x), sy = Math.round(Gdx.graphics.getHeight() - p.y);
            if (action == 0) {
                Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
            } else if (action == 1) {
                Gdx.input.getInputProcessor().touchDragged(sx, sy, 0);
            } else {
                Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
            }
        });
    }

    private void click(float x, float y) throws Exception {
        mouse(0, x, y);
        mouse(2, x, y);
        GameHarness.frames(2);
    }

    private static BallList balls(BilliardsTableState state) throws Exception {
        final Field field = BilliardsTableState.class.getDeclaredField("balls");
        field.setAccessible(true);
        return (BallList) field.get(state);
    }

    private void escape() throws Exception {
        GameHarness.run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE));
        GameHarness.frames(30);
    }

    /** Clicks the open pause menu's button of the given style. */
    private void pauseMenuButton(String style) throws Exception {
        GameHarness.run(() -> {
            Actor button = null;
            for (Actor actor : ctx.getStage().getActors()) {
                if (actor instanceof InfoDialog) {
                    button = find((Group) actor, style);
                }
            }
            assertNotNull(style, button);
            final Vector2 p = ctx.getStage().stageToScreenCoordinates(
                    button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
        });
        GameHarness.frames(2);
    }

    private Actor find(Group group, String style) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof CheckBox && ((CheckBox) actor).getStyle() == app.getSkin().get(style, CheckBox.CheckBoxStyle.class)) {
                return actor;
            }
            final Actor found = actor instanceof Group ? find((Group) actor, style) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shotStruckWithTheMousePotsARedAndRetakePutsItBack() throws Exception {
        start();
        final Ball cue = GameHarness.call(() -> balls(practice).findCueBall());
        // Outside the D the cue ball stays in hand; inside it the release starts aiming.
        click(400, 192);
        assertFalse(cue.isOnTable());
        click(CUE_X, CUE_Y);
        assertTrue(cue.isOnTable());
        click(RED_X, RED_Y);

        // The shoot button sits behind the cue ball; push it towards the ball and let go.
        final float radius = GameHarness.call(() -> ctx.getButtonRadius());
        float dx = CUE_X - RED_X, dy = CUE_Y - RED_Y;
        final float length = (float) Math.hypot(dx, dy);
        dx /= length;
        dy /= length;
        final float reach = 1.05f * radius + ctx.state.getTableConfig().getSpacing();
        final float bx = CUE_X + dx * reach, by = CUE_Y + dy * reach;
        mouse(0, bx, by);
        mouse(1, bx - dx * 1.6f * radius, by - dy * 1.6f * radius);
        Thread.sleep(50);
        mouse(2, bx - dx * 2f * radius, by - dy * 2f * radius);
        GameHarness.frames(2);
        assertTrue(cue.isInMotion());

        for (int i = 0; i < 600 && !practice.resolved; i++) {
            GameHarness.frames(1);
        }
        assertTrue(practice.resolved);
        assertEquals(1, practice.currentBreak());
        assertFalse(balls(practice).get(0).isOnTable());

        escape();
        pauseMenuButton("retake-shot");
        final BallList restored = GameHarness.call(() -> balls(ctx.state));
        assertTrue(restored.get(0).isOnTable());
        assertEquals(RED_X, restored.get(0).getPosition().getX(), 0.001f);
        assertFalse(restored.findCueBall().isOnTable());
    }

    @Test
    public void pauseMenuKeepsTouchesOffTheTableAndBackReturnsToTheMenu() throws Exception {
        start();
        escape();
        click(CUE_X, CUE_Y);
        assertFalse(GameHarness.call(() -> balls(practice).findCueBall().isOnTable()));

        pauseMenuButton("back");
        assertTrue(GameHarness.call(() -> app.getScreen() instanceof MenuScreen));
    }
}
