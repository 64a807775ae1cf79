/*
 * Answers the platform questions on the desktop: no menu key, the default locale, the version from
 * the jar manifest, console logging, and rating through the store page opened in the browser.
 * Upgrades go to Billing just as on Android.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.Gdx;

import java.util.Locale;

import app.billing.Billing;

/**
 * The desktop platform: no menu button, the machine's locale, the console for logging and the
 * store page in the browser for rating.
 */
public class DesktopPlatformBridge implements PlatformBridge {
    /**
     * The provider's title is appended to this prefix as the app id.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    @Override
    public boolean isDesktop() {
        return true;
    }

    @Override
    public boolean hasMenuButton() {
        return false;
    }

    @Override
    public String getLanguageCode() {
        return Locale.getDefault().toString();
    }

    @Override
    public String getVersion() {
        // getImplementationVersion is null when the classes are not run from a jar with that
        // manifest entry, so a fixed version stands in for it then.
        final String version = getClass().getPackage().getImplementationVersion();
        return version != null ? version : "1.0";
    }

    @Override
    public void printLine(String line) {
        System.out.println(line);
    }

    @Override
    public void rateApplication(GameApp.ScreenProvider provider) {
        // Opens through libgdx's net module, so the system browser shows the page.
        Gdx.net.openURI(STORE_PAGE + provider.getTitle());
    }

    @Override
    public void checkForUpgrade(UpgradeCallback callback) {
        Billing.recheck(callback);
    }

    @Override
    public void runUpgrade(SettingsStore.GameFeature feature, UpgradeCallback callback) {
        Billing.purchase(feature, callback);
    }

    @Override
    public SettingsStore.UpgradeStatus getUpgradeStatus(SettingsStore.GameFeature feature) {
        return Billing.getUpgradeStatus(feature);
    }
}
