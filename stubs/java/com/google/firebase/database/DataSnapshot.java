package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database's DataSnapshot (firebase-database, not served): the
 * value read at a path, or null when nothing is there.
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
