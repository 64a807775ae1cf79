// Stand-in for the analytics service, which can't be had here. It sends nothing anywhere: it
// keeps what it is given and writes it to the log.
package app.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    /** One logged event: its name and its parameters. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    private Context context;
    private String key;
    private final List<Event> events = new ArrayList<Event>();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public synchronized void start(Context context, String key, Object options) {
        this.context = context;
        this.key = key;
        Log.i(TAG, "start key=" + key + " options=" + options);
    }

    public synchronized void logEvent(String name, Map<String, String> params) {
        events.add(new Event(name, params));
        Log.i(TAG, "event " + name + " " + params);
    }

    public synchronized Context getContext() {
        return context;
    }

    public synchronized String getKey() {
        return key;
    }

    public synchronized Event getLastEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }
}
