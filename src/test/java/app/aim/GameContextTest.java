/*
 * Drives a real GameContext through its installed input processor inside GameHarness, turning
 * table units into screen pixels through the context's camera, and checks the outcome on the table
 * state. A Practice subclass of SnookerGame starts with its first ball on a line to a pocket and
 * records whether the shot resolved, each dialog close, and the speed fired. Every input step runs
 * inside GameHarness.run, with frames advanced between steps, and reflection reads the state's
 * private ball list.
 */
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
import com.badlogic.gdx.utils.ScreenUtils;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.MenuScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

import app.dialog2.InfoDialog;
import app.dialog2.MessageDialog;
import app.selronex.BilliardsTableState;
import app.selronex.SnookerGame;
import app.selronex.SnookerTutorial;
import app.text.TextKey;
import testsupport.GameHarness;

/**
 * The game screen driven through its input processor as the mouse drives it: place the cue ball,
 * aim, strike with the shoot button; then the pause menu's retake and back buttons, and what the
 * screen draws after a dialog.
 */
public class GameContextTest {
    /** A red on a straight line from the D to the far corner pocket. */
    private static final float RED_X = 604.7f, RED_Y = 252.2f, CUE_X = 570f, CUE_Y = 200f;

    /**
     * Ball 0 is the red that the tests pot and check.
     */
    static class Practice extends SnookerGame {
        boolean resolved;
        final List<Boolean> closes = new ArrayList<>();
        /**
         * −1 means fireCueBall was never called; the shoot-button test expects it to stay so.
         */
        float fired = -1;

        Practice(GameApp app) {
            super(app.getScreenManager());
            balls.get(0).place(RED_X, RED_Y);
        }

        @Override
        public void onShotResolved(GameApp app, GameContext ctx, PlayerTurn turn) {
            resolved = true;
            super.onShotResolved(app, ctx, turn);
        }

        @Override
        public void onReset(GameApp app, GameContext ctx, boolean ok) {
            // Unlike the other overrides this does not call super, so a closed dialog only records
            // its result and leaves the table alone.
            closes.add(ok);
        }

        @Override
        public void fireCueBall(float speed, float english, float elevation, long nowMs, GameApp app, GameContext ctx) {
            fired = speed;
            super.fireCueBall(speed, english, elevation, nowMs, app, ctx);
        }

        int currentBreak() {
            return currentBreak.getValue();
        }
    }

    private GameApp app;
    private GameContext ctx;
    private Practice practice;

    private void start() throws Exception {
        start(context -> practice = new Practice(app));
    }

    private void start(Function<GameContext, BilliardsTableState> make) throws Exception {
        app = GameHarness.app();
        // ctx is assigned inside the run, and startGame shows it there; the three frames let it
        // render before any input arrives.
        GameHarness.run(() -> app.startGame(ctx = new GameContext(app, new MenuScreen.ScreenSwitchListener(app) {
            @Override
            public BilliardsTableState createScreen(GameContext context) {
                return make.apply(context);
            }
        })));
        GameHarness.frames(3);
    }

    /** Presses (0), drags (1) or releases (2) the mouse at a point in table units. */
    private void mouse(int action, float x, float y) throws Exception {
        GameHarness.run(() -> mouseNow(action, x, y));
    }

    private void mouseNow(int action, float x, float y) {
        // project gives y counted up from the bottom, while input events count down from the top,
        // hence the flip below. On an 800-pixel screen, a projected y of 600 becomes 200.
        final com.badlogic.gdx.math.Vector3 p = ctx.camera.project(new com.badlogic.gdx.math.Vector3(x, y, 0));
        final int sx = Math.round(p.x), sy = Math.round(Gdx.graphics.getHeight() - p.y);
        if (action == 0) {
            Gdx.input.getInputProcessor().touchDown(sx, sy, 0, 0);
        } else if (action == 1) {
            Gdx.input.getInputProcessor().touchDragged(sx, sy, 0);
        } else {
            Gdx.input.getInputProcessor().touchUp(sx, sy, 0, 0);
        }
    }

    /**
     * The press and the release run in separate harness calls, then two frames let the state act
     * on the release.
     */
    private void click(float x, float y) throws Exception {
        mouse(0, x, y);
        mouse(2, x, y);
        GameHarness.frames(2);
    }

    private static BallList balls(BilliardsTableState state) throws Exception {
        // The ball list is private to BilliardsTableState, so it is read by reflection.
        final Field field = BilliardsTableState.class.getDeclaredField("balls");
        field.setAccessible(true);
        return (BallList) field.get(state);
    }

    /**
     * Aims from the cue ball at (x, y), then pushes the shoot button behind the ball towards it and
     * lets go, all within one frame so that no drag times out.
     */
    private void strike(float x, float y) throws Exception {
        // The cue position is read on the harness thread, like every other access to the state.
        final Vector2 cue = GameHarness.call(() -> {
            final Vector3 at = balls(ctx.state).findCueBall().getPosition();
            return new Vector2(at.getX(), at.getY());
        });
        click(x, y);
        final float radius = GameHarness.call(() -> ctx.getButtonRadius());
        float dx = cue.x - x, dy = cue.y - y;
        final float length = (float) Math.hypot(dx, dy);
        // The unit vector points from the aim point back through the cue ball. Aiming at the red
        // from (570, 200) gives dx = −34.7 and dy = −52.2, a length of about 62.7, so the unit
        // vector is about (−0.55, −0.83).
        final float ux = dx / length, uy = dy / length;
        final float reach = 1.05f * radius + ctx.state.getTableConfig().getShootButtonSpacing();
        // The press lands beyond the cue ball, 1.05 button radii plus the table's shoot-button
        // spacing away from it.
        final float bx = cue.x + ux * reach, by = cue.y + uy * reach;
        GameHarness.run(() -> {
            mouseNow(0, bx, by);
            // The drag moves 1.6 radii back towards the ball and the release 2 radii. The 50 ms
            // pause puts the release past the drag's first millisecond, which the last test shows
            // does not shoot.
            mouseNow(1, bx - ux * 1.6f * radius, by - uy * 1.6f * radius);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            mouseNow(2, bx - ux * 2f * radius, by - uy * 2f * radius);
        });
        GameHarness.frames(2);
    }

    private void escape() throws Exception {
        GameHarness.run(() -> Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE));
        // Thirty frames follow each key, so the dialog it opened or closed has had time to run
        // before the next step.
        GameHarness.frames(30);
    }

    /** Clicks the open pause menu's button of the given style. */
    private void pauseMenuButton(String style) throws Exception {
        GameHarness.run(() -> {
            Actor button = null;
            // Only InfoDialogs are searched, and with several on the stage the last one's button
            // is used.
            for (Actor actor : ctx.getStage().getActors()) {
                if (actor instanceof InfoDialog) {
                    button = find((Group) actor, style);
                }
            }
            assertNotNull(style, button);
            // The button's centre goes from local to stage to screen coordinates; the screen
            // result counts y down, as touchDown expects.
            final Vector2 p = ctx.getStage().stageToScreenCoordinates(
                    button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
        });
        GameHarness.frames(2);
    }

    private Actor find(Group group, String style) {
        for (Actor actor : group.getChildren()) {
            // A button is matched by its CheckBoxStyle being the same instance the skin holds
            // under that name.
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

    /** Places the cue ball in the D and pots the red from there. */
    private Ball potTheRed() throws Exception {
        start();
        final Ball cue = GameHarness.call(() -> balls(practice).findCueBall());
        // Outside the D the cue ball stays in hand; inside it the release starts aiming.
        click(400, 192);
        assertFalse(cue.isOnTable());
        click(CUE_X, CUE_Y);
        assertTrue(cue.isOnTable());
        strike(RED_X, RED_Y);
        assertTrue(ctx.state.isShotInProgress());

        // Gives the balls up to 600 frames to stop and the shot to resolve.
        for (int i = 0; i < 600 && !practice.resolved; i++) {
            GameHarness.frames(1);
        }
        assertTrue(practice.resolved);
        // Potting the red makes a break of one and takes it off the table.
        assertEquals(1, practice.currentBreak());
        assertFalse(balls(practice).get(0).isOnTable());
        return cue;
    }

    @Test
    public void shotStruckWithTheMousePotsARedAndRetakePutsItBack() throws Exception {
        potTheRed();
        // Escape between shots opens the pause menu. Retake then drops the next-shot copy and
        // restores the table from before the shot: the red back on its spot, and the cue ball in
        // hand as it was before the D was clicked.
        escape();
        pauseMenuButton("retake-shot");
        final BallList restored = GameHarness.call(() -> balls(ctx.state));
        assertTrue(restored.get(0).isOnTable());
        assertEquals(RED_X, restored.get(0).getPosition().getX(), 0.001f);
        assertFalse(restored.findCueBall().isOnTable());
    }

    @Test
    public void retakeDuringAShotRestoresTheTableFromBeforeThatShot() throws Exception {
        final Ball cue = potTheRed();
        final float x = cue.getPosition().getX(), y = cue.getPosition().getY();
        // Strikes 150 units along x towards the table's middle on y = 192, whichever side the cue
        // ball came to rest on.
        strike(x < 350 ? x + 150 : x - 150, 192);
        GameHarness.run(() -> {
            assertTrue(ctx.state.isShotInProgress());
            // Escape while the balls still move: one undo copy is enough for a retake now.
            Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE);
        });
        GameHarness.frames(2);
        pauseMenuButton("retake-shot");
        final BallList restored = GameHarness.call(() -> balls(ctx.state));
        // The red potted in the earlier shot stays off, and the cue ball returns to where that
        // earlier shot left it.
        assertFalse(restored.get(0).isOnTable());
        assertEquals(x, restored.findCueBall().getPosition().getX(), 0.001f);
        assertEquals(y, restored.findCueBall().getPosition().getY(), 0.001f);
    }

    @Test
    public void tableIsDrawnAfterThePauseMenuFades() throws Exception {
        start();
        escape();
        escape();
        // Two escapes open the pause menu and close it again. The table point (350, 100) is
        // projected to the screen; getFrameBufferPixels also counts y from the bottom, so no flip
        // is needed.
        final com.badlogic.gdx.math.Vector3 p = ctx.camera.project(new com.badlogic.gdx.math.Vector3(350, 100, 0));
        final byte[] pixel = GameHarness.call(() -> {
            ctx.render(0f);
            return ScreenUtils.getFrameBufferPixels((int) p.x, (int) p.y, 1, 1, false);
        });
        // The cloth is green, not black.
        assertTrue(String.valueOf(pixel[1] & 0xff), (pixel[1] & 0xff) > 40);
    }

    @Test
    public void escapeOnATutorialStepMovesItOnWithoutThePauseMenu() throws Exception {
        // The tutorial keeps a dialog on the stage, so Escape goes to that dialog and the screen's
        // key handler never opens the pause menu.
        start(context -> new SnookerTutorial(app, context));
        // Two introductions and a prompt, then the step that asks for the cue ball's place.
        for (int i = 0; i < 4; i++) {
            escape();
        }
        GameHarness.run(() -> {
            MessageDialog.ShotEvent step = null;
            for (Actor actor : ctx.getStage().getActors()) {
                // No InfoDialog may appear at any step, and the last MessageDialog on the stage
                // must be the one asking for the shot.
                assertFalse(actor instanceof InfoDialog);
                step = actor instanceof MessageDialog ? ((MessageDialog) actor).getDialogType() : step;
            }
            assertEquals(MessageDialog.ShotEvent.AIM_SHOT, step);
        });
    }

    @Test
    public void aMessageClosedByEscapeOrByCloseIsReportedOnce() throws Exception {
        start();
        final MessageDialog.Config config = new MessageDialog.Config(MessageDialog.ShotEvent.USER_CLICK, TextKey.Tutorial);
        GameHarness.run(() -> ctx.showDialog(config.createDialog(app, ctx)));
        escape();
        // Each close calls onReset once through GameContext.onDialogClosed: Escape reports true
        // and close() reports false, with no duplicate for either.
        assertEquals(List.of(true), practice.closes);
        final MessageDialog dialog = GameHarness.call(() -> config.createDialog(app, ctx));
        GameHarness.run(() -> {
            ctx.showDialog(dialog);
            dialog.close();
        });
        assertEquals(List.of(true, false), practice.closes);
    }

    @Test
    public void aShootButtonReleasedAcrossTheAxisInTheDragsFirstMillisecondDoesNotShoot() throws Exception {
        start();
        final ShootButton button = new ShootButton();
        GameHarness.run(() -> {
            button.onTouch(practice, app, ctx, 0, 0, true, false, false, 10, 1000);
            button.onTouch(practice, app, ctx, 0, 50, false, true, false, 10, 1000);
            button.onTouch(practice, app, ctx, 0, 50, false, false, true, 10, 1000);
        });
        // fired still at −1 shows fireCueBall was never reached, and the button ends inactive.
        assertEquals(-1, practice.fired, 0f);
        assertFalse(button.isActive());
    }

    @Test
    public void pauseMenuKeepsTouchesOffTheTableAndBackReturnsToTheMenu() throws Exception {
        start();
        escape();
        // The pause menu is modal, so this click is dropped and the cue ball stays in hand.
        click(CUE_X, CUE_Y);
        assertFalse(GameHarness.call(() -> balls(practice).findCueBall().isOnTable()));

        pauseMenuButton("back");
        // The back button leaves the game for a new MenuScreen.
        assertTrue(GameHarness.call(() -> app.getScreen() instanceof MenuScreen));
    }
}
