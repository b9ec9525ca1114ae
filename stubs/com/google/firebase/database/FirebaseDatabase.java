package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database, which can't be had here. The database is a tree
 * held in memory: a node with children is a map from key to child, any other node is a stored
 * value.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase defaultDatabase = new FirebaseDatabase();

    private Object root;

    public static FirebaseDatabase getInstance() {
        return defaultDatabase;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void setValue(String path, Object value) {
        root = setValue(root, keys(path), 0, value);
    }

    synchronized Object getValue(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    //a stored value on the way down is replaced by a node for the children
    @SuppressWarnings("unchecked")
    private static Object setValue(Object node, List<String> keys, int depth, Object value) {
        if (depth == keys.size()) {
            return value;
        }
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new HashMap<String, Object>();
        children.put(keys.get(depth), setValue(children.get(keys.get(depth)), keys, depth + 1, value));
        return children;
    }

    //"user/abc" gives user, abc; the root is ""
    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
