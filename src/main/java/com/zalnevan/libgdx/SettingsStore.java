/*
 * Typed getters and setters over the libGDX preferences store named "options". Each call fetches
 * the store again; getters supply a default when a key is absent, and every setter writes one key
 * and flushes at once, so changes persist without a separate save step. Two small enums for
 * feature codes and upgrade states live here too.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import app.text.TextKey;

import java.util.Date;

public class SettingsStore {

    public enum GameFeature {
        MULTI_USER_GAME("1");
        private final String code;

        GameFeature(String value) {
            this.code = value;
        }
    }

    public enum UpgradeStatus {
        UPGRADED,
        NOT_UPGRADED,
        UPGRADE_STATUS_STALE
    }

    public int getAppOpenCount() {
        return (getPreferences().getInteger("app.opened.count", 0));
    }

    /**
     * A stored -1, or no entry at all, means no reminder is set and yields null.
     */
    public Date getNextRateReminder() {
        final long timeStamp = getPreferences().getLong("app.nextshowconsiderrate", -1L);
        if (timeStamp == -1) {
            return null;
        } else {
            return new Date(timeStamp);
        }
    }

    /**
     * Keys look like player.enabled.<prefix>.<id>; with nothing stored, ids 2 and below are on and
     * id 3 upward are off.
     */
    public boolean isPlayerEnabled(TextKey prefix, int id) {
        final boolean defaultVal = (id <= 2);
        final String key = "player.enabled." + prefix.toString() + "." + id;
        return getPreferences().getBoolean(key, defaultVal);
    }

    public String getPlayerName(final GameApp app, int id) {
        final String value = getPreferences().getString("player.name." + id, null);
        if (value != null) {
            return value;
        } else {
            // Without a stored name, for example for id 3, the localized default pattern is
            // formatted with the id.
            return app.getLayout().getFormatted(TextKey.Player_name_default, id);
        }
    }

    protected Preferences getPreferences() {
        return Gdx.app.getPreferences("options");
    }

    public TextKey getStoredEnum(String key) {
        // Returns null when the key is missing or its text is no TextKey constant name, because
        // valueOf throws and the exception is swallowed.
        final String val = getPreferences().getString(key, null);
        if (val == null) {
            return null;
        }
        try {
            return Enum.valueOf(TextKey.class, val);
        } catch (Exception e) {
            return null;
        }
    }

    public float getFloat(String key, final float defaultValue) {
        return getPreferences().getFloat(key, defaultValue);
    }

    public void incrementAppOpenCount() {
        final Preferences pref = getPreferences();
        // Read, then write: the first call stores 1.
        pref.putInteger("app.opened.count", getAppOpenCount() + 1);
        pref.flush();
    }

    public boolean isMusicEnabled() {
        // Music, sound and vibrate all default to on until a setter stores a value.
        return getPreferences().getBoolean("music.enabled", true);
    }

    public boolean isSoundEnabled() {
        return getPreferences().getBoolean("sound.enabled", true);
    }

    public boolean isVibrateEnabled() {
        return getPreferences().getBoolean("vibrate.enabled", true);
    }

    public void setMusicEnabled(boolean enabled) {
        final Preferences pref = getPreferences();
        pref.putBoolean("music.enabled", enabled);
        pref.flush();
    }

    public void setNextRateReminder(Date date) {
        final Preferences pref = getPreferences();
        // date must not be null; it is stored as epoch milliseconds, the form getNextRateReminder
        // reads back.
        pref.putLong("app.nextshowconsiderrate", date.getTime());
        pref.flush();
    }

    public void setPlayerEnabled(boolean enabled, TextKey prefix, int id) {
        final Preferences pref = getPreferences();
        final String key = "player.enabled." + prefix.toString() + "." + id;
        pref.putBoolean(key, enabled);
        pref.flush();
    }

    public void setPlayerName(String name, int id) {
        final Preferences pref = getPreferences();
        pref.putString("player.name." + id, name);
        pref.flush();
    }

    public void setStoredEnum(TextKey value, String key) {
        final Preferences pref = getPreferences();
        // Stored as the value's string form; getStoredEnum reads it back only if that form equals
        // the constant name.
        pref.putString(key, value.toString());
        pref.flush();
    }

    public void setSoundEnabled(boolean enabled) {
        final Preferences pref = getPreferences();
        pref.putBoolean("sound.enabled", enabled);
        pref.flush();
    }

    public void setFloat(String key, float value) {
        final Preferences pref = getPreferences();
        pref.putFloat(key, value);
        pref.flush();
    }

    public void setVibrateEnabled(boolean enabled) {
        final Preferences pref = getPreferences();
        pref.putBoolean("vibrate.enabled", enabled);
        pref.flush();
    }
}
