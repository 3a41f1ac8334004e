// Stand-in for Firebase Realtime Database's DataSnapshot (not served by any registry): a copy of
// the data at one location, with only the members this app calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    // String/Long/Double/Boolean, a Map<String, Object> for inner nodes, or null.
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public DataSnapshot child(String path) {
        List<String> parts = FirebaseDatabase.splitPath(List.of(), path);
        return new DataSnapshot(parts.get(parts.size() - 1), FirebaseDatabase.find(value, parts));
    }

    /**
     * Children come in TreeMap string order, so key "10" precedes "2", unlike Firebase, which puts
     * integer-like keys first in numeric order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
