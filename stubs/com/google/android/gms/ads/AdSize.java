// Stand-in for the ad SDK's AdSize (com.google.android.gms.ads), which is not available here.
// The adaptive banner size is worked out from the given width and the current screen height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Has no fixed sizes such as BANNER and no getters, unlike the SDK's AdSize.
 */
public class AdSize {

    // Both in dp.
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenHeight = (int) (metrics.heightPixels / metrics.density);
        // Keeps the 320x50 banner shape, no taller than 90 dp or 15% of the screen, at least 50 dp.
        int height = Math.round(width * 50f / 320f);
        height = Math.min(height, Math.min(90, screenHeight * 15 / 100));
        height = Math.max(50, height);
        return new AdSize(width, height);
    }
}
