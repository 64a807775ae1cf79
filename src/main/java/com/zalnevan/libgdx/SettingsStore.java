package com.zalnevan.libgdx;

import R.i_2;
import R.p_2;
import app.text.TextKey;

import java.util.Date;

/**
 * Reads and writes app settings in the "options" preferences. Every setter flushes at once, so
 * each change is persisted on its own.
 */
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
        return (getPreferences().h("app.opened.count", 0));
    }

    public Date getNextRateReminder() {
        final long timeStamp = getPreferences().b("app.nextshowconsiderrate", -1L);
        // -1 is the "no reminder" marker, so a stored time of exactly -1 ms reads back as null.
        if (timeStamp == -1) {
            return null;
        } else {
            return new Date(timeStamp);
        }
    }

    public boolean isPlayerEnabled(TextKey prefix, int id) {
        // Players 1 and 2 default to enabled and higher ids to disabled, so id 3 stays off until
        // true is stored. The key for prefix X and id 3 is "player.enabled.X.3".
        final boolean defaultVal = (id <= 2);
        final String key = "player.enabled." + prefix.toString() + "." + id;
        return getPreferences().d(key, defaultVal);
    }

    public String getPlayerName(final GameApp app, int id) {
        final String value = getPreferences().f("player.name." + id, null);
        if (value != null) {
            return value;
        } else {
            // Without a stored name, the default text is formatted with the id. Nothing is written
            // back.
            return app.getLayout().getFormatted(TextKey.Player_name_default, id);
        }
    }

    protected p_2 getPreferences() {
        return i_2.a.j("options");
    }

    /**
     * Returns null both when the key is absent and when the stored text is not a TextKey constant
     * name.
     */
    public TextKey getStoredEnum(String key) {
        final String val = getPreferences().f(key, null);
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
        return getPreferences().c(key, defaultValue);
    }

    public void incrementAppOpenCount() {
        final p_2 pref = getPreferences();
        pref.e("app.opened.count", getAppOpenCount() + 1);
        pref.flush();
    }

    public boolean isMusicEnabled() {
        return getPreferences().d("music.enabled", true);
    }

    public boolean isSoundEnabled() {
        return getPreferences().d("sound.enabled", true);
    }

    public boolean isVibrateEnabled() {
        return getPreferences().d("vibrate.enabled", true);
    }

    public void setMusicEnabled(boolean enabled) {
        final p_2 pref = getPreferences();
        pref.g("music.enabled", enabled);
        pref.flush();
    }

    public void setNextRateReminder(Date date) {
        final p_2 pref = getPreferences();
        // date must not be null.
        pref.j("app.nextshowconsiderrate", date.getTime());
        pref.flush();
    }

    public void setPlayerEnabled(boolean enabled, TextKey prefix, int id) {
        final p_2 pref = getPreferences();
        final String key = "player.enabled." + prefix.toString() + "." + id;
        pref.g(key, enabled);
        pref.flush();
    }

    public void setPlayerName(String name, int id) {
        final p_2 pref = getPreferences();
        pref.a("player.name." + id, name);
        pref.flush();
    }

    public void setStoredEnum(TextKey values, String key) {
        final p_2 pref = getPreferences();
        // Written with toString but read back with Enum.valueOf. The round trip relies on toString
        // returning the constant name.
        pref.a(key, values.toString());
        pref.flush();
    }

    public void setSoundEnabled(boolean enabled) {
        final p_2 pref = getPreferences();
        pref.g("sound.enabled", enabled);
        pref.flush();
    }

    public void setFloat(String key, float value) {
        final p_2 pref = getPreferences();
        pref.i(key, value);
        pref.flush();
    }

    public void setVibrateEnabled(boolean enabled) {
        final p_2 pref = getPreferences();
        pref.g("vibrate.enabled", enabled);
        pref.flush();
    }
}
