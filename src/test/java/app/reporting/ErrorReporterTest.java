/*
 * Checks how ErrorReporter's static methods pass calls to the Analytics singleton. At app start it
 * hands over a key and the context. Logged events carry a name and a parameter map. Each test
 * reads the singleton's last event or fields right after its one call.
 */
package app.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class ErrorReporterTest {

    @Test
    public void appStartPassesTheKeyFromTheResources() {
        Context context = RuntimeEnvironment.getApplication();

        ErrorReporter.logAppStart(context);

        // The key is read from the application's resources, so this expectation follows the
        // resources the tests run with.
        assertEquals("stand-in-analytics-key", Analytics.getInstance().getKey());
        assertSame(context, Analytics.getInstance().getContext());
    }

    @Test
    public void eventIsLoggedWithNoParameters() {
        ErrorReporter.logEvent("menu_shown");

        Analytics.Event event = Analytics.getInstance().getLastEvent();
        assertEquals("menu_shown", event.name);
        assertTrue(event.params.isEmpty());
    }

    @Test
    public void exceptionIsLoggedWithItsTextAndTrace() {
        // A cause is given so that the trace must include its "Caused by" section.
        Exception e = new IllegalArgumentException("bad cue", new ArithmeticException("zero"));

        // The message argument appears nowhere in the event's parameters.
        ErrorReporter.logException("not passed on", e);

        Analytics.Event event = Analytics.getInstance().getLastEvent();
        assertEquals("report_exception", event.name);
        Map<String, String> params = event.params;
        // Keys are compared as an ordered list, so the map must keep insertion order: e, then
        // stack-trace.
        assertEquals(Arrays.asList("e", "stack-trace"), new ArrayList<String>(params.keySet()));
        assertEquals(e.toString(), params.get("e"));
        assertTrue(params.get("stack-trace").contains("Caused by: java.lang.ArithmeticException: zero"));
    }
}
