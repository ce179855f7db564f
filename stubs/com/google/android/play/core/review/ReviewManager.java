// Stand-in for the store's in-app review ReviewManager (com.google.android.play.core.review), which
// needs the store app. The review flow can be requested only when the store package is installed;
// otherwise the task fails with a ReviewException. Launching the flow completes at once.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

public class ReviewManager {

    private static final String STORE_PACKAGE = "com.android.vending";
    private static final int STORE_NOT_FOUND = -1;

    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return new Task<>(new ReviewInfo(), null);
        } catch (PackageManager.NameNotFoundException e) {
            return new Task<>(null, new ReviewException(STORE_NOT_FOUND, "Store app is not installed"));
        }
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // No review screen is shown and both arguments are ignored, so the returned task always
        // succeeds at once.
        return new Task<>(null, null);
    }
}
