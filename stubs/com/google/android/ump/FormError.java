// Stand-in for the consent SDK's FormError (com.google.android.ump), which is not available here.
// It only carries a message.
package com.google.android.ump;

public class FormError {

    private final String message;

    FormError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
