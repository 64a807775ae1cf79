/*
 * Runs the in-game screen for one table state. The constructor builds the stage, asks the listener
 * for the state, fits the camera and finishes the opening shot; show then builds the ball mesh and
 * installs the input processors, and render advances the state before drawing the table and then
 * the stage. Screen touches are unprojected through the camera into table units before the state
 * sees them. The state pushes copies into the undo list, and the pause menu's retake replaces the
 * state with a fresh copy of one of them. hide disposes the stage and the sphere mesh.
 */
package app.aim;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.MenuScreen;

import java.util.ArrayList;
import java.util.List;

import app.dialog.PositionedDialog;
import app.dialog2.BaseDialog;
import app.dialog2.InfoDialog;
import app.math.DisplayDensity;
import app.selronex.BilliardsTableState;
import app.selronex.ScorePanel;

/**
 * The in-game screen: draws the table state and its stage, and hands touches to the state in
 * table units.
 */
public class GameContext implements Screen {
    /**
     * The one precision is given both to Ball.createSphere in show and to state.render, so the
     * mesh and its drawing use the same value.
     */
    private static final int SPHERE_PRECISION = 16;

    private final GameApp app;
    private final Stage stage;
    /**
     * Works in table units: after fitTable its viewport is the screen size divided by
     * pixelsPerUnit. Left package-private so tests can project table points to the screen.
     */
    final OrthographicCamera camera = new OrthographicCamera();
    /**
     * Rebuilt from the camera on every fitTable, so it follows each resize; handed to state.render
     * for the balls.
     */
    private final Matrix4 ballMatrix = new Matrix4();
    private final Vector3 touchPoint = new Vector3();
    /**
     * Filled only by pushUndoState; retake reads the last entry and, between shots, first drops
     * it. Nothing else removes entries.
     */
    private final List<BilliardsTableState> undoStates = new ArrayList<>();
    /**
     * Replaced by retake, so code holding an older reference to the state keeps a state that is no
     * longer drawn or touched.
     */
    BilliardsTableState state;
    private Mesh sphere;
    private InfoDialog infoDialog;
    /**
     * Horizontal gap in pixels between the screen edge and the table, read by the score panels
     * through getMargin.
     */
    private float margin;
    /**
     * Stays 1 only until the constructor's fitTable call sets the real scale.
     */
    private float pixelsPerUnit = 1f;

    /**
     * The order matters: fitTable reads the table config from the state, so it must follow
     * createScreen, and finishShot then runs with the camera and margin already set.
     */
    public GameContext(GameApp app, MenuScreen.ScreenSwitchListener listener) {
        this.app = app;
        this.stage = new Stage(new ScreenViewport(), app.getSpriteBatch());
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        state = listener.createScreen(this);
        fitTable(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        state.finishShot(this);
    }

    /**
     * Fits the table inside the screen, less a margin on every side for the score panels, and
     * centres it.
     */
    private void fitTable(int width, int height) {
        final TableConfig table = state.getTableConfig();
        final float border = DisplayDensity.scale(40);
        // The smaller of the two fits wins, so the table never overflows either axis. For a
        // 1280×800 screen, a 40-pixel border and a 400×200 table, the width gives 1200 / 400 = 3
        // and the height gives 720 / 200 = 3.6, so pixelsPerUnit is 3.
        pixelsPerUnit = Math.min((width - 2 * border) / table.getTableWidth(), (height - 2 * border) / table.getTableHeight());
        // Derived from the width alone: in the example, (1280 − 400 × 3) / 2 = 40. When the height
        // limits the scale instead, this margin comes out wider than the border.
        margin = (width - table.getTableWidth() * pixelsPerUnit) / 2f;
        // The viewport is sized in table units, and the next line centres it on the table's
        // middle, so the table sits centred on both axes.
        camera.setToOrtho(false, width / pixelsPerUnit, height / pixelsPerUnit);
        camera.position.set(table.getTableWidth() / 2f, table.getTableHeight() / 2f, 50f);
        camera.update();
        // Ball.draw negates X, so the ball matrix mirrors it back.
        ballMatrix.set(camera.combined).scale(-1f, 1f, 1f);
    }

    public Stage getStage() {
        return stage;
    }

    public float getMargin() {
        return margin;
    }

    public void showDialog(Dialog dialog) {
        dialog.show(stage);
    }

    public void onDialogClosed(BaseDialog dialog, boolean ok) {
        state.onReset(app, this, ok);
    }

    public boolean isUndoEnabled() {
        return true;
    }

    public void pushUndoState(BilliardsTableState copy) {
        undoStates.add(copy);
    }

    /**
     * The last copy is the state ready for the shot being played or, between shots, for the next
     * shot; then the one before it is the state before the last shot.
     */
    private boolean canRetake() {
        // With a single copy between shots this returns false, so the pause menu gets a null
        // retake listener.
        return undoStates.size() > (state.isShotInProgress() ? 0 : 1);
    }

    private void retake() {
        // Between shots the last copy is the position for the next shot, so it is dropped to reach
        // the copy from before the last shot. During a shot the last copy is already the pre-shot
        // state.
        if (!state.isShotInProgress()) {
            undoStates.remove(undoStates.size() - 1);
        }
        // The state becomes a copy of the entry, not the entry itself, and the entry stays in the
        // list for a later retake.
        state = undoStates.get(undoStates.size() - 1).copy();
        state.prepareNextShot();
        state.resetAim();
    }

    public void onHoldOutsideTable() {
        openPauseMenu();
    }

    private void openPauseMenu() {
        // A pause menu that is still on a stage is left as it is, so repeated presses never stack
        // a second one.
        if (infoDialog != null && infoDialog.getStage() != null) {
            return;
        }
        // Built only when a retake is possible; otherwise null is passed to the dialog.
        final ClickListener retakeListener = canRetake() ? new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.getScreenManager().fire(EventSink.EventType.CLICK);
                // The dialog is hidden before the state changes in both listeners, so the table is
                // not left under an open menu.
                infoDialog.hide();
                retake();
            }
        } : null;
        final ClickListener pushListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.getScreenManager().fire(EventSink.EventType.CLICK);
                infoDialog.hide();
                state.pushOut();
            }
        };
        // The flags come from the current state, so a later retake that swaps the state does not
        // change a menu that is already built.
        infoDialog = new InfoDialog(app, this, state.allowsUndo(), retakeListener, state.supportsReplay(), pushListener);
        showDialog(infoDialog);
    }

    public void onInfoBarClick() {
        app.getScreenManager().fire(EventSink.EventType.CLICK);
        app.showMenu();
    }

    public void onInfoDialogResult() {
    }

    /**
     * Touches wait only for a modal dialog; the pause keys wait for any open dialog, as each one
     * takes Enter and Escape itself.
     */
    private boolean isDialogOpen(boolean modalOnly) {
        // A BaseDialog answers through its own isModalDialog; any other dialog answers through
        // Dialog.isModal. Hidden dialogs are ignored either way.
        for (Actor actor : stage.getActors()) {
            if (actor instanceof Dialog && actor.isVisible()) {
                if (!modalOnly || (actor instanceof BaseDialog ? ((BaseDialog) actor).isModalDialog() : ((Dialog) actor).isModal())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean touch(int screenX, int screenY, boolean pressed, boolean dragged, boolean released) {
        // Returning false leaves the touch unhandled, so nothing on the table reacts while a modal
        // dialog is up.
        if (isDialogOpen(true)) {
            return false;
        }
        // touchPoint is reused for every touch. unproject turns the y-down screen point into table
        // units, with y up.
        camera.unproject(touchPoint.set(screenX, screenY, 0f));
        return state.handleTouch(app, this, touchPoint.x, touchPoint.y, pressed, dragged, released, getButtonRadius());
    }

    float getButtonRadius() {
        // A three-quarter-inch radius expressed in table units: at 160 dpi and 3 pixels per unit,
        // 160 × 0.75 / 3 = 40 units.
        return DisplayDensity.forScreen().getDpi() * 0.75f / pixelsPerUnit;
    }

    @Override
    public void show() {
        sphere = Ball.createSphere(state.getTableConfig().ballRadius(), SPHERE_PRECISION);
        // The stage comes first, so dialogs take touches and keys before the table's adapter sees
        // them.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // These keys are always consumed, even when a dialog is open and no menu opens, so
                // they never reach another processor.
                if (keycode == Keys.BACK || keycode == Keys.ESCAPE || keycode == Keys.MENU) {
                    if (!isDialogOpen(false)) {
                        openPauseMenu();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return touch(screenX, screenY, true, false, false);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return touch(screenX, screenY, false, true, false);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return touch(screenX, screenY, false, false, true);
            }
        }));
        // Without this, Android would act on the menu key itself instead of delivering it here.
        Gdx.input.setCatchKey(Keys.MENU, true);
    }

    @Override
    public void render(float delta) {
        final long now = TimeUtils.millis();
        // updateState can switch to another screen; setScreen then calls hide, which disposes the
        // stage, so the check below stops drawing with it.
        state.updateState(app, this, delta, now);
        if (app.getScreen() != this) {
            return;
        }
        state.render(app, stage, sphere, SPHERE_PRECISION, ballMatrix, camera, getButtonRadius(), now);
        stage.act(delta);
        stage.draw();
        // A fading dialog leaves the shared batch transparent; the table is drawn in plain white.
        app.getSpriteBatch().setColor(Color.WHITE);
    }

    @Override
    public void resize(int width, int height) {
        // The stage viewport and the camera are refitted first, because the score panels and the
        // positioned dialogs are laid out from the new margin and stage size.
        stage.getViewport().update(width, height, true);
        fitTable(width, height);
        ScorePanel.layoutAll(this, state.getTableConfig());
        PositionedDialog.repositionAll(stage);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        // Every hide disposes the stage and the sphere.
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
        if (sphere != null) {
            sphere.dispose();
        }
    }
}
