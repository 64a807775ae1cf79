/*
 * Tracks a pointer-driven aim point on the billiards table. It has a coarse mode, where the point
 * jumps to the pointer, and a fine mode, where drags move it by a fraction of the pointer's
 * motion. update turns press, drag and release input into placeShot calls, and each press switches
 * the table state to refining. A press records the pointer as anchorPoint and the current aim as
 * lockPoint, and fine moves are measured from both. Every placement then refreshes the table's aim
 * line and overlay.
 */
package app.aim;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import app.selronex.BilliardsTableState;
import app.math.Maths;

public class AimController {
    private final Vector3 aimPoint = new Vector3();
    protected final Vector3 anchorPoint = new Vector3();
    protected final Vector3 lockPoint = new Vector3();
    public static final Color PINK_COLOR = new Color(1.0f, 0.6f, 0.6f, 1.0f);
    public static final Color WHITE_COLOR = new Color(1.0f, 1.0f, 1.0f, 1.0f);
    /**
     * Set on press and cleared on release; while false, any call without a press returns before
     * placing anything.
     */
    private boolean refining;

    public void update(GameApp gameApp, GameContext ctx, BilliardsTableState tableState, ShotPhase phase,
            float x, float y, boolean press, boolean drag, boolean release, float distance) {
        if (press) {
            refining = true;
            anchorPoint.setXY(x, y);
            lockPoint.setXY(aimPoint.getX(), aimPoint.getY());
            tableState.setState(ShotPhase.REFINING_SHOT);
        } else if (!refining) {
            return;
        } else if (release) {
            refining = false;
        }

        // Branches on the phase argument, not on the state set on the table earlier in this same
        // call.
        if (phase == ShotPhase.AIMING_SHOT) {
            placeShot(gameApp, ctx, tableState, x, y, false, distance);
        } else if (phase == ShotPhase.REFINING_SHOT) {
            if (press) {
                // A press uses fine mode only if it lands within 1.45 times distance of the
                // current aim point; a farther press makes the point jump to the pointer.
                placeShot(gameApp, ctx, tableState,
                        x, y, isWithinReach(x, y, distance, true), distance);
            } else if (drag) {
                placeShot(gameApp, ctx, tableState, x, y, true, distance);
            }
        }
    }

    public boolean isWithinReach(float x, float y, float distance, boolean clamped) {
        // With distance 20, the fine-mode reach is about 29 and the other reach is 21.
        float reach = distance * (clamped ? 1.4499999f : 1.05f);
        return Maths.isWithinCircle(
                aimPoint.getX() - x,
                aimPoint.getY() - y,
                reach);
    }

    public void placeShot(GameApp gameApp, GameContext ctx, BilliardsTableState tableState,
            float targetX, float targetY, boolean clamped, float distance) {
        if (!clamped) {
            gameApp.getScreenManager().fire(EventSink.EventType.CLICK);

            aimPoint.setXY(targetX, targetY);
            lockPoint.setXY(targetX, targetY);
        } else {
            // Fine adjustment: move the aim point by a fraction of the drag from the anchor
            float scale = 0.3f;
            // With anchor (100,100), pointer (110,90) and lock (50,50), the aim point becomes
            // (53,47).
            float scaledDeltaX = (targetX - anchorPoint.getX()) * scale;
            float scaledDeltaY = (targetY - anchorPoint.getY()) * scale;
            aimPoint.setXY(
                    lockPoint.getX() + scaledDeltaX,
                    lockPoint.getY() + scaledDeltaY);

        }
        tableState.updateAimLine(distance);
        tableState.drawOverlay(gameApp, ctx, aimPoint);
    }

    public Vector3 getAimPoint() {
        return aimPoint;
    }

    public void renderIdleCursor(GameApp gameApp, Batch batch,
            float radius) {
        batch.setColor(AimController.WHITE_COLOR);
        batch.draw(gameApp.getSprite("depressedcircle"), aimPoint.getX() - radius, aimPoint.getY() - radius,
                radius * 2.0f, radius * 2.0f);
        batch.setColor(Color.WHITE);
    }

    public void renderDangerCursor(GameApp gameApp, Batch batch,
            float radius) {
        // Drawn 5% larger than the idle cursor and tinted pink; the batch colour is reset to white
        // afterwards so later draws are untinted.
        float dangerRadius = radius * 1.05f;
        batch.setColor(PINK_COLOR);
        batch.draw(gameApp.getSprite("depressedcircle"), aimPoint.getX() - dangerRadius,
                aimPoint.getY() - dangerRadius, dangerRadius * 2.0f, dangerRadius * 2.0f);
        batch.setColor(Color.WHITE);
    }
}
