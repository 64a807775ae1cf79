/*
 * Holds static integer resource ids. CrashHandler reads crashMessageId for its toast text.
 */
package app.math;

public final class ResourceIds {
    public static int defaultStringId = 2131623966;
    // Crash status message
    public static int crashMessageId = 2131623984;
}
