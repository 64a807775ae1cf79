package app.dialog2;

import app.aim.GameContext;
import app.dialog.PositionedDialog;
import com.badlogic.gdx.Input.Keys;
import com.zalnevan.libgdx.GameApp;

public abstract class BaseDialog extends PositionedDialog {
	protected final GameContext manager;
	protected final GameApp game;
	private final boolean modal;
	private boolean closed;

	public BaseDialog(GameApp game, GameContext manager, boolean modal) {
		this(game, manager, "in-game", modal);
	}

	public BaseDialog(GameApp game, GameContext manager, String style, boolean modal) {
		super("", game.getSkin(), style);
		this.game = game;
		this.manager = manager;
		this.modal = modal;
		// Enter and Escape both pass true to result(), so Escape reports the dialog as OK.
		key(Keys.ENTER, true).key(Keys.ESCAPE, true);
		this.setMovable(false);
		this.padLeft(15).padRight(15).padTop(10).padBottom(5);
	}

	protected void notifyClosed(boolean ok) {
		// The manager hears of the first close only, whether it came from close(), result() or
		// MessageDialog.dismiss().
		if (!closed) {
			closed = true;
			manager.onDialogClosed(this, ok);
		}
	}

	// Close a dialog without a result if not already closed either by close, or a result
	public void close() {
		hide();
		notifyClosed(false);
	}

	public boolean isModalDialog() {
		return modal;
	}

	@Override
	public void result(Object object) {
		notifyClosed(true);
	}
}
