/*
 * Runs a settings screen that stores the chosen speed unit as an int under "Unit" in the default
 * shared preferences, shows a native ad unless the "premium" flag is set, and opens the OverSpeed
 * screen, the Stats screen or a policy page. onCreate must run first: it builds the two ad
 * helpers, looks up the views and opens the preferences editor, and every later handler reads
 * those fields. Each step sits in its own try block, so one failing step is logged and the rest
 * still run. Leaving by the OverSpeed button, the History button, Back or the home arrow may first
 * show an interstitial, and the move happens in the ad's callback.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

public class SettingsWala extends AppCompatActivity {

    RadioButton mph, km, knot;
    RadioGroup group;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    int designer=0;
    RelativeLayout ad_color_background;
    InterstitialAd mInterstitialAd;
    AAIntersAd InterAd;
    /**
     * Counts native-ad retries that have finished; nativeADSloading stops scheduling retries once
     * this reaches 20.
     */
    int countDownTimerNative=0;
    /**
     * Holds only the most recently started retry timer, so onDestroy can cancel just that one.
     */
    CountDownTimer nativeTimer;
    AANativeAder nativeAder;
    LinearLayout addLayout;
    private UnifiedNativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_wala);

        try {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InterAd = new AAIntersAd(SettingsWala.this);
            nativeAder = new AANativeAder(SettingsWala.this);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try{
            mph = findViewById(R.id.radioButtonMph);
            km= findViewById(R.id.radioButtonKm);
            knot= findViewById(R.id.radioButtonKnot);

            group = findViewById(R.id.radioGroup1);

            ad_color_background=findViewById(R.id.ad_color_background);
            // The editor is opened once here and reused by the radio listener for every unit
            // change.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            editor = sharedPreferences.edit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            // Unit codes are 0 for km, 1 for mph and 2 for knots; a missing key reads as 0, so km
            // is checked by default, and any other stored value leaves all three buttons
            // unchecked.
            if (sharedPreferences.getInt("Unit",0)==0)
                km.setChecked(true);
            else if (sharedPreferences.getInt("Unit",0)==1)
                mph.setChecked(true);
            else if (sharedPreferences.getInt("Unit",0)==2)
                knot.setChecked(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Registered after the saved unit is checked above, so the setChecked calls made
            // during setup do not write the preference again.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if(km.isChecked())
                        editor.putInt("Unit", 0).apply();
                    else if(mph.isChecked())
                        editor.putInt("Unit", 1).apply();
                    else if(knot.isChecked())
                        editor.putInt("Unit", 2).apply();
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // INVISIBLE keeps the ad area's space in the layout while hiding it; in that case no
            // native ad is requested at all.
            if (sharedPreferences.getBoolean("premium", false)) {
                ad_color_background.setVisibility(View.INVISIBLE);
            }
            else
            {
                setNativeAds();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setNativeAds() {
        try {
            nativeADSloading();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nativeADSloading() {
        try{
            // A null result means the helper has no ad ready yet, which leads to the retry branch
            // below.
            NativeAd ader=nativeAder.getAder();
            if(ader!=null) {

                int mainBackgroundColor = Color.parseColor("#ffffff");
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(mainBackgroundColor)).build();


                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.VISIBLE);
                // getColor(int) on Context exists only from API 23 (M), so older devices get a
                // fixed blue background instead.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    ad_color_background.setBackgroundColor(getColor(R.color.ad_color_bk));
                else
                    ad_color_background.setBackgroundColor(Color.BLUE);

                template.setStyles(styles);
                template.setNativeAd(ader);
            }
            else if(countDownTimerNative<20){
                tryAgainNative();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Retries loading the native ad after one second.
    private void tryAgainNative(){
        try{
            nativeTimer = new CountDownTimer(1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }
                public void onFinish() {
                    try {
                        // The count is raised after the reload attempt, so the attempt still sees
                        // the old value when it decides whether to schedule another retry.
                        nativeADSloading();
                        countDownTimerNative++;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void openOverSpeed(View view) {
        try {
            // designer is only written in the code shown, here and in onBackPressed.
            designer=2;
            speedStarter();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void speedStarter() {
        try{
            // Premium users and the case of no loaded ad go straight to OverSpeed; otherwise the
            // navigation waits until the ad is dismissed or fails to show.
            mInterstitialAd = InterAd.getAder();

            // The ad object is fetched fresh from the helper on every tap, so a null field from an
            // earlier show does not block later ads.
            if (mInterstitialAd != null&& !sharedPreferences.getBoolean("premium", false)) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startActivity(new Intent(SettingsWala.this, OverSpeed.class));
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The field is cleared once the ad is on screen, and the helper's
                        // AdReloader is called so a later getAder call can return a new ad.
                        mInterstitialAd = null;
                        InterAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show is routed through the dismiss handler, so the user still
                        // reaches OverSpeed even when the ad cannot appear.
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {
                startActivity(new Intent(SettingsWala.this, OverSpeed.class));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openHistory(View view) {
        try{
            mInterstitialAd = InterAd.getAder();
            // Follows the same ad-then-navigate pattern as speedStarter, but its target is Stats.
            if (mInterstitialAd != null&& !sharedPreferences.getBoolean("premium", false)) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startActivity(new Intent(SettingsWala.this, Stats.class));
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAd = null;
                        InterAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Delegating to the dismiss handler means Stats opens even when the ad
                        // fails to show.
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {
                startActivity(new Intent(SettingsWala.this, Stats.class));

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ppp(View view) {
        try{
            // Opens the URL through whatever app handles ACTION_VIEW; if no such app exists, the
            // resulting exception is caught and logged.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-legal.example/policy/")));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back shows an interstitial first when one is available, and the screen closes only when that
     * ad is dismissed or fails to show; super.onBackPressed is never called, so finish() is the
     * only way this path closes the activity.
     */
    @Override
    public void onBackPressed() {
        try{
            designer=0;
            mInterstitialAd = InterAd.getAder();
            if (mInterstitialAd != null&& !sharedPreferences.getBoolean("premium", false)) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The screen closes only after the ad has been dismissed, which keeps the
                        // ad visible until the user closes it.
                        finish();
                        super.onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        mInterstitialAd = null;
                        InterAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {

                finish();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the pending timer stops a retry from touching this activity's views after it
        // is destroyed.
        if (nativeTimer != null) nativeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so it follows the same ad rule as
        // Back, and returning true marks the item as handled.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
