/*
 * Opens the setup dialog through its button listener, with a callback that records the confirmed
 * players. It then works the seat rows and the name-entry dialog through simulated taps and key
 * presses. The checks cover the names each seat shows and what lands in the "options" preferences.
 * The base class starts each test on the menu with no stored player keys, so every seat begins
 * from its default.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.aim.GameContext;
import app.selronex.PlayerName;
import app.selronex.SnookerGame;
import app.text.TextKey;
import testsupport.GameHarness;

/** The setup dialog's seats and name entry. */
public class SetupDialogTest extends SetupUiTest {
    /**
     * Players handed to the confirm callback, kept for the assertions made after Confirm.
     */
    private List<PlayerName> confirmed;

    private SetupDialog open(int min, int max) throws Exception {
        // The listener is clicked directly rather than tapped, with min and max as the allowed
        // player count. The dialog it shows is then found as the last SetupDialog on the stage.
        GameHarness.run(() -> new SetupDialog.SetupButtonListener(app, stage(), TextKey.Killer_Snooker, TextKey.Killer_Snooker,
                new SetupDialog.ConfirmCallback() {
                    @Override
                    public SnookerGame onConfirm(GameContext context, List<PlayerName> players) {
                        confirmed = players;
                        // Returning a new game makes a successful confirm move the app onto a game
                        // screen.
                        return new SnookerGame(app.getScreenManager());
                    }
                }, min, max).clicked(null, 0, 0));
        settle();
        return top(SetupDialog.class);
    }

    /**
     * Collects PlayerSlot actors depth-first in child order, so list index 2 is the third seat in
     * layout order.
     */
    private static List<PlayerSlot> seats(Group g, List<PlayerSlot> list) {
        for (Actor a : g.getChildren()) {
            if (a instanceof PlayerSlot) {
                list.add((PlayerSlot) a);
            } else if (a instanceof Group) {
                seats((Group) a, list);
            }
        }
        return list;
    }

    private static boolean stored(String key) {
        return Gdx.app.getPreferences("options").getBoolean(key);
    }

    @Test
    public void anAddedSeatJoinsTheGameWithItsStoredName() throws Exception {
        // Seat keys are numbered from 1, so this name belongs to seats.get(2).
        GameHarness.run(() -> Gdx.app.getPreferences("options").putString("player.name.3", "cy"));
        SetupDialog d = open(2, 6);
        List<PlayerSlot> seats = seats(d, new ArrayList<>());
        assertEquals(6, seats.size());
        // An unticked seat shows no name until its check box is ticked.
        assertNull(seats.get(2).getPlayerName());
        click(find(seats.get(2), CheckBox.class, null));
        assertEquals("cy", seats.get(2).getPlayerName());
        // Ticking also stores an enabled flag keyed by the game's key and the seat number.
        assertTrue(stored("player.enabled.Killer_Snooker.3"));
        press(d, TextKey.Confirm);
        assertTrue(app.getScreen() instanceof GameContext);
        // The confirmed list keeps seat order: two default names, then the stored one.
        assertEquals("p1 p2 cy", confirmed.get(0).getName() + " " + confirmed.get(1).getName() + " " + confirmed.get(2).getName());
    }

    @Test
    public void confirmWorksOnlyWithinTheCount() throws Exception {
        // With min and max both 2, only two seats are shown and Confirm is enabled from the start.
        SetupDialog two = open(2, 2);
        assertEquals(2, seats(two, new ArrayList<>()).size());
        assertFalse(find(two, TextButton.class, text(TextKey.Confirm)).isDisabled());
        // Seats 1 and 2 start filled: too few for three.
        SetupDialog six = open(3, 6);
        press(six, TextKey.Confirm);
        // Two filled seats are below the minimum of three, so Confirm leaves the menu in place.
        assertFalse(app.getScreen() instanceof GameContext);
        try {
            // Any RuntimeException from the constructor passes; reaching the next line fails.
            new SetupDialog(app, TextKey.Snooker, TextKey.Snooker, null, 2, 4);
            throw new AssertionError("4 seats can't be shown");
        } catch (RuntimeException expected) {
        }
    }

    private NameEntryDialog editName(PlayerSlot seat) throws Exception {
        // The seat's first visible TextButton opens its name-entry dialog.
        click(find(seat, TextButton.class, null));
        return top(NameEntryDialog.class);
    }

    @Test
    public void nameEntryFiltersStoresFallsBackAndDeletes() throws Exception {
        PlayerSlot seat = seats(open(2, 6), new ArrayList<>()).get(1);
        NameEntryDialog d = editName(seat);
        GameHarness.run(() -> {
            // The field is cleared so that only the typed characters count.
            d.nameField.setText("");
            // Letters and digits only, upper case turned lower, at most six; Enter stores it.
            for (char c : "Ab-c 1!2345\r".toCharArray()) {
                // Characters go through the stage, so the focused field and its filter receive
                // them as real key presses.
                d.getStage().keyTyped(c);
            }
        });
        settle();
        // Trace: "A" becomes "a", then "b"; "-" is dropped; "c"; " " is dropped; "1"; "!" is
        // dropped; "2" and "3" fill the six places, so "4" and "5" are dropped.
        assertEquals("abc123", seat.getPlayerName());
        assertEquals("abc123", Gdx.app.getPreferences("options").getString("player.name.2"));

        NameEntryDialog again = editName(seat);
        GameHarness.run(() -> again.nameField.setText(""));
        press(again, TextKey.Confirm);
        // An empty name falls back to the seat's default name, p2.
        assertEquals("p2", seat.getPlayerName());

        press(editName(seat), TextKey.Delete);
        // Delete clears the name and also unsets the seat's stored enabled flag.
        assertNull(seat.getPlayerName());
        assertFalse(stored("player.enabled.Killer_Snooker.2"));
    }
}
