package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (firebase-analytics, not served). It keeps the events it is given
 * in memory and logs them; nothing is sent anywhere.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<Bundle> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        // The params are copied, so the caller's later changes leave the kept event alone; null
        // gives an empty bundle, and the name is added under event_name.
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("event_name", name);
        events.add(event);
        Log.d("FA", "Logging event: " + name + ", " + event);
    }

    public static class Event {
        public static final String SELECT_ITEM = "select_item";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
    }
}
