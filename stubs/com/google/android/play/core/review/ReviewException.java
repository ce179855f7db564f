// Stand-in for the store's in-app review ReviewException (com.google.android.play.core.review),
// which needs the store app. An Exception with an error code.
package com.google.android.play.core.review;

public class ReviewException extends Exception {

    private final int errorCode;

    ReviewException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
