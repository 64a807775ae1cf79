/*
 * Builds an insertion-ordered map from an array of entries. A repeated key takes the later value
 * but keeps its first position, and an empty array gives an empty map.
 */
package app.reporting;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    /**
     * The map keeps the entries' order.
     */
    public static <K, V> Map<K, V> ofEntries(Map.Entry<K, V>[] entries) {
        Map<K, V> map = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }
}
