// Stand-in for the ad SDK's InterstitialAdLoadCallback (com.google.android.gms.ads.interstitial),
// which is not available here. Callers extend it and override both methods.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * The SDK's class extends AdLoadCallback; this one stands alone.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
