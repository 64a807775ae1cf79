package app.selronex;

/** Holds a player's display name. */
public class PlayerName {
    /**
     * Fixed once constructed. The value is stored as given, and null is not rejected.
     */
    private final String name;

    public PlayerName(String value) {
        name = value;
    }

    public String getName() {
        return name;
    }
}
