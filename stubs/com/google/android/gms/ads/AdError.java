// Stand-in for the ad SDK's AdError (com.google.android.gms.ads), which is not available here.
// Handed to a FullScreenContentCallback when an ad can't be shown; it only carries a message.
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    /**
     * Holds no code or domain, unlike the SDK.
     */
    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
