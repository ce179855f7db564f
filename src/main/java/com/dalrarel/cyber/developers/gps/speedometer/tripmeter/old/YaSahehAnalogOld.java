/*
 * Shows live GPS speed on an analog gauge and as text, with trip time, distance, average and
 * maximum speed, altitude, accuracy and satellite counts, and lets the user start, stop, reset and
 * save a trip. Each location fix updates the gauge and speed text directly. Trip totals live in
 * the static data object, and the callback handed to it redraws them in the unit picked by the
 * "Unit" preference. The trip is stored as JSON in onPause and read back in onResume unless it is
 * running. A background service follows the start and stop button, and rotation rebuilds the whole
 * layout by hand.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.AAIntersAd;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.ImportantDwala;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.R;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.SQLiteHandler;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.SpeedometerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Also acts as the GPS location and status listener and as the Play services connection listener
 * for the enable-GPS prompt.
 */
public class YaSahehAnalogOld extends Activity implements LocationListener, GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private TextView satellite, status, accuracy, maxSpeed, averageSpeed, distance, Altitude, titleAltitude, titleDistance, titleTime, titleAverageSpeed, titleMaxspeed;
    LinearLayout back_mainer;
    Context context;
    private TextView currentSpeed;
    private Chronometer time;
    /**
     * True until a fix with an accuracy value arrives; that first fix reveals the start, save and
     * refresh buttons. onResume sets it again, and so does any fix without accuracy.
     */
    private boolean firstfix;
    private LocationManager mLocationManager;
    Button orientation;
    private Button fab, refresh, save_data;
    View ad_border, b1, b2, b3, b4;
    private ProgressBar progressBarCircularIndeterminate;
    private SharedPreferences sharedPreferences;
    InterstitialAd mInterstitialAd;
    /**
     * Number of back presses seen; the first press only warns, any later one leaves the screen.
     */
    int count = 0;
    /**
     * Static, so one trip object is shared by every instance of this screen and exposed through
     * getData; onResume, resetData and the Gson restore replace it.
     */
    private static ImportantDwala data;
    /**
     * Redraws the trip figures from data; it is attached to data in onResume and again after a
     * reset or restore.
     */
    private ImportantDwala.onGpsServiceUpdate onGpsServiceUpdate;
    SpeedometerView speedometer;
    SharedPreferences.Editor editor;
    SQLiteHandler db;
    AAIntersAd InterAd;
    LocationRequest locationRequest;
    PendingResult<LocationSettingsResult> pendingResult;
    LocationSettingsRequest.Builder locationSettingsRequest;
    MediaPlayer mP;
    GoogleApiClient googleApiClient;
    /**
     * Request code passed to the location-settings resolution dialog and matched in
     * onActivityResult.
     */
    public static final int REQUEST_LOCATION = 1;
    private AdView adView;
    /**
     * Five-minute retry timer started after both banner units fail; cancelled in onDestroy.
     */
    CountDownTimer bannerTimer;
    private FrameLayout banner_ad_container;
    RelativeLayout ad_layout;
    /**
     * Remembers whether the meter is running so the button label can be restored after
     * onConfigurationChanged inflates a new layout.
     */
    boolean startisOn = false;
    /**
     * Remembers whether the refresh button was shown so a rebuilt layout can show it again.
     */
    boolean refreshVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saheh_analog_p);
        Log.e("Callled", "OLC CALLEDdDDDDDDDDDDDDDDDDD");

        try {
            context = this.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // onGpsServiceUpdate is still null at this point; the real callback is created below and
        // attached to data in onResume.
        data = new ImportantDwala(onGpsServiceUpdate);
        db = new SQLiteHandler(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        ad_border = findViewById(R.id.ad_border);
        banner_ad_container = findViewById(R.id.banner_ad_container);
        ad_layout = findViewById(R.id.banner_ad_layout);
        save_data = findViewById(R.id.save_data);
        fab = findViewById(R.id.fab);
        // Start and refresh stay hidden until a GPS fix arrives or the start-up timer runs
        // showStartReadings.
        fab.setVisibility(View.INVISIBLE);
        Altitude = findViewById(R.id.altitude);
        refresh = findViewById(R.id.refresh);
        refresh.setVisibility(View.INVISIBLE);
        speedometer = findViewById(R.id.speedometer);
        titleAltitude = findViewById(R.id.textAltitude);
        titleAverageSpeed = findViewById(R.id.titleAverageSpeed);
        titleDistance = findViewById(R.id.titleDistance);
        titleTime = findViewById(R.id.titleTime);
        titleMaxspeed = findViewById(R.id.titleMaxSpeed);

        b1 = findViewById(R.id.border1);
        b2 = findViewById(R.id.border2);
        b3 = findViewById(R.id.border3);
        b4 = findViewById(R.id.border4);


        try {
            // Gauge runs 0 to 250 with labelled ticks every 20 units and one minor tick between
            // them.
            speedometer.setMaxSpeed(250);
            speedometer.setMajorTickStep(20);
            speedometer.setMinorTicks(1);

            // Green up to 140, a one-unit yellow band, then red up to 260; the same ranges are
            // used whatever speed unit is selected.
            speedometer.addColoredRange(-10, 140, Color.GREEN);
            speedometer.addColoredRange(140, 141, Color.YELLOW);
            speedometer.addColoredRange(141, 260, Color.RED);

        } catch (Exception e) {
            e.printStackTrace();
        }

        speedometer.setLabelConverter(new SpeedometerView.LabelConverter() {
            @Override
            public String getLabelFor(double progress, double maxProgress) {
                // Labels are whole numbers, so a tick at 40.0 reads "40".
                return String.valueOf((int) Math.round(progress));
            }
        });


        try {
            // Invoked by data to refresh the trip figures; it repeats the unit switch in
            // setValues.
            onGpsServiceUpdate = new ImportantDwala.onGpsServiceUpdate() {
                @Override
                public void update() {
                    try {
                        // Unit 1 is miles: altitude is turned into feet and data's miles getters
                        // are used.
                        if (sharedPreferences.getInt("Unit", 0) == 1) {
                            // Metres times 3.28084 give feet, truncated to a whole number; 100 m
                            // gives 328.084, kept as 328, shown as "328.0 ft AMSL".
                            long temp = (long) (data.getAlti() * 3.28084);

                            Altitude.setText(String.valueOf(round(temp, 2)) + " ft AMSL");
                            maxSpeed.setText(data.getMaxSpeed2());
                            distance.setText(data.getDistanceMiles());

                            // With "auto_average" on, the average uses data's motion-based getter
                            // instead of the plain one.
                            if (sharedPreferences.getBoolean("auto_average", false)) {
                                averageSpeed.setText(data.getAverageSpeedMotion2());
                            } else {
                                averageSpeed.setText(data.getAverageSpeed2());
                            }
                        } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                            Altitude.setText(String.valueOf(round(data.getAlti(), 2)) + "m AMSL");
                            maxSpeed.setText(data.getMaxSpeed());
                            distance.setText(data.getDistance());

                            if (sharedPreferences.getBoolean("auto_average", false)) {
                                averageSpeed.setText(data.getAverageSpeedMotion());
                            } else {
                                averageSpeed.setText(data.getAverageSpeed());
                            }
                        } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                            long temp = (long) (data.getAlti() * 3.28084);

                            Altitude.setText(String.valueOf(round(temp, 2)) + " ft AMSL");
                            maxSpeed.setText(data.getMaxSpeed3());
                            distance.setText(data.getDistanceKnot());

                            if (sharedPreferences.getBoolean("auto_average", false)) {
                                averageSpeed.setText(data.getAverageSpeedMotion3());
                            } else {
                                averageSpeed.setText(data.getAverageSpeed3());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            orientation = findViewById(R.id.changeOrientation);
            back_mainer = findViewById(R.id.back_mainer);

            satellite = findViewById(R.id.satellite);
            status = findViewById(R.id.status);
            accuracy = findViewById(R.id.accuracy);
            maxSpeed = findViewById(R.id.maxSpeed);
            averageSpeed = findViewById(R.id.averageSpeed);
            distance = findViewById(R.id.distance);
            time = findViewById(R.id.time);
            currentSpeed = findViewById(R.id.currentSpeed);
            progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);

            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            currentSpeed.setTypeface(font);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mP = MediaPlayer.create(this, R.raw.audiofull);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows a zero clock before the first tick; the tick listener overwrites it once a second.
        time.setText("00:00:00");
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // Flips on each tick while the meter is stopped.
            boolean isPair = true;

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                try {
                    long time;
                    // While running, elapsed time is read from the chronometer base and written
                    // back into data so it survives a pause; when stopped, the saved value is
                    // shown.
                    if (data.isRunning()) {
                        time = SystemClock.elapsedRealtime() - chronometer.getBase();
                        data.setTime(time);
                    } else
                        time = data.getTime();

                    // Splits milliseconds into fields, e.g. 3,725,000 ms gives h = 1, m = 125,000
                    // / 60,000 = 2, s = 5,000 / 1000 = 5, shown as "01:02:05".
                    int h = (int) (time / 3600000);
                    int m = (int) (time - h * 3600000) / 60000;
                    int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                    // Each field under 10 gets a leading zero so the clock always has two digits
                    // per field.
                    String hh = h < 10 ? "0" + h : h + "";
                    String mm = m < 10 ? "0" + m : m + "";
                    String ss = s < 10 ? "0" + s : s + "";

                    chronometer.setText(hh + ":" + mm + ":" + ss);

                    if (data.isRunning()) {
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    } else if (isPair) {
                        isPair = false;
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    } else {
                        isPair = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting the base to now minus the stored time makes the chronometer continue from the
        // saved trip time instead of zero.
        time.setBase(SystemClock.elapsedRealtime() - data.getTime());
        time.start();



        orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Requests the opposite orientation of the current screen shape;
                    // onConfigurationChanged then rebuilds the layout.
                    if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Text and border color default to white and the background to black until the user picks
        // others.
        applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
        applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));

        try {
            InterAd = new AAIntersAd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }



        // With GPS already on, the readings appear after the 3.5-second start-up timer; otherwise
        // they wait for a fix or the enable-GPS flow.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            initialTimer();
        }
        // Banner loading starts only after the views are bound, since it posts to the banner
        // container.
        LoadAd();

    }


    /**
     * Click handler that takes the same path as the back key, including the two-press exit and
     * interstitial.
     */
    public void go_back(View v) {
        onBackPressed();
    }


    /**
     * Opens a dialog showing the current trip figures and an editable title, then on confirm
     * stores the trip in the SQLite handler.
     */
    public void Trip_Data_save(View view) {
        try {

            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            final View trip_useView = getLayoutInflater().inflate(R.layout.trip_save, null);

            dialog.setCancelable(true);
            final Button yes = trip_useView.findViewById(R.id.yes);
            TextView time_dialog = trip_useView.findViewById(R.id.time_dialog);
            TextView distance_dialog = trip_useView.findViewById(R.id.distance_dialog);
            TextView average_dialog = trip_useView.findViewById(R.id.average_dialog);
            TextView max_dialog = trip_useView.findViewById(R.id.max_dialog);
            TextView alti_dialog = trip_useView.findViewById(R.id.alti_dialog);

            // The dialog copies the displayed texts, so it shows values already formatted in the
            // current unit.
            time_dialog.setText(time.getText().toString());
            distance_dialog.setText(distance.getText().toString());
            average_dialog.setText(averageSpeed.getText().toString());
            max_dialog.setText(maxSpeed.getText().toString());
            alti_dialog.setText(Altitude.getText().toString());

            final EditText title = trip_useView.findViewById(R.id.title_d);

            dialog.setView(trip_useView);
            final AlertDialog alertDialog = dialog.create();
            // Focuses the title and forces the soft keyboard open so the user can type straight
            // away.
            title.requestFocus();


            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            try {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            alertDialog.show();

            yes.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SimpleDateFormat")
                @Override
                public void onClick(View v) {
                    try {

                        // An empty title is replaced with "...." so the stored entry always has a
                        // visible heading.
                        if (title.getText().toString().isEmpty() || title.getText().toString().equals("")) {
                            title.setText("....");
                        }

                        // The pattern gives day, short month name and year, two spaces, 12-hour
                        // time, then the AM/PM marker, in the device locale.
                        String date = new SimpleDateFormat("d MMM yyyy  hh:mm:ss a", Locale.getDefault()).format(new Date());

                        // First argument is the title and timestamp on two lines; second is a
                        // four-line summary of time, max speed, distance and average speed, each
                        // as label = displayed text.
                        db.add(title.getText().toString() + "\n" + date, getResources().getString(R.string.time) + " = " + time.getText().toString() + "\n" + getResources().getString(R.string.max_speed) + " = " + maxSpeed.getText().toString() + "\n" + getResources().getString(R.string.distance) + " = " + distance.getText().toString() + "\n" + getResources().getString(R.string.average_speed) + " = " + averageSpeed.getText().toString());

                        Toast.makeText(context, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();

                        // Hides the keyboard that was forced open when the dialog appeared.
                        YaSahehAnalogOld.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                        alertDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the dialog code fails; with GPS on it shows the start readings again
        // after 3.5 seconds.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            initialTimer();
        }
    }


    /**
     * Judges orientation by screen shape: width less than height is portrait, anything else,
     * including a square screen, is landscape.
     */
    public int getScreenOrientation() {

        // Landscape is returned if reading the display metrics throws.
        int orientation = Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics dm;

        try {
            dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels < dm.heightPixels)
                orientation = Configuration.ORIENTATION_PORTRAIT;
            else
                orientation = Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }


    /**
     * Toggles the meter: starting resumes timing from data's stored time and starts the background
     * service, stopping halts the service and offers the refresh button.
     */
    public void onFabClick(View v) {
        try {
            if (!data.isRunning()) {
                startisOn = true;
                refreshVisible = false;
                fab.setText(R.string.workScreenStopMeter);
                data.setRunning(true);
                // Rebasing before start keeps the chronometer continuous, e.g. with 60,000 ms
                // stored it starts reading 00:01:00.
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                // Marks data so its next update is treated as the first of this run.
                data.setFirstTime(true);

                startService(new Intent(getBaseContext(), ServicesVonAnalogOld.class));
                refresh.setVisibility(View.INVISIBLE);
            } else {

                startisOn = false;
                refreshVisible = true;
                fab.setText(R.string.workScreenStartMeter);
                data.setRunning(false);
                // Clears any over-speed warning still on screen.
                status.setText("");

                stopService(new Intent(getBaseContext(), ServicesVonAnalogOld.class));
                refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the trip: resetData replaces data with a fresh object and the background service is
     * stopped.
     */
    public void onRefreshClick(View v) {
        try {
            refreshVisible = false;
            resetData();
            stopService(new Intent(getBaseContext(), ServicesVonAnalogOld.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            // Lets the first fix after resuming reveal the controls again.
            firstfix = true;

            try {
                // A running trip keeps its live object; a stopped one is reloaded from the JSON
                // saved in onPause.
                if (!data.isRunning()) {
                    data = new Gson().fromJson(
                            sharedPreferences.getString("data", ""),
                            ImportantDwala.class);
                }
                // Gson gives null when no JSON has been saved yet, so a new trip object is
                // created; otherwise the restored one gets the update callback, which is not part
                // of the saved JSON.
                if (data == null) {
                    data = new ImportantDwala(onGpsServiceUpdate);
                } else {
                    data.setOnGpsServiceUpdate(onGpsServiceUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Updates are requested only when the GPS provider exists, at most every 500 ms with
            // no minimum distance.
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            } else {
                Log.w("MainActivity", "No GPS location provider found. GPS data display will not be available.");
            }

            // Satellite status events drive the used/total satellite count.
            mLocationManager.addGpsStatusListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }


    @Override
    protected void onPause() {

        try {
            // Listeners are removed here and added again in onResume, so GPS is not polled while
            // the screen is hidden.
            mLocationManager.removeUpdates(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Saves the whole trip as JSON under "data" for onResume; apply writes it in the
            // background.
            editor.putString("data", new Gson().toJson(data));
            editor.apply();
            mLocationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            if (adView != null) {
                adView.destroy();
            }
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            if (mP != null) {
                mP.release();
            }
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            // data is static and outlives this screen, so its callback is cleared to stop it
            // updating views of a destroyed activity.
            data.setOnGpsServiceUpdate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // ***************************************   ADD  ******************************************* //

    private void LoadAd() {
        try {
            if (!sharedPreferences.getBoolean("premium", false)) {
                // Posting defers loading until the container has been laid out, so getAdSize can
                // read its real width.
                banner_ad_container.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BannerAdLoader();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ad_layout.setVisibility(View.GONE);
                ad_border.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads the first banner unit into a new AdView, replacing any earlier one; on failure it
     * falls back to the second unit.
     */
    private void BannerAdLoader() {
        try {
            // The previous AdView is destroyed before a new one takes its place in the container.
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.Banner_tripscreen_1));
            banner_ad_container.removeAllViews();
            banner_ad_container.addView(adView);


            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Code to be executed when an ad request fails.

                    BannerAdLoader2();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fallback banner unit; if it also fails, the ad area is hidden and bannerLoadTimer retries
     * later.
     */
    private void BannerAdLoader2() {
        try {
            if (adView != null) {
                adView.destroy();
            }
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.Banner_tripscreen_2));
            banner_ad_container.removeAllViews();
            banner_ad_container.addView(adView);


            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Code to be executed when an ad request fails.
                    ad_layout.setVisibility(View.GONE);
                    ad_border.setVisibility(View.GONE);
                    bannerLoadTimer();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Waits 300,000 ms (five minutes), then shows the ad area again and restarts the whole load
     * chain through LoadAd.
     */
    private void bannerLoadTimer() {
        bannerTimer = new CountDownTimer(300000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                ad_layout.setVisibility(View.VISIBLE);
                ad_border.setVisibility(View.VISIBLE);
                LoadAd();
            }
        }.start();
    }


    /**
     * Computes an anchored adaptive banner size from the container width in density-independent
     * pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Zero before layout; then the full screen width is used instead.
        float adWidthPixels = banner_ad_container.getWidth();

        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Pixels divided by density give dp, e.g. 1080 px at density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Fills altitude, maximum speed, distance and average speed from data in the unit chosen by
     * the "Unit" preference, the same switch as the update callback.
     */
    private void setValues() {
        try {
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                long temp = (long) (data.getAlti() * 3.28084);

                Altitude.setText(String.valueOf(round(temp, 2)) + " ft AMSL");
                maxSpeed.setText(data.getMaxSpeed2());
                distance.setText(data.getDistanceMiles());

                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion2());
                } else {
                    averageSpeed.setText(data.getAverageSpeed2());
                }
            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                Altitude.setText(String.valueOf(round(data.getAlti(), 2)) + "m AMSL");
                maxSpeed.setText(data.getMaxSpeed());
                distance.setText(data.getDistance());

                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion());
                } else {
                    averageSpeed.setText(data.getAverageSpeed());
                }
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                long temp = (long) (data.getAlti() * 3.28084);

                Altitude.setText(String.valueOf(round(temp, 2)) + " ft AMSL");
                maxSpeed.setText(data.getMaxSpeed3());
                distance.setText(data.getDistanceKnot());

                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion3());
                } else {
                    averageSpeed.setText(data.getAverageSpeed3());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Waits 3.5 seconds, then calls showStartReadings; the one-second ticks do nothing.
     */
    private void initialTimer() {
        try {
            new CountDownTimer(3500, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    showStartReadings();
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Puts the screen into its ready state: hides the spinner, shows start and save, shows refresh
     * only for a stopped trip that already has a maximum speed, and prints a zero speed.
     */
    private void showStartReadings() {
        try {
            status.setText("");
            fab.setVisibility(View.VISIBLE);

            save_data.setVisibility(View.VISIBLE);
            if (!data.isRunning() && !maxSpeed.getText().equals("")) {
                refresh.setVisibility(View.VISIBLE);
            }
            // Accuracy reads "0m" until a fix with accuracy replaces it.
            accuracy.setText("0m");
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            // Fills the trip figures from data before the zero speed is shown.
            setValues();
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                SpannableString ss1 = new SpannableString(String.format("%.0f", 0.0));
                ss1 = new SpannableString(ss1 + " mph");
                // Shrinks the last four characters to a quarter size, so in "0 mph" the " mph"
                // part is small.
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                currentSpeed.setText(ss1);
            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                SpannableString ss1 = new SpannableString(String.format("%.0f", 0.0));
                ss1 = new SpannableString(ss1 + " km/h");
                // In "0 km/h" the last four characters are "km/h", so the space before them stays
                // full size.
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                currentSpeed.setText(ss1);
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                SpannableString ss1 = new SpannableString(String.format("%.0f", 0.0));
                ss1 = new SpannableString(ss1 + " kn");
                // " kn" is three characters, so only the final two, "kn", are shrunk.
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 2, ss1.length(), 0);
                currentSpeed.setText(ss1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        try {
            // Accuracy is shown in whole metres with the "m" at three-quarter size, e.g. 4.6 gives
            // "5m".
            if (location.hasAccuracy()) {
                SpannableString ss1 = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
                ss1.setSpan(new RelativeSizeSpan(0.75f), ss1.length() - 1, ss1.length(), 0);
                accuracy.setText(ss1);
                // Only the first fix with accuracy reveals the controls; later ones just refresh
                // the accuracy text.
                if (firstfix) {
                    status.setText("");
                    save_data.setVisibility(View.VISIBLE);

                    fab.setVisibility(View.VISIBLE);
                    if (!data.isRunning() && !maxSpeed.getText().equals("")) {
                        refresh.setVisibility(View.VISIBLE);
                    }
                    firstfix = false;
                }
            } else
                firstfix = true;

            // Fixes without a speed leave the gauge and speed text unchanged.
            if (location.hasSpeed()) {

                try {
                    // The first fix with a speed removes the waiting spinner.
                    progressBarCircularIndeterminate.setVisibility(View.GONE);

                    if (sharedPreferences.getInt("Unit", 0) == 1) {
                        // Speed arrives in m/s; times 3.6 gives km/h, times 0.621371 gives mph,
                        // e.g. 10 m/s gives 36 km/h and 22.37 mph, shown as "22.mph".
                        double speed = location.getSpeed() * 3.6 * 0.621371;
                        SpannableString ss1 = new SpannableString(String.format("%.0f", speed) + ".mph");

                        try {
                            // With "speedLimit" on, the "OverSpeed" value (default 250) is
                            // compared in the current unit; going over it shows a warning, plays
                            // the sound and clears the text after 4 seconds.
                            if (sharedPreferences.getBoolean("speedLimit", false)) {
                                long limit = sharedPreferences.getInt("OverSpeed", 250);
                                if ((location.getSpeed() * 3.6 * 0.621371) > limit) {
                                    status.setText(getResources().getString(R.string.overSpeeding));
                                    mP.start();
                                    // Each fix over the limit posts its own 4-second clear, so the
                                    // warning stays while the speed remains above the limit.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            status.setText("");

                                        }
                                    }, 4000);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The gauge shows the same converted value as the text, so its 0 to 250
                        // scale is read in the chosen unit.
                        speedometer.setSpeed(location.getSpeed() * 3.6 * 0.621371, true);

                        // ".mph" is exactly four characters, so the whole suffix is drawn at
                        // quarter size.
                        ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                        currentSpeed.setText(ss1);
                    } else {
                        if (sharedPreferences.getInt("Unit", 0) == 0) {
                            // km/h branch; the suffix text comes from a string resource and its
                            // last four characters are shrunk.
                            double speed = (location.getSpeed() * 3.6);
                            SpannableString ss1 = new SpannableString(String.format("%.0f", speed) + getResources().getString(R.string.KMHr));
                            try {
                                if (sharedPreferences.getBoolean("speedLimit", false)) {
                                    long limit = sharedPreferences.getInt("OverSpeed", 250);
                                    if ((location.getSpeed() * 3.6) > limit) {
                                        status.setText(getResources().getString(R.string.overSpeeding));
                                        mP.start();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                status.setText("");
                                            }
                                        }, 4000);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            speedometer.setSpeed(location.getSpeed() * 3.6, true);

                            ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                            currentSpeed.setText(ss1);
                        } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                            // Knots are km/h times 0.53995, e.g. 36 km/h gives 19.44, shown as "19
                            // .kn".
                            double speed = (location.getSpeed() * 3.6 * 0.53995);
                            SpannableString ss1 = new SpannableString(String.format("%.0f", speed) + " .kn");
                            try {
                                if (sharedPreferences.getBoolean("speedLimit", false)) {
                                    long limit = sharedPreferences.getInt("OverSpeed", 250);
                                    if ((location.getSpeed() * 3.6 * 0.53995) > limit) {
                                        status.setText(getResources().getString(R.string.overSpeeding));
                                        mP.start();
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                status.setText("");
                                            }
                                        }, 4000);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            speedometer.setSpeed(location.getSpeed() * 3.6 * 0.53995, true);

                            ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                            currentSpeed.setText(ss1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * GPS being switched off starts the Play services prompt to turn it back on.
     */
    @Override
    public void onProviderDisabled(String provider) {
        gpsEnableNowDia();
    }


    @Override
    public void onProviderEnabled(String provider) {

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * Only satellite status events are handled; the text shows satellites used in the fix over all
     * satellites seen, e.g. "7/12".
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                GpsStatus status = mLocationManager.getGpsStatus(null);
                Iterable<GpsSatellite> satellites = status.getSatellites();
                Iterator<GpsSatellite> satellitesIterator = satellites.iterator();
                int fixed = 0;
                int total = 0;

                while (satellitesIterator.hasNext()) {
                    GpsSatellite gps = satellitesIterator.next();
                    total++;
                    if (gps.usedInFix()) {
                        fixed++;
                    }
                }

                satellite.setText(fixed + "/" + total);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Rounds to a given number of decimals by scaling, rounding to a long and scaling back, e.g.
     * round(3.14159, 2) gives 314.159, then 314, then 3.14. Negative places throw.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    // ********************************    Auto GPS on ******************* //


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
     * Builds a fresh Play services client with the location API, replacing and disconnecting any
     * earlier one, then checks whether location settings meet a high-accuracy request.
     */
    public void gpsEnableNowDia() {

        try {
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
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


    /**
     * Describes a high-accuracy request at one-second intervals; the settings check asks whether
     * the device settings can satisfy it.
     */
    public void mLocationSetting() {
        try {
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


    /**
     * Only RESOLUTION_REQUIRED is handled: the system dialog for enabling location opens, and its
     * answer comes back to onActivityResult with REQUEST_LOCATION. Other status codes do nothing.
     */
    public void mResult() {
        try {
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(YaSahehAnalogOld.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the user accepts the location dialog, the 3.5-second timer runs and the start readings
     * appear; other results and request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LocationSettingsStates.fromIntent(data);
            switch (requestCode) {
                case REQUEST_LOCATION:
                    if (resultCode == RESULT_OK) {
                        initialTimer();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the screen to a fresh trip: stops and zeroes the clock, clears the figures and swaps
     * data for a new object that already has the update callback.
     */
    public void resetData() {
        try {
            fab.setText(R.string.workScreenStartMeter);
            refresh.setVisibility(View.INVISIBLE);
            time.stop();
            maxSpeed.setText("");

            Altitude.setText("");
            averageSpeed.setText("");
            distance.setText("");
            time.setText("00:00:00");
            data = new ImportantDwala(onGpsServiceUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives other classes the static trip object shown here; the returned reference changes after
     * a reset or restore.
     */
    public static ImportantDwala getData() {
        return data;
    }


    @Override
    public void onBackPressed() {
        try {
            // The first press only shows a toast; since count is never lowered, every later press
            // leaves.
            if (count > 0) {
                mInterstitialAd = InterAd.getAder();
                // The interstitial is shown only if one has loaded and the user is not premium;
                // otherwise the service is stopped and the screen closes at once.
                if (mInterstitialAd != null && !sharedPreferences.getBoolean("premium", false)) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Leaving happens only after the ad closes, so the service stop and
                            // finish run here.
                            stopService(new Intent(getBaseContext(), ServicesVonAnalogOld.class));
                            YaSahehAnalogOld.this.finish();
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // If the ad cannot be shown, the same exit path as a dismissal runs.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shown ad is dropped and the next one is requested so a later
                            // exit has one ready.
                            mInterstitialAd = null;

                            InterAd.AdReloader();
                            Log.e("TAG", "The ad was shown.");
                        }

                    });

                    mInterstitialAd.show(this);

                } else {
                    stopService(new Intent(getBaseContext(), ServicesVonAnalogOld.class));
                    this.finish();
                }
            } else {
                count = count + 1;
                Toast.makeText(this, getResources().getString(R.string.PressAgainToGoBack), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while leaving still closes the screen.
            finish();
        }
    }


    /**
     * The screen handles orientation changes itself: it inflates the layout for the new
     * orientation and rebinds every view field, since the old references point to views that are
     * no longer shown.
     */
    @SuppressLint("CutPasteId")
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.sa_analog_land);

                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);
                save_data = findViewById(R.id.save_data);
                back_mainer = findViewById(R.id.back_mainer);

                orientation = findViewById(R.id.changeOrientation);
                satellite = findViewById(R.id.satellite);
                Altitude = findViewById(R.id.altitude);
                status = findViewById(R.id.status);
                accuracy = findViewById(R.id.accuracy);
                maxSpeed = findViewById(R.id.maxSpeed);
                averageSpeed = findViewById(R.id.averageSpeed);
                distance = findViewById(R.id.distance);
                time = findViewById(R.id.time);
                currentSpeed = findViewById(R.id.currentSpeed);
                progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);


                speedometer = findViewById(R.id.speedometer);

                titleAltitude = findViewById(R.id.textAltitude);
                titleAverageSpeed = findViewById(R.id.titleAverageSpeed);
                titleDistance = findViewById(R.id.titleDistance);
                titleTime = findViewById(R.id.titleTime);
                titleMaxspeed = findViewById(R.id.titleMaxSpeed);

                b1 = findViewById(R.id.border1);
                b2 = findViewById(R.id.border2);
                b3 = findViewById(R.id.border3);
                b4 = findViewById(R.id.border4);

                // Colors are applied once the new gauge, titles and borders are bound, because
                // applyColor touches all of them.
                applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));


                // The new gauge starts blank, so scale, ranges and label format are set up again.
                speedometer.setMaxSpeed(250);
                speedometer.setMajorTickStep(20);
                speedometer.setMinorTicks(1);

                speedometer.addColoredRange(-10, 140, Color.GREEN);
                speedometer.addColoredRange(140, 141, Color.YELLOW);
                speedometer.addColoredRange(141, 260, Color.RED);

                speedometer.setLabelConverter(new SpeedometerView.LabelConverter() {
                    @Override
                    public String getLabelFor(double progress, double maxProgress) {
                        return String.valueOf((int) Math.round(progress));
                    }
                });


                fab = findViewById(R.id.fab);

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                currentSpeed.setTypeface(font);
                // The new chronometer needs its own tick listener and base; the trip time comes
                // from data, so counting continues where it was.
                time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        long time;
                        if (data.isRunning()) {
                            time = SystemClock.elapsedRealtime() - chronometer.getBase();
                            data.setTime(time);
                        } else
                            time = data.getTime();

                        int h = (int) (time / 3600000);
                        int m = (int) (time - h * 3600000) / 60000;
                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                        String hh = h < 10 ? "0" + h : h + "";
                        String mm = m < 10 ? "0" + m : m + "";
                        String ss = s < 10 ? "0" + s : s + "";
                        chronometer.setText(hh + ":" + mm + ":" + ss);

                        if (data.isRunning()) {
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else if (isPair) {
                            isPair = false;
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else {
                            isPair = true;
                        }
                    }
                });

                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                refresh = findViewById(R.id.refresh);
                // Refresh and start/stop states come from the flags set in onFabClick and
                // onRefreshClick, because the new layout starts with default views.
                if (refreshVisible) {
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    refresh.setVisibility(View.INVISIBLE);
                }
                if (startisOn) {
                    fab.setText(R.string.workScreenStopMeter);
                } else {
                    fab.setText(R.string.workScreenStartMeter);
                }

                // Refills the figures and shows the controls straight away instead of waiting for
                // the next fix.
                showStartReadings();

                // The new banner container is empty, so the ad load runs again.
                LoadAd();
                applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));
                orientation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
            } else {
                // Portrait rebuild: same steps as the landscape branch with the portrait layout.
                setContentView(R.layout.saheh_analog_p);

                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);
                save_data = findViewById(R.id.save_data);
                back_mainer = findViewById(R.id.back_mainer);

                orientation = findViewById(R.id.changeOrientation);
                satellite = findViewById(R.id.satellite);
                status = findViewById(R.id.status);
                Altitude = findViewById(R.id.altitude);
                accuracy = findViewById(R.id.accuracy);
                maxSpeed = findViewById(R.id.maxSpeed);
                averageSpeed = findViewById(R.id.averageSpeed);
                distance = findViewById(R.id.distance);
                time = findViewById(R.id.time);
                currentSpeed = findViewById(R.id.currentSpeed);
                progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);
                fab = findViewById(R.id.fab);

                titleAltitude = findViewById(R.id.textAltitude);
                titleAverageSpeed = findViewById(R.id.titleAverageSpeed);
                titleDistance = findViewById(R.id.titleDistance);
                titleTime = findViewById(R.id.titleTime);
                titleMaxspeed = findViewById(R.id.titleMaxSpeed);
                b1 = findViewById(R.id.border1);
                b2 = findViewById(R.id.border2);
                b3 = findViewById(R.id.border3);
                b4 = findViewById(R.id.border4);


                // The typeface is loaded now but applied only after the gauge is set up.
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");


                speedometer = findViewById(R.id.speedometer);


                applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));


                speedometer.setMaxSpeed(250);
                speedometer.setMajorTickStep(20);
                speedometer.setMinorTicks(1);

                speedometer.addColoredRange(-10, 140, Color.GREEN);
                speedometer.addColoredRange(140, 141, Color.YELLOW);
                speedometer.addColoredRange(141, 260, Color.RED);


                speedometer.setLabelConverter(new SpeedometerView.LabelConverter() {
                    @Override
                    public String getLabelFor(double progress, double maxProgress) {
                        return String.valueOf((int) Math.round(progress));
                    }
                });

                currentSpeed.setTypeface(font);
                time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        long time;
                        if (data.isRunning()) {
                            time = SystemClock.elapsedRealtime() - chronometer.getBase();
                            data.setTime(time);
                        } else
                            time = data.getTime();

                        int h = (int) (time / 3600000);
                        int m = (int) (time - h * 3600000) / 60000;
                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                        String hh = h < 10 ? "0" + h : h + "";
                        String mm = m < 10 ? "0" + m : m + "";
                        String ss = s < 10 ? "0" + s : s + "";
                        chronometer.setText(hh + ":" + mm + ":" + ss);

                        if (data.isRunning()) {
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else if (isPair) {
                            isPair = false;
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else {
                            isPair = true;
                        }
                    }
                });


                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                refresh = findViewById(R.id.refresh);
                if (refreshVisible) {
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    refresh.setVisibility(View.INVISIBLE);
                }
                if (startisOn) {
                    fab.setText(R.string.workScreenStopMeter);
                } else {
                    fab.setText(R.string.workScreenStartMeter);
                }


                showStartReadings();


                LoadAd();

                applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));
                orientation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

// ********* Color *****


    public void colorSelectora(View view) {
        try {
            new ColorPickerDialog.Builder(this)
                    .setPositiveButton("", new ColorEnvelopeListener() {
                        @Override
                        public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {

                            // Saving lets onCreate and the layout rebuilds apply the same color
                            // later.
                            editor.putString("speedocolor", "#" + envelope.getHexCode()).apply();
                            applyColor("#" + envelope.getHexCode());
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .attachAlphaSlideBar(false)
                    .attachBrightnessSlideBar(true)
                    .setNegativeButtonIcon(getDrawable(R.drawable.color_no))
                    .setCancelable(true)
                    .setPositiveButtonIcon(getDrawable(R.drawable.color_yes))
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same picker for the background; the color is stored under "bk_color" and applied to the main
     * container.
     */
    public void bk_color_selector(View view) {
        try {
            new ColorPickerDialog.Builder(this)
                    .setPositiveButton("", new ColorEnvelopeListener() {
                        @Override
                        public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {

                            editor.putString("bk_color", "#" + envelope.getHexCode()).apply();
                            applyColor_bk("#" + envelope.getHexCode());
                        }
                    })
                    .setNegativeButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .attachAlphaSlideBar(false)
                    .attachBrightnessSlideBar(true)
                    .setNegativeButtonIcon(getDrawable(R.drawable.color_no))
                    .setCancelable(true)
                    .setPositiveButtonIcon(getDrawable(R.drawable.color_yes))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Color.parseColor throws on text it cannot read, so stored values keep the "#" plus hex form
     * written by the pickers.
     */
    private void applyColor_bk(String color) {
        back_mainer.setBackgroundColor(Color.parseColor(color));
    }


    /**
     * Paints every reading, every title and the four border views with one color, so they always
     * match.
     */
    public void applyColor(String color) {
        satellite.setTextColor(Color.parseColor(color));
        currentSpeed.setTextColor(Color.parseColor(color));
        distance.setTextColor(Color.parseColor(color));
        time.setTextColor(Color.parseColor(color));
        averageSpeed.setTextColor(Color.parseColor(color));
        maxSpeed.setTextColor(Color.parseColor(color));
        accuracy.setTextColor(Color.parseColor(color));
        accuracy.setTextColor(Color.parseColor(color));
        Altitude.setTextColor(Color.parseColor(color));
        titleAltitude.setTextColor(Color.parseColor(color));
        titleAverageSpeed.setTextColor(Color.parseColor(color));
        titleDistance.setTextColor(Color.parseColor(color));
        titleMaxspeed.setTextColor(Color.parseColor(color));
        titleTime.setTextColor(Color.parseColor(color));

        // The border views take the color as their background, not as text color.
        b1.setBackgroundColor(Color.parseColor(color));
        b2.setBackgroundColor(Color.parseColor(color));
        b3.setBackgroundColor(Color.parseColor(color));
        b4.setBackgroundColor(Color.parseColor(color));

    }
}
