// Stand-in for the ad SDK's LoadAdError (com.google.android.gms.ads), which is not available here.
// Handed to listeners when a load fails; it is an AdError that only carries a message.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's code and response info.
 */
public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
