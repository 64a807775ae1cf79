/*
 * Fits the fixed world size into the screen with a Scaling rule. It then centers the resulting
 * rectangle and applies it to the camera.
 */
package app.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

/** A viewport that scales the world using {@link Scaling}.
 * @see Scaling */
public class ScalingViewport extends Viewport {

	    private Scaling scaling;

	    public ScalingViewport (Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
	        this.scaling = scaling;
	        setWorldSize(worldWidth, worldHeight);

	        setCamera(camera);
	    }

	    @Override
	    public void update (int screenWidth, int screenHeight, boolean centerCamera) {

	        // With Scaling.fit, a 480×800 world on a 1080×1920 screen scales by 2.25, giving
	        // 1080×1800.
	        Vector2 scaled = scaling.apply(getWorldWidth(), getWorldHeight(), screenWidth, screenHeight);
	        // Centering by integer halves puts that 1080×1800 viewport at offset (0, 60).
	        int viewportWidth = Math.round(scaled.x);
	        int viewportHeight = Math.round(scaled.y);

	        // Center.
	        setScreenBounds((screenWidth - viewportWidth) / 2, (screenHeight - viewportHeight) / 2, viewportWidth, viewportHeight);

	        // Applies the new bounds to the GL viewport and the camera.
	        apply(centerCamera);
	    }
}
