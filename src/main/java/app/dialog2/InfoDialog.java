/*
 * Shows the settings bar built by MenuScreen as the dialog's content, with optional left and right
 * buttons whose listeners come from the caller. It extends PositionedDialog directly, so it has no
 * closed flag: each tap on the bar calls manager.onInfoBarClick(), and each Enter or Escape calls
 * manager.onInfoDialogResult().
 */
package app.dialog2;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.MenuScreen;

import app.aim.GameContext;
import app.dialog.PositionedDialog;

public class InfoDialog extends PositionedDialog {
	private final GameContext manager;

	public InfoDialog(GameApp game, final GameContext manager, boolean showLeft, ClickListener leftButtonListener, boolean showRight, ClickListener rightButtonListener) {
		super("", game.getSkin(), "in-game");
		this.manager = manager;
		key(Keys.ENTER, true).key(Keys.ESCAPE, true);
		this.setMovable(false);
		this.pad(0);
		MenuScreen.buildSettingsBar(game, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				manager.onInfoBarClick();
			}
		}, false, showLeft, leftButtonListener, showRight, rightButtonListener, getContentTable(), null, 20, 20, 20, 20);
	}

	@Override
	public void result(Object object) {
		manager.onInfoDialogResult();
	}
}
