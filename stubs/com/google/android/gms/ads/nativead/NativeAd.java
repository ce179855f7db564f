// Stand-in for the ad SDK's NativeAd (com.google.android.gms.ads.nativead), which needs the ad
// server. A loaded native ad holds no content; TemplateView shows a plain placeholder for it.
package com.google.android.gms.ads.nativead;

/**
 * Concrete and empty; the SDK's NativeAd is abstract.
 */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
