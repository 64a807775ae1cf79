/*
 * Loads one sound per event type and a looping music track when built, and reads the sound,
 * vibrate and music switches from the settings at that point. fire and postScaled play a sound
 * only while sound is on, and vibrate only for ERROR while vibrate is on. setMusic starts or stops
 * the track at once, while setSound and setVibrate only change the flags read by the next event.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.EnumMap;
import java.util.Locale;

/**
 * Plays the sound of each game event while sound is on, loops the music while music is on and
 * vibrates on errors while vibrate is on.
 */
public class EventSink {
    public enum EventType {
        CLICK, ERROR, BEEP, RACK_BALLS, WIN, PLAYER_DEATH, MISS, SUCCESS, NEXT,
        BALL_POCKET_DROP, BALL_POCKET_SMASH, CUE_BALL, BALL_BALL, BALL_CUSHION, TICK, TOCK
    }

    private final EnumMap<EventType, Sound> sounds = new EnumMap<>(EventType.class);
    private final Music music;
    private boolean soundOn;
    private boolean vibrateOn;

    public EventSink(SettingsStore settings) {
        for (EventType type : EventType.values()) {
            // File names are the enum names in lower case under the root locale, so every new
            // constant needs a matching .wav file or construction fails.
            sounds.put(type, Gdx.audio.newSound(Gdx.files.internal(
                    "data/sounds/" + type.name().toLowerCase(Locale.ROOT) + ".wav")));
        }
        music = Gdx.audio.newMusic(Gdx.files.internal("data/sounds/music.wav"));
        music.setLooping(true);
        setSound(settings.isSoundEnabled());
        setVibrate(settings.isVibrateEnabled());
        setMusic(settings.isMusicEnabled());
    }

    public void fire(EventType type) {
        postScaled(type, 1f, 0f);
    }

    /**
     * Volume is clamped to [0, 1] and pan to [-1, 1].
     */
    public void postScaled(EventType type, float volume, float pan) {
        if (vibrateOn && type == EventType.ERROR) {
            // Vibrates for 200 ms, and only for ERROR.
            Gdx.input.vibrate(200);
        }
        if (soundOn) {
            // Pitch stays 1. For example, a volume of 1.4 plays at 1 and a pan of −2 plays at −1.
            sounds.get(type).play(Math.max(0f, Math.min(1f, volume)), 1f, Math.max(-1f, Math.min(1f, pan)));
        }
    }

    public void setMusic(boolean enabled) {
        if (enabled) {
            music.play();
        } else {
            music.stop();
        }
    }

    public void setSound(boolean enabled) {
        soundOn = enabled;
    }

    public void setVibrate(boolean enabled) {
        vibrateOn = enabled;
    }
}
