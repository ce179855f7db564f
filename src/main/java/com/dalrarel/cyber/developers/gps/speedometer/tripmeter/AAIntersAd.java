/*
 * Loads an AdMob interstitial ad into a static field shared by every instance. It tries the ad
 * unit ID from R.string.Inter first and falls back to R.string.InterBK when that fails. If both
 * fail, a five-minute CountDownTimer restarts the chain at the first ID, so loading repeats until
 * one succeeds. getAder gives null until a load has succeeded, and AdReloader clears the ad and
 * starts a fresh load 90 seconds later.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AAIntersAd {

    /**
     * Static, so an ad loaded through one instance is seen by all of them; each successful load
     * overwrites it.
     */
    static InterstitialAd mInterstitialAd ;
    private Context ctx;

    public AAIntersAd(Context ctx) {
        this.ctx = ctx;
    }

    public void LoadIntersAd1(){
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            String InterstitialID = ctx.getString(R.string.Inter);
            InterstitialAd.load(ctx, InterstitialID, adRequest,
              new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // A failure on the primary ID falls through to the backup ID rather than
                    // retrying the same one.
                    LoadIntersAd2();
                }
              });


        }catch (Exception e){e.printStackTrace();}
    }

    private void LoadIntersAd2(){
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            String InterstitialID = ctx.getString(R.string.InterBK);
            InterstitialAd.load(ctx, InterstitialID, adRequest,
              new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Clearing the field here makes getAder return null while the five-minute wait
                    // runs.
                    mInterstitialAd = null;
                    interstitialLoadTimer();
                }
              });


        }catch (Exception e){e.printStackTrace();}
    }

    private void interstitialLoadTimer(){
        try {
            // 5 * 60 * 1000 = 300000 ms; the ticks do nothing, and only onFinish acts.
            new CountDownTimer(5 * 60 * 1000, 1000) { // 5 minutes
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    LoadIntersAd1();
                }
            }.start();
        }catch (Exception e){e.printStackTrace();}
    }


    public void AdReloader(){
        // Cleared at once, so the ad just handed out is not returned again before the new load
        // completes.
        mInterstitialAd = null;
        try {
            // 1 * 90 * 1000 = 90000 ms, a 90-second delay before loading again from the primary
            // ID.
            new CountDownTimer(1 * 90 * 1000, 1000) {
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    try {
                        LoadIntersAd1();
                    }catch (Exception e){e.printStackTrace();}
                }
            }.start();
        }catch (Exception e){e.printStackTrace();}
    }

    public InterstitialAd getAder() {
        return mInterstitialAd;
    }

}
