/*
 * Shared helpers for tests that drive menus and dialogs. Actors are found by walking the scene
 * graph and tapped through the stage's own touch events. Frames then run for a fixed span of time
 * so dialogs can settle. Scene reads and changes go through GameHarness.run or call. Every
 * "options" preference is snapshotted before each test and written back after it, together with
 * the multi-user upgrade status.
 */
package app.dialog;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.zalnevan.libgdx.GameApp;
import com.zalnevan.libgdx.GameCarousel;
import com.zalnevan.libgdx.MenuScreen;
import com.zalnevan.libgdx.SettingsStore.GameFeature;
import com.zalnevan.libgdx.SettingsStore.UpgradeStatus;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.aim.GameContext;
import app.billing.Billing;
import app.text.TextKey;
import testsupport.GameHarness;

/**
 * Base of the tests that drive the program's menus and dialogs: each starts on the menu with no
 * stored players and puts back the preferences and the unpaid status afterwards.
 */
public abstract class SetupUiTest {
    protected GameApp app;
    /**
     * Copy of every "options" preference taken before the test, put back by restore.
     */
    private Map<String, ?> saved;

    @Before
    public void startOnTheMenu() throws Exception {
        app = GameHarness.app();
        GameHarness.run(() -> {
            Preferences p = Gdx.app.getPreferences("options");
            // The snapshot is a separate map, so removing keys from the preferences while
            // streaming over it leaves the snapshot whole.
            saved = new HashMap<>(p.get());
            saved.keySet().stream().filter(k -> k.startsWith("player.")).forEach(p::remove);
            // The menu is shown after the removal so it builds with no stored players.
            app.showMenu();
        });
    }

    @After
    public void restore() throws Exception {
        // Undoes paid(), even when the test never called it.
        Billing.setStatus(GameFeature.MULTI_USER_GAME, UpgradeStatus.NOT_UPGRADED);
        GameHarness.run(() -> {
            Preferences p = Gdx.app.getPreferences("options");
            // Clearing first drops keys the test added; the snapshot is then put back and flushed
            // to storage.
            p.clear();
            p.put(saved);
            p.flush();
            app.showMenu();
        });
    }

    protected static void paid() {
        Billing.setStatus(GameFeature.MULTI_USER_GAME, UpgradeStatus.UPGRADED);
    }

    protected String text(TextKey key) {
        // Resolves the key through the app's layout, giving the same text the buttons show.
        return app.getLayout().getString(key);
    }

    /** The stage of the screen shown now. */
    protected Stage stage() {
        // Game screens expose their stage; the menu screen's stage is read from its private field
        // by reflection.
        if (app.getScreen() instanceof GameContext) {
            return ((GameContext) app.getScreen()).getStage();
        }
        try {
            Field f = MenuScreen.class.getDeclaredField("stage");
            f.setAccessible(true);
            return (Stage) f.get(app.getScreen());
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field becomes an unchecked failure, so callers need no
            // reflection handling.
            throw new IllegalStateException(e);
        }
    }

    /** The first visible actor of the type in the group: a button with the text, a label containing it. */
    protected static <T extends Actor> T find(Group group, Class<T> type, String text) throws Exception {
        // The search runs inside GameHarness.call, so the scene graph is read by the harness's
        // runner.
        return GameHarness.call(() -> search(group, type, text));
    }

    private static <T extends Actor> T search(Group group, Class<T> type, String text) {
        for (Actor a : group.getChildren()) {
            if (!a.isVisible()) {
                continue;
            }
            // A null text matches any actor of the type. A Label matches when its text contains
            // the string, and a TextButton only on exact equality. Any other actor never matches a
            // non-null text.
            if (type.isInstance(a) && (text == null || (a instanceof Label ? ((Label) a).getText().toString().contains(text)
                    : a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)))) {
                return type.cast(a);
            }
            // Depth-first: a match inside an earlier child wins over a later sibling. Hidden
            // actors are skipped together with their whole subtree.
            T t = a instanceof Group ? search((Group) a, type, text) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Whether the screen shows a label with the text's first line. */
    protected boolean shown(String text) throws Exception {
        // Only the first line is sought, so a multi-line message is found when one label holds
        // that line.
        return find(stage().getRoot(), Label.class, text.split("\n")[0]) != null;
    }

    /** The dialog of the type shown last. */
    protected <T extends Actor> T top(Class<T> type) throws Exception {
        return GameHarness.call(() -> {
            T found = null;
            // Every root actor is scanned and the last match kept, which is the one added to the
            // stage most recently.
            for (Actor a : stage().getActors()) {
                found = type.isInstance(a) ? type.cast(a) : found;
            }
            return found;
        });
    }

    /** A press and release at the actor's centre, as a touch comes through the stage; then dialogs settle. */
    protected static void click(Actor a) throws Exception {
        tap(a);
        settle();
    }

    protected static void settle() throws Exception {
        // Runs frames for 600 ms of wall-clock time, however many frames that takes.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            GameHarness.frames(1);
        }
    }

    private static void tap(Actor a) throws Exception {
        GameHarness.run(() -> {
            Stage s = a.getStage();
            // Takes the centre in local coordinates and maps it to stage, then screen coordinates.
            // touchDown and touchUp take screen coordinates, sent here as pointer 0 and button 0.
            Vector2 v = s.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
            s.touchDown((int) v.x, (int) v.y, 0, 0);
            s.touchUp((int) v.x, (int) v.y, 0, 0);
        });
    }

    protected void press(Group root, TextKey button) throws Exception {
        TextButton b = find(root, TextButton.class, text(button));
        // Fails with the key's name rather than a null pointer inside click.
        assertNotNull("no button " + button, b);
        click(b);
    }

    /** Moves the menu's carousel to the entry and returns its play button. */
    protected TextButton carousel(TextKey entry) throws Exception {
        Group carousel = find(stage().getRoot(), GameCarousel.class, null);
        // Taps the carousel's first child six times. It then checks for the entry up to six times,
        // tapping the last child between checks, and fails if the entry never appears.
        for (int i = 0; i < 6; i++) {
            tap(carousel.getChildren().first());
        }
        for (int i = 0; i < 6; i++) {
            TextButton b = find(carousel, TextButton.class, text(entry));
            if (b != null) {
                return b;
            }
            tap(carousel.getChildren().peek());
        }
        throw new AssertionError("no entry " + entry);
    }

    /** Picks a mode of the entry's options dialog and confirms the seated players. */
    protected void playFriend(TextKey entry) throws Exception {
        // The multi-user feature is marked upgraded before the entry is opened.
        paid();
        click(carousel(entry));
        press(top(OptionsDialog.class), TextKey.Play_Friend);
        press(top(SetupDialog.class), TextKey.Confirm);
    }
}
