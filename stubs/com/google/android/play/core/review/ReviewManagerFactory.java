// Stand-in for the store's in-app review ReviewManagerFactory (com.google.android.play.core.review),
// which needs the store app.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager(context);
    }
}
