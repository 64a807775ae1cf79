/*
 * A modal dialog for editing one player's name. PlayerSlot opens it. Input passes through
 * NameFilter, which allows at most six ASCII letters or digits, lower-cases capitals and needs a
 * glyph in the scaled font for each key. Confirm, Enter or Return all go through submitName, which
 * stores the name in settings and on the slot. show() puts keyboard focus in the field, and hide()
 * dismisses the on-screen keyboard that the constructor raised.
 */
package app.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import app.math.DisplayDensity;
import app.text.TextKey;

import java.util.Locale;

public class NameEntryDialog extends PositionedDialog {
    /**
     * Starts with the slot's current name. submitName reads it, and show() gives it keyboard
     * focus.
     */
    protected final TextField nameField;

    public NameEntryDialog(GameApp game, PlayerSlot slot, int index, boolean allowDelete) {
        super("", game.getSkin(), "dialog");
        setMovable(false);
        row();

        nameField = new TextField(slot.getPlayerName(), game.getSkin());
        nameField.setTextFieldFilter(new NameFilter(game));
        // Enter or Return submits just like Confirm. The filter accepts both characters, so this
        // listener receives them.
        nameField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField textField, char c) {
                if (c == '\n' || c == '\r') {
                    submitName(game, slot, index);
                }
            }
        });
        // Puts the cursor after the existing name, so typing appends to it.
        nameField.setCursorPosition(slot.getPlayerName().length());
        add(nameField).padBottom(10).padLeft(50).padRight(50).fillX();
        row();

        Table buttons = new Table();
        Actor button = new TextButton(game.getLayout().getString(TextKey.Confirm), game.getSkin(), "setup-ok-button");
        buttons.add(button).expandX().right();
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                submitName(game, slot, index);
            }
        });
        // Delete is only added when allowDelete is set. It disables the slot through removePlayer
        // and closes without saving the typed name.
        if (allowDelete) {
            button = new TextButton(game.getLayout().getString(TextKey.Delete), game.getSkin(), "setup-delete-button");
            buttons.add(button).padLeft(20);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    game.getScreenManager().fire(EventSink.EventType.CLICK);
                    slot.removePlayer();
                    hide();
                }
            });
        }
        // Cancel closes without touching the slot or the settings.
        button = new TextButton(game.getLayout().getString(TextKey.Cancel), game.getSkin(), "menu-cancel");
        buttons.add(button).padLeft(20);
        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getScreenManager().fire(EventSink.EventType.CLICK);
                hide();
            }
        });
        add(buttons).expandX().fillX();

        top();
        // Compact screens keep the dialog close to the top edge, with an offset of scale(5)
        // instead of scale(40). This likely leaves room for the on-screen keyboard.
        float dy = DisplayDensity.forScreen().isCompact() ? DisplayDensity.scale(5) : DisplayDensity.scale(40);
        setAlignment(HorizontalAlign.CENTRE, 0, VerticalAlign.TOP, dy);

        // Paired with setOnscreenKeyboardVisible(false) in hide().
        Gdx.input.setOnscreenKeyboardVisible(true);
    }

    public static class NameFilter implements TextField.TextFieldFilter {
        protected final GameApp game;

        public NameFilter(GameApp game) {
            this.game = game;
        }

        @Override
        public boolean acceptChar(TextField textField, char key) {
            boolean valid = true;
            // These control keys are accepted without checks, so deletion, Tab and Enter keep
            // working when the text is full.
            switch (key) {
                case 0:
                case '\b':
                case '\t':
                case '\n':
                case '\r':
                case 127:
                    break;
                default:
                    // A key is rejected if the text already has six characters, if the font has no
                    // glyph for it, or if it is not an ASCII letter or digit. For example, '-'
                    // fails the range test, and any key fails when the text is "abcdef".
                    if (textField.getText().length() >= 6
                        || null == game.getScaledFont().getData().getGlyph(key)
                        || ((('a' > key || 'z' < key) && ('A' > key || 'Z' < key) && ('0' > key || '9' < key)))) {
                        valid = false;
                    }
                    // Upper-case letters are typed in lower case instead, at the cursor or over the
                    // selection
                    if (valid && key >= 'A' && key <= 'Z') {
                        // The key is rejected after calling setText so that the field does not
                        // also insert the capital. For example, with text "ab", "b" selected and
                        // key 'C', start is 1 and the result is "a" + "c" + "" = "ac", with the
                        // cursor at 2.
                        String str = ("" + key).toLowerCase(Locale.ENGLISH);
                        String text = textField.getText();
                        int start = textField.getSelection().isEmpty() ? textField.getCursorPosition() : Math.min(textField.getSelectionStart(), textField.getCursorPosition());
                        textField.setText(text.substring(0, start) + str + text.substring(start + textField.getSelection().length()));
                        textField.setCursorPosition(start + 1);
                        return false;
                    }
                    // Rejected keys fire ERROR as feedback. Accepted keys and control keys fire
                    // nothing here.
                    if (!valid) game.getScreenManager().fire(EventSink.EventType.ERROR);
            }
            return valid;
        }
    }

    /**
     * An empty field falls back to the localized default name for this index. Settings are written
     * first, then the slot, whose setPlayerName triggers SetupDialog.refresh.
     */
    public void submitName(GameApp game, PlayerSlot slot, int index) {
        game.getScreenManager().fire(EventSink.EventType.CLICK);
        String name = !nameField.getText().isEmpty() ? nameField.getText() : game.getLayout().getFormatted(TextKey.Player_name_default, index);
        game.getSettings().setPlayerName(name, index);
        slot.setPlayerName(name);
        hide();
    }

    @Override
    public void hide() {
        super.hide();
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        // Focus is set after super.show, so the first key goes straight into the name field.
        stage.setKeyboardFocus(nameField);
        return this;
    }
}
