// Stand-in for the Kalle HTTP library (com.yanzhenjie.kalle), which no registry serves: HTTP
// headers, several values per name, names matched without regard to case.
package com.yanzhenjie.kalle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Headers {

    private final Map<String, List<String>> values = new LinkedHashMap<>();

    private String find(String name) {
        for (String key : values.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    public void add(String name, String value) {
        String key = find(name);
        if (key == null) {
            key = name;
            values.put(key, new ArrayList<String>());
        }
        values.get(key).add(value == null ? "" : value);
    }

    public void remove(String name) {
        String key = find(name);
        if (key != null) {
            values.remove(key);
        }
    }

    public List<String> get(String name) {
        String key = find(name);
        return key == null ? Collections.<String>emptyList() : Collections.unmodifiableList(values.get(key));
    }

    public Set<String> names() {
        return Collections.unmodifiableSet(values.keySet());
    }
}
