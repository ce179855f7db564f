// Stand-in for the ad SDK's InterstitialAd (com.google.android.gms.ads.interstitial), which needs
// the ad server. load succeeds when the device has a connected network, else it fails with a
// LoadAdError; show reports shown, then dismissed. An ad shows once: a second show reports that it
// failed to show. Every result is posted on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                loadCallback.onAdLoaded(new InterstitialAd());
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError("No network connection for " + adUnitId));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * The activity is ignored, and no screen is ever shown.
     */
    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError("This interstitial was already shown"));
                }
            });
            return;
        }
        shown = true;
        handler.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
        });
        // Dismissal follows at once, whereas the SDK reports it only when the user closes the
        // full-screen ad.
        handler.post(() -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
