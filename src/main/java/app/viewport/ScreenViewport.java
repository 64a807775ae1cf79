package app.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;

/** A viewport with the world size defined in screen pixels.
 * 
 */
public class ScreenViewport extends Viewport {

    /**
     * World units per screen pixel. With 1 the world size equals the screen size; with 2, an
     * 800x480 screen gives a 1600x960 world.
     */
    private float unitScale = 1;

    /** Creates a new viewport using a new {@link OrthographicCamera}. */
    public ScreenViewport () {
        this(new OrthographicCamera());
    }

    public ScreenViewport (Camera camera) {
        setCamera(camera);
    }

    @Override
    public void update (int screenWidth, int screenHeight, boolean centerCamera) {
        // The viewport always covers the whole screen, so there is no offset.
        setScreenBounds(0, 0, screenWidth, screenHeight);

        // Calculate new world size based on screen size.
        setWorldSize(screenWidth * unitScale, screenHeight * unitScale);

        apply(centerCamera);
    }
}
