package app.selronex;

import app.aim.Ball;
import app.aim.TableConfig;
import app.aim.GameContext;
import app.aim.Pocket;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.zalnevan.libgdx.GameApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.hide;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.show;

/**
 * UI element that shows a player's name, current score and lives remaining.
 * Panels can be highlighted to indicate whose turn it is.
 */
public class ScorePanel extends Table {

    /** Overlay tint for an inactive panel that still has lives. */
    private static final Color faintColor = new Color(0.2f, 0.2f, 0.2f, 0.1f);

    /** Overlay tint for an inactive panel without lives left. */
    private static final Color alertColor = new Color(1f, 0.15f, 0.15f, 0.4f);

    /** Flash colour shown when a life is lost. */
    private static final Color darkRedColor = new Color(0.6f, 0.1f, 0.0f, 0.7f);

    /** Player shown on this panel. */
    private final PlayerName playerName;

    /** Overlay table tinted while the panel is inactive. */
    private final Table overlay;

    /** Text label displaying the player name and optional score. */
    private final Label nameLabel;

    /** Whether win counts are shown next to the player name. */
    private final boolean showCount;

    /** Whether the score is shown next to the player name. */
    private final boolean showScore;

    /** One image per life. */
    private final List<Image> lifeImages;

    /** Number of lives restored on reset. */
    private final int startLives;

    /** Background table holding the label and life images. */
    private final Table scoreBackground;

    /** Number of games the player has won. */
    private int winCount;

    /** Lives currently shown. */
    private int litLives;

    /** Counter raised by addStage(). */
    private int stageCount;

    /** Counter raised by addLoss(). */
    private int lossCount;

    /** Counter raised by addFlash(). */
    private int flashCount;

    /** Counter raised by addStep(). */
    private int stepCount;

    /** Current score for this player. */
    private int score;

    /** Whether this panel is highlighted as the active player. */
    private boolean highlighted;

    /** Ball type assigned to this panel. */
    private Ball.BallType colorMode;

    /** Initialise the panel, optionally displaying win counts and scores. */
    public ScorePanel(GameApp app, PlayerName name, int lives,
                      boolean showCount, boolean showScore) {
        super(app.getSkin());
        playerName = name;
        startLives = lives;
        this.showCount = showCount;
        this.showScore = showScore;

        scoreBackground = new Table();
        scoreBackground.setBackground(new NinePatchDrawable(app.getNinePatch("score-panel")));
        // Arguments are top, left, bottom, right. The overlay uses the same padding so the two
        // layers line up inside the Stack.
        scoreBackground.pad(6f, 12f, 0f, 12f);

        // buildTitle reads playerName, showCount and showScore, so these fields must be set before
        // this line. At this point winCount and score are still 0.
        nameLabel = new Label(buildTitle(), app.getSkin(), "player-name-label");
        scoreBackground.add(nameLabel);

        lifeImages = new ArrayList<>();
        if (lives > 0) {
            // Replaces the 12 right pad when lives are shown; the overlay keeps 12.
            scoreBackground.padRight(15f);
            TextureRegion life = app.getSprite("killer-life");
            for (int i = 0; i < lives; i++) {
                Image image = new Image(life);
                scoreBackground.add(image).padLeft(5f);
                lifeImages.add(image);
            }
        }
        overlay = new Table();
        overlay.setBackground(new NinePatchDrawable(app.getNinePatch("score-panel-overlay")));
        overlay.pad(6f, 12f, 0f, 12f);
        overlay.setVisible(false);

        // Stack draws later children on top, so the overlay must be added after the background to
        // tint it.
        Stack stack = new Stack();
        stack.add(scoreBackground);
        stack.add(overlay);
        add(stack);

        // Disabled so the panel never takes touches meant for the table beneath it.
        setTouchable(Touchable.disabled);
        // Must run last, because it uses the overlay, the label and lifeImages.
        resetPanel();
    }

    /** Panel without lives, optionally displaying win counts and scores. */
    public ScorePanel(GameApp app, PlayerName name, boolean showCount, boolean showScore) {
        this(app, name, 0, showCount, showScore);
    }

    /** Panel without win count or score. */
    public ScorePanel(GameApp app, PlayerName name, int lives) {
        this(app, name, lives, false, false);
    }

    /** Position all score panels on the context's stage. */
    public static void layoutAll(GameContext context, TableConfig layout) {
        // Only direct children of the stage are collected. Their stage order decides each panel's
        // slot.
        List<ScorePanel> list = new ArrayList<>();
        for (Actor actor : context.getStage().getActors()) {
            if (actor instanceof ScorePanel) {
                list.add((ScorePanel) actor);
            }
        }
        layoutPanels(context, layout, list);
    }

    /** Position the panels around the edges of the stage. */
    public static void layoutPanels(GameContext context, TableConfig layout, List<ScorePanel> list) {
        if (list.isEmpty()) {
            return;
        }
        Stage stage = context.getStage();
        float boundedWidth = stage.getWidth() - context.getMargin() * 2f;
        float topLeftX = 0f;
        float topCenterX;
        float topRightX;
        if (!layout.getPockets().isEmpty()) {
            topLeftX = layout.getPocket(Pocket.PocketPosition.TOP_LEFT).getCenterX();
            topCenterX = layout.getPocket(Pocket.PocketPosition.TOP_CENTRE).getCenterX();
            topRightX = layout.getPocket(Pocket.PocketPosition.TOP_RIGHT).getCenterX();
        } else {
            topCenterX = layout.getTableWidth() / 2f;
            topRightX = layout.getTableWidth();
        }

        // These are the fractions of the table width at the midpoints between top pockets. Without
        // pockets the points are 0, 350 and 700 on a 700 table, giving 350/1400 = 0.25 and
        // 1050/1400 = 0.75.
        float position1 = (topLeftX + topCenterX) / (layout.getTableWidth() * 2);
        float position2 = (topCenterX + topRightX) / (layout.getTableWidth() * 2);
        
        float leftPocketX = context.getMargin() + position1 * boundedWidth;
        float rightPocketX = context.getMargin() + position2 * boundedWidth;
        
        for (int i = 0; i < list.size(); i++) {
            ScorePanel panel = list.get(i);
            // Sized before placement, because the cases below use the preferred width.
            panel.setSize(panel.getPrefWidth(), panel.getPrefHeight());
            // Rotation pivots on the bottom-left corner, and every offset below depends on that
            // pivot.
            panel.setOrigin(0, 0);
            switch (i) {
                case 0:
                    panel.setPosition(rightPocketX - panel.getPrefWidth() / 2f, 0f);
                    // Rotation only affects how children draw while transform is on, so it is
                    // enabled only for the rotated slots.
                    panel.setTransform(false);
                    panel.setRotation(0f);
                    break;
                case 1:
                    panel.setPosition(leftPocketX - panel.getPrefWidth() / 2f, 0f);
                    panel.setTransform(false);
                    panel.setRotation(0f);
                    break;
                case 2:
                    // Rotated 270 about its corner, the panel spans y - width to y. This y centres
                    // it vertically, from (H - W)/2 to (H + W)/2.
                    panel.setPosition(0f, stage.getHeight() - (stage.getHeight() - panel.getPrefWidth()) / 2f);
                    panel.setTransform(true);
                    panel.setRotation(270f);
                    break;
                case 3:
                    // Rotated 180, the panel extends left and down from its position. Adding half
                    // the width centres it on the pocket, and y = height makes it flush with the
                    // top.
                    panel.setPosition(leftPocketX + panel.getPrefWidth() / 2f, stage.getHeight());
                    panel.setTransform(true);
                    panel.setRotation(180f);
                    break;
                case 4:
                    panel.setPosition(rightPocketX + panel.getPrefWidth() / 2f, stage.getHeight());
                    panel.setTransform(true);
                    panel.setRotation(180f);
                    break;
                case 5:
                    // Rotated 90, the panel extends left and up. x = stage width makes it flush
                    // with the right edge, and this y centres it vertically.
                    panel.setPosition(stage.getWidth(), stage.getHeight() - panel.getPrefWidth() - (stage.getHeight() - panel.getPrefWidth()) / 2f);
                    panel.setTransform(true);
                    panel.setRotation(90f);
                    break;
                default:
                    // At most six panels can be laid out.
                    throw new RuntimeException("Value: " + i + " is unsupported");
            }
        }
    }

    /** Position the given panels around the edges of the stage. */
    public static void layoutPanels(GameContext context, TableConfig layout, ScorePanel... panels) {
        layoutPanels(context, layout, Arrays.asList(panels));
    }

    /** Remove a life and flash the overlay. */
    public void loseLife() {
        // Precondition: litLives > 0. At zero, get(-1) throws, and it always throws for a panel
        // without lives.
        Image lightX = lifeImages.get(--litLives);
        lightX.addAction(hide());
        Color overlayColor;
        if (hasLivesLeft()) {
            overlayColor = faintColor;
        } else {
            // Stops the name pulse once the last life is gone.
            nameLabel.clearActions();
            overlayColor = alertColor;
        }
        // The overlay jumps to dark red, then fades over 3 s to the resting tint.
        overlay.addAction(sequence(show(), color(darkRedColor), color(overlayColor, 3f, Interpolation.smooth)));
    }

    /** Return how many wins the player has scored. */
    public int getWinCount() {
        return winCount;
    }

    /** Whether this panel is currently highlighted. */
    public boolean isHighlighted() {
        return highlighted;
    }

    /** True while lives remain or when the panel shows no lives at all. */
    public boolean hasLivesLeft() {
        // A panel showing no lives never counts as out.
        return litLives > 0 || lifeImages.isEmpty();
    }

    /** Player name with the optional win count and score. */
    public String buildTitle() {
        // With both flags set, this gives, for example, "name (2) 35".
        String title = playerName.getName();
        if (showCount) {
            title += " (" + winCount + ")";
        }
        if (showScore) {
            title += " " + score;
        }
        return title;
    }

    /** Number of currently lit lives. */
    public int getLitLives() {
        return litLives;
    }

    /** Player name information in use. */
    public PlayerName getPlayerName() {
        return playerName;
    }

    public int getScore() {
        return score;
    }

    public void addWin() {
        winCount++;
        nameLabel.setText(buildTitle());
    }

    /** Restore a life with a flashing animation. */
    public void gainLife() {
        // Precondition: litLives < lifeImages.size(). The flash lasts 8 x 0.4 s + 0.2 s = 3.4 s.
        Image lightX = lifeImages.get(litLives++);
        lightX.addAction(sequence(show(), repeat(8, sequence(color(Color.WHITE, 0.2f), color(Color.BLACK, 0.2f))), color(Color.WHITE, 0.2f)));
    }

    public void addStage() {
        stageCount++;
    }

    public void addLoss() {
        lossCount++;
    }

    public void addStep() {
        stepCount++;
    }

    public void addFlash() {
        flashCount++;
    }

    /** Restore the lives, clear the counters and remove the highlight. */
    public void resetPanel() {
        // Overlay actions are cleared first, so setHighlighted(false) below finds none running and
        // reapplies the tint. Score and winCount are kept.
        overlay.clearActions();
        nameLabel.clearActions();
        litLives = startLives;
        stepCount = 0;
        lossCount = 0;
        stageCount = 0;
        flashCount = 0;
        for (int i = 0; i < lifeImages.size(); i++) {
            Image lightX = lifeImages.get(i);
            lightX.addAction(show());
        }
        setHighlighted(false);
    }

    public void setColorMode(Ball.BallType colorMode) {
        this.colorMode = colorMode;
    }

    /** Mark this panel as the active or inactive player. */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (highlighted) {
            overlay.clearActions();
            overlay.setVisible(false);
            scoreBackground.getColor().a = 1f;
            // The pulse cycle is 0.8 s down to 0.7 alpha and 0.8 s back to full. It runs until the
            // highlight is removed.
            nameLabel.addAction(forever(sequence(alpha(0.7f, 0.8f), alpha(1f, 0.8f))));
        } else {
            // A running action is left alone, so a loseLife flash is not cut short and still ends
            // on its own tint.
            if (overlay.getActions().size == 0) {
                Color overlayColor = hasLivesLeft() ? faintColor: alertColor;
                overlay.addAction(sequence(color(overlayColor), show()));
            }
            scoreBackground.getColor().a = 0.3f;
            nameLabel.clearActions();
        }
    }

    public void setScore(int i) {
        score = i;
        nameLabel.setText(buildTitle());
    }

    public void addScore(int add) {
        score += add;
        nameLabel.setText(buildTitle());
    }

    @Override
    public void setPosition(float x, float y) {
        // Positions are truncated to whole units, toward zero.
        super.setPosition((int) x, (int) y);
    }

    /** Flash the current lives to attract attention. */
    public void flashLives() {
        for (int i = 0; i < litLives; i++) {
            Image lightX = lifeImages.get(i);
            // The flash lasts 4 x 0.2 s + 0.1 s = 0.9 s.
            lightX.addAction(sequence(show(), repeat(4, sequence(color(Color.WHITE, 0.1f), color(Color.BLACK, 0.1f))), color(Color.WHITE, 0.1f)));
        }
    }

}
