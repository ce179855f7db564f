// Stand-in for the store's in-app review ReviewInfo (com.google.android.play.core.review), which
// needs the store app. It carries nothing.
package com.google.android.play.core.review;

public class ReviewInfo {

    ReviewInfo() {
    }
}
