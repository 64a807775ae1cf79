/*
 * The pre-game player setup dialog. It shows a title from playerType, a mode description and a
 * grid of PlayerSlot actors: two slots with a versus label, or six in two rows. Slots call
 * refresh() when they change, which re-packs, re-centres and enables Confirm only when the number
 * of filled slots is within minPlayers and maxPlayers. Confirm collects the filled names in table
 * order and hands them to ConfirmCallback to build the next screen state. SetupButtonListener is
 * the entry point: it closes open dialogs and shows a new SetupDialog.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.MenuScreen;

import app.aim.GameContext;
import app.selronex.BilliardsTableState;
import app.selronex.PlayerName;
import app.math.MarqueeLabel;
import app.text.TextKey;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetupDialog extends PositionedDialog {
    private final int minPlayers, maxPlayers;
    private final TextKey playerType;
    private final Table playerTable;
    private final TextButton confirmButton;

    public SetupDialog(GameApp game, TextKey playerType, TextKey modeType, ConfirmCallback callback, int minPlayers, int maxPlayers) {
        super("", game.getSkin(), "dialog");
        this.minPlayers = minPlayers;
        this.maxPlayers = maxPlayers;
        this.playerType = playerType;

        setMovable(false);
        padLeft(20).padRight(20);
        padTop(0).padBottom(20);

        row();
        String text = game.getLayout().getString(playerType);
        add(new Label(text, game.getSkin(), "dialog-title"));
        row();
        text = game.getLayout().getString(modeType);
        add(new MarqueeLabel(text, game.getSkin())).fill();

        row();
        // The table is built before confirmButton exists. This works because PlayerSlot only calls
        // refresh() from click handlers.
        playerTable = buildPlayerTable(game, maxPlayers);
        add(playerTable);
        row();
        Table buttons = new Table();
        confirmButton = new TextButton(game.getLayout().getString(TextKey.Confirm), game.getSkin(), "setup-ok-button");
        buttons.add(confirmButton).expandX().right();
        // The screen-switch listener asks for the next state through createScreen. The names are
        // gathered at that moment, not when the dialog was built.
        confirmButton.addListener(new MenuScreen.ScreenSwitchListener(game) {
            @Override
            public BilliardsTableState createScreen(final GameContext context) {
                List<PlayerName> names = getPlayerNames();
                return callback.onConfirm(context, names);
            }
        });
        Actor cancelButton = new TextButton(game.getLayout().getString(TextKey.Cancel), game.getSkin(), "menu-cancel");
        buttons.add(cancelButton).padLeft(20);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getScreenManager().fire(EventSink.EventType.CLICK);
                hide();
            }
        });

        add(buttons).expandX().fillX();
        // Sets Confirm's initial enabled state from the slots already enabled in settings.
        updateConfirmState();
    }

    /**
     * For 2, slots 1 and 2 have no Delete option and sit either side of the versus label. For 6,
     * slots 1 to 6 allow Delete, and a row break comes before the fourth (i=3). Any other count
     * throws.
     */
    private Table buildPlayerTable(GameApp game, int maxPlayers) {
        Table table = new Table();
        switch (maxPlayers) {
            case 2:
                Table wrapper = new PlayerSlot(game, this, playerType, 1, false);
                wrapper.padLeft(50).padRight(50).padTop(30).padBottom(30);
                table.add(wrapper);
                table.add(new Label(game.getLayout().getString(TextKey.Versus), game.getSkin(), "versus-label"));
                wrapper = new PlayerSlot(game, this, playerType, 2, false);
                wrapper.padLeft(50).padRight(50).padTop(30).padBottom(30);
                table.add(wrapper);
                break;
            case 6:
                for (int i = 0; i < 6; i++) {
                    if (i != 0 && i % 3 == 0) {
                        table.row();
                    }
                    wrapper = new PlayerSlot(game, this, playerType, i + 1, true);
                    wrapper.padLeft(20).padRight(20).padTop(10).padBottom(10);
                    table.add(wrapper);
                }
                break;
            default:
                throw new RuntimeException("Cannot display " + maxPlayers + " players");
        }
        return table;
    }

    /**
     * The list follows the order the slots were added to the table. The versus Label and empty
     * slots are skipped, so for six slots with 2 and 5 filled, the list holds those two names in
     * that order.
     */
    protected List<PlayerName> getPlayerNames() {
        List<PlayerName> players = new ArrayList<PlayerName>();
        for (Iterator<Actor> i = playerTable.getChildren().iterator(); i.hasNext(); ) {
            Actor actor = i.next();
            if (!(actor instanceof PlayerSlot)) {
                continue;
            }
            PlayerSlot slot = (PlayerSlot) actor;
            if (slot.getPlayerName() == null) {
                continue;
            }
            players.add(new PlayerName(slot.getPlayerName()));
        }
        return players;
    }

    /**
     * For example, with min 2 and max 6, one filled slot disables Confirm and three filled slots
     * enable it.
     */
    protected boolean isPlayerCountValid() {
        int playerCount = getPlayerNames().size();
        return playerCount >= minPlayers && playerCount <= maxPlayers;
    }

    protected void updateConfirmState() {
        confirmButton.setDisabled(!isPlayerCountValid());
    }

    /**
     * The dialog is packed first because a changed name or a toggled slot alters its size.
     * Repositioning then keeps it on its anchor.
     */
    public void refresh() {
        pack();
        reposition();
        updateConfirmState();
    }

    /**
     * Receives the game context and the filled names when Confirm is pressed. It returns the table
     * state to switch to.
     */
    public static abstract class ConfirmCallback {
        public abstract BilliardsTableState onConfirm(GameContext context, List<PlayerName> players);
    }


    public static class SetupButtonListener extends ClickListener {
        protected final GameApp game;
        protected final Stage stage;
        protected final TextKey playerType, modeType;
        protected final ConfirmCallback callback;
        private final int minPlayers, maxPlayers;

        /**
         * Defaults to exactly two players, which produces the two-slot layout.
         */
        public SetupButtonListener(GameApp game, final Stage stage, final TextKey playerType, final TextKey modeType, final ConfirmCallback callback) {
            this(game, stage, playerType, modeType, callback, 2, 2);
        }

        public SetupButtonListener(GameApp game, final Stage stage, final TextKey playerType, final TextKey modeType, final ConfirmCallback callback, final int minPlayers, final int maxPlayers) {
            this.game = game;
            this.stage = stage;
            this.playerType = playerType;
            this.modeType = modeType;
            this.callback = callback;
            this.minPlayers = minPlayers;
            this.maxPlayers = maxPlayers;
        }

        @Override
        public void clicked(InputEvent event, float x, float y) {
            game.getScreenManager().fire(EventSink.EventType.CLICK);
            // Hide any dialogs already on the stage
            Array<Actor> actors = stage.getActors();
            // Each Dialog at the stage root is hidden first, so a new setup dialog does not stack
            // on top of an open one.
            for (int i = 0; i < actors.size; i++) {
                if (actors.get(i) instanceof Dialog) {
                    ((Dialog) actors.get(i)).hide();
                }
            }
            new SetupDialog(game, playerType, modeType, callback, minPlayers, maxPlayers).show(stage);
        }
    }
}
