/*
 * Holds one menu entry's texts and action, and gates the action on a purchasable feature.
 * isUpgradeNeeded asks the platform for the feature's status on every call. getListener returns
 * the stored listener when no upgrade is needed; otherwise it returns a new listener that plays
 * the click and opens either the re-check dialog, for a stale status, or the upgrade dialog with
 * the entry's two upgrade texts. The choice is made when getListener is called, so a listener
 * fetched before an upgrade keeps its old behaviour.
 */
package com.zalnevan.libgdx;

import app.dialog.RecheckUpgradeDialog;
import app.dialog.UpgradeDialog;
import app.text.TextKey;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * One menu entry: a primary and a secondary text and the listener that starts it. An entry with a
 * feature needs that feature upgraded; until then its listener offers the upgrade instead.
 */
public class MenuItem {

    protected final GameApp app;
    protected final Stage stage;
    protected final TextKey primary;
    protected final TextKey secondary;
    protected final SettingsStore.GameFeature feature;
    protected final TextKey upgradeText1;
    protected final TextKey upgradeText2;
    protected final ClickListener listener;

    public MenuItem(GameApp app, Stage stage, TextKey primary, TextKey secondary, ClickListener listener) {
        // An entry with no feature and no upgrade texts; it is never gated.
        this(app, stage, primary, secondary, null, null, null, listener);
    }

    /**
     * feature may be null; the two upgrade texts are read only when a feature is set and an
     * upgrade is needed.
     */
    public MenuItem(GameApp app, Stage stage, TextKey primary, TextKey secondary, SettingsStore.GameFeature feature,
                    TextKey upgradeText1, TextKey upgradeText2, ClickListener listener) {
        this.app = app;
        this.stage = stage;
        this.primary = primary;
        this.secondary = secondary;
        this.feature = feature;
        this.upgradeText1 = upgradeText1;
        this.upgradeText2 = upgradeText2;
        this.listener = listener;
    }

    public TextKey getPrimary() {
        return primary;
    }

    public TextKey getSecondary() {
        return secondary;
    }

    /**
     * True unless the feature is UPGRADED. An entry without a feature never needs an upgrade.
     */
    public boolean isUpgradeNeeded() {
        if (feature == null) {
            return false;
        }
        // Any status other than UPGRADED, the stale status included, counts as needing an upgrade.
        return app.getPlatform().getUpgradeStatus(feature) != SettingsStore.UpgradeStatus.UPGRADED;
    }

    /**
     * While an upgrade is needed, a click opens the upgrade dialog, or the re-check dialog when the
     * status is stale, and never reaches the given listener.
     */
    public ClickListener getListener() {
        if (!isUpgradeNeeded()) {
            return listener;
        }
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                app.getScreenManager().fire(EventSink.EventType.CLICK);
                // The status is asked again at click time, so a status that went stale after the
                // listener was built still opens the re-check dialog.
                if (app.getPlatform().getUpgradeStatus(feature) == SettingsStore.UpgradeStatus.UPGRADE_STATUS_STALE) {
                    new RecheckUpgradeDialog(app).show(stage);
                } else {
                    new UpgradeDialog(app, feature, upgradeText1, upgradeText2).show(stage);
                }
            }
        };
    }
}
