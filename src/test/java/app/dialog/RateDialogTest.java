/*
 * Drives the menu's rating prompt through its stored reminder date. Each test either forces the
 * reminder into the past or clears it, then opens the menu. It checks whether the prompt appears
 * and how far ahead each answer moves the next reminder. MenuKit's begin and end bracket every
 * test, and settings changes go through GameHarness.run.
 */
package app.dialog;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zalnevan.libgdx.GameApp;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import testsupport.GameHarness;

import java.util.Date;
import java.util.List;

import static com.zalnevan.libgdx.MenuKit.*;
import static org.junit.Assert.*;

public class RateDialogTest {
    private static final long DAY = 86400000L;
    private GameApp app;

    @Before
    public void start() throws Exception {
        begin();
        app = GameHarness.app();
    }

    @After
    public void finish() throws Exception {
        end();
    }

    private long daysAhead() {
        // Rounds to the nearest whole day by adding half a day before the integer division: 6.6
        // days ahead becomes 7.1 days, which floors to 7.
        return (app.getSettings().getNextRateReminder().getTime() - System.currentTimeMillis() + DAY / 2) / DAY;
    }

    private void due(long at) throws Exception {
        GameHarness.run(() -> app.getSettings().setNextRateReminder(new Date(at)));
    }

    @Test
    public void duePromptRatesPostponesOrStopsAsking() throws Exception {
        final String[] buttons = {"Rate it", "Not now", "Never"};
        // Paired by index with the buttons: rating and never push the reminder 36500 days out, and
        // not now pushes it 7 days.
        final long[] days = {36500, 7, 36500};
        for (int i = 0; i < buttons.length; i++) {
            // Setting the reminder one second in the past makes the prompt due again on every pass
            // of the loop.
            due(System.currentTimeMillis() - 1000);
            final Stage stage = menu(true);
            find(stage, RateDialog.class, d -> true);
            click(button(stage, buttons[i]));
            settle(stage);
            assertTrue(all(stage, RateDialog.class, d -> true).isEmpty());
            assertEquals(buttons[i], days[i], daysAhead());
        }
        // Only one address is recorded across the three answers, so only the rating answer opened
        // a page.
        assertEquals(List.of("https://play.google.com/store/apps/details?id=com.cuesports"), opened);
    }

    @Test
    public void firstStartSchedulesThePromptAndItWaitsUntilDue() throws Exception {
        // Removing the stored key leaves the reminder null, as on a first start.
        GameHarness.run(() -> prefs().remove("app.nextshowconsiderrate"));
        assertNull(app.getSettings().getNextRateReminder());
        assertTrue(all(menu(true), RateDialog.class, d -> true).isEmpty());
        assertEquals(7, daysAhead());
        // A second menu opened before the seven days pass still shows no prompt.
        assertTrue(all(menu(true), RateDialog.class, d -> true).isEmpty());
        due(System.currentTimeMillis() - 1000);
        // The menu opened with false shows no prompt even though the reminder is due.
        assertTrue(all(menu(false), RateDialog.class, d -> true).isEmpty());
    }
}
