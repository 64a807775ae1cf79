/*
 * Checks the upgrade gate in front of the multi-player modes on the menu. An unpaid feature shows
 * its button in the premium-disabled style and opens an upgrade dialog. A stale status opens a
 * re-check dialog instead. A paid feature keeps the normal style and opens the game setup.
 * Billing.purchase and Billing.recheck always report failure here, so the unpaid paths end in the
 * billing-unavailable message.
 */
package com.zalnevan.libgdx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;

import org.junit.Test;

import app.billing.Billing;
import app.dialog.OptionsDialog;
import app.dialog.RecheckUpgradeDialog;
import app.dialog.SetupDialog;
import app.dialog.SetupUiTest;
import app.dialog.UpgradeDialog;
import app.text.TextKey;

/** The upgrade gate in front of the multi-player modes. */
public class MenuItemGateTest extends SetupUiTest {

    private void assertStyle(String style, TextButton button) {
        // assertSame needs the button to use the very style object the skin holds under that name;
        // the style name is the failure message.
        assertSame(style, app.getSkin().get(style, TextButtonStyle.class), button.getStyle());
    }

    private TextButton playFriendButton() throws Exception {
        click(carousel(TextKey.Snooker));
        OptionsDialog options = top(OptionsDialog.class);
        // Practice is never gated, so it shows the normal style for comparison.
        assertStyle("setup-choose-game-button", find(options, TextButton.class, text(TextKey.Practice)));
        return find(options, TextButton.class, text(TextKey.Play_Friend));
    }

    private void assertBillingUnavailableAndNoGame() throws Exception {
        // After a failed purchase or re-check, no setup opens, the unavailable message shows and
        // the menu stays.
        assertNull(top(SetupDialog.class));
        assertTrue(shown(text(TextKey.Upgrade_billing_unavailable)));
        assertTrue(app.getScreen() instanceof MenuScreen);
    }

    @Test
    public void unpaidKillerOffersTheUpgradeWhichFails() throws Exception {
        // Killer Snooker is gated at the carousel itself, before any options dialog.
        TextButton killer = carousel(TextKey.Killer_Snooker);
        assertStyle("premium-disabled", killer);
        click(killer);
        UpgradeDialog upgrade = top(UpgradeDialog.class);
        press(upgrade, TextKey.Upgrade_button_text);
        // Pressing the button closes the upgrade dialog before the failure message appears.
        assertNull(upgrade.getStage());
        assertBillingUnavailableAndNoGame();
    }

    @Test
    public void staleStatusOffersTheRecheckWhichFails() throws Exception {
        // A stale status leads to the re-check dialog instead of the upgrade dialog.
        Billing.setStatus(SettingsStore.GameFeature.MULTI_USER_GAME, SettingsStore.UpgradeStatus.UPGRADE_STATUS_STALE);
        TextButton friend = playFriendButton();
        assertStyle("premium-disabled", friend);
        click(friend);
        press(top(RecheckUpgradeDialog.class), TextKey.Recheck_upgrade_button);
        assertBillingUnavailableAndNoGame();
    }

    @Test
    public void paidFeatureOpensTheSetup() throws Exception {
        paid();
        TextButton friend = playFriendButton();
        assertStyle("setup-choose-game-button", friend);
        click(friend);
        // Once paid, the click skips the upgrade dialog entirely.
        assertNull(top(UpgradeDialog.class));
        assertNotNull(top(SetupDialog.class));
    }
}
