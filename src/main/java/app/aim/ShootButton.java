/*
 * A round on-screen shoot control placed beside a ball, facing away from a pocket. Its centre and
 * angle are set only by alignToBall. onTouch runs a three-state machine: the first touch records
 * the press point and a spin knob, leaving the padded circle starts a drag, and releasing outside
 * it with enough pull fires the cue ball through the table state. draw renders the button, a
 * blinking spin hint, the knob marker and a copy of the button slid along the pull. expireDrag
 * ends a drag that has lasted too long.
 */
package app.aim;

import app.selronex.BilliardsTableState;
import app.dialog2.MessageDialog;
import app.math.Maths;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

public class ShootButton {
    private static final float BTN_SIZE_SCALE_NORMAL = 1.05f;
    /**
     * Touch tests use the larger padded radius: with radius 20, isInside checks distance 29 padded
     * or 21 unpadded.
     */
    private static final float BTN_SIZE_SCALE_INSIDE = 1.4499999f;

    private float angle;
    private float lastAngle;
    private long dragStartTime;
    private MessageDialog.ShotEvent spin;
    private final Vector3 center = new Vector3();
    private final Vector3 tmp = new Vector3();
    private DragState state = DragState.INACTIVE;
    private final Vector3 pressPoint = new Vector3();
    private final Vector3 dragStartPoint = new Vector3();
    private final Vector3 knob = new Vector3();
    private final Vector3 dragPoint = new Vector3();

    /**
     * Shows the chosen spin as a squashed circle set off f / 3.5 from the centre in one of four
     * directions, turned with the button. A null spin draws nothing.
     */
    private void drawSpinIndicator(GameApp framework, Batch spritebatch, float f, long gametime) {
        if (spin == null) {
            return;
        }

        Vector3 temp = tmp;
        float scaleX;
        float scaleY;

        switch (spin) {
            case HIGHLIGHT_TOP_SPIN:
                temp.setXY(-f / 3.5f, 0);
                scaleX = 0.27f;
                scaleY = 0.7f;
                break;
            case HIGHLIGHT_BACK_SPIN:
                temp.setXY(f / 3.5f, 0);
                scaleX = 0.27f;
                scaleY = 0.7f;
                break;
            case HIGHLIGHT_LEFT_SPIN:
                temp.setXY(0, -f / 3.5f);
                scaleX = 0.7f;
                scaleY = 0.27f;
                break;
            // Any ShotEvent other than the three above lands here.
            default:
                temp.setXY(0, f / 3.5f);
                scaleX = 0.7f;
                scaleY = 0.27f;
                break;
        }

        temp.rotate(0, 0, 1, angle);

        // alpha ramps up once per second
        spritebatch.setColor(1, 1, 1, (gametime % 1000) / 1000.0f);

        TextureRegion endSprite = framework.getSprite("depressedcircle");
        final float endRadius = f / 2f;
        spritebatch.draw(
                endSprite,
                center.getX() + temp.getX() - endRadius,
                center.getY() + temp.getY() - endRadius,
                endRadius, endRadius,
                f, f,
                scaleX, scaleY,
                angle);

        spritebatch.setColor(Color.WHITE);


    }

    public boolean isActive() {
        return state != DragState.INACTIVE;
    }

    public float getKnobX() {
        return knob.getX();
    }

    public float getKnobY() {
        return knob.getY();
    }

    public void onTouch(BilliardsTableState table, GameApp framework, GameContext context, float x, float y, boolean isDown, boolean isDrag, boolean isUp, float radius, long time) {

        // Any event in this state is taken as the press, whatever its isDown, isDrag or isUp flags
        // say, and the method returns without further checks.
        if (state == DragState.INACTIVE) {
            framework.getScreenManager().fire(EventSink.EventType.CLICK);

            pressPoint.setXY(x, y);
            state = DragState.PRESSED;
            lastAngle = 0;

            tmp.setXY(pressPoint.getX() - center.getX(), pressPoint.getY() - center.getY());
            tmp.rotate(0, 0, 1, -angle - 90);

            // Scales to the drawn button size so a touch on its edge gives a knob length near 1.
            // For example, with radius 20 → 21, a press 42 units from the centre gives length 2,
            // which is clamped to 1.
            radius = radius * 1.05f;
            knob.setXY(tmp.getX() / radius, tmp.getY() / radius);
            if (knob.length() > 1) {
                knob.setLength(1);
            }
            return;
        }
        if (isUp) {
            // Letting go inside the padded circle cancels without firing.
            if (isInside(x, y, radius, true)) {
                state = DragState.INACTIVE;
            } else {
                tmp.setXY(x - pressPoint.getX(), y - pressPoint.getY());
                tmp.rotate(0, 0, 1, -angle);
                // Pull along the shot axis per millisecond of drag, counted as at least one. For
                // example, 120 units over 400 ms gives 0.3.
                final float v = -tmp.getX() / (float) Math.max(1, time - dragStartTime);
                // Pulls slower than 0.02 units per millisecond are dropped. Both branches return
                // to INACTIVE, and only the second fires.
                if (v < 0.02) {
                    state = DragState.INACTIVE;
                } else {
                    state = DragState.INACTIVE;
                    table.fireCueBall(v, getKnobY(), getKnobX(), time, framework, context);
                }
            }
        } else if (isDrag) {
            // Moving back inside the padded circle returns to PRESSED, so leaving it again
            // restarts dragStartTime and the drag point.
            if (state == DragState.DRAGGED && isInside(x, y, radius, true)) {
                state = DragState.PRESSED;
            } else if (state == DragState.PRESSED && !isInside(x, y, radius, true)) {
                dragStartPoint.setXY(x, y);
                dragStartTime = time;
                state = DragState.DRAGGED;
            }

            if (state == DragState.DRAGGED) {
                dragPoint.setXY(x, y);
                tmp.setXY(x - pressPoint.getX(), y - pressPoint.getY());
                tmp.rotate(0, 0, 1, -angle);
                final float angleInWorld = -tmp.getX();
                float diff = angleInWorld - lastAngle;
                diff = Math.abs(diff);
                // Beeps as the pull grows in steps of more than 75 units; shrinking by that much
                // only moves the reference. From 0, a pull of 80 beeps, 160 beeps again, and then
                // 70 is silent but becomes the new reference.
                if (diff > 75) {
                    if (angleInWorld > lastAngle) {
                        framework.getScreenManager().fire(EventSink.EventType.BEEP);
                    }
                    lastAngle = angleInWorld;
                }
            }
        }
    }

    public boolean isInside(float x, float y, float radius, boolean includePadding) {
        radius = radius * (includePadding ? BTN_SIZE_SCALE_INSIDE : BTN_SIZE_SCALE_NORMAL);
        return Maths.isWithinCircle(center.getX() - x, center.getY() - y, radius);
    }

    public void draw(GameApp framework, Batch spritebatch, float f, long gametime) {
        // f arrives as a base size and is enlarged by 1.05 and doubled before drawing; f = 20
        // gives a 42-unit sprite. The spin hint receives this enlarged size.
        TextureRegion sprite = (state == DragState.DRAGGED) ? framework.getSprite("shootbuttonremainder") : framework.getSprite("shootbutton");

        final float baseSize = f;
        f = f * BTN_SIZE_SCALE_NORMAL;
        f = f * 2;

        spritebatch.draw(sprite, center.getX() - f / 2, center.getY() - f / 2, f / 2, f / 2, f, f, 1, 1, angle);

        drawSpinIndicator(framework, spritebatch, f, gametime);

        if (state != DragState.INACTIVE) {
            Vector3 temp = tmp;
            // Half the drawn size maps a unit-length knob to the button's rim; the marker is 0.3 ×
            // base size, so 6 units for a base of 20.
            temp.setXY(knob.getX() * f / 2, knob.getY() * f / 2);
            temp.rotate(0, 0, 1, angle + 90);
            final float pt_size = 0.14999999f * baseSize * 2;

            TextureRegion splat = framework.getSprite("spinposition");
            spritebatch.draw(splat,
                    center.getX() + temp.getX() - pt_size / 2,
                    center.getY() + temp.getY() - pt_size / 2,
                    pt_size, pt_size
            );
        }

        if (state == DragState.DRAGGED) {
            // project the drag onto the shot axis
            tmp.setXY(dragPoint.getX() - pressPoint.getX(), dragPoint.getY() - pressPoint.getY());
            tmp.rotate(0, 0, 1, -angle);
            final float x = -tmp.getX();

            // Dropping the cross-axis part keeps only the pull along the shot axis; rotating back
            // gives the world offset at which a copy of the button is drawn, and only while the
            // pull is positive.
            tmp.setY(0);
            tmp.rotate(0, 0, 1, angle);

            if (x > 0) {
                TextureRegion remainderSprite = framework.getSprite("shootbutton");
                spritebatch.draw(
                        remainderSprite,
                        center.getX() + tmp.getX() - f / 2, center.getY() + tmp.getY() - f / 2,
                        f / 2,
                        f / 2,
                        f, f,
                        1, 1,
                        angle);

            }

        }
    }

    public void alignToBall(Vector3 ball, Vector3 pocket, TableConfig table, float radius) {
        final float dx = ball.getX() - pocket.getX();
        final float dy = ball.getY() - pocket.getY();
        this.angle = Maths.atan2Degrees(dx, dy);
        // The centre sits 1.05 × radius plus the table's spacing from the ball along the angle;
        // radius 10 and spacing 5 put it 15.5 units away.
        tmp.setXY(BTN_SIZE_SCALE_NORMAL * radius + table.getShootButtonSpacing(), 0);
        tmp.rotate(0, 0, 1, angle);
        center.setXY(ball.getX() + tmp.getX(), ball.getY() + tmp.getY());
    }

    public void setSpin(MessageDialog.ShotEvent spin) {
        this.spin = spin;
    }

    public void expireDrag(GameApp framework, GameContext context, BilliardsTableState table, long gametime) {
        if (state == DragState.DRAGGED) {
            // Only an active drag expires, 1700 ms after it left the circle; the table's
            // onPreRender is called before the state is reset.
            if (gametime - dragStartTime > 1700) {
                table.onPreRender(framework, context);
                state = DragState.INACTIVE;
            }
        }
    }

    public enum DragState {
        INACTIVE,
        PRESSED,
        DRAGGED,
    }
}
