/*
 * Drives the real menu screen for tests. Every call moves onto the render thread through
 * GameHarness. A test calls begin first; it snapshots the options preferences and swaps Gdx.net
 * for a proxy that records opened URIs. A test calls end last, to put both back. Between them,
 * menu shows a fresh screen, all and find search its actor tree, and click sends a touch at an
 * actor's centre and then waits for frames.
 */
package com.zalnevan.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import testsupport.GameHarness;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Drives the real menu as a person would: finds actors on its stage and clicks them. */
public final class MenuKit {
    /** The URIs opened while {@link #watchNet()} is in place. */
    public static final List<String> opened = new ArrayList<>();
    /**
     * The snapshot taken by begin; end needs it, so end is only valid after begin.
     */
    private static Map<String, ?> saved;
    private static Net net;

    private MenuKit() {
    }

    /** Shows a new menu (with or without the start-up overlay) and lets it lay out. */
    public static Stage menu(boolean overlay) throws Exception {
        final GameApp app = GameHarness.app();
        // setScreen runs on the render thread, and the frames that follow let the new stage lay
        // out before a test measures sizes.
        GameHarness.run(() -> app.setScreen(new MenuScreen(app, overlay)));
        GameHarness.frames(3);
        return stage();
    }

    public static Stage stage() throws Exception {
        // The cast holds only while a MenuScreen is the current screen.
        return GameHarness.call(() -> ((MenuScreen) GameHarness.app().getScreen()).stage);
    }

    /** Saves the "options" preferences and catches the URIs opened, so nothing leaves the test. */
    public static void begin() throws Exception {
        // This starts the program before Gdx is used.
        GameHarness.app();
        GameHarness.run(() -> {
            // The map is copied, so later writes don't change the snapshot.
            saved = new HashMap<>(prefs().get());
            net = Gdx.net;
            opened.clear();
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class},
                    (p, m, a) -> m.getName().equals("openURI") && opened.add((String) a[0]));
        });
    }

    public static void end() throws Exception {
        GameHarness.run(() -> {
            Gdx.net = net;
            // Clearing before putting back also removes keys the test added.
            prefs().clear();
            prefs().put(saved);
            prefs().flush();
        });
    }

    public static Preferences prefs() {
        return Gdx.app.getPreferences("options");
    }

    @SuppressWarnings("unchecked")
    public static <T extends Actor> List<T> all(Stage stage, Class<T> type, Predicate<T> test) throws Exception {
        // A depth-first walk with a stack from the root. Each actor is visited once, and the order
        // of the results is not document order, so callers shouldn't rely on it.
        return GameHarness.call(() -> {
            final List<T> found = new ArrayList<>();
            final List<Actor> todo = new ArrayList<>();
            todo.add(stage.getRoot());
            while (!todo.isEmpty()) {
                final Actor a = todo.remove(todo.size() - 1);
                // Visibility is checked per actor only; children of a hidden group are still
                // searched.
                if (type.isInstance(a) && a.isVisible() && test.test((T) a)) {
                    found.add((T) a);
                }
                if (a instanceof Group) {
                    // toArray copies the children, so the walk reads a snapshot of the group.
                    todo.addAll(List.of(((Group) a).getChildren().toArray()));
                }
            }
            return found;
        });
    }

    public static <T extends Actor> T find(Stage stage, Class<T> type, Predicate<T> test) throws Exception {
        final List<T> found = all(stage, type, test);
        // Zero or several matches fail, for example "0 TextButton found", so a test knows the
        // match is unambiguous.
        if (found.size() != 1) {
            throw new AssertionError(found.size() + " " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    public static TextButton button(Stage stage, String text) throws Exception {
        // The text must match exactly.
        return find(stage, TextButton.class, b -> b.getText().toString().equals(text));
    }

    /** The button of the given skin style. */
    public static <T extends Button> T styled(Stage stage, Class<T> type, String style) throws Exception {
        final Skin skin = GameHarness.app().getSkin();
        // Skin.optional gives null for an unknown style name, so such a name matches no button.
        // The comparison is by identity with the skin's instance of the button's own style class.
        return find(stage, type, b -> b.getStyle() == skin.optional(style, b.getStyle().getClass()));
    }

    /** Touches the centre of the actor on the screen and lets go, then lets the program run. */
    public static void click(Actor actor) throws Exception {
        GameHarness.run(() -> {
            final Stage stage = actor.getStage();
            // The centre goes from local to stage to screen coordinates, because Stage.touchDown
            // and touchUp take screen coordinates.
            final Vector2 p = stage.stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            stage.touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        });
        // Two frames let work posted by the click handlers run before the test looks again.
        GameHarness.frames(2);
    }

    /** Lets running actions (a dialog fading out) finish. */
    public static void settle(Stage stage) throws Exception {
        // Acting one second at once moves each running fade to its end.
        GameHarness.run(() -> stage.act(1f));
        GameHarness.frames(1);
    }
}
