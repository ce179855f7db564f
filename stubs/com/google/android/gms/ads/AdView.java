// Stand-in for the ad SDK's banner AdView (com.google.android.gms.ads), which needs the ad server.
// A load succeeds when the device has a connected network and then shows a plain "Ad" text;
// otherwise the listener gets a LoadAdError. The result is posted on the main looper and the
// listener is read when it is delivered.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * There is no check that the unit ID and size were set, whereas the SDK's loadAd throws
     * IllegalStateException when they are missing.
     */
    public void loadAd(AdRequest adRequest) {
        final boolean online = isOnline();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (online) {
                showAd();
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError("No network connection for " + adUnitId));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    /**
     * The content here is a fixed "Ad" text sized from the AdSize in pixels, for example 320×50 dp
     * at density 2 gives 640×100 px.
     */
    private void showAd() {
        TextView text = new TextView(getContext());
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        int width = LayoutParams.MATCH_PARENT;
        int height = LayoutParams.WRAP_CONTENT;
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            width = (int) (adSize.width * density);
            height = (int) (adSize.height * density);
        }
        removeAllViews();
        addView(text, new LayoutParams(width, height, Gravity.CENTER));
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
