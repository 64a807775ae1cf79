/*
 * Main menu screen: on show it fills a Stage with a full-screen table holding a background image,
 * a logo, a carousel of game modes from the app's screen provider and a bar of settings icons, and
 * may then ask for a rating. Input goes to the stage, whose keyDown override sends Back and Escape
 * to handleBack, which closes the topmost dialog or exits the app. hide releases the stage and the
 * background texture through dispose. The static buildSettingsBar and the ScreenSwitchListener
 * class are public, so the icon bar and the game-start listener can be built outside this screen.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import app.aim.GameContext;
import app.selronex.BilliardsTableState;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import app.dialog.AboutDialog;
import app.dialog.PositionedDialog;
import app.dialog.RateDialog;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import app.math.DisplayDensity;
import app.text.TextKey;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class MenuScreen implements Screen {

    protected GameApp app;
    protected final Stage stage;
    /**
     * When true, show may open the rating prompt after the menu is built.
     */
    private final boolean showOverlay;
    /**
     * Assigned only in show; dispose disposes it without a null check, so show must have run
     * first.
     */
    private Texture background;

    public MenuScreen(final GameApp app, boolean showOverlay) {
        this.app = app;
        this.showOverlay = showOverlay;
        final ScreenViewport viewport = new ScreenViewport();
        this.stage = new Stage(viewport, app.getSpriteBatch()) {
            @Override
            public boolean keyDown(int keyCode) {
                // Back and Escape close the top dialog or exit
                if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
                    // Consumed here, so these keys never reach the stage's own listeners.
                    handleBack();
                    return true;
                }
                return super.keyDown(keyCode);
            }
        };
    }

    /**
     * Adds one row of icon checkboxes to table, aligned bottom right. Each cell is defaultSize
     * (the screen dpi) plus its own horizontal padding wide and padTop + defaultSize + padBottom
     * high. Inner icons get 10 on each side, the back icon padLeft and 10, and the vibrate icon 10
     * and padRight. With the main menu's pads (0, 20, 20, 20) and a dpi of 160, back is 190 by 180
     * and each inner icon 180 by 180. Music, sound and vibrate are always added; info, push-out
     * and retake only when their flags are set.
     */
    public static void buildSettingsBar(final GameApp app, ClickListener backListener,
                                        boolean showInfoIcon,
                                        boolean showRetakeIcon, ClickListener retakeListener,
                                        boolean showPushIcon, ClickListener pushListener,
                                        final Table table, final Stage stage,
                                        float padTop, float padLeft, float padBottom, float padRight) {
        final Table buttonTable = new Table();

        final float defaultSize = DisplayDensity.forScreen().getDpi();

        // Back button
        final CheckBox back = new CheckBox("", app.getSkin(), "back");
        back.pad(padTop, padLeft, padBottom, 10);
        if (backListener != null) {
            back.addListener(backListener);
        } else {
            // Hidden rather than left out, so its expanding cell still pushes the other icons to
            // the right.
            back.setVisible(false);
        }
        buttonTable.add(back).size(padLeft + defaultSize + 10, padTop + defaultSize + padBottom).bottom().left().expand();


        // Info button
        if (showInfoIcon) {
            final CheckBox info = new CheckBox("", app.getSkin(), "info");
            info.pad(padTop, 10, padBottom, 10);
            info.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    app.getScreenManager().fire(EventSink.EventType.CLICK);
                    new AboutDialog(app).show(stage);
                }
            });
            buttonTable.add(info).size(defaultSize + 10 + 10, padTop + defaultSize + padBottom);
        }

        // Pushout button
        if (showPushIcon) {
            final CheckBox pushOut = new CheckBox("", app.getSkin(), "push-out");
            pushOut.pad(padTop, 10, padBottom, 10);
            pushOut.addListener(pushListener);
            buttonTable.add(pushOut).size(defaultSize + 10 + 10, padTop + defaultSize + padBottom);
        }

        // Retake shot button
        if (showRetakeIcon) {
            // The icon is shown even without a listener, in a disabled style and a disabled state.
            String retakeButtonStyle = (retakeListener != null) ? "retake-shot" : "retake-shot-disabled";
            final CheckBox retake = new CheckBox("", app.getSkin(), retakeButtonStyle);
            retake.pad(padTop, 10, padBottom, 10);
            if (retakeListener != null) {
                retake.addListener(retakeListener);
            } else {
                retake.setDisabled(true);
            }
            buttonTable.add(retake).size(defaultSize + 10 + 10, padTop + defaultSize + padBottom);
        }

        // Music
        final CheckBox music = new CheckBox("", app.getSkin(), "music");
        music.pad(padTop, 10, padBottom, 10);
        // Set before the listener is attached, so this initial value is not saved again and plays
        // no sound.
        music.setChecked(app.getSettings().isMusicEnabled());
        music.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final boolean isMusicEnabled = music.isChecked();
                // Each toggle saves the setting, applies it to the running screen manager, then
                // plays the click.
                app.getSettings().setMusicEnabled(isMusicEnabled);
                app.getScreenManager().setMusic(isMusicEnabled);
                app.getScreenManager().fire(EventSink.EventType.CLICK);
            }
        });
        buttonTable.add(music).size(defaultSize + 10 + 10, padTop + defaultSize + padBottom);
        // Sound
        final CheckBox sound = new CheckBox("", app.getSkin(), "sound");
        sound.pad(padTop, 10, padBottom, 10);
        sound.setChecked(app.getSettings().isSoundEnabled());
        sound.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final boolean isSoundEnabled = sound.isChecked();
                app.getSettings().setSoundEnabled(isSoundEnabled);
                app.getScreenManager().setSound(isSoundEnabled);
                app.getScreenManager().fire(EventSink.EventType.CLICK);
            }
        });
        buttonTable.add(sound).size(defaultSize + 10 + 10, padTop + defaultSize + padBottom);
        // Vibrate
        final CheckBox vibrate = new CheckBox("", app.getSkin(), "vibrate");
        // The last icon takes padRight on its outer side, so the bar's right margin comes from the
        // caller.
        vibrate.pad(padTop, 10, padBottom, padRight);
        vibrate.setChecked(app.getSettings().isVibrateEnabled());
        vibrate.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                final boolean isVibrateEnabled = vibrate.isChecked();
                app.getSettings().setVibrateEnabled(isVibrateEnabled);
                app.getScreenManager().setVibrate(isVibrateEnabled);
                app.getScreenManager().fire(EventSink.EventType.CLICK);
            }
        });
        buttonTable.add(vibrate).size(defaultSize + 10 + padRight, padTop + defaultSize + padBottom);

        table.add(buttonTable).bottom().right();
    }

    private static boolean isExpired() {
        return false;
    }

    private Actor createExpiredLabel() {
        final Label label = new Label(app.getLayout().getString(TextKey.Expired), app.getSkin());
        // Centered alignment
        label.setAlignment(Align.center, Align.center);
        label.setWrap(true);
        return label;
    }

    public void handleBack() {
        // Scans only the stage root's direct children; the dialog with the greatest z-index, the
        // one drawn last, counts as the top one. With no dialog open, the app exits instead.
        final Array<Actor> actors = stage.getActors();
        int latestZ = -1;
        Dialog dialog = null;
        for (int i = 0; i < actors.size; i++) {
            if (actors.get(i) instanceof Dialog && actors.get(i).getZIndex() > latestZ) {
                dialog = (Dialog) actors.get(i);
                latestZ = dialog.getZIndex();
            }
        }

        if (dialog != null) {
            app.getScreenManager().fire(EventSink.EventType.CLICK);
            dialog.hide();
        } else {
            Gdx.app.exit();
        }
    }

    protected void buildMenu(Table table) {
        addLogoHeader(table);

        final Table menuActions = new Table();
        // The carousel stores its choice under this key, so the last selected mode comes back on
        // the next visit.
        menuActions.add(new GameCarousel(app, "selected.menu", app.getProvider().createItems(app, stage)));
        table.add(menuActions).expand();
        table.row();

        addSettingsSection(table);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        Gdx.gl.glCullFace(GL20.GL_FRONT);
        Gdx.input.setInputProcessor(stage);
        final Table table = new Table(app.getSkin());
        table.setFillParent(true);
        stage.addActor(table);
        // Fill applies to every cell added below unless that cell overrides it.
        table.defaults().fill();

        table.setBackground(new SpriteDrawable(new Sprite(background = new Texture(Gdx.files.internal
                (DisplayDensity.forScreen().getBackgroundPath())))));

        if (isExpired()) {
            table.add(createExpiredLabel()).expand();
        } else {
            buildMenu(table);
            if (showOverlay) {
                RateDialog.showRatePromptIfDue(app, stage);
            }
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
        background.dispose();
    }

    @Override
    public void resize(int width, int height) {
        // Uses the current size from Gdx.graphics rather than the passed width and height, and
        // recenters the camera; open dialogs are then repositioned for the new size.
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        PositionedDialog.repositionAll(stage);
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void render(float delta) {
        // Act
        stage.act(delta);

        // Clear Display
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // The clear must come before draw, or each frame would be drawn over the last one.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    protected void addLogoHeader(final Table table) {
        final Table topTable = new Table(app.getSkin());

        topTable.add(new ImageButton(app.getSkin(), "logo-button")).
                expand().padLeft(0).padTop(50).fill(false);
        table.add(topTable).fill(true, false);
        table.row();
    }

    protected void addSettingsSection(final Table table) {
        // The main menu shows only the info icon besides the three toggles; the back icon is
        // hidden because no back listener is given.
        buildSettingsBar(app, null, true, false, null, false, null, table, stage, 0, 20, 20, 20);
    }

    /**
     * Click listener that starts a game; subclasses choose the table through createScreen, and the
     * listener hands itself to the new GameContext.
     */
    public static abstract class ScreenSwitchListener extends ClickListener {

        protected final GameApp app;

        public ScreenSwitchListener(GameApp app) {
            this.app = app;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Only a Button listener actor is checked for the disabled state; on any other actor
            // the game always starts.
            if (event.getListenerActor() instanceof Button && ((Button) event.getListenerActor()).isDisabled()) {
                return;
            }
            app.getPlatform().printLine("Setting to game screen");
            app.getScreenManager().fire(EventSink.EventType.CLICK);
            app.startGame(new GameContext(app, this));
        }

        public abstract BilliardsTableState createScreen(final GameContext context);
    }
}
