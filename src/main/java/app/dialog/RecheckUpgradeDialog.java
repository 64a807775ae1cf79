/*
 * A dialog that re-runs the platform's upgrade check. It shows a title, a scrolling text that
 * includes the installed version, and Recheck and Cancel buttons. Recheck disables itself and
 * calls checkForUpgrade. Either callback closes this dialog and opens a ConfirmDialog with a
 * message. Cancel just closes it.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.PlatformBridge;

import app.math.MarqueeLabel;
import app.text.TextKey;

public class RecheckUpgradeDialog extends PositionedDialog {
    public RecheckUpgradeDialog(final GameApp game) {
        super("", game.getSkin(), "dialog");
        setMovable(false);
        padLeft(20).padRight(20).padTop(20).padBottom(20);

        Table content = new Table();
        content.defaults().fill();

        content.add(new Label(game.getLayout().getString(TextKey.Recheck_upgrade_title), game.getSkin(), "dialog-title"))
            .colspan(2).left().top().expand();
        content.row();

        final TextButton recheckButton = new TextButton(game.getLayout().getString(TextKey.Recheck_upgrade_button),
            game.getSkin(), "play-game-button");
        TextButton cancelButton = new TextButton(game.getLayout().getString(TextKey.Cancel), game.getSkin(), "menu-cancel");
        // The text width matches the button row below it: both preferred widths plus the 20 pixels
        // of left padding on Cancel.
        float dy = recheckButton.getPrefWidth() + cancelButton.getPrefWidth() + 20;
        String text = game.getLayout().getFormatted(TextKey.Recheck_upgrade_text, game.getPlatform().getVersion());
        // MarqueeLabel holds the text, which includes the platform version string, at the fixed
        // width computed above. fill(false) stops the content default from stretching it.
        content.add(new MarqueeLabel(text , game.getSkin(), "info-text"))
            .colspan(2).width(dy).top().left().fill(false);
        content.row();

        content.add(recheckButton)
            .fill(false, false).padTop(20);

        recheckButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A listener added to a TextButton still fires while the button is disabled. This
                // check keeps a second click from starting another upgrade check.
                if (recheckButton.isDisabled()) {
                    return;
                }
                // The button is never re-enabled here. Both outcomes close the dialog.
                recheckButton.setDisabled(true);
                game.getScreenManager().fire(EventSink.EventType.CLICK);

                game.getPlatform().checkForUpgrade(new PlatformBridge.UpgradeCallback() {
                    @Override
                    public void onSuccess() {
                        // Success shows the Recheck_please_try_again_later text in a ConfirmDialog
                        // on this dialog's stage.
                        hide();
                        String text = game.getLayout().getString(TextKey.Recheck_please_try_again_later);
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
