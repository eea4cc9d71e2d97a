/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), an analytics service that
 * is not rebuilt here. Logged events are kept in memory only; nothing is sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    /** The events logged in this process, newest last. */
    public final List<Bundle> events = new ArrayList<>();

    public static final class Event {
        public static final String SEARCH = "search";
        public static final String SELECT_CONTENT = "select_content";
    }

    public static final class Param {
        public static final String SEARCH_TERM = "search_term";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Copies params and adds the event name under the key event_name, so each stored Bundle
        // holds both; the real class keeps no such list.
        Bundle event = new Bundle(params);
        event.putString("event_name", name);
        events.add(event);
    }
}
