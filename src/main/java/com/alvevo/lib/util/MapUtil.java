/*
 * Sorts a map's entries by their integer values.
 */
package com.alvevo.lib.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapUtil {

    /**
     * The entries, highest value first.
     */
    public static List<Map.Entry<String, Integer>> sortByValue(Map<String, Integer> map) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(map.entrySet());
        // Compares rhs to lhs to sort descending. A null value throws. The result is a new list,
        // and the map is left unchanged.
        entries.sort((lhs, rhs) -> rhs.getValue().compareTo(lhs.getValue()));
        return entries;
    }
}
