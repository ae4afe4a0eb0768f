// Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: an ordered map
// holding several values per key (a request's parameters).
package com.yolanda.nohttp.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K, V> {

    private final Map<K, List<V>> map = new LinkedHashMap<>();

    public void add(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    /** The values under the key, or null when the key has none (callers test for null). */
    public List<V> getValues(K key) {
        List<V> list = map.get(key);
        return list == null ? null : Collections.unmodifiableList(list);
    }

    public Set<K> keySet() {
        return Collections.unmodifiableSet(map.keySet());
    }
}
