// Stand-in for Firebase Realtime Database (not served by any registry): an in-process store with
// only the members this app calls. One tree of data per database URL, kept for the whole process.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> instances = new HashMap<>();

    // The data: inner nodes are TreeMap<String, Object> (never empty), leaves are
    // String/Long/Double/Boolean; null when the database is empty.
    private Object root;

    // Value listeners added with addValueEventListener, in the order they were added, until
    // removeEventListener.
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        FirebaseDatabase database = instances.get(url);
        if (database == null) {
            database = new FirebaseDatabase();
            instances.put(url, database);
        }
        return database;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, splitPath(new ArrayList<>(), path));
    }

    // Appends the segments of a '/'-separated path to a copy of base.
    static List<String> splitPath(List<String> base, String path) {
        List<String> result = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                result.add(part);
            }
        }
        return result;
    }

    // Returns a copy of the data at path, or null if nothing is there.
    Object read(List<String> path) {
        return copy(find(root, path));
    }

    static Object find(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    // Replaces the data at path with value (already converted by toTree; null removes it), then
    // tells the listeners whose data changed.
    void write(List<String> path, Object value) {
        root = put(root, path, 0, value);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (!registrations.contains(registration) || !related(registration.query.path, path)) {
                continue;
            }
            Object now = registration.query.evaluate();
            if (Objects.equals(now, registration.last)) {
                continue;
            }
            registration.last = now;
            registration.listener.onDataChange(new DataSnapshot(registration.query.lastKey(), copy(now)));
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node;
            }
            node = new TreeMap<String, Object>();
        }
        Map<String, Object> map = (Map<String, Object>) node;
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    // True if one path lies inside the other (or they are the same).
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    void addRegistration(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registration.last = query.evaluate();
        registrations.add(registration);
        listener.onDataChange(new DataSnapshot(query.lastKey(), copy(registration.last)));
    }

    void removeRegistration(ValueEventListener listener) {
        // The listener is dropped from every query it was added to, unlike Firebase, which removes
        // it only from the location or query the call is made on.
        registrations.removeIf(registration -> registration.listener == listener);
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> result = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            result.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return result;
    }

    // Turns a value given to setValue into tree form: maps become TreeMaps, plain objects one child
    // per public non-static field, whole numbers Long, other numbers Double. Null and empty give null.
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        // A List or an enum falls through to the field loop and, having no public instance fields,
        // gives null, where Firebase stores a list as children "0", "1", and so on, and an enum as
        // its name.
        TreeMap<String, Object> result = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    result.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            // Only public fields are read, unlike Firebase, which also maps public getters, so an
            // object whose data sits behind getters becomes null and deletes the location.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object child;
                try {
                    child = toTree(field.get(value));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                if (child != null) {
                    result.put(field.getName(), child);
                }
            }
        }
        return result.isEmpty() ? null : result;
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
