/*
 * Builds a fixed-position about dialog. It has an info column (name, version and a scrolling
 * description), a button column (rate and support) and a confirm footer spanning both columns.
 * Most padding goes through DisplayDensity.scale, so it grows on denser screens. Every button
 * fires a CLICK event on the screen manager before acting. Only the confirm button closes the
 * dialog.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink.EventType;
import com.zalnevan.libgdx.GameApp;

import com.badlogic.gdx.Gdx;
import app.math.DisplayDensity;
import app.math.MarqueeLabel;
import app.text.TextKey;

public class AboutDialog extends PositionedDialog {

	public AboutDialog(final GameApp app) {
		super("", app.getSkin(), "dialog");
		setMovable(false);
		// Each scale call multiplies by the current density's factor, so on XHDPI (factor 1.5) 20
		// becomes 30 and 15 becomes 22.5.
		padLeft(DisplayDensity.scale(20)).padRight(DisplayDensity.scale(20)).
				padTop(DisplayDensity.scale(20)).padBottom(DisplayDensity.scale(15));

		Table infoTable = new Table();
		infoTable.defaults().fill();

		// Application name
		String applicationName = app.getLayout().getString(app.getProvider().getMiddleButton());
		// The title's preferred width is reused below as the description's width, so it must be
		// created before the description cell.
		Label titleLabel = new Label(applicationName, app.getSkin(), "dialog-title");
		infoTable.add(titleLabel);
		infoTable.row();

		// Application version
		Label versionLabel = new Label(app.getLayout().getFormatted(TextKey.Version, app.getPlatform().getVersion()),
				app.getSkin(), "info-text");
		infoTable.add(versionLabel).padTop(DisplayDensity.scale(5));
		infoTable.row();

		// Application description
		String description = app.getLayout().getString(app.getProvider().getBottomButton());
		MarqueeLabel descriptioLabel = new MarqueeLabel(description,
				app.getSkin(), "info-text");
		// Fixing the width to the title's preferred width keeps a long description from widening
		// the dialog. MarqueeLabel clips the text to that width and scrolls it instead.
		infoTable.add(descriptioLabel).width(titleLabel.getPrefWidth()).fill(true)
				.padTop(DisplayDensity.scale(5)).padBottom(10);

		// The info column takes the spare space and stays at the top. The button table then
		// becomes the second cell of this same row.
		getContentTable().add(infoTable).padRight(20).expand().top();

		// Buttons
		Table buttonTable = new Table();
		buttonTable.defaults().fill();

		// Rate app
		TextButton rateButton = new TextButton(app.getLayout().getString(TextKey.Rate_application),
				app.getSkin(), "info");
		rateButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				app.getScreenManager().fire(EventType.CLICK);
				app.getPlatform().rateApplication(app.getProvider());
				// Rating from here also moves the next rate reminder about a hundred years ahead,
				// so RateDialog.showRatePromptIfDue stops offering the prompt. The about dialog
				// itself stays open.
				RateDialog.disableRatePrompt(app);
			}
		});
		buttonTable.add(rateButton).padBottom(DisplayDensity.scale(15));
		buttonTable.row();

		// Support page
		TextButton supportButton = new TextButton(app.getLayout().getString(app.getProvider().getTopButton()),
				app.getSkin(), "info");
		supportButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				app.getScreenManager().fire(EventType.CLICK);
				// Opens the support page through Gdx.net; the dialog stays open.
				Gdx.net.openURI(app.getProvider().getTextureName());
			}
		});
		buttonTable.add(supportButton).top().padBottom(DisplayDensity.scale(15)).expand().fill(false);
		buttonTable.row();

		getContentTable().add(buttonTable).fill();
		// Closes the two-column row so the footer starts on a new line.
		getContentTable().row();

		Table footerTable = new Table();
		footerTable.defaults().fill();

		// Show confirm
		TextButton confirmButton = new TextButton(app.getLayout().getString(TextKey.Confirm), app.getSkin(),
				"menu-confirm");
		footerTable.add(confirmButton).right().expand().fill(false);
		confirmButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				app.getScreenManager().fire(EventType.CLICK);
				hide();
			}
		});

		// colspan(2) lets the footer cover both the info and button columns, so right() on the
		// confirm cell places it at the dialog's right edge.
		getContentTable().add(footerTable).colspan(2).fill();
		invalidate();
	}
}
