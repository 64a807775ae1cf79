/*
 * Draws the table image and, on top of it, two optional timed effects: a half-transparent dark-red
 * wash while a flash lasts, and a fading pulse of a marker hotspot. startFlash and startPulse
 * stamp their start with TimeUtils.millis(). update then compares the game time it is given
 * against those stamps, ending the flash and recomputing the pulse alpha. draw only reads that
 * state, so a frame shows whatever the last update left. Game time must be on the same millisecond
 * clock as TimeUtils.millis() for the durations to hold.
 */
package app.aim;

import app.selronex.Hotspot;
import app.math.Maths;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalnevan.libgdx.GameApp;

public class FlashOverlay {
    private static final Color SHADOW_COLOR = new Color(0.5f, 0.0f, 0.0f, 0.5f);
    private static final long PULSE_INITIAL_DELAY_MS = 1500;
    private static final long PULSE_DURATION_MS = 1000;
    /**
     * Of each 1000 ms pulse period, only the first 600 ms are visible; the remaining 400 ms leave
     * the alpha at zero.
     */
    private static final long PULSE_ACTIVE_WINDOW = 600;
    private long flashStart;
    private long flashDuration;
    private boolean flashing;
    private long pulseStart;
    private boolean pulsing;
    private float pulseAlpha;
    private Hotspot overlay;

    private final Color tint = new Color(0.5f, 0.5f, 0.5f, 0.5f);

    public void startPulse(Hotspot marker) {
         pulsing = true;
         pulseStart = TimeUtils.millis();
         this.overlay = marker;
    }

    public void startFlash(long duration) {
         flashing = true;
         flashStart = TimeUtils.millis();
         this.flashDuration = duration;
    }



    /**
     * Blending is switched off for the table image only when the table has no pockets, and
     * switched back on at the end so the batch is left as it was found.
     */
    public void draw(GameApp framework, TableConfig table, Batch spritebatch) {
        // Computed once so the disableBlending() and enableBlending() calls stay matched.
        boolean opaque = table.getPockets().isEmpty();
        if (opaque) {
            spritebatch.disableBlending();
        }
        TextureRegion sprite = framework.getSprite(table.getTextureName());
        spritebatch.draw(sprite, 0, 0, table.getTableWidth(), table.getTableHeight());

        if (flashing) {
            spritebatch.setColor(SHADOW_COLOR);
            spritebatch.draw(framework.getSprite("white-rectangle"),
                    0, 0,
                    table.getTableWidth(), table.getTableHeight());
            // Restores the batch tint so later draws by other code are not shaded.
            spritebatch.setColor(Color.WHITE);
        }

        if (pulsing && pulseAlpha > 0) {
            // The same Color object is reused every frame; only its alpha changes.
            tint.a = pulseAlpha;
            spritebatch.setColor(tint);
            overlay.draw(framework, spritebatch);
            spritebatch.setColor(Color.WHITE);

        }

        if (opaque) {
            spritebatch.enableBlending();
        }

    }

    /**
     * Leaves pulseAlpha and the marker in place; a later startPulse restarts the timing from its
     * own timestamp.
     */
    public void stopPulse() {
        this.pulsing = false;
    }

    public void update(long gametime) {
        if (flashing && (gametime - flashStart) > flashDuration) {
            flashing = false;
            flashStart = 0;
        }

        if (pulsing) {
             long elapsedDelta = gametime - pulseStart;
            // Java's % keeps the sign of the dividend, so this is negative during the initial
            // delay; the elapsedDelta check below keeps that case out. At elapsedDelta 2000 it
            // gives (2000 - 1500) % 1000 = 500.
            long pulseTime = (long) (elapsedDelta - PULSE_INITIAL_DELAY_MS) % PULSE_DURATION_MS;

            // Reset every update so that outside the active window draw skips the marker entirely.
            this.pulseAlpha = 0;

            // after the initial delay, fade in and out once per period
            if ((elapsedDelta > PULSE_INITIAL_DELAY_MS) && (pulseTime < PULSE_ACTIVE_WINDOW)) {
                // A triangle wave over the 600 ms window, peaking at 300 ms: pulseTime 500 gives 1
                // - 200/300 ≈ 0.33, so alpha ≈ 0.073, while pulseTime 300 gives the full 0.22.
                float factor = 1.0f - (Maths.abs(pulseTime - 300) / (float) 300);
                pulseAlpha = factor * 0.22f;
            }
        }
    }

}
