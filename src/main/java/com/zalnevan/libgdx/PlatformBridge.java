/*
 * Lists what GameApp and its screens ask of the platform, implemented once for Android and once
 * for the desktop. Upgrade requests report back through UpgradeCallback's success or failure, not
 * through a return value.
 */
package com.zalnevan.libgdx;

/**
 * What the game asks of the platform it runs on: input, locale, version, logging, rating and
 * upgrades.
 */
public interface PlatformBridge {

    interface UpgradeCallback {
        void onSuccess();

        void onFailure();
    }

    boolean isDesktop();

    boolean hasMenuButton();

    String getLanguageCode();

    String getVersion();

    void printLine(String line);

    void rateApplication(GameApp.ScreenProvider provider);

    void checkForUpgrade(UpgradeCallback callback);

    void runUpgrade(SettingsStore.GameFeature feature, UpgradeCallback callback);

    SettingsStore.UpgradeStatus getUpgradeStatus(SettingsStore.GameFeature feature);
}
