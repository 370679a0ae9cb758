package com.ro.lib.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

    /**
     * Builds a map from alternating keys and values: asMap("a", 1, "b", 2).
     */
    public static Map<String, Object> asMap(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
