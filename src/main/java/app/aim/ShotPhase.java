/*
 * Enumerates shot phases, each fixed as interactive or not: the first three are interactive, while
 * animating and finished are not.
 */
package app.aim;

public enum ShotPhase {
    CUE_BALL_BEING_PLACED(true),
    AIMING_SHOT(true),
    REFINING_SHOT(true),
    ANIMATING_SHOT(false),
    FINISHED_SHOT(false);

    private final boolean interactive;

    ShotPhase(boolean interactive) {
        this.interactive = interactive;
    }

}
