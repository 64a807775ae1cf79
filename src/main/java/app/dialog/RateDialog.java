/*
 * Asks the user to rate the app with three choices and stores when to ask next through the
 * settings' next-rate-reminder date. Rating and "never" both set the date about a hundred years
 * ahead, and "not now" sets it a week ahead. showRatePromptIfDue compares that date with the
 * current time to decide whether to open the dialog. AboutDialog reuses disableRatePrompt.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zalnevan.libgdx.EventSink.EventType;
import com.zalnevan.libgdx.GameApp;

import app.math.MarqueeLabel;
import app.text.TextKey;

import java.util.Date;

/**
 * Asking the user to rate the application.
 * 
 */
public class RateDialog extends PositionedDialog {

	public RateDialog(final GameApp gameApp) {
		super("", gameApp.getSkin(), "dialog");
		setMovable(false);
		padLeft(20).padRight(20).padTop(0).padBottom(20);

		row();
		String text = gameApp.getLayout().getString(TextKey.Rate_application_title);
		add(new Label(text, gameApp.getSkin(), "dialog-title"));
		row();

		// Rate application options
		Table options = new Table();
		// Rate the application
		TextButton okButton = new TextButton(gameApp.getLayout().getString(TextKey.Rate_application_ok),
				gameApp.getSkin(), "setup-ok-button");
		// expandX with right() pushes the three buttons to the right side of the row.
		options.add(okButton).expandX().right();
		okButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				gameApp.getScreenManager().fire(EventType.CLICK);
				gameApp.getPlatform().rateApplication(gameApp.getProvider());
				// Disabling after rating keeps the prompt from returning even though the rating
				// flow was only started, not confirmed.
				disableRatePrompt(gameApp);
				hide();
			}
		});
		// Ask later
		TextButton laterButton = new TextButton(gameApp.getLayout().getString(TextKey.Rate_application_not_now),
				gameApp.getSkin(), "default-medium-font");
		options.add(laterButton).padLeft(20);
		laterButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				gameApp.getScreenManager().fire(EventType.CLICK);
				postponeRatePrompt(gameApp);
				hide();
			}
		});
		// Don't rate
		TextButton neverButton = new TextButton(gameApp.getLayout().getString(TextKey.Rate_application_never),
				gameApp.getSkin(), "menu-cancel");
		options.add(neverButton).padLeft(20);
		neverButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				gameApp.getScreenManager().fire(EventType.CLICK);
				disableRatePrompt(gameApp);
				hide();
			}
		});

		MarqueeLabel description = new MarqueeLabel(gameApp.getLayout().getString(TextKey.Rate_application_label),
				gameApp.getSkin());
		// Matching the options row width keeps the scrolling label from widening the dialog.
		add(description).width(options.getPrefWidth()).padBottom(10);
		row();
		add(options).expandX().fillX();
	}

	public static void disableRatePrompt(GameApp gameApp) {
		Date now = new Date();
		// 100 × 365 days in milliseconds (3,153,600,000,000) fits easily in a long. Leap days are
		// not counted.
		Date ratePrompt = new Date(now.getTime() + 100L * 365L * 24L * 60L * 60L * 1000L);
		gameApp.getSettings().setNextRateReminder(ratePrompt);
	}

	public static void postponeRatePrompt(GameApp gameApp) {
		Date now = new Date();
		// 7 days is 604,800,000 ms after the current time.
		Date askLater = new Date(now.getTime() + 7L * 24L * 60L * 60L * 1000L);
		gameApp.getSettings().setNextRateReminder(askLater);
	}

	/**
	 * Call when a prompt could appear. This never opens the dialog on the first call, since a
	 * missing date only schedules one.
	 */
	public static void showRatePromptIfDue(GameApp gameApp, Stage stage) {
		Date askAgain = gameApp.getSettings().getNextRateReminder();
		// With no stored date, the first prompt is set one week out instead of showing now.
		if (askAgain == null) {
			postponeRatePrompt(gameApp);
		} else {
			Date now = new Date();
			// The dialog opens only once the stored moment has passed. An equal timestamp does not
			// count.
			if (now.after(askAgain)) {
				new RateDialog(gameApp).show(stage);
			}
		}
	}
}
