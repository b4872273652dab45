/* Builds reply maps that keep their entries in the given order. */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder {
    private MapBuilder() {}

    public static Map<String, Object> build(KeyValue[] entries) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValue e : entries) map.put(e.key, e.value);
        return map;
    }
}
