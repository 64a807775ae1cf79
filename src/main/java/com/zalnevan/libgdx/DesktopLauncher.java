/*
 * Opens a 1280×800 window and runs the same GameApp as Android, with the desktop bridge in place
 * of the Android one.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Snooker");
        config.setWindowedMode(1280, 800);
        new Lwjgl3Application(new GameApp(new SnookerAppConfig(), new DesktopPlatformBridge()), config);
    }
}
