/*
 * Forwards app start, named events and exceptions to the shared Analytics instance; both exception
 * methods send the throwable's toString and its full printed stack trace as event extras.
 */
package app.reporting;

import app.analytics.Analytics;

import android.content.Context;

import app.math.ResourceIds;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Map;

public class ErrorReporter {
    private static Map<String, String> buildReportExtras(Throwable e) {
        StringWriter stack = new StringWriter();
        // printStackTrace writes the whole trace, causes included, into the StringWriter, so it
        // can go out as one string value.
        e.printStackTrace(new PrintWriter(stack));
        return MapUtils.mapOf("e", e.toString(), "stack-trace", stack.toString());
    }

    public static void logAppStart(Context context) {
        Analytics.getInstance().start(context, context.getString(ResourceIds.defaultStringId), null);
    }

    public static void logEvent(String event) {
        Analytics.getInstance().logEvent(event, Collections.<String, String>emptyMap());
    }

    public static void logException(String str, Exception e) {
        Analytics.getInstance().logEvent("report_exception", buildReportExtras(e));
    }

    public static void logUncaughtException(Thread th, Throwable t) {
        Analytics.getInstance().logEvent("uncaught_exception", buildReportExtras(t));
    }
}
