/*
 * Acts as the launcher screen. On creation it prepares preferences, the interstitial and native ad
 * loaders, a review manager and analytics, counts the launch, and then either runs the consent
 * flow or shows a native ad. Most launch buttons first stop WindowModeService, then check location
 * permission (and overlay permission for the window). Each then follows a shared pattern: show a
 * ready interstitial, and open the target when it closes or fails. Permission and settings answers
 * return through request codes that onRequestPermissionsResult and onActivityResult map back onto
 * the same launch paths. State shared across launches lives in default SharedPreferences under
 * privacyChecked1, timesOpen2, Rated and design.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.Analog2Old;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.MapsOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.WindowModeServiceOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.YaSahehAnalogOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.YaSahehMaWalaOld;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

/**
 * Implements the location, GPS status and client connection interfaces so the activity itself can
 * be passed as the GoogleApiClient callbacks in gpsEnableNowDia; the interface methods all have
 * empty bodies here.
 */
public class PahliClassyaHa extends Activity implements LocationListener, GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Set in loadForm when a consent form loads successfully.
     */
    private ConsentForm consentForm;
    /**
     * Set in openConsentGDPR before the info update is requested; the update callbacks and
     * loadForm read it, so loadForm relies on openConsentGDPR having run first.
     */
    private ConsentInformation consentInformation;
    /**
     * mLocationSetting fills locationRequest and the settings builder, and mResult builds the
     * builder and keeps the pending check in pendingResult, so mResult depends on mLocationSetting
     * having run.
     */
    LocationRequest locationRequest;
    LocationSettingsRequest.Builder locationSettingsRequest;
    PendingResult<LocationSettingsResult> pendingResult;
    /**
     * Replaced on each gpsEnableNowDia call after the previous client is disconnected, and
     * disconnected again in onDestroy.
     */
    GoogleApiClient googleApiClient;

    AlertDialog.Builder alertDialogBuilder;
    /**
     * alertDialog holds the privacy dialog from privacyStatement and alertDialog1 the rating
     * dialog from backDialoge; accepted, rating_no and rating_yes dismiss them, so those handlers
     * assume the matching dialog was created first.
     */
    AlertDialog alertDialog, alertDialog1;

    RelativeLayout ad_color_background;
    TemplateView template;

    /**
     * Every preference read and write in this class goes through these two fields, so they must be
     * set in onCreate before any handler runs.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Activity-result code for the location settings resolution started in mResult, matched in
     * onActivityResult. Permission request codes travel through a separate callback, so permission
     * code 1 in InitiateGPSS does not clash with it.
     */
    public static final int REQUEST_LOCATION = 1;
    /**
     * Read only by startWindowsModeMain, to test whether the GPS provider is turned on.
     */
    private LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pahla_wala);

        // Preferences come first because the launch counter and the consent check below read and
        // write through sharedPreferences and editor.
        try {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = sharedPreferences.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }


        ad_color_background = findViewById(R.id.ad_color_background);

        //Ads Load Starts Here
        try {
            // The loaders are created before the consent block because setNativeAds, reached from
            // it on later launches, reads nativeAder; every launch path later reads interAd.
            interAd = new AAIntersAd(this);
            nativeAder = new AANativeAder(this);

            interAd.LoadIntersAd1();
            nativeAder.LoadNativeAd1();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Application context; besides the review manager it is used by gpsEnableNowDia to
            // build the GoogleApiClient and by the confirmation toast in onActivityResult, so it
            // must be set before those run.
            this.context = this.getApplicationContext();
            manager = ReviewManagerFactory.create(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Analytics
        try {
            initializeFirebase();
        } catch (Exception e) {
            e.printStackTrace();
        }


        //Checking for Rating Dialog if launched for 3 times then we ask for rating
        try {
            // A missing key reads as 0, so the first launch stores 1; onBackPressed compares
            // against 3, which makes the third launch the first that can show the dialog.
            long timesOpen = sharedPreferences.getLong("timesOpen2", 0);
            timesOpen = timesOpen + 1;
            editor.putLong("timesOpen2", timesOpen).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // try to get GPS to show dialog
        try {
            // Failure leaves mLocationManager null; startWindowsModeMain then throws inside its
            // own try block and the window launch does nothing.
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The consent flow runs until privacyChecked1 is stored as true. That happens when the
            // consent form is dismissed or not needed, or when the user taps accept on the privacy
            // dialog. Native ads load only after that, which is done here on later launches.
            boolean privacyCheck = sharedPreferences.getBoolean("privacyChecked1", false);
            if (!privacyCheck) {
                openConsentGDPR();
            } else {
                setNativeAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * To initialize firebase analytics in the background
     */
    private void initializeFirebase() {
        try {
            // getInstance runs on a new background thread, so mFirebaseAnalytics is assigned some
            // time after onCreate returns and may still be null right after it; failures are only
            // printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(PahliClassyaHa.this);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openConsentGDPR() {
        try {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("")
                    .build();
            // Set tag for under age of consent. false means users are not under age
            // of consent.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            // Stored in the field so that the success callback and loadForm can read the updated
            // consent status.
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // An available form goes to loadForm, which prompts while consent is required, while no
            // form or a failed update falls back to the in-app privacy dialog.
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            } else {
                                // With no form available the in-app privacy dialog is shown, and
                                // its accept handler is then what stores privacyChecked1.
                                privacyStatement();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            // Handle the error.
                            privacyStatement();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached only from the consent update success callback once a form is available, and it reads
     * consentInformation set there.
     */
    public void loadForm() {
        try {
            UserMessagingPlatform.loadConsentForm(
                    this,
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            PahliClassyaHa.this.consentForm = consentForm;
                            // The form is shown only while consent is still required. Dismissal,
                            // with or without a FormError, marks privacy as checked and loads the
                            // native ad; consent already settled does the same at once.
                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                                consentForm.show(
                                        PahliClassyaHa.this,
                                        new ConsentForm.OnConsentFormDismissedListener() {
                                            @Override
                                            public void onConsentFormDismissed(FormError formError) {
                                                // Once stored, onCreate skips openConsentGDPR on
                                                // later launches and calls setNativeAds directly.
                                                editor.putBoolean("privacyChecked1", true).apply();
                                                setNativeAds();
                                            }
                                        });
                            } else {
                                editor.putBoolean("privacyChecked1", true).apply();
                                setNativeAds();
                            }
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        // A load failure shows the in-app privacy dialog, so in that case
                        // privacyChecked1 is set only through accepted.
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                            // Handle the error.
                            privacyStatement();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a fixed video id to HelpVidYt; exceptions are printed and the screen stays as it is.
     */
    public void openHelper(View view) {
        try {
            HelpVidYt("gUEbOCr8-N4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * helper video fxn
     */
    public void HelpVidYt(String id) {

        try {
            // Both URIs are built from the same id before either is tried.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + id));
            // The app-scheme intent goes first; if startActivity throws, for example because no
            // app handles that scheme, the web URL is opened instead. A failure there is caught by
            // the outer block.
            try {
                startActivity(appIntent);
            } catch (Exception ex) {
                startActivity(webIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fxn to open History Actvity
     *
     * @param view
     */
    public void openHistory(View view) {

        try {
            // Opens Stats with no extras and leaves this activity running.
            startActivity(new Intent(PahliClassyaHa.this, Stats.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }





    //Native Ader
    AANativeAder nativeAder;
    //Interstitial Ads
    AAIntersAd interAd;
    /**
     * Holds the interstitial that the current launch path took from interAd;
     * onAdShowedFullScreenContent clears it once the ad has appeared.
     */
    InterstitialAd mInterstitialAd;
    Context context;


    /**
     * Entry point once consent is settled: called from onCreate on later launches, from both
     * outcomes in loadForm and from accepted.
     */
    private void setNativeAds() {
        try {

            nativeADSloading();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * DesignAds, when NativeAd is Loaded We are just setting it's here
     */
    int countDownTimerNative = 0;
    /**
     * countDownTimerNative counts finished retry timers and nativeTimer holds the latest one. Each
     * timer is created from the previous timer's onFinish, so only the latest can still be
     * pending, and that is the one onDestroy cancels.
     */
    CountDownTimer nativeTimer;

    private void nativeADSloading() {
        try {

            // getAder returning null means no ad is ready yet, which sends control to the retry
            // branch below.
            NativeAd ader = nativeAder.getAder();

            if (ader != null) {
                // The template gets a white main background before the ad is bound to it.
                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(Color.parseColor("#ffffff"))).build();
                template = findViewById(R.id.my_template);
                template.setVisibility(View.VISIBLE);

                // Context.getColor(int) exists from API 23, so older devices get a fixed blue
                // instead of the resource colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ad_color_background.setBackgroundColor(getColor(R.color.ad_color_bk));
                } else {
                    ad_color_background.setBackgroundColor(Color.BLUE);
                }


                template.setStyles(styles);
                template.setNativeAd(ader);
            } else {
                // Worked through: the first call sees 0 and starts a one-second timer. Each
                // timer's onFinish calls this method before incrementing, so the Nth timer sees
                // N-1 and schedules another while that is below 20. Timer 21 sees 20 and stops,
                // giving about 21 seconds of retries after the first attempt. As soon as an ad is
                // found, no further timer is scheduled.
                if (countDownTimerNative < 20) {

                    tryAgainNative();

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * To Check either native is Loaded or NOT
     */
    private void tryAgainNative() {
        try {

            // A CountDownTimer of 1000 ms with a 1000 ms tick serves as a one-shot one-second
            // delay on the main thread; onTick does nothing and only onFinish matters.
            nativeTimer = new CountDownTimer(1000, 1000) {


                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    try {
                        nativeADSloading();
                        // Incrementing after the call means the nested check in nativeADSloading
                        // still sees the old count, which is why one extra retry runs, as traced
                        // there.
                        countDownTimerNative++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Over Speed Launcher
     *
     * @param view
     */
    public void openOverSpeed(View view) {
        try {
            // Stops WindowModeService before opening SettingsWala; stopService on a service that
            // is not running has no effect.
            stopService(new Intent(PahliClassyaHa.this, WindowModeService.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            startActivity(new Intent(PahliClassyaHa.this, SettingsWala.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void openWindowMode(View view) {

        try {
            // Overlay permission is a runtime setting from API 23; below that, the window path
            // goes straight to the GPS provider check without any permission check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    // Code 2 here is an activity-result code, and onActivityResult rechecks
                    // canDrawOverlays on return. Permission code 2 from InitiateGPSMaps arrives
                    // through onRequestPermissionsResult instead, so the two do not collide.
                    startActivityForResult(intent, 2);
                } else {
                    checkGPSforWindow();
                }
            } else {
                startWindowsModeMain();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void checkGPSforWindow() {
        // Both fine and coarse grants are needed to continue; otherwise InitiateGPSWindow asks
        // with code 3, and a grant resumes at startWindowsModeMain.
        if (ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startWindowsModeMain();
        } else {
            InitiateGPSWindow();
        }
    }


    private void startWindowsModeMain() {

        try {
            // With GPS off, gpsEnableNowDia asks the system to resolve location settings, and
            // onActivityResult continues at finallyWindowMode on RESULT_OK. With GPS on, the
            // window starts after any interstitial.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                gpsEnableNowDia();
            } else {
                finallyWindowMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Window Mode Old and New
    private void OldNewWindow() {
        // API 29 and above get WindowModeService, older releases WindowModeServiceOld; the four
        // OldNew helpers below split at the same level for the digital, analog, second analog and
        // map screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startService(new Intent(PahliClassyaHa.this, WindowModeService.class));
        } else {
            startService(new Intent(PahliClassyaHa.this, WindowModeServiceOld.class));
        }
    }

    //Digital Old Or New
    private void OldNewDigital() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(new Intent(PahliClassyaHa.this, YaSahehMaWala.class));
        } else {
            startActivity(new Intent(PahliClassyaHa.this, YaSahehMaWalaOld.class));
        }
    }

    //analog Old Or New
    private void OldNewAnalog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(new Intent(PahliClassyaHa.this, YaSahehAnalog.class));
        } else {
            startActivity(new Intent(PahliClassyaHa.this, YaSahehAnalogOld.class));
        }
    }
    //analog Old Or New
    private void OldNewAnalog2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(new Intent(PahliClassyaHa.this, Analog2.class));
        } else {
            startActivity(new Intent(PahliClassyaHa.this, Analog2Old.class));
        }
    }

    //Maps Old Or New
    private void OldNewMaps() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startActivity(new Intent(PahliClassyaHa.this, Maps.class));
        } else {
            startActivity(new Intent(PahliClassyaHa.this, MapsOld.class));
        }
    }

    private void finallyWindowMode() {
        //start service in condition
        try {
            mInterstitialAd = interAd.getAder();

            // A loaded interstitial is shown first, and the window service starts only when the ad
            // is dismissed or fails to show. With no ad ready, the service starts at once.
            if (mInterstitialAd != null) {
                // Registering the callback before show is what ties the service start to the ad's
                // dismissal or failure.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        OldNewWindow();

                        super.onAdDismissedFullScreenContent();
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        interAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show reuses the dismissal handler, so the service still starts.
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {
                OldNewWindow();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * maps function call from bottom
     *
     * @param view
     */
    public void openMaps(View view) {
        try {
            // Stops WindowModeService before opening the map screen.
            stopService(new Intent(this, WindowModeService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On API 23 and above both location grants are required, while older releases open the map
        // directly. A missing grant goes to InitiateGPSMaps, and a grant on its code 2 resumes at
        // startMapsMain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startMapsMain();

            } else {
                InitiateGPSMaps();

            }
        } else {
            startMapsMain();
        }


    }

    /**
     * checking and Launching Maps
     */

    private void startMapsMain() {

        try {

            mInterstitialAd = interAd.getAder();

            // Same pattern as finallyWindowMode: maps open on dismissal or a failed show, or
            // immediately when no ad is ready.
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        OldNewMaps();
                        super.onAdDismissedFullScreenContent();
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        interAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {
                OldNewMaps();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Analog Listener
     *
     * @param view
     */

    public void start_analog_finally(View view) {

        // Stores design 1 and then goes to startDigital, as do start_digital_meter2 and
        // start_digital_meter3 after storing 2 and 3, so these three handlers differ only in the
        // design value they store. The private no-argument start_analog_finally is a separate
        // overload that opens the analog screen.
        editor.putInt("design", 1).apply();


        try {
            stopService(new Intent(this, WindowModeService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                startDigital();

            } else {

                // InitiateGPS asks with permission code 0, which onRequestPermissionsResult sends
                // back to startDigital on a grant.
                InitiateGPS();
            }
        } else {
            startDigital();
        }
    }

    public void start_digital_meter2(View view) {

        editor.putInt("design", 2).apply();

        try {
            stopService(new Intent(this, WindowModeService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                startDigital();

            } else {
                InitiateGPS();

            }
        } else {
            startDigital();

        }
    }

    public void start_digital_meter3(View view) {


        editor.putInt("design", 3).apply();

        try {
            stopService(new Intent(this, WindowModeService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                startDigital();

            } else {
                InitiateGPS();

            }
        } else {
            startDigital();

        }
    }

    /**
     * Opens the first analog screen through the private start_analog_finally; a missing grant goes
     * to InitiateGPSS with code 1, which resumes that same method.
     */
    public void startAnalog_1(View view) {
        try {
            stopService(new Intent(this, WindowModeService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                start_analog_finally();

            } else {
                InitiateGPSS();

            }
        } else {
            start_analog_finally();

        }
    }

    /**
     * Same flow for the second analog screen, resuming at start_analog_finally2 through permission
     * code 5.
     */
    public void startAnalog_2(View view) {
        try {
            stopService(new Intent(this, WindowModeService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PahliClassyaHa.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                start_analog_finally2();

            } else {
                InitiateGPSS2();

            }
        } else {
            start_analog_finally2();

        }
    }

    public void buyPro(View view) {
        try {
            // Storing Rated first means onBackPressed no longer offers the rating dialog, even if
            // opening the store listing below fails; every failure here is silently ignored.
            editor.putBoolean("Rated", true).apply();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalrarel.cyber.developers.gps.speedometer.tripmeter.pro")));
        } catch (Exception e) {

        }
    }

    //Privacy Policy
    public void privacyStatement() {
        // The dialog is not cancelable, so back presses and outside taps do not close it; the
        // instance is kept in alertDialog so that accepted can dismiss it.
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = this.getLayoutInflater().inflate(R.layout.privacy_statement, null);
            builder.setCancelable(false);
            builder.setView(dialogView);
            alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishP(View view) {
        // Ends the activity without storing privacyChecked1, so the consent flow runs again on the
        // next launch.
        finish();
    }

    public void accepted(View view) {
        // Relies on privacyStatement having created alertDialog. Storing privacyChecked1 makes
        // later launches skip consent, and setNativeAds starts the native ad display now.
        alertDialog.dismiss();
        editor.putBoolean("privacyChecked1", true).apply();
        setNativeAds();

    }

    public void gpsEnableNowDia() {
        try {
            // Disconnecting the earlier client before replacing it keeps repeated window taps from
            // leaving several clients connected.
            if (googleApiClient != null) googleApiClient.disconnect();
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            mLocationSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mLocationSetting() {
        try {
            // High accuracy with a 1000 ms interval and fastest interval sets the bar the settings
            // check measures against; in this class the request is used only for that check, not
            // to receive location updates.
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            mResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mResult() {
        try {
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                    // Only RESOLUTION_REQUIRED is acted on. The system dialog opens with
                    // REQUEST_LOCATION and its answer reaches onActivityResult. Any other status
                    // ends the tap with no further effect, and a SendIntentException is swallowed.
                    final Status status = locationSettingsResult.getStatus();
                    // Resolution required: ask the user to turn on location
                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            status.startResolutionForResult(PahliClassyaHa.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty: the activity registers for these connection callbacks in gpsEnableNowDia but takes no
     * action on them.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Empty GpsStatus.Listener method; GPS status changes are not handled on this screen.
     */
    @Override
    public void onGpsStatusChanged(int i) {

    }

    /**
     * Rating Dialog
     */


    @Override
    public void onBackPressed() {
        try {
            // Fewer than 3 launches, already rated, or no network each finish at once. Otherwise
            // backDialoge shows the rating dialog and the activity stays open until a choice is
            // made. Example: third launch, Rated unset, network up, so the dialog appears.
            // super.onBackPressed is never called, and an exception leaves the activity open.
            boolean rated = sharedPreferences.getBoolean("Rated", false);
            long timesOpen = sharedPreferences.getLong("timesOpen2", 0);
            if (timesOpen >= 3) {
                if (rated) {
                    finish();
                } else {
                    if (isNetworkAvailable()) {
                        backDialoge();
                    } else {
                        finish();
                    }
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in onCreate from the application context; rating_yes uses it both to request and to
     * launch the review flow.
     */
    ReviewManager manager;

    @Override
    protected void onDestroy() {
        // Cancelling the pending retry timer keeps nativeADSloading from running after the
        // activity is destroyed, and the location client is released along with it.
        if (nativeTimer != null) nativeTimer.cancel();
        if (googleApiClient != null) googleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Reached from the three digital handlers and from permission code 0; it follows the
     * interstitial-then-launch pattern and ends in OldNewDigital.
     */
    private void startDigital() {


        try {

            mInterstitialAd = interAd.getAder();

            // Same pattern: the digital screen opens on dismissal or a failed show, or immediately
            // when no ad is ready.
            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        OldNewDigital();
                        super.onAdDismissedFullScreenContent();
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        interAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {
                OldNewDigital();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from startAnalog_1 and permission code 1; it uses the same interstitial pattern and
     * ends in OldNewAnalog.
     */
    private void start_analog_finally() {

        try {
            mInterstitialAd = interAd.getAder();

            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        OldNewAnalog();
                        super.onAdDismissedFullScreenContent();
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        interAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {
                OldNewAnalog();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached from startAnalog_2 and permission code 5; it uses the same interstitial pattern and
     * ends in OldNewAnalog2.
     */
    private void start_analog_finally2() {

        try {
            mInterstitialAd = interAd.getAder();

            if (mInterstitialAd != null) {
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        OldNewAnalog2();
                        super.onAdDismissedFullScreenContent();
                    }


                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        mInterstitialAd = null;
                        interAd.AdReloader();
                        Log.e("TAG", "The ad was shown.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(this);
            } else {
                OldNewAnalog2();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void pp(View view) {
        try {
            // Opens the privacy policy page in whichever app handles web URLs; a failure is only
            // printed.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://sites.example/privacy-policy/")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rating_no(View view) {

        try {
            // A refusal counts as rated, so the dialog is not offered again. Rated is stored
            // before the dismiss, so it is kept even when dismissing throws, and the catch still
            // finishes.
            editor.putBoolean("Rated", true).apply();
            alertDialog1.dismiss();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }



    public void rating_yes(View view) {
        Task<ReviewInfo> request;


        try {

            // Relies on backDialoge having created alertDialog1. Rated is stored before the review
            // request, so the dialog does not return even if the flow fails.
            alertDialog1.dismiss();
            editor.putBoolean("Rated", true).apply();
            request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                // We can get the ReviewInfo object
                if (task.isSuccessful()) {
                    try {
                        ReviewInfo reviewInfo = task.getResult();
                        Task<Void> flow = manager.launchReviewFlow(PahliClassyaHa.this, reviewInfo);
                        flow.addOnCompleteListener(task1 -> {
                            // The flow has finished. The API does not indicate whether the user
                            // reviewed or not, or even whether the review dialog was shown.
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                } else {
                    // There was some problem, open the store page instead.
                    try {
                        ((ReviewException) Objects.requireNonNull(task.getException())).getErrorCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                    // Runs after the error-code block whether or not that block threw, so the
                    // store page for this package is still attempted after a finish call there;
                    // Rated is written again here.
                    try {
                        editor.putBoolean("Rated", true).apply();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));

                    } catch (Exception e) {
                        finish();
                    }
                }


            });

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void backDialoge() {
        try {
            // The rating dialog is not cancelable and is kept in alertDialog1 so that rating_yes
            // and rating_no can dismiss it; if building it fails, the activity finishes like the
            // other back-press outcomes.
            alertDialogBuilder = new AlertDialog.Builder(this);
            View view = this.getLayoutInflater().inflate(R.layout.rating_dialog, null);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(view);
            alertDialog1 = alertDialogBuilder.create();
            alertDialog1.show();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * GPS PERMISSION
     */

    private void InitiateGPS() {
        // Asks only when fine location is not already granted. Each InitiateGPS method here
        // differs only in its request code, and that code is how onRequestPermissionsResult knows
        // which launch to resume.
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }
    private void InitiateGPSMaps() {
        // Logs under the GPS tag each time the maps path falls through to a permission request.
        Log.e("GPS", "MapsCAlled");

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }
    }
    private void InitiateGPSWindow() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
        }
    }


    //FOR ANALOG START
    private void InitiateGPSS() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    //FOR ANALOG START
    private void InitiateGPSS2() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first result is checked, since each request asks for one permission; an empty
        // array, as when the request is interrupted, counts as a denial and shows the GPSreq
        // toast. The codes map back as 0 digital, 1 analog, 2 maps, 3 window, 4 a window
        // permission recheck and 5 second analog.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDigital();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.GPSreq), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start_analog_finally();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.GPSreq), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMapsMain();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.GPSreq), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("Maps", "active");
                // Resumes at startWindowsModeMain, skipping the overlay check that openWindowMode
                // already passed before the permission was requested.
                startWindowsModeMain();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.GPSreq), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkGPSforWindow();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.GPSreq), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start_analog_finally2();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.GPSreq), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // REQUEST_LOCATION comes only from the settings resolution, which only the window path
            // starts, so RESULT_OK goes straight to finallyWindowMode; a cancel shows GPSreq and
            // any other result code is ignored.
            if (requestCode == REQUEST_LOCATION) {
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        Toast.makeText(context, "yes", Toast.LENGTH_SHORT).show();
                        finallyWindowMode();
                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.GPSreq), Toast.LENGTH_LONG).show();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "Permission is required", Toast.LENGTH_LONG).show();
                } else {
                    checkGPSforWindow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists and reports itself connected; any exception
            // returns false, which onBackPressed treats as offline and finishes.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Empty LocationListener methods; location data is not handled on this screen.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
