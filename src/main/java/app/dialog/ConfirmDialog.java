/*
 * Shows a small fixed-position dialog with an optional title, an optional description and one
 * confirm button. Without a listener, the button fires a CLICK event and hides the dialog. A
 * listener passed in is used instead.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink.EventType;
import com.zalnevan.libgdx.GameApp;

import app.text.TextKey;

public class ConfirmDialog extends PositionedDialog {

	public ConfirmDialog(final GameApp app, String title, String description, ClickListener listener) {
		super("", app.getSkin(), "dialog");
		setMovable(false);
		padLeft(20).padRight(20).padTop(20).padBottom(20);

		Table infoTable = new Table();
		infoTable.defaults().fill();

		// Title
		if (title != null) {
			// A null title or description simply leaves that row out, so passing both as null
			// yields a dialog with only the button.
			Label titleLabel = new Label(title, app.getSkin(), "dialog-title");
			infoTable.add(titleLabel).left().top().expand();
			infoTable.row();
		}

		// Description
		if (description != null) {
			Label descriptioLabel = new Label(description, app.getSkin(),
					"info-text");
			infoTable.add(descriptioLabel).top().left().fill(false);
			infoTable.row();
		}

		// Show confirm
		TextButton confirmButton = new TextButton(app.getLayout().getString(TextKey.Confirm), app.getSkin(),
				"menu-confirm");
		// fill(false, false) keeps the button at its own size instead of stretching to the column
		// width.
		infoTable.add(confirmButton).fill(false, false).padTop(20).padLeft(20).right();
		// A supplied listener replaces the default one entirely. It must fire the click event and
		// call hide itself if the dialog should close.
		if (listener == null) {
			confirmButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					app.getScreenManager().fire(EventType.CLICK);
					hide();
				}
			});
		} else {
			confirmButton.addListener(listener);
		}

		getContentTable().add(infoTable).fill();
	}
}
