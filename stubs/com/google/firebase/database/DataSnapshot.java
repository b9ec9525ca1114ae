package com.google.firebase.database;

/**
 * Stand-in for Firebase's DataSnapshot, which can't be had here: what was stored at a path when
 * it was read. A node with children reads as a map from key to child.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
