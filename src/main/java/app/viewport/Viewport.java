package app.viewport;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.glutils.HdpiUtils;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

/**
 * Maps coordinate systems between screen and world units.
 */
public abstract class Viewport {
	private Camera camera;
	private float worldWidth;
	private float worldHeight;
	private int screenX;
	private int screenY;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Scratch vector shared by toScreenCoordinates, unproject and project, so these calls must not
	 * overlap, for example from different threads.
	 */
	private final Vector3 tempCoords = new Vector3();

	/** Sets the GL viewport to the screen bounds and applies the world size to the camera. The camera is centered if
	 * centerCamera is true. */
	public void apply (boolean centerCamera) {
		// The GL viewport takes screen bounds while the camera takes world units, so call
		// setScreenBounds and setWorldSize before this.
		HdpiUtils.glViewport(screenX, screenY, screenWidth, screenHeight);

		camera.viewportWidth = worldWidth;
		camera.viewportHeight = worldHeight;
		if (centerCamera) camera.position.set(worldWidth / 2, worldHeight / 2, 0);

		// Rebuilds the camera matrices after the size and position change; otherwise project and
		// unproject keep using the old ones.
		camera.update();
	}

	public void calculateScissors (Matrix4 batchTransform, Rectangle area, Rectangle scissor) {
		ScissorStack.calculateScissors(camera, screenX, screenY, screenWidth, screenHeight, batchTransform, area, scissor);
	}

	public Camera getCamera () {
		return camera;
	}

	/** Returns the screen height that is being used. */
	public int getScreenHeight () {
		return screenHeight;
	}

	/** Returns the screen width that is being used. */
	public int getScreenWidth () {
		return screenWidth;
	}

	public int getScreenX () {
		return screenX;
	}

	public int getScreenY () {
		return screenY;
	}

	/** Returns the world height. */
	public float getWorldHeight () {
		return worldHeight;
	}

	/** Returns the world width. */
	public float getWorldWidth () {
		return worldWidth;
	}

	/** Unprojects the specified point through this viewport's camera and screen bounds.
	 * @param point The point that is transformed in place. */
	public Vector2 unproject (Vector2 point) {
		// Depth 1 is passed to the camera, so the result lies on that plane; only x and y are
		// written back to the point.
		tempCoords.set(point.x, point.y, 1);
		camera.unproject(tempCoords, screenX, screenY, screenWidth, screenHeight);
		point.set(tempCoords.x, tempCoords.y);
		return point;
	}

	public void setCamera (Camera camera) {
		this.camera = camera;
	}

	public void setScreenBounds (int screenX, int screenY, int screenWidth, int screenHeight) {
		this.screenX = screenX;
		this.screenY = screenY;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public void setWorldSize (float worldWidth, float worldHeight) {
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
	}

	/** Transforms the specified point by the matrix, projects it through the camera and flips y against the screen height.
	 * @param worldCoords The coordinate that is transformed in place. */
	public Vector2 toScreenCoordinates (Vector2 worldCoords, Matrix4 mat) {
		tempCoords.set(worldCoords.x, worldCoords.y, 0);
		// The matrix is applied to the point, at depth 0, before projection.
		tempCoords.mul(mat);
		camera.project(tempCoords, screenX, screenY, screenWidth, screenHeight);
		// Flips y against the full window height from Gdx.graphics, not screenHeight, so screenY and
		// screenHeight play no part in the flip.
		tempCoords.y = Gdx.graphics.getHeight() - tempCoords.y; 
		worldCoords.x = tempCoords.x;
		worldCoords.y = tempCoords.y;
		return worldCoords;
	}

	/** Transforms the specified world coordinate by this viewport's camera and viewport settings.
	 * @param point The world coordinate that is transformed. */
	public Vector2 project (Vector2 point) {
		tempCoords.set(point.x, point.y, 1);
		camera.project(tempCoords, screenX, screenY, screenWidth, screenHeight);
		point.set(tempCoords.x, tempCoords.y);
		return point;
	}

	/** Calculates a new size and position of the viewport for the given screen size and applies it.
	 * @param screenWidth The new screen width.
	 * @param screenHeight The new screen height. */
	public abstract void update (int screenWidth, int screenHeight, boolean centerCamera);
}
