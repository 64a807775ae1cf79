/*
 * Places and draws the cue sprite behind a ball. aim must run before render, because aim fills in
 * the angle and tip position that render reads.
 */
package app.aim;

import app.math.Maths;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.zalnevan.libgdx.GameApp;

public class CueStick {

    private final Vector3 tipPosition = new Vector3();
    private final Vector3 pullVector = new Vector3();

    private float angle;

    public void aim(Vector3 ballPosition, Vector3 angleTarget, float pullBackDistance) {
        angle = Maths.atan2Degrees(ballPosition.getX() - angleTarget.getX(), ballPosition.getY() - angleTarget.getY());
        // The offset (pullBackDistance, -7) is turned about the z axis by the aim angle and added
        // to the ball position to give the sprite's drawing origin.
        pullVector.setXY(pullBackDistance, -7);
        pullVector.rotate(0, 0, 1, angle);
        tipPosition.setXY(ballPosition.getX() + pullVector.getX(), ballPosition.getY() + pullVector.getY());
    }

    public void render(GameApp app, Batch batch) {
        batch.draw(app.getSprite("cue"), tipPosition.getX(), tipPosition.getY(), 0, 0, 400, 15, 1, 1, angle);
    }
}
