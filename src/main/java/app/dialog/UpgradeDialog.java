/*
 * A dialog that offers a purchase for one game feature. It shows a title, info and detail text
 * chosen by the caller, and Upgrade and Cancel buttons. Upgrade disables itself and calls
 * runUpgrade with the feature. Either callback closes this dialog and opens a ConfirmDialog with a
 * matching message. Cancel just closes it.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.PlatformBridge;
import com.zalnevan.libgdx.SettingsStore;

import app.text.TextKey;

public class UpgradeDialog extends PositionedDialog {

    public UpgradeDialog(final GameApp game, final SettingsStore.GameFeature feature, TextKey infoKey, TextKey detailKey) {
        super("", game.getSkin(), "dialog");
        setMovable(false);
        padLeft(20).padRight(20).padTop(20).padBottom(20);

        // An inner table holds the layout, so the two-column button row can share columns with the
        // text rows, each of which spans both columns.
        Table content = new Table();
        content.defaults().fill();

        content.add(new Label(game.getLayout().getString(TextKey.Upgrade_title), game.getSkin(), "dialog-title"))
            .colspan(2).padBottom(10).left().top().expand();
        content.row();

        content.add(new Label(game.getLayout().getString(infoKey) , game.getSkin(), "info-text"))
            .colspan(2).top().left();
        content.row();
        // The detail line is indented 20 pixels under the info line.
        content.add(new Label(game.getLayout().getString(detailKey) , game.getSkin(), "info-text"))
            .padTop(5).padLeft(20).colspan(2).top().left();
        content.row();

        final TextButton upgradeButton = new TextButton(game.getLayout().getString(TextKey.Upgrade_button_text),
            game.getSkin(), "play-game-button");
        Actor cancelButton = new TextButton(game.getLayout().getString(TextKey.Cancel), game.getSkin(), "menu-cancel");

        // expand() lets the Upgrade cell take the spare row width, which pushes Cancel to the
        // right.
        content.add(upgradeButton)
            .expand().padTop(20);

        upgradeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A listener added to a TextButton still fires while the button is disabled. This
                // check keeps repeated clicks from starting a second purchase.
                if (upgradeButton.isDisabled()) {
                    return;
                }
                // The button is never re-enabled here. Both outcomes close the dialog.
                upgradeButton.setDisabled(true);
                game.getScreenManager().fire(EventSink.EventType.CLICK);

                // The feature passed to the constructor decides what runUpgrade purchases.
                game.getPlatform().runUpgrade(feature, new PlatformBridge.UpgradeCallback() {
                    @Override
                    public void onSuccess() {
                        // Success shows the Upgrade_please_try_again_later text in a ConfirmDialog
                        // on this dialog's stage.
                        hide();
                        String text = game.getLayout().getString(TextKey.Upgrade_please_try_again_later);
                        new ConfirmDialog(game, null, text, null).show(getStage());
                    }

                    @Override
                    public void onFailure() {
                        // Failure shows the billing-unavailable text in the same way.
                        hide();
                        String text = game.getLayout().getString(TextKey.Upgrade_billing_unavailable);
                        new ConfirmDialog(game, null, text, null).show(getStage());
                    }
                });
            }
        });

        content.add(cancelButton)
            .fill(false, false).padTop(20).padLeft(20).right();

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                game.getScreenManager().fire(EventSink.EventType.CLICK);
                hide();
            }
        });

        getContentTable().add(content).fill();
    }
}
