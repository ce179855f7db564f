// Stand-in for the ad SDK's AdRequest (com.google.android.gms.ads), which is not available here.
// A request carries nothing; the loaders decide the result from the device's network state.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * The SDK's Builder also takes keywords and extras.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
