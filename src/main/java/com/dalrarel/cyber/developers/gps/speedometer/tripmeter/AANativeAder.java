/*
 * Loads an AdMob native ad through AdLoader into a static field shared by every instance. It uses
 * the ad unit ID from R.string.Native_1 first and, on failure, the one from R.string.Native_2. If
 * that also fails, a five-minute CountDownTimer starts the chain again at the first ID. getAder
 * hands out the ad it holds and, only when it holds one, starts loading a replacement.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class AANativeAder {

    /**
     * Static, and overwritten by each successful load; a failure on the second ID leaves any
     * earlier ad in place.
     */
    static NativeAd nativeAd;
    private Context ctx;

    public AANativeAder(Context ctx) {
        this.ctx = ctx;
    }

    public void LoadNativeAd1(){
        try {
            AdLoader adLoader;
            String nativeID = ctx.getString(R.string.Native_1);
            adLoader = new AdLoader.Builder(ctx, nativeID)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                            AANativeAder.nativeAd = nativeAd;
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Falls back to the second ID rather than retrying the first.
                            LoadNativeAd2();
                        }
                    })
                    .build();

            adLoader.loadAd(new AdManagerAdRequest.Builder().build());

        }catch (Exception e){e.printStackTrace();}
    }

    public void LoadNativeAd2(){
        try {
            AdLoader adLoader;
            String nativeID = ctx.getString(R.string.Native_2);
            adLoader = new AdLoader.Builder(ctx, nativeID)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                            AANativeAder.nativeAd = nativeAd;

                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            nativeLoadTimer();
                        }
                    })
                    .build();

            adLoader.loadAd(new AdManagerAdRequest.Builder().build());
        }catch (Exception e){e.printStackTrace();}
    }

    private void nativeLoadTimer(){
        // Waits 300000 ms; the ticks do nothing, and onFinish restarts from the first ID.
        new CountDownTimer(5 * 60 * 1000, 1000) { // 5 minutes
            public void onTick(long millisUntilFinished) { }
            public void onFinish() {
                LoadNativeAd1();
            }
        }.start();
    }


    public NativeAd getAder(){
        // With no ad held, this returns null and starts no load. With one held, it returns that ad
        // at once, while a new load runs and later replaces the field.
        if (nativeAd != null) {
            LoadNativeAd1();
        }
        return nativeAd;
    }

}
