/*
 * Builds a dialog from a Config: an optional title from a text key, an optional image named by the
 * config's text, and a confirm button only for shot events that ask for one. The ShotEvent picks
 * the style and modality, and the config's alignments place the dialog with a margin of 10. The
 * button click, close(), hide(), and Enter or Escape all end in dismiss() and BaseDialog's
 * notifyClosed, so the manager gets one report per dialog. showWarning can later add or change a
 * warning line and lays the dialog out again.
 */
package app.dialog2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zalnevan.libgdx.GameApp;

import app.aim.GameContext;
import app.dialog.PositionedDialog.HorizontalAlign;
import app.dialog.PositionedDialog.VerticalAlign;
import app.text.TextKey;

import java.util.ArrayList;
import java.util.List;

public class MessageDialog extends BaseDialog {
	private final Config config;
	private Label warningLabel;

	public MessageDialog(GameApp game, GameContext manager, Config config) {
		// The style follows the event's modality, but BaseDialog is always given false. So
		// isModalDialog() reports false for every message dialog, while setModal below sets
		// scene2d modality from the event.
		super(game, manager, config.getDialogType().isModal() ? "in-game" : "in-game-non-modal", false);
		setModal(config.getDialogType().isModal());

		this.config = config;

		if (config.getTitle()!=null) {
			String text = game.getLayout().getString(config.getTitle());
			Label label = new Label(text, game.getSkin(), "in-game");
			label.setAlignment(Align.center, Align.center);
			getContentTable().add(label);
			getContentTable().row();
		}

		if (config.getText()!=null) {
			// The config's text is used as a sprite name, not as words to show.
			Image i = new Image(game.getSprite(config.getText()));
			getContentTable().row();
			getContentTable().add(i);
		}

		if (config.getDialogType().hasCloseButton()) {
			final TextButton okButton = new TextButton(game.getLayout().getString(TextKey.Confirm), game.getSkin(), "in-game-tutorial-close");
			okButton.padLeft(35).padRight(35);
			getButtonTable().add(okButton).fill(false).padTop(10).padBottom(10);

			// Adding click listener
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Only if the click is inside the dialog
					if (!(y < 0) && !(y > getHeight()) && !(x < 0) && !(x > getWidth()))
						dismiss(true);
				}
			});
		}

		setAlignment(config.getHorizontalAlign(), 10, config.getVerticalAlign(), 10);
	}

	public ShotEvent getDialogType() {
		return config.getDialogType();
	}

	public Config getConfig() {
		return config;
	}

	// Close dialog
	public void dismiss(boolean ok) {
		// Hide from scene
		super.hide();
		// BaseDialog's flag guards every path, so the manager hears of the first close only.
		notifyClosed(ok);
	}

	public void showWarning(TextKey key) {
		final String text = game.getLayout().getString(key);
		// The label is created on the first warning and reused after that. It is added without
		// calling row(), so it joins whichever row the content table has open.
		if (warningLabel==null) {
			warningLabel = new Label(text, game.getSkin(), "in-game-warning");
			warningLabel.setAlignment(Align.center, Align.center);
			getContentTable().add(warningLabel);
		} else
			warningLabel.setText(text);
		// Reset size of dialog
		pack();
		reposition();
	}

	@Override
	public void hide() {
		// A hide not yet reported, as from close(), is reported with ok false; Enter and Escape
		// have already reported ok true through result().
		dismiss(false);
	}

	/**
	 * Holds one message and never changes: the event it is for, an optional title key and sprite
	 * name, and its placement. position and alignment are only stored and returned; MessageDialog
	 * itself reads neither.
	 */
	public static class Config {
		private final TextKey title;
		private final HorizontalAlign horizontalAlign;
		private final VerticalAlign verticalAlign;
		private final SpotPosition position;
		private final VerticalPosition alignment;
		private final ShotEvent dialogType;
		private final String text;

		public Config(ShotEvent dialogType) {
			this(dialogType, null, HorizontalAlign.CENTRE, VerticalAlign.CENTRE, null, null, null);
		}

		public Config(ShotEvent dialogType, TextKey title) {
			this(dialogType, title, HorizontalAlign.CENTRE, VerticalAlign.CENTRE, null, null, null);
		}

		public Config(ShotEvent dialogType, TextKey title, String text) {
			this(dialogType, title, HorizontalAlign.CENTRE, VerticalAlign.CENTRE, null, null, text);
		}

		public Config(ShotEvent dialogType, SpotPosition position, VerticalPosition alignment) {
			this(dialogType, null, null, null, position, alignment, null);
		}

		public Config(ShotEvent dialogType, TextKey title, HorizontalAlign horizontalAlign, VerticalAlign verticalAlign) {
			this(dialogType, title, horizontalAlign, verticalAlign, null, null, null);
		}

		public Config(ShotEvent dialogType, TextKey title, HorizontalAlign horizontalAlign,
					  VerticalAlign verticalAlign, SpotPosition position, VerticalPosition alignment,
					  String text) {
			this.title = title;
			this.horizontalAlign = horizontalAlign;
			this.verticalAlign = verticalAlign;
			this.position = position;
			this.alignment = alignment;
			this.dialogType = dialogType;
			this.text = text;
		}

		/**
		 * Joins single configs and lists of configs into one list in argument order; for example,
		 * flatten(a, [b, c]) gives [a, b, c]. List elements are added unchecked. Any other
		 * argument throws, and a null argument ends in a NullPointerException from getClass().
		 */
		public static List<Config> flatten(Object... config) {
			List<Config> list = new ArrayList<Config>();
			for (int n = 0; n < config.length; n++) {
				if (config[n] instanceof MessageDialog.Config)
					list.add((MessageDialog.Config) config[n]);
				else if (config[n] instanceof List)
					list.addAll((List) config[n]);
				else
					throw new RuntimeException("Unknown type: " + config[n].getClass());
			}
			return list;
		}

		public MessageDialog createDialog(GameApp game, GameContext manager) {
			return new MessageDialog(game, manager, this);
		}

		public ShotEvent getDialogType() {
			return dialogType;
		}

		public SpotPosition getPosition() {
			return position;
		}

		public HorizontalAlign getHorizontalAlign() {
			return horizontalAlign;
		}

		public TextKey getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public VerticalPosition getAlignment() {
			return alignment;
		}

		public VerticalAlign getVerticalAlign() {
			return verticalAlign;
		}
	}

	public enum SpotPosition {LEFT, RIGHT, CENTRE, BLACK_SPOT, BAULK_LINE}
	public enum VerticalPosition {TOP, BOTTOM, CENTRE}

	public enum ShotEvent {
		/**
		 * Events built with no arguments do not pause the game, are not modal and show no close
		 * button. USER_CLICK alone has all three, while USER_PLACE_CUE_BALL, AIM_SHOT and
		 * TAKE_SHOT only pause the game.
		 */
		EXIT, USER_CLICK(true, true, true), USER_PLACE_CUE_BALL(true, false, false), AIM_SHOT(true, false, false), TAKE_SHOT(true, false, false), HIT_BALL, TOP_SPIN, BACK_SPIN, RIGHT_SPIN, HIGHLIGHT_TOP_SPIN, HIGHLIGHT_BACK_SPIN, HIGHLIGHT_LEFT_SPIN, HIGHLIGHT_RIGHT_SPIN, POT_BALL, PLACE_OBJECT_BALL, PLACE_CUE_BALL;
		private final boolean pausesGame;
		// Is modal
		private final boolean modal;
		private final boolean showCloseButton;

		ShotEvent() {
			this(false, false, false);
		}

		ShotEvent(boolean pausesGame, boolean modal, boolean showCloseButton) {
			this.pausesGame = pausesGame;
			this.modal = modal;
			this.showCloseButton = showCloseButton;
		}

		public boolean isModal() {
			return modal;
		}

		public boolean hasCloseButton() {
			return showCloseButton;
		}

		public boolean pausesGame() {
			return pausesGame;
		}
	}
}
