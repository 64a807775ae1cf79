/*
 * Supplies the snooker app's menu: text keys for its buttons and the list of top-level game modes
 * that the main menu shows in its carousel. Each MenuItem pairs a title and description key with a
 * click listener: some start a table directly through a ScreenSwitchListener, two open an
 * OptionsDialog with their own sub-choices, and the multiplayer entries carry the MULTI_USER_GAME
 * feature with upgrade texts and go through a SetupDialog, whose callback turns the entered player
 * names into a table. List order is carousel order.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;
import java.util.List;

import app.aim.GameContext;
import app.selronex.BilliardsTableState;
import app.selronex.SelronexGame;
import app.selronex.SelronexPractice;
import app.selronex.SelronexSinglePlayer;
import app.selronex.PlayerName;
import app.selronex.SnookerGame;
import app.selronex.SnookerPractice;
import app.selronex.SnookerTutorial;
import app.selronex.SnookerTwoPlayer;
import app.dialog.OptionsDialog;
import app.dialog.SetupDialog;
import app.text.TextKey;

import static com.zalnevan.libgdx.SettingsStore.GameFeature.MULTI_USER_GAME;
import static app.text.TextKey.*;

public class SnookerAppConfig implements GameApp.ScreenProvider {

    @Override
    public TextKey getTopButton() {
        return Visit_funkysnooker_com;
    }

    @Override
    public TextKey getBottomButton() {
        return Funkysnooker_Music;
    }

    @Override
    public List<MenuItem> createItems(final GameApp app, final Stage stage) {
        // A new list is built per call, so each menu gets its own listeners bound to the given
        // stage.
        final List<MenuItem> menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem(app, stage, Tutorial, Tutorial_Description,
                new MenuScreen.ScreenSwitchListener(app) {
                    @Override
                    public BilliardsTableState createScreen(final GameContext context) {
                        return new SnookerTutorial(app, context);
                    }
                }));
        menuItems.add(new MenuItem(app, stage, Snooker, Snooker_Description,
                new SnookerOptionsListener(app, stage)));
        menuItems.add(new MenuItem(app, stage, Selronex, Selronex_Description,
                new SelronexOptionsListener(app, stage)));
        menuItems.add(new MenuItem(app, stage, Speed_Snooker, Speed_Snooker_Description,
                new MenuScreen.ScreenSwitchListener(app) {
                    @Override
                    public BilliardsTableState createScreen(final GameContext context) {
                        return new SnookerPractice(app, context);
                    }
                }));
        SetupDialog.ConfirmCallback callback;

        // Receives the whole names list, unlike the two-player callbacks, which read only the
        // first two entries.
        callback = new SetupDialog.ConfirmCallback() {
            @Override
            public BilliardsTableState onConfirm(GameContext context, List<PlayerName> names) {
                return new SelronexSinglePlayer(app, context, names);
            }
        };
        // This entry carries the feature and the two upgrade text keys besides its listener.
        menuItems.add(new MenuItem(app, stage, Killer_Snooker, Killer_Snooker_Description, MULTI_USER_GAME,
                Upgrade_multiplayer, Upgrade_snooker_multiplayer_sublist,
                new SetupDialog.SetupButtonListener(app, stage, Killer_Snooker, Killer_Snooker_Description, callback, 2, 6)));
        return menuItems;
    }

    @Override
    public String getTextureName() {
        return "http://www.cuesports.example/";
    }

    @Override
    public TextKey getMiddleButton() {
        return Snooker_Game_title;
    }

    @Override
    public String getTitle() {
        return "com.cuesports";
    }

    /**
     * Opens the snooker options: practice, and a game against a friend. The option list and the
     * dialog are rebuilt on every click, with the click sound played first.
     */
    public static class SnookerOptionsListener extends ClickListener {

        protected final GameApp app;
        protected final Stage stage;

        public SnookerOptionsListener(GameApp app, Stage stage) {
            this.app = app;
            this.stage = stage;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            final List<MenuItem> options = new ArrayList<MenuItem>();
            options.add(new MenuItem(app, stage, Practice, Practice_Description,
                    new MenuScreen.ScreenSwitchListener(app) {
                        @Override
                        public BilliardsTableState createScreen(final GameContext context) {
                            // This practice table is built from the event sink alone.
                            return new SnookerGame(app.getScreenManager());
                        }
                    }));
            SetupDialog.ConfirmCallback callback = new SetupDialog.ConfirmCallback() {
                @Override
                public BilliardsTableState onConfirm(GameContext contextP, List<PlayerName> names) {
                    // names must hold at least two entries; the first two become the two players.
                    return new SnookerTwoPlayer(app, contextP, names.get(0), names.get(1));
                }
            };
            options.add(new MenuItem(app, stage, Play_Friend, Play_Friend_Description, MULTI_USER_GAME,
                    Upgrade_multiplayer, Upgrade_snooker_multiplayer_sublist,
                    new SetupDialog.SetupButtonListener(app, stage, Snooker, Play_Friend_Description, callback)));
            app.getScreenManager().fire(EventSink.EventType.CLICK);
            new OptionsDialog(app, Snooker, Snooker_Description, options).show(stage);
        }
    }

    /**
     * Same structure as SnookerOptionsListener, but with selronex tables and the Selronex title.
     */
    public static class SelronexOptionsListener extends ClickListener {

        protected final GameApp app;
        protected final Stage stage;

        public SelronexOptionsListener(GameApp app, Stage stage) {
            this.app = app;
            this.stage = stage;
        }

        @Override
        public void clicked(final InputEvent event, float x, float y) {
            final List<MenuItem> options = new ArrayList<MenuItem>();
            options.add(new MenuItem(app, stage, Practice, Practice_Description,
                    new MenuScreen.ScreenSwitchListener(app) {
                        @Override
                        public BilliardsTableState createScreen(final GameContext context) {
                            // Unlike the snooker practice entry, this one returns a Selronex
                            // practice table, built from the screen manager alone.
                            return new SelronexPractice(app.getScreenManager());
                        }
                    }));
            final SetupDialog.ConfirmCallback callback = new SetupDialog.ConfirmCallback() {
                @Override
                public BilliardsTableState onConfirm(final GameContext context, final List<PlayerName> names) {
                    // As in the snooker callback, the first two names become the players, so at
                    // least two are needed.
                    return new SelronexGame(app, context, names.get(0), names.get(1));
                }
            };
            options.add(new MenuItem(app, stage, Play_Friend, Play_Friend_Description, MULTI_USER_GAME,
                    Upgrade_multiplayer, Upgrade_snooker_multiplayer_sublist,
                    new SetupDialog.SetupButtonListener(app, stage, Selronex, Play_Friend_Description, callback)));
            app.getScreenManager().fire(EventSink.EventType.CLICK);
            new OptionsDialog(app, Selronex, Selronex_Description, options).show(stage);
        }
    }
}
