/*
 * Runs the crash handler on a made-up exception under Robolectric and checks three effects: an
 * "uncaught_exception" analytics event, a toast and a request to exit with status 1. A temporary
 * SecurityManager records and blocks the exit so the JVM keeps running. The latch waits up to ten
 * seconds for the exit request, and the previous manager is always put back.
 */
package app.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.analytics.Analytics;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void crashIsReportedShownAndEndsTheApp() throws Exception {
        final CountDownLatch exitAsked = new CountDownLatch(1);
        // -1 means no exit status has been seen yet.
        final AtomicInteger exitStatus = new AtomicInteger(-1);
        SecurityManager previous = System.getSecurityManager();
        // Keeps the handler's System.exit from ending the test's JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus.set(status);
                exitAsked.countDown();
                // The status and latch are set before the throw, because the throw is what stops
                // System.exit.
                throw new SecurityException("exit blocked by the test");
            }
        });
        try {
            Context context = RuntimeEnvironment.getApplication();
            RuntimeException crash = new IllegalStateException("table broke");

            new CrashHandler(context).uncaughtException(Thread.currentThread(), crash);

            Analytics.Event event = Analytics.getInstance().getLastEvent();
            assertEquals("uncaught_exception", event.name);
            // The parameter holds the exception's toString: its class name and message.
            assertEquals(crash.toString(), event.params.get("e"));
            assertTrue(exitAsked.await(10, TimeUnit.SECONDS));
            assertEquals(1, exitStatus.get());
            assertEquals("Sorry, something went wrong. Snooker will close now.",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally, so a failed assertion still leaves exits working for later
            // tests.
            System.setSecurityManager(previous);
        }
    }
}
