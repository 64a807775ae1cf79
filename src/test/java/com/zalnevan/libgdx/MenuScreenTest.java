/*
 * Runs the real menu screen end to end: its layout, the mode carousel and saved selection, the
 * settings toggles, the about dialog's links, and Back and Escape handling. Before each test,
 * begin snapshots the preferences and traps opened URIs, and after it end restores both. Each test
 * writes preferences, shows a new menu, clicks actors, and then reads the preferences, the stage
 * and the sink's private flags.
 */
package com.zalnevan.libgdx;

import app.dialog.AboutDialog;
import app.dialog.OptionsDialog;
import app.dialog.RateDialog;
import app.text.TextKey;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import testsupport.GameHarness;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static com.zalnevan.libgdx.MenuKit.*;
import static org.junit.Assert.*;

public class MenuScreenTest {
    private GameApp app;

    @Before
    public void start() throws Exception {
        begin();
        // The program is started once per JVM, so every test shares this app.
        app = GameHarness.app();
    }

    @After
    public void finish() throws Exception {
        end();
    }

    private static void store(String key, String value) throws Exception {
        // Flushing here makes the value visible to the next menu this test shows.
        GameHarness.run(() -> {
            prefs().putString(key, value);
            prefs().flush();
        });
    }

    private static String shown(Stage stage) throws Exception {
        // Only one carousel button is visible at a time; find fails if a second one shows.
        final GameCarousel carousel = find(stage, GameCarousel.class, c -> true);
        return find(stage, TextButton.class, b -> b.isDescendantOf(carousel)).getText().toString();
    }

    private static List<String> texts(Stage stage, Dialog dialog) throws Exception {
        // The labels come in walk order, so tests only check what they contain.
        return all(stage, Label.class, l -> l.isDescendantOf(dialog)).stream()
                .map(l -> l.getText().toString()).collect(Collectors.toList());
    }

    private static boolean flag(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses.
        final Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getBoolean(owner);
    }

    @Test
    public void launcherOpensTheMenuWithLogoCarouselAndSettingsBar() throws Exception {
        assertTrue(app.getProvider() instanceof SnookerAppConfig);
        assertTrue(app.getPlatform() instanceof DesktopPlatformBridge);
        // An unknown saved mode falls back to the first mode, Tutorial.
        store("selected.menu", "Bogus");
        final Stage stage = menu(false);
        assertTrue(styled(stage, ImageButton.class, "logo-button").getHeight() > 0);
        assertEquals("Tutorial", shown(stage));
        for (String icon : new String[]{"info", "music", "sound", "vibrate"}) {
            assertTrue(styled(stage, CheckBox.class, icon).getWidth() > 0);
        }
        // The bar holds exactly these four checkboxes: info, music, sound and vibrate.
        assertEquals(4, all(stage, CheckBox.class, c -> true).size());
    }

    @Test
    public void carouselStepsThroughTheFiveModesStopsAtTheEndsAndIsRestored() throws Exception {
        // With no saved selection, the carousel opens at Tutorial.
        GameHarness.run(() -> prefs().remove("selected.menu"));
        Stage stage = menu(false);
        final Button prev = styled(stage, Button.class, "left-slide");
        final Button next = styled(stage, Button.class, "right-slide");
        // Previous on the first mode leaves it at Tutorial, which the first reading below shows.
        click(prev);
        final List<String> seen = new ArrayList<>();
        // Five readings, each followed by Next. The last Next is on Killer Snooker and doesn't
        // move, which the next two asserts show.
        for (int i = 0; i < 5; i++) {
            seen.add(shown(stage));
            click(next);
        }
        assertEquals(List.of("Tutorial", "Snooker", "Selronex", "Speed Snooker", "Killer Snooker"), seen);
        assertEquals("Killer Snooker", shown(stage));
        assertTrue(next.isDisabled());
        click(prev);
        // The stored key uses underscores while the button shows spaces.
        assertEquals("Speed_Snooker", prefs().getString("selected.menu"));
        // The texture is kept so the test can check that it is released once the menu is replaced.
        final Texture background = ((SpriteDrawable) ((Table) stage.getActors().first()).getBackground()).getSprite().getTexture();
        stage = menu(false);
        assertEquals("Speed Snooker", shown(stage));
        // The hidden menu has let go of its background.
        assertEquals(0, background.getTextureObjectHandle());
    }

    @Test
    public void playOfSnookerAndSelronexOpensTheirOptions() throws Exception {
        for (String mode : new String[]{"Snooker", "Selronex"}) {
            // The carousel starts at the stored mode, whose button text is the mode name.
            store("selected.menu", mode);
            final Stage stage = menu(false);
            click(button(stage, mode));
            final OptionsDialog dialog = find(stage, OptionsDialog.class, d -> true);
            assertTrue(texts(stage, dialog).contains(mode));
            assertNotNull(button(stage, "Practice"));
        }
    }

    @Test
    public void settingsBarKeepsEachToggleAndAppliesItAtOnce() throws Exception {
        final String[] names = {"music", "sound", "vibrate"};
        // Each toggle starts on, so the first click turns it off.
        for (String name : names) {
            GameHarness.run(() -> prefs().putBoolean(name + ".enabled", true));
        }
        Stage stage = menu(false);
        for (String name : names) {
            click(styled(stage, CheckBox.class, name));
            // The default of true means only a stored false passes.
            assertFalse(prefs().getBoolean(name + ".enabled", true));
        }
        final EventSink sink = app.getScreenManager();
        // The sink applies the change at once, not only on the next start.
        assertFalse(flag(sink, "soundOn"));
        assertFalse(flag(sink, "vibrateOn"));
        // A fresh menu has to read the stored off state back.
        stage = menu(false);
        for (String name : names) {
            final CheckBox box = styled(stage, CheckBox.class, name);
            assertFalse(box.isChecked());
            click(box);
            // The default of false means only a stored true passes.
            assertTrue(prefs().getBoolean(name + ".enabled", false));
        }
        assertTrue(flag(sink, "soundOn"));
        assertTrue(flag(sink, "vibrateOn"));
    }

    @Test
    public void aboutDialogShowsTheAppAndOpensItsPages() throws Exception {
        final Stage stage = menu(false);
        click(styled(stage, CheckBox.class, "info"));
        final AboutDialog dialog = find(stage, AboutDialog.class, d -> true);
        final List<String> texts = texts(stage, dialog);
        assertTrue(texts.toString(), texts.containsAll(List.of("Snooker", "Version 1.0",
                app.getLayout().getString(TextKey.Funkysnooker_Music))));
        final long now = System.currentTimeMillis();
        click(button(stage, app.getLayout().getString(TextKey.Rate_application)));
        // Rating pushes the next reminder more than 99 years ahead: 99*365 days is 36,135 days,
        // times 86,400,000 ms, or 3,122,064,000,000 ms. The L suffixes keep this in long
        // arithmetic, since it overflows an int.
        assertTrue(app.getSettings().getNextRateReminder().getTime() > now + 99L * 365 * 86400000L);
        click(button(stage, app.getLayout().getString(TextKey.Visit_funkysnooker_com)));
        // Only the proxy set up by begin recorded these two URIs: the app's store page first, then
        // the web page, in click order.
        assertEquals(List.of(DesktopPlatformBridge.STORE_PAGE + "com.cuesports", "http://www.cuesports.example/"),
                opened);
        click(button(stage, "OK"));
        // The dialog fades out, so settle lets the fade finish before the test checks that it has
        // gone.
        settle(stage);
        assertTrue(all(stage, Dialog.class, d -> true).isEmpty());
    }

    @Test
    public void backAndEscapeCloseTheTopDialogThenLeave() throws Exception {
        // Else Android would also leave the app on a Back that closes a dialog.
        assertTrue(Gdx.input.isCatchKey(Input.Keys.BACK));
        final Stage stage = menu(false);
        GameHarness.run(() -> {
            // About is shown last, so it is the top dialog.
            new RateDialog(app).show(stage);
            new AboutDialog(app).show(stage);
        });
        GameHarness.run(() -> stage.keyDown(Input.Keys.BACK));
        settle(stage);
        assertEquals(1, all(stage, RateDialog.class, d -> true).size());
        assertTrue(all(stage, AboutDialog.class, d -> true).isEmpty());
        GameHarness.run(() -> stage.keyDown(Input.Keys.ESCAPE));
        settle(stage);
        assertTrue(all(stage, Dialog.class, d -> true).isEmpty());
        final List<String> exits = new ArrayList<>();
        GameHarness.run(() -> {
            final Application real = Gdx.app;
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                    new Class[]{Application.class}, (p, m, a) -> m.getName().equals("exit") && exits.add("exit") ? null : m.invoke(real, a));
            try {
                stage.keyDown(Input.Keys.ESCAPE);
            } finally {
                // The real app comes back even if keyDown throws, so later tests aren't left with
                // the proxy.
                Gdx.app = real;
            }
        });
        assertEquals(List.of("exit"), exits);
    }
}
