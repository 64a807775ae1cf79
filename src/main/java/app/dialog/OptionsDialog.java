/*
 * Lays out a title row, a message line, a horizontal row of option buttons built from MenuItems,
 * and a right-aligned cancel button. The option table is filled first because its preferred width
 * sets the message width. It is then added below the message.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink.EventType;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.MenuItem;

import app.math.MarqueeLabel;
import app.text.TextKey;

import java.util.List;

/**
 * Dialog for limited options with some extra text information.
 * 
 */
public class OptionsDialog extends PositionedDialog {

	public OptionsDialog(final GameApp gameApp, TextKey title, TextKey message, List<MenuItem> items) {
		super("", gameApp.getSkin(), "dialog");
		setMovable(false);
		padLeft(20).padRight(20).padTop(0).padBottom(20);

		row();
		String text = gameApp.getLayout().getString(title);
		add(new Label(text, gameApp.getSkin(), "dialog-title"));
		row();

		// Add all options
		Table optionsTable = new Table();
		// All options share one row of optionsTable; no row() is called inside the loop.
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = items.get(i);
			String style = "setup-choose-game-button";
			// Items needing an upgrade only get a different style. Their listener is attached the
			// same way as for any other item.
			if (item.isUpgradeNeeded()) {
				style = "premium-disabled";
			}
			TextButton button = new TextButton(gameApp.getLayout().getString(item.getPrimary()), gameApp.getSkin(), style);
			button.addListener(item.getListener());

			// The first button gets no left padding, so spacing exists only between buttons. For
			// three items the pads are 0, 20 and 20.
			float leftPadding = i == 0 ? 0 : 20;
			optionsTable.add(button).padBottom(10).padLeft(leftPadding);
		}

		// Display message for primary info
		MarqueeLabel description = new MarqueeLabel(gameApp.getLayout().getString(message), gameApp.getSkin());
		// Width comes from the option row's preferred width, so the scrolling message lines up
		// with the buttons. With an empty item list that width is zero.
		add(description).fill()
				.width(optionsTable.getPrefWidth()).padBottom(10);

		row();
		add(optionsTable);
		row();

		// Add cancel option
		TextButton cancel = new TextButton(gameApp.getLayout().getString(TextKey.Cancel), gameApp.getSkin(),
				"menu-cancel");
		// right() with expand() pushes cancel to the right edge of its row. Cancel fires a CLICK
		// event and hides the dialog.
		add(cancel).right().expand().fill(false);
		cancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				gameApp.getScreenManager().fire(EventType.CLICK);
				hide();
			}
		});
	}
}
