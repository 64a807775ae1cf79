/*
 * Builds a two-entry map from alternating keys and values through MapBuilder.ofEntries.
 */
package app.reporting;

import java.util.AbstractMap;
import java.util.Map;

public final class MapUtils {
    public static Map mapOf(Object k1, Object v1, Object k2, Object v2) {
        return MapBuilder.ofEntries(new Map.Entry[]{
                new AbstractMap.SimpleEntry(k1, v1),
                new AbstractMap.SimpleEntry(k2, v2)
        });
    }
}
