/*
 * Holds the balls of one billiards table and runs each shot through its phases. Touches aim the
 * cue or place the cue ball, fireCueBall strikes it and creates the turn record, and updateState
 * steps the physics in 4 ms increments until nothing moves or falls. Then it hands the turn to the
 * subclass before preparing the next shot. The ShotPhase in state is the shared switch:
 * handleTouch dispatches on it, render uses it to pick the cursors and cue ghost, and physics runs
 * only while it is ANIMATING_SHOT. Subclasses supply table geometry, placement rules, view mode
 * and what follows a shot.
 */
package app.selronex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.zalnevan.libgdx.EventSink;
import com.zalnevan.libgdx.GameApp;

import com.badlogic.gdx.utils.TimeUtils;

import app.aim.AimController;
import app.aim.Ball;
import app.aim.TableConfig;
import app.aim.BallList;
import app.aim.CueStick;
import app.aim.FlashOverlay;
import app.aim.GameContext;
import app.aim.PlayerTurn;
import app.aim.ShootButton;
import app.aim.ShotPhase;
import app.aim.Vector3;
import app.dialog2.ConfirmDialog;
import app.math.Maths;

import java.util.Random;

/**
 * Most checks here call getTableConfig again on every use rather than caching it, so a subclass
 * must return the table it wants used throughout a shot.
 */
public abstract class BilliardsTableState {
    protected final BallList balls;
    protected final FlashOverlay aimGuide = new FlashOverlay();
    protected final AimController aimController = new AimController();
    /**
     * Draws and handles the shoot button that takes part in the REFINING_SHOT phase.
     */
    protected final ShootButton refinement = new ShootButton();
    /**
     * Draws the cue stick ghost that updateAimLine points at the aim.
     */
    protected final CueStick shadowRenderer = new CueStick();
    /**
     * One-element out parameter: Ball.collide and the cushion collides write into slot 0, which is
     * read right after each call to scale the sound. Being static, it is shared by all instances.
     */
    private static final float[] distanceBuffer = new float[1];
    /**
     * Null after the default constructor until setState runs, and handleTouch switches on it, so a
     * phase must be set, for example by prepareNextShot, before the first touch.
     */
    private volatile ShotPhase state;
    /**
     * Assigned in fireCueBall and cleared after onShotResolved; the physics helpers dereference
     * it, so they must only run while a shot is animating.
     */
    private volatile PlayerTurn shotTimer;
    /**
     * Time of the last press or drag outside the table on non-desktop platforms, or 0 when no hold
     * is being timed.
     */
    private volatile long lastTouchTime;

    /**
     * Called once per shot from updateState after the physics settles, while the turn record is
     * still set; it is nulled right after this returns.
     */
    public abstract void onShotResolved(GameApp app, GameContext ctx, PlayerTurn shotTimer);

    public abstract boolean isOverheadView();

    public abstract void resetAim();

    public abstract Hotspot getRules();

    public abstract TableConfig getTableConfig();

    /**
     * Leaves the phase null; a phase must be set before touches or rendering use it.
     */
    public BilliardsTableState() {
        this.balls = new BallList();
    }

    /**
     * Only the phase and the ball list carry over; the aim, overlay and button objects are new,
     * and the turn record and hold timer start empty, so a copy carries the table position but no
     * shot in progress.
     */
    public BilliardsTableState(BilliardsTableState source) {
        this.state = source.state;
        this.balls = new BallList(source.balls);
    }

    /**
     * Random offset in the range [-spread, spread] on both axes.
     */
    protected static Vector3 randomOffset(Random random, TableConfig table) {
        // nextFloat lies in [0, 1), so each axis falls in [-rackGap, rackGap); for example 0.75
        // gives 0.5 times rackGap.
        float x = (random.nextFloat() * 2.0f - 1.0f) * table.rackGap();
        float y = (random.nextFloat() * 2.0f - 1.0f) * table.rackGap();
        return new Vector3(x, y);
    }

    /**
     * Draws one frame in layers: balls pocketed on the bottom, then a sprite pass with aim guide,
     * shadows, HUD and danger cursor, then the remaining balls, and last a second sprite pass for
     * the cue ghost, idle cursor and shoot button.
     */
    public void render(GameApp app, Stage stage, Mesh mesh, int texture, Matrix4 matrix, Camera camera, float dt, long nowMs) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The overhead view uses the ball shader, any other view the single-color shader; both
        // ball passes share the chosen one.
        final ShaderProgram shader = isOverheadView()
                ? app.getBallShader()
                : app.getSingleColorShader();

        // Draw the pocketed balls first, the lowest ones first.
        renderLayers(app, shader, mesh, texture, matrix, true);

        app.getSpriteBatch().setProjectionMatrix(camera.combined);
        // Sprite passes set front-face culling here, while renderLayers switches to back-face
        // culling for the meshes, so each pass sets the mode it needs.
        Gdx.gl.glCullFace(GL20.GL_FRONT);
        app.getSpriteBatch().begin();

        aimGuide.draw(app, getTableConfig(), app.getSpriteBatch());

        // Draw ball shadows
        for (int i = 0, n = balls.size; i < n; i++) {
            balls.get(i).drawShadow(app, app.getSpriteBatch(), dt);
        }

        stage.getCamera().update();
        // The HUD is drawn in stage coordinates, then the table camera is restored for the cursor
        // drawn next in the same batch.
        app.getSpriteBatch().setProjectionMatrix(stage.getCamera().combined);

        renderHud(app, app.getSpriteBatch());

        app.getSpriteBatch().setProjectionMatrix(camera.combined);

        // The danger cursor is drawn before the remaining balls, while the idle cursor and button
        // wait for the second sprite pass.
        if (state == ShotPhase.REFINING_SHOT) {
            aimController.renderDangerCursor(app, app.getSpriteBatch(), dt);
        }

        app.getSpriteBatch().end();

        // Draw the remaining balls
        renderLayers(app, shader, mesh, texture, matrix, false);

        // While animating, the cue ghost shows only for the first 700 ms of the turn; while
        // refining it always shows; other phases never. Example: a turn created at 1000 still
        // draws at 1650 but not at 1700.
        boolean drawShadow = state == ShotPhase.ANIMATING_SHOT
                ? (nowMs - shotTimer.getCreatedAt() < 700L)
                : state == ShotPhase.REFINING_SHOT;

        if (drawShadow) {
            Gdx.gl.glCullFace(GL20.GL_FRONT);
            app.getSpriteBatch().begin();

            if (state == ShotPhase.REFINING_SHOT) {
                aimController.renderIdleCursor(app, app.getSpriteBatch(), getTableConfig().ballRadius());
            }

            if (drawShadow) {
                // Draw a pole (cue stick ghost)
                shadowRenderer.render(app, app.getSpriteBatch());
            }

            // Draw shoot cross button
            if (state == ShotPhase.REFINING_SHOT) {
                refinement.draw(app, app.getSpriteBatch(), dt, nowMs);
            }

            app.getSpriteBatch().end();
        }
    }

    /**
     * With pendingOnly false, draws every ball not pocketed on the bottom in list order. With
     * true, gathers the bottom-pocketed balls into the static pendingBalls list and draws them
     * from lowest Z up.
     */
    private void renderLayers(GameApp app, ShaderProgram shader, Mesh mesh, int texture, Matrix4 matrix, boolean pendingOnly) {
        if (!pendingOnly) {
            shader.bind();
            Gdx.gl.glCullFace(GL20.GL_BACK);
            mesh.bind(shader);
            for (int i = 0, n = balls.size; i < n; i++) {
                if (!balls.get(i).isPocketedOnBottom()) {
                    // Draw only balls that are above the table bottom
                    balls.get(i).draw(app, shader, mesh, texture, matrix);
                }
            }
            mesh.unbind(shader);
            return;
        }

        // Collect all balls that are currently pocketed
        for (int i = 0, n = balls.size; i < n; i++) {
            if (balls.get(i).isPocketedOnBottom()) {
                pendingBalls.add(balls.get(i));
            }
        }

        if (pendingBalls.size > 0) {

            shader.bind();
            Gdx.gl.glCullFace(GL20.GL_BACK);
            mesh.bind(shader);

            // Selection by height: each pass draws the lowest remaining ball. Example: Z values 3,
            // 1, 2 are drawn as 1, 2, 3. On equal Z the earlier list entry wins. The loop ends
            // only when pendingBalls.size is zero, so the shared list is empty again for the next
            // frame.
            while (pendingBalls.size > 0) {
                // Any finite Z replaces the start value; if no Z compares lower, index stays 0 and
                // the first entry is drawn, so the list still shrinks.
                float lowestBall = Float.MAX_VALUE;
                int index = 0;
                for (int i = 0, m = pendingBalls.size; i < m; i++) {
                    Ball ball = pendingBalls.get(i);
                    if (ball.getPosition().getZ() < lowestBall) {
                        lowestBall = ball.getPosition().getZ();
                        index = i;
                    }
                }

                pendingBalls.get(index).draw(app, shader, mesh, texture, matrix);
                // Removing the drawn entry is what ends the while loop; each pass rescans the
                // rest, so n balls take about n squared over two comparisons.
                pendingBalls.removeIndex(index);
            }

            mesh.unbind(shader);
        }
    }

    /**
     * Each touch event first updates flash timing and the hold timer, then goes to the aim
     * controller, the cue ball placement or the shoot button by phase. In ANIMATING_SHOT and
     * FINISHED_SHOT nothing is routed, and the result is true.
     */
    public boolean handleTouch(GameApp app, GameContext ctx, float screenX, float screenY, boolean justPressed, boolean justDragged, boolean justReleased, float xScreenNorm) {
        final long nowMs = TimeUtils.millis();

        advanceBalls(nowMs);

        if (!app.getPlatform().isDesktop()) {
            // Each press or drag outside the table restarts the timer; any other event, including
            // a release or a touch inside, clears it. A finger held still outside thus reaches the
            // 500 ms limit in updateState, while dragging keeps restarting it.
            if (isOutsideTable(screenX, screenY) && (justPressed || justDragged)) {
                // Start timer
                lastTouchTime = nowMs;
            } else {
                // Reset timer
                lastTouchTime = 0;
            }
        }

        switch (state) {
            case AIMING_SHOT:
                aimController.update(app, ctx, this, state, screenX, screenY, justPressed, justDragged, justReleased, xScreenNorm);
                break;
            // A rejected placement removes the cue ball from play, so the following release does
            // not start aiming and the phase stays in placement.
            case CUE_BALL_BEING_PLACED:
                // A press places the cue ball, a release on a placed cue ball starts aiming
                if (justPressed)
                    placeCueBall(screenX, screenY, app, ctx);
                else if (justReleased && balls.findCueBall().isOnTable())
                    setState(ShotPhase.AIMING_SHOT);
                break;
            case REFINING_SHOT:
                // Test if user has pressed the control ball. If so, prepare for event handling.
                // The user might keep the finger pressed down and come back to the control ball.
                if (refinement.isActive() ||
                        // Test if justPressed button (if it has not been deactivated so far)
                        (justPressed && (refinement.isInside(screenX, screenY, xScreenNorm, false) ||
                                // Extend rectangle if user try to aim and control at the same time
                                !aimController.isWithinReach(screenX, screenY, xScreenNorm, false) && refinement.isInside(screenX, screenY, xScreenNorm, true)))) {
                    // While isActive holds, the button receives every event, even when the finger
                    // has left its rectangle.
                    refinement.onTouch(this, app, ctx, screenX, screenY, justPressed, justDragged, justReleased, xScreenNorm, nowMs);
                } else {
                    aimController.update(app, ctx, this, state, screenX, screenY, justPressed, justDragged, justReleased, xScreenNorm);
                }
                break;
        }

        return true;
    }

    public void onTouchEnd(GameApp app, GameContext ctx) {

    }

    /**
     * False only for points strictly inside the play area; a point on an edge counts as outside.
     * Example: with a minimum X of 100, screenX 100 is outside and 100.5 inside.
     */
    public boolean isOutsideTable(float screenX, float screenY) {
        return screenY > getTableConfig().getPlayAreaMinY() &&
                screenY < getTableConfig().getPlayAreaMaxY() &&
                screenX > getTableConfig().getPlayAreaMinX() &&
                screenX < getTableConfig().getPlayAreaMaxX() ? false : true;
    }

    /**
     * Step physics.
     *
     * @param mediaPlayer audio player
     * @return true while balls are still moving or entering a pocket
     */
    public boolean stepPhysics(EventSink mediaPlayer) {
        // One 4 ms step. Balls advance first, then contacts are resolved, then balls now over a
        // pocket start falling, then cushions and escapes are checked. Only updatePocketing and
        // checkPocketsEntered decide the result, so the shot ends on the first step where neither
        // reports activity.
        boolean pocketed = updatePocketing(mediaPlayer);
        collideBalls(mediaPlayer);
        boolean pocketsEntered = checkPocketsEntered();
        checkEscapedBalls(mediaPlayer);
        return pocketed || pocketsEntered;
    }

    /**
     * Copies only when the context enables undo and this table allows it; a subclass returning
     * true from allowsUndo must also override copy, which throws here.
     */
    private void applyCopyIfAllowed(GameContext ctx) {
        if (ctx.isUndoEnabled() && allowsUndo()) {
            // Make a copy of the state that will be stored as undo item
            ctx.pushUndoState(copy());
        }
    }

    public BilliardsTableState copy() {
        throw new RuntimeException("Copy not supported");
    }

    /**
     * Advances each on-table ball one 4 ms step with table friction and each pocketed ball by its
     * fall step. When updatePocketed reports the fall done, the ball leaves play and is recorded
     * as potted. Any ball still pocketed counts as activity, including the step it finishes.
     */
    protected boolean updatePocketing(EventSink mediaPlayer) {
        boolean somethingHappened = false;

        BallList bl = this.balls;
        for (int i = 0, j = bl.size; i < j; i++) {
            Ball ball = bl.get(i);

            if (ball.isOnTable()) {
                // Advance the ball on the table
                if (ball.update(4, getTableConfig().getFriction())) {
                    somethingHappened = true;
                }
            } else if (ball.isPocketed()) {
                // Advance the pocketed ball
                if (ball.updatePocketed(this, getTableConfig(), 4, mediaPlayer)) {
                    ball.removeFromPlay();
                    shotTimer.getPottedBalls().add(ball);
                    // contains with true compares by identity, so a ball already recorded by
                    // collideCushions is not added twice.
                    if (!shotTimer.getPockets().contains(ball, true)) {
                        shotTimer.getPockets().add(ball);
                    }
                }
                somethingHappened = true;
            }
        }

        return somethingHappened;
    }

    public void showFoulMessage(String msg, GameContext ctx, GameApp app) {
        // Plays the error sound with the long 500 ms flash, then shows the foul dialog at once if
        // msg is non-null.
        reportFoul(app.getScreenManager(), false);
        if (msg != null) {
            ctx.showDialog(new ConfirmDialog(app, ctx, msg, "in-game-foul", true, true));
        }
    }

    public void reportFoul(EventSink mediaPlayer, boolean placementFoul) {
        waitDelay(placementFoul);
        mediaPlayer.fire(EventSink.EventType.ERROR);
    }

    /**
     * Starts the flash but plays no sound; a null message only flashes.
     */
    public void showFoulMessageDelayed(String msg, boolean placementFoul, GameContext ctx, GameApp app) {
        waitDelay(placementFoul);
        if (msg != null) {
            ctx.showDialog(new ConfirmDialog(app, ctx, msg, "in-game-foul", true, true));
        }
    }

    public void waitDelay(boolean placementFoul) {
        // Placement fouls flash for 200 ms, every other foul for 500 ms.
        aimGuide.startFlash(placementFoul ? 200L : 500L);
    }

    public boolean allowsUndo() {
        return false;
    }

    public void pushOut() {
        throw new RuntimeException("Push out unsupported");
    }

    /**
     * Moves the cue ball to the touch, then rejects it if it touches another ball on the table or
     * lies outside the rules area. A rejection removes the cue ball from play and reports a short
     * placement foul, leaving the phase unchanged so the next press tries again. Only a valid
     * placement stops the pulse and clicks.
     */
    public void placeCueBall(float screenX, float screenY, GameApp app, GameContext ctx) {
        balls.findCueBall().place(screenX, screenY);

        if (overlapsAnyBall(balls.findCueBall())) {
            // Placed foul
            balls.findCueBall().removeFromPlay();
            reportFoul(app.getScreenManager(), true);
        } else if (!isPlacementValid(balls.findCueBall())) {
            // Placed foul
            balls.findCueBall().removeFromPlay();
            reportFoul(app.getScreenManager(), true);
        } else {
            // Valid placement
            onTouchEnd(app, ctx);

            // Stop pulsing
            aimGuide.stopPulse();

            app.getScreenManager().fire(EventSink.EventType.CLICK);
        }
    }

    public final boolean isPlacementValid(Ball ball) {
        return getRules().isInside(ball);
    }

    /**
     * Skips the ball itself and every ball not on the table, and returns at the first touching
     * ball; an empty list gives false.
     */
    public boolean overlapsAnyBall(Ball ball) {
        for (int i = 0, k = balls.size; i < k; i++) {
            Ball aball = balls.get(i);
            if (ball != aball && aball.isOnTable() && Ball.isTouching(ball, aball)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A cue ball still on the table goes straight to aiming; otherwise placement mode pulses the
     * area from getRules.
     */
    public void prepareNextShot() {
        boolean cueBallOnTable = balls.findCueBall().isOnTable();

        setState(!cueBallOnTable
                ? ShotPhase.CUE_BALL_BEING_PLACED
                : ShotPhase.AIMING_SHOT);
        if (!cueBallOnTable) {
            // Pulse the area for cue ball placement
            aimGuide.startPulse(getRules());
        } else {
            // Stop pulsing
            aimGuide.stopPulse();
        }
    }

    public void onPreRender(GameApp app, GameContext ctx) {

    }

    /**
     * Speed is capped at the table maximum; 90 percent always goes into the strike and the rest is
     * weighted by how centred the hit is. Example: speed 10 with no english or elevation gives
     * elev 1 and force about 10; english 0.6 and elevation 0.8 give elev 0 and force 9; offsets
     * past the unit circle make elev negative and force below 9.
     */
    public void fireCueBall(float cueBallSpeed, float english, float elevation, long nowMs, GameApp app, GameContext ctx) {
        clearBallState();

        final float speed = Maths.min(cueBallSpeed, getTableConfig().getMaxSpeed());
        final float elev = 1f - (float) Math.sqrt(Maths.square(english) + Maths.square(elevation));

        final float punch = speed * 0.100000024f;
        final float force = speed * 0.9f + punch * elev;
        balls.findCueBall().strike(aimController.getAimPoint(), force, english, elevation);

        // The sound level is force over the maximum speed; for example force 9 with a maximum of
        // 12 gives 0.75.
        app.getScreenManager().postScaled(EventSink.EventType.CUE_BALL, force / getTableConfig().getMaxSpeed(), 0f);

        // Runs before the new turn record exists and while the phase is still the previous one.
        onShotFired(app, ctx);

        // The turn record is created before the phase becomes ANIMATING_SHOT, so render and the
        // physics, which read it only in that phase, find it set.
        shotTimer = new PlayerTurn(nowMs);

        setState(ShotPhase.ANIMATING_SHOT);
    }

    public void onShotFired(GameApp app, GameContext ctx) {

    }

    public void clearBallState() {
        for (int i = 0, j = balls.size; i < j; i++) {
            balls.get(i).stopFlash();
        }
    }

    /**
     * Only balls on the table or falling take part, and only pairs with at least one moving ball
     * are tested. Each contact posts a sound scaled by the Ball.collide value over 0.3, so 0.15
     * gives 0.5, panned by ball i's X, then updates the turn record.
     */
    protected boolean collideBalls(EventSink mediaPlayer) {
        boolean somethingHappened = false;

        BallList bl = this.balls;
        for (int i = 0, j = bl.size; i < j; i++) {
            if (balls.get(i).isOnTableOrFalling(true) && balls.get(i).isInMotion()) {
                for (int m = 0, n = j; m < n; m++) {
                    // A pair of moving balls is tested only once (second index greater
                    // than the first one), a resting second ball is always tested.
                    if (balls.get(m).isOnTableOrFalling(true) && (m > i || !balls.get(m).isInMotion()) && i != m) {
                        if (Ball.collide(balls.get(i), balls.get(m), getTableConfig().getBallRestitution(), distanceBuffer)) {
                            mediaPlayer.postScaled(EventSink.EventType.BALL_BALL, distanceBuffer[0] / 0.3f, normalizeX(balls.get(i).getPosition().getX()));

                            // The first ball-ball contact of the shot stores ball m as the first
                            // ball hit, even when ball i is not the cue ball. After that, a cue ball
                            // contact with that same ball finishes the shot. A contact with any
                            // other ball marks refining, unless the shot is already finished.
                            if (shotTimer.getFirstBallHit() == null) {
                                shotTimer.setFirstBallHit(balls.get(m));
                            } else if (balls.get(i).isCueBall()) {
                                if (balls.get(m) == shotTimer.getFirstBallHit()) {
                                    shotTimer.setFinished(true);
                                } else if (!shotTimer.isFinished()) {
                                    shotTimer.setRefining(true);
                                }
                            } else if (balls.get(m).isCueBall()) {
                                if (balls.get(i) == shotTimer.getFirstBallHit()) {
                                    shotTimer.setFinished(true);
                                } else if (!shotTimer.isFinished()) {
                                    shotTimer.setRefining(true);
                                }
                            }

                            // Set on the first contact of the shot; collideCushions then marks
                            // cushion hits that come after a ball contact.
                            if (!shotTimer.hasBallContact()) {
                                shotTimer.setBallContact(true);
                            }

                            somethingHappened = true;
                        }
                    }
                }
            }
        }

        return somethingHappened;
    }

    /**
     * Starts the fall of each on-table ball that a pocket reports as holding it, skipping balls in
     * the tray area. The tray bounds are exclusive, so a ball exactly on a tray edge counts as in
     * the tray. A table without pockets skips the test.
     */
    protected boolean checkPocketsEntered() {
        boolean somethingHappened = false;

        if (!getTableConfig().getPockets().isEmpty()) {
            BallList bl = this.balls;
            for (int i = 0, j = bl.size; i < j; i++) {
                Ball ball = balls.get(i);

                if (ball.isOnTable() &&
                        // Balls in a tray can never enter a pocket
                        (!getTableConfig().hasTray() ||
                                ball.getPosition().getX() < getTableConfig().getTrayMinX() ||
                                ball.getPosition().getX() > getTableConfig().getTrayMaxX() ||
                                ball.getPosition().getY() < getTableConfig().getTrayMinY() ||
                                ball.getPosition().getY() > getTableConfig().getTrayMaxY())) {

                    // Test all pockets
                    for (int k = 0, n = getTableConfig().getPockets().size(); k < n; k++) {
                        if (getTableConfig().getPockets().get(k).isBallInPocket(ball)) {
                            somethingHappened = true;
                            // Pocket the ball
                            ball.fallIntoPocket(k);
                            // A ball falls into the first pocket in list order that holds it;
                            // later pockets are not tested.
                            break;
                        }
                    }
                }
            }
        }

        return somethingHappened;
    }

    /**
     * Test all cushions for the given ball to check if the ball hit one of
     * the cushions, and record the hits for the current shot.
     *
     * @return true if the ball hit a cushion
     */
    public boolean collideCushions(Ball ball, float minSpeedFactor, EventSink mediaPlayer, float[] distanceHolder) {
        boolean hitAnything = false;

        for (int m = 0, n = getTableConfig().getCushions().size(); m < n; m++) {
            if (getTableConfig().getCushions().get(m).collides(ball, minSpeedFactor, distanceHolder)) {
                // Unlike ball contacts, the cushion sound uses the value in distanceHolder
                // unscaled, panned by the ball's X.
                mediaPlayer.postScaled(EventSink.EventType.BALL_CUSHION, distanceHolder[0], normalizeX(ball.getPosition().getX()));

                // Only cushion hits after some ball contact set this flag, and only the first one
                // changes it.
                if (shotTimer.hasBallContact() && !shotTimer.isAiming()) {
                    shotTimer.setAiming(true);
                }

                if (!ball.isCueBall()) {
                    // Count cushion hits of the other balls
                    if (!shotTimer.getPockets().contains(ball, true)) {
                        shotTimer.getPockets().add(ball);
                    }
                }

                // Count the cue ball hitting a cushion
                if (ball.isCueBall()) {
                    // addHit counts cue ball cushion hits before any ball contact; addTurn counts
                    // them while the shot is neither finished nor refining. Several cushions can
                    // register in one call and each counts.
                    if (shotTimer.getFirstBallHit() == null) {
                        shotTimer.addHit();
                    }

                    if (!shotTimer.isFinished() && !shotTimer.isRefining()) {
                        shotTimer.addTurn();
                    }
                }

                hitAnything = true;
            }
        }

        return hitAnything;
    }

    /**
     * Only moving on-table balls are tested: outside the tray they bounce off cushions, then a
     * ball past a table edge and still moving outward throws. Example: X of -0.1 with X velocity
     * -2 throws; the same X with velocity +2 heading back is allowed.
     */
    protected boolean checkEscapedBalls(EventSink mediaPlayer) {
        boolean somethingHappened = false;

        for (int i = 0, j = balls.size; i < j; i++) {
            Ball ball = balls.get(i);

            if (ball.isOnTable()) {
                if (ball.isInMotion()) {
                    if ((!getTableConfig().hasTray() ||
                            ball.getPosition().getX() < getTableConfig().getTrayMinX() ||
                            ball.getPosition().getX() > getTableConfig().getTrayMaxX() ||
                            ball.getPosition().getY() < getTableConfig().getTrayMinY() ||
                            ball.getPosition().getY() > getTableConfig().getTrayMaxY())) {
                        // Handle cushion collisions
                        if (collideCushions(ball, getTableConfig().getCushionRestitution(), mediaPlayer, distanceBuffer)) {
                            somethingHappened = true;
                        }
                    }

                    if ((ball.getPosition().getX() < 0f && ball.getVelocity().getX() < 0f) ||
                            (ball.getPosition().getX() > getTableConfig().getTableWidth() && ball.getVelocity().getX() > 0f) ||
                            (ball.getPosition().getY() < 0f && ball.getVelocity().getY() < 0f) ||
                            (ball.getPosition().getY() > getTableConfig().getTableHeight() && ball.getVelocity().getY() > 0f)) {
                        throw new RuntimeException("Ball escaped table area");
                    }
                }
            }
        }

        return somethingHappened;
    }

    /**
     * Returns a normalized x value from (-1f, 1f)
     */
    public float normalizeX(float x) {
        // Maps 0 to -1, half the table width to 0 and the full width to 1; positions off the table
        // fall outside that range.
        return (x / getTableConfig().getTableWidth() - 0.5f) * 2.0f;
    }

    public void renderHud(GameApp app, SpriteBatch batch) {

    }

    public void drawInt(GameApp app, SpriteBatch batch, int value) {
        drawText(app, batch, Integer.toString(value));
    }

    public void drawText(GameApp app, SpriteBatch batch, String text) {
        // A new layout is measured on each call; the text is centred horizontally and drawn at
        // three quarters of screen height plus text height, so an 800-pixel screen and 40-pixel
        // text give y 630.
        GlyphLayout textBounds = new GlyphLayout(app.getScaledFont(), text);
        float deltaX = (Gdx.graphics.getWidth() - textBounds.width) / 2;
        float topY = Gdx.graphics.getHeight() + textBounds.height;
        app.getScaledFont().setColor(TEXT_COLOR);
        app.getScaledFont().draw(batch, text, deltaX, topY * 3f / 4f);

    }

    public void updateTable(GameApp app, float dt) {

    }

    public void onReset(GameApp app, GameContext ctx, boolean isUndo) {

    }

    /**
     * Aims the cue ghost from the cue ball toward the aim point with twice the ball radius, and
     * moves the shoot button to match using dt.
     */
    public void updateAimLine(float dt) {
        Ball ball = balls.findCueBall();
        shadowRenderer.aim(ball.getPosition(), aimController.getAimPoint(), getTableConfig().ballRadius() * 2);
        refinement.alignToBall(ball.getPosition(), aimController.getAimPoint(), getTableConfig(), dt);
    }

    /**
     * Setting the current phase again changes nothing.
     */
    public void setState(ShotPhase state) {
        if (this.state == state) {
            return;
        }

        this.state = state;
    }

    /**
     * Called on every touch with the current time, before the touch is routed.
     */
    public void advanceBalls(long timeMs) {
        for (int i = 0, j = balls.size; i < j; i++) {
            balls.get(i).delayFlash(timeMs);
        }
    }

    /**
     * Base value of 4500 ms; subclasses can override it.
     */
    public long getTimeoutMillis() {
        return 4500L;
    }

    /**
     * Per frame. A hold outside the table takes priority and skips the rest of the frame, physics
     * included; otherwise an animating shot is stepped, and flashes, the aim guide and the
     * button's drag expiry advance in every phase.
     */
    public void updateState(GameApp app, GameContext ctx, float dt, long nowMs) {
        if (!app.getPlatform().isDesktop()
                && lastTouchTime != 0
                && !refinement.isActive()
                && nowMs - lastTouchTime > 500
        ) {
            // Clearing the timer first makes the hold fire once per hold rather than every frame.
            lastTouchTime = 0;
            app.getScreenManager().fire(EventSink.EventType.CLICK);
            ctx.onHoldOutsideTable();
            return;
        }

        if (state == ShotPhase.ANIMATING_SHOT) {
            // Limit dt to the average min FPS of 30. Otherwise the time step might get too big
            // and objects would travel too far.
            float limitedDt = Math.min(0.033333335f, dt);

            // dt is the time delta in seconds -> convert to millis and step the physics in 4 ms
            // increments (rounded to the nearest count).
            int frames = (int) (1000f * limitedDt / 4 + 0.5f);
            // Example: dt 0.016 gives 4.5, truncated to 4 steps; a 0.1 s frame is capped near
            // 0.0333 and gives 8 steps; dt under 2 ms gives none. The loop also stops once the
            // phase leaves ANIMATING_SHOT.
            for (int frame = 0; state == ShotPhase.ANIMATING_SHOT && frame < frames; frame++) {
                if (!stepPhysics(app.getScreenManager())) {
                    // Hit end of animation phase
                    setState(ShotPhase.FINISHED_SHOT);
                }
            }

            // The subclass sees the turn record, it is dropped, and only then does finishShot pick
            // the next phase and maybe push an undo copy, which carries no turn record.
            if (state == ShotPhase.FINISHED_SHOT) {
                onShotResolved(app, ctx, shotTimer);
                shotTimer = null;
                finishShot(ctx);
            }
        }

        updateTable(app, dt);

        for (int i = 0, j = balls.size; i < j; i++) {
            balls.get(i).updateFlash(nowMs);
        }

        aimGuide.update(nowMs);

        refinement.expireDrag(app, ctx, this, nowMs);
    }

    public void finishShot(GameContext ctx) {
        prepareNextShot();
        resetAim();
        applyCopyIfAllowed(ctx);
    }

    /**
     * FINISHED_SHOT lasts only inside updateState before finishShot replaces it, so this is true
     * just while physics runs.
     */
    public boolean isShotInProgress() {
        return state == ShotPhase.ANIMATING_SHOT;
    }

    public boolean supportsReplay() {
        return false;
    }

    public void openMenu(String msg, GameContext ctx, GameApp app, boolean isGrid) {
        openDialog(msg, ctx, app, isGrid, null);
    }

    /**
     * openMenu forwards its isGrid flag into the isConfirm position with no callback.
     */
    public void openDialog(String msg, GameContext ctx, GameApp app, boolean isConfirm, ConfirmDialog.OnConfirm onConfirm) {
        ConfirmDialog dialog = new ConfirmDialog(app, ctx, msg, "in-game", true, isConfirm, onConfirm);
        ctx.showDialog(dialog);
    }

    public void drawOverlay(GameApp app, GameContext ctx, Vector3 translate) {

    }

    protected static final Color HIGHLIGHT_COLOR = new Color(1f, 1f, 1f, 0.3f);
    protected static final Color DIM_COLOR = new Color(0.5f, 0.5f, 0.5f, 0.3f);
    /**
     * Same Color instance as DIM_COLOR, so changing one changes the other.
     */
    protected static final Color TEXT_COLOR = DIM_COLOR;
    /**
     * Scratch list shared by all instances; renderLayers fills it and empties it again within one
     * call.
     */
    private static final BallList pendingBalls = new BallList();
}
