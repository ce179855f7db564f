// Stand-in for the ad SDK's older UnifiedNativeAd (com.google.android.gms.ads.formats), which is
// not available here. It is only used as a field type.
package com.google.android.gms.ads.formats;

/**
 * Empty, unlike the SDK's class.
 */
public class UnifiedNativeAd {
}
