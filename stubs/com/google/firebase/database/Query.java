// Stand-in for Firebase Realtime Database's Query (not served by any registry): a location plus an
// optional orderByChild/equalTo filter, with only the members this app calls.
package com.google.firebase.database;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    // Child path compared by equalTo (null if orderByChild was not called).
    final List<String> orderBy;
    // Value the child must equal (null if equalTo was not called).
    final String equalTo;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, FirebaseDatabase.splitPath(List.of(), path), equalTo);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addRegistration(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeRegistration(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // It calls back before returning, where Firebase delivers the value later on the main
        // thread.
        listener.onDataChange(new DataSnapshot(lastKey(), evaluate()));
    }

    // The data this query selects (a fresh copy), or null if none.
    Object evaluate() {
        Object node = database.read(path);
        // Without equalTo, orderByChild has no effect: children stay in key order, where Firebase
        // orders them by the named child's value.
        if (equalTo == null) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        TreeMap<String, Object> result = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            Object value = FirebaseDatabase.find(entry.getValue(), orderBy == null ? List.of() : orderBy);
            if (equalTo.equals(value)) {
                result.put((String) entry.getKey(), entry.getValue());
            }
        }
        return result.isEmpty() ? null : result;
    }

    String lastKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
