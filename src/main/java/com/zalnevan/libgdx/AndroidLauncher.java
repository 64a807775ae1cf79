/*
 * Starts the game on Android with the snooker screen provider, the Android bridge and default
 * backend settings, after logging the start.
 */
package com.zalnevan.libgdx;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.math.CrashHandler;
import app.reporting.ErrorReporter;

/**
 * The Android start: crashes go to the crash handler, the app start is reported, then the game
 * runs.
 */
public class AndroidLauncher extends AndroidApplication {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before initialize, so uncaught failures while the game starts up also reach
        // the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        ErrorReporter.logAppStart(this);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        initialize(new GameApp(new SnookerAppConfig(), new AndroidPlatformBridge(this)), config);
    }
}
