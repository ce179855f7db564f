/*
 * Runs a GPS trip-meter screen. It takes raw fixes and satellite status from LocationManager and
 * shows the current speed on an analog gauge and in a large text readout. Trip totals (distance,
 * max and average speed, altitude and elapsed time) come from a static ImportantDwala instance
 * that a Chronometer and the start button keep up to date, and the start button also starts or
 * stops ServiceAnalog2Old. The trip is written to SharedPreferences as JSON in onPause and read
 * back in onResume when no trip is running. The Unit preference picks km/h, mph or knots for every
 * readout, and the screen also handles banner and interstitial ads, color themes, saving trips to
 * SQLite and a prompt to turn location on.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old;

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

import androidx.appcompat.app.AlertDialog;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.AAIntersAd;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.Analog2Meter;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.ImportantDwala;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.R;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.SQLiteHandler;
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
 * Implements LocationListener and GpsStatus.Listener for the readings it draws. It implements the
 * GoogleApiClient callbacks only so it can build the client used by the location-settings prompt,
 * and all three of those callbacks are empty.
 */
public class Analog2Old extends Activity implements LocationListener, GpsStatus.Listener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * These references belong to whichever layout is current. onConfigurationChanged looks up
     * every one again after inflating a new layout, so a new view field must be bound in onCreate
     * and in both branches there.
     */
    private TextView satellite, status, accuracy, maxSpeed, averageSpeed, distance, currentSpeed, Altitude, titleTime,
            titleDistance, titleAverageSpeed, titleAltitude, titleMaxspeed;
    private Chronometer time;
    private Button fab, save_data;

    View b1, b2, b3, b4, ad_border;
    Button orientation;

    private Analog2Meter hybrid_guage;
    LinearLayout back_mainer;
    /**
     * Set true in onResume and whenever a fix arrives without accuracy. The first fix that has
     * accuracy reveals the start and save buttons and clears the flag, so that reveal runs once
     * per resume or per loss of accuracy.
     */
    private boolean firstfix;

    /**
     * Request code passed to startResolutionForResult in mResult and matched in onActivityResult,
     * which restarts initialTimer once the user turns location on.
     */
    public static final int REQUEST_LOCATION = 1;
    private Button refresh;

    LocationRequest locationRequest;
    /**
     * Rebuilt on every call to gpsEnableNowDia and disconnected in onDestroy.
     */
    GoogleApiClient googleApiClient;
    LocationSettingsRequest.Builder locationSettingsRequest;
    PendingResult<LocationSettingsResult> pendingResult;
    private LocationManager mLocationManager;
    private ProgressBar progressBarCircularIndeterminate;
    private ImportantDwala.onGpsServiceUpdate onGpsServiceUpdate;
    /**
     * Static, so it outlives this activity instance and is what getData returns. onResume may
     * replace it with a copy restored from preferences, and resetData replaces it with an empty
     * one, so anyone holding an older reference keeps the old object.
     */
    private static ImportantDwala data;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    SQLiteHandler db;
    private AdView adView;
    /**
     * Holds only the latest five-minute banner retry timer, so onDestroy can cancel it.
     */
    CountDownTimer bannerTimer;
    MediaPlayer mP;
    private FrameLayout banner_ad_container;
    RelativeLayout ad_layout;
    AAIntersAd InterAd;
    InterstitialAd mInterstitialAd;
    /**
     * Mirrors whether the trip is running so onConfigurationChanged can pick the start or stop
     * label after binding the new fab.
     */
    boolean startisOn=false;
    /**
     * Mirrors the visibility of the refresh button so it survives the layout swap in
     * onConfigurationChanged.
     */
    boolean refreshVisible=false;
    /**
     * Counts back presses. The first press shows a hint toast and every later press takes the exit
     * path; nothing in this class resets it.
     */
    int count=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            setContentView(R.layout.analog2_p);
        Log.e("Callled","OLC CALLEDdDDDDDDDDDDDDDDDDD");


        try {
            context = getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built before the listener field is assigned below, so it receives the value
        // onGpsServiceUpdate holds now, which is null on first creation. onResume attaches the
        // real listener with setOnGpsServiceUpdate.
        data = new ImportantDwala(onGpsServiceUpdate);
        db = new SQLiteHandler(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Shared editor that both color pickers use to persist the chosen colors.
        editor = sharedPreferences.edit();

        hybrid_guage = findViewById(R.id.gauge_view);
        ad_border = findViewById(R.id.ad_border);
        banner_ad_container = findViewById(R.id.banner_ad_container);
        ad_layout = findViewById(R.id.banner_ad_layout);
        save_data = findViewById(R.id.save_data);
        fab = findViewById(R.id.fab);
        // The start and refresh buttons stay hidden until showStartReadings or the first accurate
        // fix reveals them.
        fab.setVisibility(View.INVISIBLE);
        Altitude = findViewById(R.id.altitude);
        refresh = findViewById(R.id.refresh);
        refresh.setVisibility(View.INVISIBLE);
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
            // Listener handed to data. Its update() rewrites the summary fields from data in the
            // unit set by the Unit preference (0 metric, 1 miles, 2 knots). When auto_average is
            // true it uses the motion-only average getters instead of the plain ones. The same
            // branches are repeated in setValues.
            onGpsServiceUpdate = new ImportantDwala.onGpsServiceUpdate() {
                @Override
                public void update() {
                    try {
                        if (sharedPreferences.getInt("Unit", 0) == 1) {
                            // Converts meters to feet. The cast to long drops the fraction first,
                            // so round(..., 2) always yields a whole value: 100.5 m gives 329.72,
                            // which becomes 329 and is shown as "329.0 ft AMSL".
                            long altitudeFeet = (long) (data.getAlti() * 3.28084);
                            Altitude.setText(round(altitudeFeet, 2) + " ft AMSL");
                            maxSpeed.setText(data.getMaxSpeed2());
                            distance.setText(data.getDistanceMiles());
                            if (sharedPreferences.getBoolean("auto_average", false)) {
                                averageSpeed.setText(data.getAverageSpeedMotion2());
                            } else {
                                averageSpeed.setText(data.getAverageSpeed2());
                            }

                        } else if (sharedPreferences.getInt("Unit", 0) == 0) {

                            // Metric keeps two decimals, so 123.456 m is shown as "123.46m AMSL"
                            // through round.
                            Altitude.setText(round(data.getAlti(), 2) + "m AMSL");
                            maxSpeed.setText(data.getMaxSpeed());
                            distance.setText(data.getDistance());
                            if (sharedPreferences.getBoolean("auto_average", false)) {
                                averageSpeed.setText(data.getAverageSpeedMotion());
                            } else {
                                averageSpeed.setText(data.getAverageSpeed());
                            }

                        } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                            // Knots mode also reports altitude in feet, with the same truncation
                            // to whole feet.
                            long altitudeFeet = (long) (data.getAlti() * 3.28084);
                            Altitude.setText(round(altitudeFeet, 2) + " ft AMSL");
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
            // Used for GPS updates, satellite status, and the provider checks in onCreate and
            // Trip_Data_save.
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
            // The italic font from assets is applied only to the big speed readout;
            // onConfigurationChanged applies it again to the new view.
            Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            currentSpeed.setTypeface(myCustomFont);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Alert sound that onLocationChanged plays when the speed limit is exceeded; onDestroy
            // releases it.
            mP = MediaPlayer.create(this, R.raw.audiofull);
        } catch (Exception e) {
            e.printStackTrace();
        }
        time.setText("00:00:00");
        // While the trip runs, the elapsed time comes from the chronometer base and is written
        // back into data. While it is stopped, the listener shows the time stored in data, so the
        // display holds its last value.
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            // Flips on each tick, but only while the trip is stopped.
            boolean isPair = true;

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                try {
                    long myElapsedMillis;
                    if (data.isRunning()) {
                        // Example: 3,725,000 ms gives hour 1, minute 2 and second 5, shown as
                        // "01:02:05". The remainder after removing whole hours is under one hour,
                        // so the int cast before each division fits.
                        myElapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                        data.setTime(myElapsedMillis);
                    } else {
                        myElapsedMillis = data.getTime();
                    }
                    int hour = (int) (myElapsedMillis / 3600000);
                    int minute = (int) (myElapsedMillis - 3600000 * hour) / 60000;
                    int second = (int) (myElapsedMillis - 3600000 * hour - 60000 * minute) / 1000;
                    // Single digits are padded to two; hours of 100 or more print all their
                    // digits.
                    String hh = hour < 10 ? "0" + hour : hour + "";
                    String mm = minute < 10 ? "0" + minute : minute + "";
                    String ss = second < 10 ? "0" + second : second + "";
                    chronometer.setText(hh + ":" + mm + ":" + ss);
                    if (data.isRunning()) {
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    } else {
                        if (isPair) {
                            isPair = false;
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else {
                            isPair = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting the base to now minus the stored time makes the chronometer continue from data's
        // accumulated time instead of from zero.
        time.setBase(SystemClock.elapsedRealtime() - data.getTime());
        time.start();
        // getScreenOrientation decides which way to turn by comparing the display's width and
        // height, then the opposite fixed orientation is requested.
        orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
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

        // Restores the saved text and background colors, defaulting to white and black.
        // Color.parseColor throws on a malformed string, and these two calls sit outside any try.
        applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
        applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));


        try
        {
            InterAd=new AAIntersAd(this);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // If GPS is already on, the readings and buttons appear after initialTimer's delay.
        // Otherwise they wait for an accurate fix or for the location-settings prompt to succeed.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            initialTimer();
        }
     LoadAd();
    }


    /**
     * Sends the on-screen back button through onBackPressed, so it follows the same two-press and
     * interstitial flow.
     */
    public void go_back(View view) {
        onBackPressed();
    }


    /**
     * Shows a dialog filled with the texts currently on screen for time, distance, average, max
     * speed and altitude. On confirm it stores a titled entry through SQLiteHandler. The stored
     * body holds time, max speed, distance and average speed on separate lines, but not altitude.
     */
    public void Trip_Data_save(View view) {
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.trip_save, null);
            builder1.setCancelable(true);
            Button yes = dialogView.findViewById(R.id.yes);
            TextView timedia = dialogView.findViewById(R.id.time_dialog);
            TextView distancedia = dialogView.findViewById(R.id.distance_dialog);
            TextView averagedia = dialogView.findViewById(R.id.average_dialog);
            TextView maxdia = dialogView.findViewById(R.id.max_dialog);
            TextView altidia = dialogView.findViewById(R.id.alti_dialog);

            timedia.setText(time.getText().toString());
            distancedia.setText(distance.getText().toString());
            averagedia.setText(averageSpeed.getText().toString());
            maxdia.setText(maxSpeed.getText().toString());
            altidia.setText(Altitude.getText().toString());
            final EditText title = dialogView.findViewById(R.id.title_d);

            builder1.setView(dialogView);
            final AlertDialog alert11 = builder1.create();

            // Focuses the title field and forces the soft keyboard up before the dialog appears.
            title.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            try {

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);//show keyboard
            } catch (Exception e) {
                e.printStackTrace();
            }
            alert11.show();

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // An empty title is replaced with "...." so the stored heading is never
                        // blank.
                        if (title.getText().toString().isEmpty() || title.getText().toString().equals("")) {

                            title.setText("....");


                        }

                        // Timestamp placed under the title: day, short month name, year, then
                        // 12-hour time with an AM/PM marker, in the device locale.
                        String currentDateTimeString = new SimpleDateFormat("d MMM yyyy  hh:mm:ss a", Locale.getDefault()).format(new Date());

                        // The first argument is the title plus the timestamp, the second is the
                        // multi-line summary. Each summary line is a localized label, " = " and
                        // the on-screen text, so the stored values keep the units that were shown
                        // at save time.
                        db.add(title.getText().toString() + '\n' + currentDateTimeString, getResources().getString(R.string.time) + " = " + time.getText().toString() + '\n' + getResources().getString(R.string.max_speed) + " = " + maxSpeed.getText().toString() + '\n' + getResources().getString(R.string.distance) + " = " + distance.getText().toString() + "\n" +
                                getResources().getString(R.string.average_speed) + " = " + averageSpeed.getText().toString());


                        Toast.makeText(context, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();

                        // Keeps the keyboard hidden when the window regains focus after the dialog
                        // closes.
                        Analog2Old.this.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alert11.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs as soon as the dialog is shown, not after saving. When GPS is on it starts
        // initialTimer again, which refills the readings after 3.5 seconds.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            initialTimer();
        }


    }

    /**
     * Compares the display's width and height in pixels. A display narrower than it is tall counts
     * as portrait, anything else (including a square display) counts as landscape, and an
     * exception also yields landscape.
     */
    public int getScreenOrientation() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            if (width < height) {
                return Configuration.ORIENTATION_PORTRAIT;
            } else {
                return Configuration.ORIENTATION_LANDSCAPE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Starting marks data as running, restarts the chronometer from data's stored time, calls
     * setFirstTime and starts ServiceAnalog2Old. Stopping clears the running flag, empties status,
     * stops the service and shows refresh so the totals can be cleared. startisOn and
     * refreshVisible are kept in step for the layout swap.
     */
    public void onFabClick(View view) {
        try {
            if (!data.isRunning()) {
                startisOn=true;
                refreshVisible=false;
                fab.setText(R.string.workScreenStopMeter);
                data.setRunning(true);
                // The base is recomputed so a resumed trip continues from its accumulated time
                // instead of counting the paused interval.
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                data.setFirstTime(true);
                startService(new Intent(getBaseContext(), ServiceAnalog2Old.class));
                refresh.setVisibility(View.INVISIBLE);
            } else {
                startisOn=false;
                refreshVisible=true;
                fab.setText(R.string.workScreenStartMeter);
                data.setRunning(false);
                status.setText("");
                stopService(new Intent(getBaseContext(), ServiceAnalog2Old.class));
                refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the totals and the data object through resetData, hides refresh, and stops
     * ServiceAnalog2Old.
     */
    public void onRefreshClick(View view) {
        try {
            refreshVisible=false;
            resetData();
            stopService(new Intent(getBaseContext(), ServiceAnalog2Old.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no trip is running, replaces data with the copy onPause saved under the key "data". If
     * nothing usable is read, data ends up null and a fresh instance is made. A running trip keeps
     * its in-memory object. In every case the screen listener is attached again, then GPS updates
     * are requested every 500 ms with no minimum distance, and satellite status listening resumes.
     */
    @Override
    protected void onResume() {
        try {
            firstfix = true;
            try {
                if (!data.isRunning()) {
                    data = new Gson().fromJson(sharedPreferences.getString("data", ""), ImportantDwala.class);
                }
                if (data == null) {
                    data = new ImportantDwala(onGpsServiceUpdate);
                } else {
                    data.setOnGpsServiceUpdate(onGpsServiceUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checks that the GPS provider exists rather than that it is enabled, so a device with
            // GPS turned off still registers the listener.
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            } else {
                Log.w("MainActivity", "No GPS location provider found. GPS data display will not be available.");
            }
            mLocationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Stops GPS and status updates and writes data to preferences as JSON, so onResume can restore
     * a stopped trip after the activity is recreated.
     */
    @Override
    protected void onPause() {
        try {
            mLocationManager.removeUpdates(this);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("data", new Gson().toJson(data));
            editor.apply();
            mLocationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Releases the banner, the retry timer, the alert sound and the settings client. It also
     * detaches the screen listener from the static data, which would otherwise keep a reference to
     * this activity's views.
     */
    @Override
    public void onDestroy()
    {
        try
        {
            if (adView != null)
            {
                adView.destroy();
            }
            if (bannerTimer != null)
            {
                bannerTimer.cancel();
            }
            if (mP != null)
            {
                mP.release();
            }
            if (googleApiClient != null)
            {
                googleApiClient.disconnect();
            }
            data.setOnGpsServiceUpdate(null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Premium users get the banner area hidden. Otherwise BannerAdLoader is deferred through post
     * so it runs from the container's message queue, by which time the container may have a width
     * for getAdSize.
     */
    private void LoadAd()
    {
        try {
            if(!sharedPreferences.getBoolean("premium",false))
            {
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
            }
            else
            {
                ad_layout.setVisibility(View.GONE);
                ad_border.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces any previous AdView with a new one for the first banner unit and loads an adaptive
     * banner. If loading fails it falls back to BannerAdLoader2.
     */
    private void BannerAdLoader() {
        try {
                if (adView != null) {
                    adView.destroy();
                }
                adView = new AdView(this);
                adView.setAdUnitId(getResources().getString(R.string.Banner_tripscreen_1)); // Admob Id Here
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
                        BannerAdLoader2();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the second banner unit. If that also fails, the banner area is hidden and
     * bannerLoadTimer schedules another attempt, so the chain is unit 1, unit 2, a five-minute
     * wait, then unit 1 again.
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
                    ad_layout.setVisibility(View.GONE);
                    ad_border.setVisibility(View.GONE);
                    bannerLoadTimer();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void bannerLoadTimer() {
        // 300000 ms is five minutes, and the per-second ticks do nothing. When it finishes, the
        // banner area is shown again and LoadAd restarts the chain.
        bannerTimer = new CountDownTimer(300000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                ad_layout.setVisibility(View.VISIBLE);
                ad_border.setVisibility(View.VISIBLE);
                LoadAd();
            }
        }.start();
    }

    /**
     * Converts the container width from pixels to dp for the adaptive banner size, using the full
     * screen width while the container is unmeasured (width 0). Example: 1080 px at density 2.625
     * gives 411 dp.
     */
    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;

        float adWidthPixels = banner_ad_container.getWidth();

        if (adWidthPixels == 0) { adWidthPixels = outMetrics.widthPixels; }

        int adWidth = (int) (adWidthPixels / density);

        // We are using the Adaptive Banner size, but you can use the inline banner if you wish
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Applies the same unit and average choices as the update callback in onCreate, once, from
     * showStartReadings, so the totals appear without waiting for an update from data.
     */
    private void setValues() {
        try {
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                long altitudeFeet = (long) (data.getAlti() * 3.28084);
                Altitude.setText(round(altitudeFeet, 2) + " ft AMSL");
                maxSpeed.setText(data.getMaxSpeed2());
                distance.setText(data.getDistanceMiles());
                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion2());
                } else {
                    averageSpeed.setText(data.getAverageSpeed2());
                }

            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                Altitude.setText(round(data.getAlti(), 2) + "m AMSL");
                maxSpeed.setText(data.getMaxSpeed());
                distance.setText(data.getDistance());
                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion());
                } else {
                    averageSpeed.setText(data.getAverageSpeed());
                }

            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                long altitudeFeet = (long) (data.getAlti() * 3.28084);
                Altitude.setText(round(altitudeFeet, 2) + " ft AMSL");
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
     * Waits 3.5 seconds, ticking once per second with no effect, then calls showStartReadings.
     * Each call creates its own timer, so overlapping calls each fire.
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
     * Hides the spinner and shows the start and save buttons. Refresh is shown only when the trip
     * is stopped and the max-speed text is non-empty; resetData blanks that text, so refresh stays
     * hidden after a reset. It then fills the totals and shows zero speed in the current unit with
     * a placeholder accuracy of "0m".
     */
    private void showStartReadings() {
        try {
            status.setText("");
            fab.setVisibility(View.VISIBLE);
            save_data.setVisibility(View.VISIBLE);
            if (!data.isRunning() && !(maxSpeed.getText().equals(""))) {
                refresh.setVisibility(View.VISIBLE);
            }
            accuracy.setText("0m");
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            setValues();
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                // The unit suffix is drawn at a quarter size. For "0 mph" the last four characters
                // " mph" shrink; for "0 km/h" only "km/h" shrinks; for "0 kn" only "kn" shrinks.
                SpannableString ss1 = new SpannableString(String.format("%.0f", 0.0) + " mph");
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                currentSpeed.setText(ss1);
            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                SpannableString ss1 = new SpannableString(String.format("%.0f", 0.0) + " km/h");
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                currentSpeed.setText(ss1);
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                SpannableString ss1 = new SpannableString(String.format("%.0f", 0.0) + " kn");
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 2, ss1.length(), 0);
                currentSpeed.setText(ss1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows accuracy and reveals the buttons on the first accurate fix. Then, if the fix carries
     * speed, it converts m/s to the chosen unit for the text, the gauge and the over-speed check.
     * A fix without speed still updates accuracy but leaves the speed readouts unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            if (location.hasAccuracy()) {
                SpannableString ss2 = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
                // Only the trailing "m" is drawn at three-quarter size.
                ss2.setSpan(new RelativeSizeSpan(0.75f), ss2.length() - 1, ss2.length(), 0);
                accuracy.setText(ss2);
                if (firstfix) {
                    status.setText("");
                    save_data.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.VISIBLE);
                    if (!data.isRunning() && !(maxSpeed.getText().equals(""))) {
                        refresh.setVisibility(View.VISIBLE);
                    }
                    firstfix = false;
                }
            } else {
                // Losing accuracy sets firstfix again, so the next accurate fix repeats the
                // reveal.
                firstfix = true;
            }
            if (!location.hasSpeed()) {
                return;
            }
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                // Multiplying m/s by 3.6 gives km/h, and by 0.621371 more gives mph. So 30 m/s is
                // 108 km/h, about 67.1 mph, shown as "67.mph" with the gauge set to 67.
                SpannableString ss1 = new SpannableString(String.format("%.0f", location.getSpeed() * 3.6 * 0.621371) + ".mph");
                try {
                    if (sharedPreferences.getBoolean("speedLimit", false)) {
                        // OverSpeed (default 250) is compared in the same unit as the display.
                        // Every fix above it sets the warning, plays the sound and posts a clear
                        // of status 4000 ms later, so consecutive fast fixes queue several clears.
                        if (location.getSpeed() * 3.6 * 0.621371 > sharedPreferences.getInt("OverSpeed", 250)) {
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
                // The gauge receives the converted speed truncated to an int.
                hybrid_guage.speed_setter((int) (location.getSpeed() * 3.6 * 0.621371));
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                currentSpeed.setText(ss1);

            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                // The KMHr string resource is appended to the number, and the last four characters
                // of the result are drawn at a quarter size.
                SpannableString ss1 = new SpannableString(String.format("%.0f", location.getSpeed() * 3.6) + getResources().getString(R.string.KMHr));
                try {
                    if (sharedPreferences.getBoolean("speedLimit", false)) {
                        if ((location.getSpeed() * 3.6) > sharedPreferences.getInt("OverSpeed", 250)) {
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
                hybrid_guage.speed_setter((int) (location.getSpeed() * 3.6));
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                currentSpeed.setText(ss1);
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                // Multiplying km/h by 0.53995 gives knots. So 10 m/s is 36 km/h, about 19.4 kn,
                // shown as "19 .kn".
                SpannableString ss1 = new SpannableString(String.format("%.0f", location.getSpeed() * 3.6 * 0.53995) + " .kn");
                try {
                    if (sharedPreferences.getBoolean("speedLimit", false)) {
                        if ((location.getSpeed() * 3.6 * 0.53995) > sharedPreferences.getInt("OverSpeed", 250)) {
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
                hybrid_guage.speed_setter((int) (location.getSpeed() * 3.6 * 0.53995));
                ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                currentSpeed.setText(ss1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Turning GPS off opens the location-settings prompt through gpsEnableNowDia.
     */
    @Override
    public void onProviderDisabled(String provider) {
        gpsEnableNowDia();
    }

    /**
     * On each satellite-status event, counts every satellite reported and those used in the fix,
     * and shows them as "used/total", for example "7/12". Other event types are ignored. The local
     * count hides the field of the same name.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                int count = 0;
                int countInUse = 0;
                GpsStatus gs = mLocationManager.getGpsStatus(null);
                Iterable<GpsSatellite> sats = gs.getSatellites();
                Iterator<GpsSatellite> it = sats.iterator();
                while (it.hasNext()) {
                    GpsSatellite sat = it.next();
                    count++;
                    if (sat.usedInFix()) {
                        countInUse++;
                    }

                }

                satellite.setText(countInUse + "/" + count);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back. round(123.456, 2) gives
     * 12345.6, then 12346, then 123.46. Negative places throw IllegalArgumentException, and exact
     * halves round up through Math.round.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Disconnects any existing client, builds and connects a new GoogleApiClient for
     * LocationServices, then starts the settings check through mLocationSetting and mResult.
     */
    public void gpsEnableNowDia() {
        try {
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            mLocationSetting();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a high-accuracy request with a one-second interval. It is used only to tell
     * checkLocationSettings what settings are needed, not to receive updates.
     */
    public void mLocationSetting() {
        try {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1 * 1000);
            locationRequest.setFastestInterval(1 * 1000);
            locationSettingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            mResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }


    /**
     * If the settings need a change the user can make, shows the system resolution dialog under
     * REQUEST_LOCATION. Other status codes are ignored.
     */
    public void mResult() {
        try {
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult locationSettingsResult) {
                    final Status status = locationSettingsResult.getStatus();
                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            status.startResolutionForResult(Analog2Old.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a successful REQUEST_LOCATION result restarts initialTimer. The parameter named data is
     * the result Intent and hides the static data field inside this method.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            // The parsed settings states are not kept.
            LocationSettingsStates.fromIntent(data);
            if (requestCode == REQUEST_LOCATION) {
                if (resultCode == RESULT_OK) {
                    initialTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the start label, hides refresh, stops the chronometer, blanks the totals and
     * replaces data with a fresh instance that carries the current listener.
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
     * Returns the current static instance. Because resetData and onResume can swap it, a reference
     * kept from an earlier call may no longer be the one this screen shows.
     */
    public static ImportantDwala getData() {
        return data;
    }


    @Override
    public void onBackPressed() {
        try {
            if (count > 0) {
                mInterstitialAd = InterAd.getAder();
                // The interstitial is used only for non-premium users when AAIntersAd has an ad
                // ready. Otherwise the service is stopped and the activity finishes directly.
                if (mInterstitialAd != null && !sharedPreferences.getBoolean("premium", false)) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            stopService(new Intent(getBaseContext(), ServiceAnalog2Old.class));
                            finish();
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failure to show reuses the dismiss path, so the user still exits.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            // Make sure to set your reference to null so you don't
                            // show it a second time.
                            mInterstitialAd = null;
                            // Once the ad is showing, AAIntersAd is asked to load the next one.
                            InterAd.AdReloader();
                            Log.e("TAG", "The ad was shown.");

                        }
                    });
                    mInterstitialAd.show(Analog2Old.this);
                } else {
                    stopService(new Intent(getBaseContext(), ServiceAnalog2Old.class));
                        finish();

                }
            } else {
                count++;
                Toast.makeText(this, getResources().getString(R.string.PressAgainToGoBack), Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            // Any exception still finishes the activity.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Inflates the landscape or portrait layout to match the new orientation, then binds every
     * view field again because the old references point at views no longer shown. It repeats the
     * per-view setup from onCreate: colors, font, chronometer listener and base, refresh and
     * start-button state from refreshVisible and startisOn, showStartReadings, ads and the
     * orientation button.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.analog2_landscape);

                save_data = findViewById(R.id.save_data);
                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);
                back_mainer = findViewById(R.id.back_mainer);
                orientation = findViewById(R.id.changeOrientation);
                satellite = findViewById(R.id.satellite);
                Altitude = findViewById(R.id.altitude);
                status = findViewById(R.id.status);
                accuracy = findViewById(R.id.accuracy);
                maxSpeed = findViewById(R.id.maxSpeed);
                hybrid_guage = findViewById(R.id.gauge_view);
                averageSpeed = findViewById(R.id.averageSpeed);
                distance = findViewById(R.id.distance);
                time = findViewById(R.id.time);
                currentSpeed = findViewById(R.id.currentSpeed);
                progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);



                titleAltitude = findViewById(R.id.textAltitude);
                titleAverageSpeed = findViewById(R.id.titleAverageSpeed);
                titleDistance = findViewById(R.id.titleDistance);
                titleTime = findViewById(R.id.titleTime);
                titleMaxspeed = findViewById(R.id.titleMaxSpeed);
                b1 = findViewById(R.id.border1);
                b2 = findViewById(R.id.border2);
                b3 = findViewById(R.id.border3);
                b4 = findViewById(R.id.border4);

                applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
                // fab is bound after applyColor, which does not use it.
                fab = findViewById(R.id.fab);

                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                currentSpeed.setTypeface(myCustomFont);

                // Same elapsed-time logic as the listener in onCreate, but in this branch the body
                // has no try.
                time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        long myElapsedMillis;
                        if (data.isRunning()) {
                            myElapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                            data.setTime(myElapsedMillis);
                        } else {
                            myElapsedMillis = data.getTime();
                        }
                        int hour = (int) (myElapsedMillis / 3600000);
                        int minute = (int) (myElapsedMillis - 3600000 * hour) / 60000;
                        int second = (int) (myElapsedMillis - 3600000 * hour - 60000 * minute) / 1000;
                        String hh = hour < 10 ? "0" + hour : hour + "";
                        String mm = minute < 10 ? "0" + minute : minute + "";
                        String ss = second < 10 ? "0" + second : second + "";
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                        if (data.isRunning()) {
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else {
                            if (isPair) {
                                isPair = false;
                                chronometer.setText(hh + ":" + mm + ":" + ss);
                            } else {
                                isPair = true;
                            }
                        }
                    }
                });
                // The base is recomputed from data so the new chronometer continues the stored
                // time.
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                // refresh must be bound to the new layout before its visibility is restored from
                // refreshVisible.
                refresh = findViewById(R.id.refresh);
                if (refreshVisible)
                    refresh.setVisibility(View.VISIBLE);
                else
                    refresh.setVisibility(View.INVISIBLE);
                if (startisOn)
                    fab.setText(R.string.workScreenStopMeter);
                else
                    fab.setText(R.string.workScreenStartMeter);
                // Fills the new views at once instead of waiting for initialTimer.
                showStartReadings();

                LoadAd();
                applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));

                orientation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });

            } else {
                // The portrait branch repeats the landscape steps with the portrait layout.
                setContentView(R.layout.analog2_p);

                save_data = findViewById(R.id.save_data);
                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);
                back_mainer = findViewById(R.id.back_mainer);
                orientation = findViewById(R.id.changeOrientation);
                satellite = findViewById(R.id.satellite);
                status = findViewById(R.id.status);
                Altitude = findViewById(R.id.altitude);
                accuracy = findViewById(R.id.accuracy);
                maxSpeed = findViewById(R.id.maxSpeed);
                hybrid_guage = findViewById(R.id.gauge_view);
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
                Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
                currentSpeed.setTypeface(myCustomFont);
                time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                    boolean isPair = true;

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        long myElapsedMillis;
                        if (data.isRunning()) {
                            myElapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                            data.setTime(myElapsedMillis);
                        } else {
                            myElapsedMillis = data.getTime();
                        }
                        int hour = (int) (myElapsedMillis / 3600000);
                        int minute = (int) (myElapsedMillis - 3600000 * hour) / 60000;
                        int second = (int) (myElapsedMillis - 3600000 * hour - 60000 * minute) / 1000;
                        String hh = hour < 10 ? "0" + hour : hour + "";
                        String mm = minute < 10 ? "0" + minute : minute + "";
                        String ss = second < 10 ? "0" + second : second + "";
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                        if (data.isRunning()) {
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else {
                            if (isPair) {
                                isPair = false;
                                chronometer.setText(hh + ":" + mm + ":" + ss);
                            } else {
                                isPair = true;
                            }
                        }
                    }
                });
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                refresh = findViewById(R.id.refresh);
                if (refreshVisible)
                    refresh.setVisibility(View.VISIBLE);
                else
                    refresh.setVisibility(View.INVISIBLE);
                if (startisOn)
                    fab.setText(R.string.workScreenStopMeter);
                else
                    fab.setText(R.string.workScreenStartMeter);
                showStartReadings();
                LoadAd();
                applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));
                orientation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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


    /**
     * Opens a color picker with a brightness slider but no alpha slider. Confirming stores "#"
     * plus the picked hex code under speedocolor and applies it at once; cancelling only
     * dismisses.
     */
    public void colorSelectora(View view) {
        try {
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);
            builder.setPositiveButton( "", new ColorEnvelopeListener() {
                @Override
                public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                    editor.putString("speedocolor", "#" + envelope.getHexCode()).apply();
                    applyColor("#"+envelope.getHexCode());


                }
            });
            builder.setNegativeButton( "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            });
            builder.attachAlphaSlideBar(false);
            builder.attachBrightnessSlideBar(true);
            builder.setNegativeButtonIcon(this.getDrawable(R.drawable.color_no));
            builder.setCancelable(true);
            builder.setPositiveButtonIcon(this.getDrawable(R.drawable.color_yes));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same picker for the background color, stored under bk_color and applied to back_mainer.
     */
    public void bk_color_selector(View view) {
        try {
            ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);
            builder.setPositiveButton( "", new ColorEnvelopeListener() {
                @Override
                public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                    editor.putString("bk_color", "#" + envelope.getHexCode()).apply();
                    applyColor_bk("#" + envelope.getHexCode());

                }
            });
            builder.setNegativeButton( "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();

                }
            });
            builder.attachAlphaSlideBar(false);
            builder.attachBrightnessSlideBar(true);

            builder.setNegativeButtonIcon(this.getDrawable(R.drawable.color_no));
            builder.setCancelable(true);
            builder.setPositiveButtonIcon(this.getDrawable(R.drawable.color_yes));
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, and nothing
     * here catches it.
     */
    private void applyColor_bk(String color) {
        back_mainer.setBackgroundColor(Color.parseColor(color));
    }


    /**
     * Paints one color on every value and title text and on the four border views; the gauge and
     * the buttons are left unchanged. parseColor runs once per view, and each call throws the same
     * way on a bad string.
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


        b1.setBackgroundColor(Color.parseColor(color));
        b2.setBackgroundColor(Color.parseColor(color));
        b3.setBackgroundColor(Color.parseColor(color));
        b4.setBackgroundColor(Color.parseColor(color));

    }
}
