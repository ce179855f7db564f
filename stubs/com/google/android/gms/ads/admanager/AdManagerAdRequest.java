// Stand-in for the ad SDK's AdManagerAdRequest (com.google.android.gms.ads.admanager), which is not
// available here. A request carries nothing; AdLoader decides the result from the network state.
package com.google.android.gms.ads.admanager;

public class AdManagerAdRequest {

    /**
     * The SDK's Builder also takes targeting.
     */
    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
