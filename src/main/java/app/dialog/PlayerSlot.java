/*
 * A single player position in the setup dialog. A Stack overlays a name button and an "add player"
 * checkbox, and only one of the two is visible, according to filled. Ticking the box enables the
 * player in settings, and tapping the name opens NameEntryDialog. That dialog calls back
 * setPlayerName or removePlayer. Each change calls SetupDialog.refresh, which re-lays out the
 * dialog and re-checks the player count through getPlayerName.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import app.text.TextKey;

public class PlayerSlot extends Table {
    protected final SetupDialog setupDialog;
    protected final GameApp game;
    protected final int index;
    protected final TextKey playerType;
    protected final TextButton nameButton;
    protected final CheckBox addPlayerBox;
    /**
     * True when the slot holds a player. It is loaded from settings and mirrored by which child is
     * visible.
     */
    protected boolean filled;

    public PlayerSlot(GameApp game, SetupDialog setupDialog, TextKey playerType, int index, boolean allowDelete) {
        this.setupDialog = setupDialog;
        this.game = game;
        this.index = index;
        this.playerType = playerType;
        // The label starts as the name stored in settings for this index.
        nameButton = new TextButton(game.getSettings().getPlayerName(game, index), game.getSkin(), "name-button");
        nameButton.padTop(5).padBottom(5);
        addPlayerBox = new CheckBox("", game.getSkin(), "add-player-button");
        addPlayerBox.padLeft(20).padRight(20).padTop(5).padBottom(5);
        Table checkBoxTable = new Table();
        checkBoxTable.add(addPlayerBox);
        // Both actors occupy the same cell. The checkbox sits in its own Table, so it keeps its
        // padding instead of stretching over the button.
        Stack stack = new Stack();
        stack.add(nameButton);
        stack.add(checkBoxTable);
        add(stack);

        filled = game.getSettings().isPlayerEnabled(playerType, index);
        // Exactly one of the two is visible at start. Invisible actors get no clicks, so only the
        // visible one responds.
        addPlayerBox.setVisible(!filled);
        nameButton.setVisible(filled);

        nameButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getScreenManager().fire(EventSink.EventType.CLICK);
                new NameEntryDialog(game, PlayerSlot.this, index, allowDelete)
                        .show(getStage());
            }
        });

        addPlayerBox.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getScreenManager().fire(EventSink.EventType.CLICK);
                // The fade ends with hide(), so the faded-out checkbox stops taking clicks after
                // 0.3 seconds.
                addPlayerBox.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.hide()));
                nameButton.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f)));
                game.getSettings().setPlayerEnabled(true, playerType, index);
                filled = true;
                setupDialog.refresh();
            }
        });
    }

    /**
     * Only the label changes here. NameEntryDialog.submitName has already saved the name to
     * settings.
     */
    public void setPlayerName(String name) {
        nameButton.setText(name);
        setupDialog.refresh();
    }

    /**
     * This reverses the add animation and turns the player off in settings. The label text is
     * kept, but getPlayerName stops reporting it.
     */
    public void removePlayer() {
        nameButton.addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.hide()));
        addPlayerBox.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.3f)));
        game.getSettings().setPlayerEnabled(false, playerType, index);
        filled = false;
        setupDialog.refresh();
    }

    /**
     * Returns null for an empty slot. SetupDialog.getPlayerNames uses this to skip the slot and to
     * count players.
     */
    public String getPlayerName() {
        if (filled) {
            return nameButton.getText().toString();
        }
        return null;
    }
}
