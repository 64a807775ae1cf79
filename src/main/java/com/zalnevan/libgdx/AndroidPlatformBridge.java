/*
 * Answers the game's platform questions from the hosting activity: the permanent menu key from its
 * view configuration, the default locale, the package's version name, and log lines under one tag.
 * Rating opens a store URI that takes the provider's title as the app id, and the three upgrade
 * calls go straight to Billing.
 */
package com.zalnevan.libgdx;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.ViewConfiguration;

import java.util.Locale;

import app.billing.Billing;

/**
 * The Android side of the game: the device's menu key and locale, the package's version, the
 * store page for rating, and upgrades through the billing service.
 */
public class AndroidPlatformBridge implements PlatformBridge {

    private static final String TAG = "Snooker";

    private final Activity activity;

    public AndroidPlatformBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isDesktop() {
        return false;
    }

    @Override
    public boolean hasMenuButton() {
        return ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    @Override
    public String getLanguageCode() {
        // Locale.toString joins language and country with an underscore, for example en_GB, so
        // this is more than a bare language code.
        return Locale.getDefault().toString();
    }

    @Override
    public String getVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the running package itself, so the checked exception is wrapped
            // unchecked rather than declared by the interface.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void printLine(String line) {
        Log.i(TAG, line);
    }

    /**
     * Opens the store page of the app whose store id is the provider's title.
     */
    @Override
    public void rateApplication(GameApp.ScreenProvider provider) {
        // Starts a view intent on a market URI; the title has to be the app's store id for the
        // right page to open.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + provider.getTitle())));
    }

    @Override
    public void checkForUpgrade(UpgradeCallback cb) {
        Billing.recheck(cb);
    }

    @Override
    public void runUpgrade(SettingsStore.GameFeature f, UpgradeCallback cb) {
        Billing.purchase(f, cb);
    }

    @Override
    public SettingsStore.UpgradeStatus getUpgradeStatus(SettingsStore.GameFeature f) {
        return Billing.getUpgradeStatus(f);
    }
}
