/*
 * Shows a centred line of text, optionally with a confirm button. When the button is present, any
 * click inside the dialog fires a CLICK event to the screen manager, closes the dialog and then
 * runs the optional callback. Closing goes through BaseDialog.close(), so the manager is told
 * once, with ok false even on confirm.
 */
package app.dialog2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import app.aim.GameContext;
import app.math.DisplayDensity;
import app.text.TextKey;

public class ConfirmDialog extends BaseDialog {
	public static abstract class OnConfirm {
		public abstract void onConfirm();
	}

	public ConfirmDialog(GameApp game, GameContext manager, String text, String okStyle, boolean hasOkButton, boolean modal) {
		this(game, manager, text, okStyle, hasOkButton, modal, null);
	}

	public ConfirmDialog(final GameApp app, GameContext manager, String text, String okButtonStyleId, boolean hasOkButton, boolean modal, final OnConfirm onConfirm) {
		super(app, manager, modal);

		Label t = new Label(text, app.getSkin(), "in-game");
		t.setAlignment(Align.center, Align.center);
		getContentTable().add(t).padTop(DisplayDensity.scale(8f));

		if (hasOkButton) {
			final TextButton okButton = new TextButton(app.getLayout().getString(TextKey.Confirm), app.getSkin(), okButtonStyleId);
			okButton.padLeft(35).padRight(35);
			getButtonTable().add(okButton).fill(false).pad(DisplayDensity.scale(10f));

			// Adding click listener
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Only if the click is inside the dialog
					if (!(y < 0) && !(y > getHeight()) && !(x < 0) && !(x > getWidth())) {
						// Perform action and close dialog.
						app.getScreenManager().fire(EventSink.EventType.CLICK);
						ConfirmDialog.this.close();
						if (onConfirm!=null)
							onConfirm.onConfirm();
					}
				}
			});
		}
		// Without a button, this wider padding replaces the padding set in BaseDialog.
		if (!hasOkButton)
			padLeft(45).padRight(45).padTop(40).padBottom(30);
	}

	/**
	 * Left empty, so Enter and Escape hide the dialog without reporting to the manager; only
	 * close() reports it.
	 */
	@Override
	public void result(Object object) {
	}
}
