// Stand-in for the ad SDK's FullScreenContentCallback (com.google.android.gms.ads), which is not
// available here. Callers extend it and call super, so the methods have empty bodies.
package com.google.android.gms.ads;

/**
 * The SDK also has onAdClicked and onAdImpression.
 */
public class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
