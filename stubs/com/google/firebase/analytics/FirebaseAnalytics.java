// Stand-in for FirebaseAnalytics (com.google.firebase.analytics), which needs the analytics server.
// getInstance returns one shared instance; nothing is collected or sent.
package com.google.firebase.analytics;

import android.content.Context;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
