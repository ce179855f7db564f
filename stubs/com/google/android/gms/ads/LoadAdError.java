// Stand-in for the ad SDK's LoadAdError (com.google.android.gms.ads), which is not available here.
// Handed to listeners when a load fails; it only carries a message.
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
