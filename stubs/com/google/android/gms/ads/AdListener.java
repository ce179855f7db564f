// Stand-in for the ad SDK's AdListener (com.google.android.gms.ads), which is not available here.
// Callers extend it and call super, so the method has an empty body.
package com.google.android.gms.ads;

public class AdListener {

    /**
     * The SDK's class has more callbacks, such as onAdLoaded.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
