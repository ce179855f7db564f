/*
 * Runs a trip-meter screen that shows live GPS speed on an analog gauge and as large text, plus
 * satellite counts, fix accuracy, elapsed time and trip totals kept in a static ImportantDwala
 * object. onResume registers location updates and a GnssStatus callback, and onPause removes them.
 * onPause also saves the trip object as JSON, which the next onResume restores while metering is
 * stopped. The start/stop button flips the running flag on that shared object, restarts the
 * chronometer from the stored elapsed time and starts or stops ServiceAnalog2. An update callback
 * handed to the shared object redraws the totals in the unit chosen by the "Unit" preference (0
 * metric, 1 miles/feet, 2 knots/feet). When GPS is off, a Google Play services settings check asks
 * the user to enable it, and banner and interstitial ads are shown unless the "premium" preference
 * is true.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Build;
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
import androidx.core.app.ActivityCompat;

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
 * Receives platform location updates directly as a LocationListener. It also acts as connection
 * callback for the GoogleApiClient that gpsEnableNowDia builds for the location-settings check.
 */
public class Analog2 extends Activity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Gauge view that is fed the current speed, truncated to an int in the selected unit, by
     * onLocationChanged.
     */
    private Analog2Meter hybrid_guage;
    private LocationManager mLocationManager;
    /**
     * Static so the trip state outlives a single activity instance and can be read by other
     * classes through getData(). It is replaced by onResume (restored from JSON), by resetData and
     * by onCreate.
     */
    private static ImportantDwala data;
    private TextView maxSpeed;
    private TextView accuracy;
    private TextView averageSpeed;
    private Chronometer time;
    private TextView distance;
    private TextView satellite;
    private Button fab;
    private TextView Altitude;
    private TextView status;
    /**
     * True until a fix with accuracy arrives. onLocationChanged uses it to call showStartReadings
     * once per run of accurate fixes, and onResume, a lost accuracy and a zero-satellite status
     * set it back to true.
     */
    private boolean firstfix;
    private TextView currentSpeed;
    /**
     * Callback handed to the shared trip object; it rewrites altitude, max speed, distance and
     * average speed in the current unit.
     */
    private ImportantDwala.onGpsServiceUpdate onGpsServiceUpdate;
    private Button refresh;
    private Button save_data;
    private ProgressBar progressBarCircularIndeterminate;
    private TextView titleAltitude;
    private TextView titleAverageSpeed;
    private TextView titleDistance;
    private TextView titleMaxspeed;
    private TextView titleTime;
    /**
     * Back-press counter: the first press only shows a toast, and any press after that leaves the
     * screen.
     */
    int count = 0;

    /**
     * Mirrors whether metering was started, so onConfigurationChanged can restore the start/stop
     * button text after inflating a new layout.
     */
    boolean startisOn = false;
    /**
     * Remembers whether the reset button should be shown, so a layout swap can restore its
     * visibility.
     */
    boolean refreshVisible = false;
    SQLiteHandler db;
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor used by both colour pickers to persist the chosen colours.
     */
    SharedPreferences.Editor editor;

    /**
     * Border views that take the speedometer colour as their background in applyColor.
     */
    View b1, b2, b3, b4;
    View ad_border;

    private FrameLayout banner_ad_container;
    RelativeLayout ad_layout;
    private AdView adView;
    /**
     * Delay timer started after both banner units fail; it is cancelled in onDestroy.
     */
    CountDownTimer bannerTimer;

    Context context;

    GnssStatus.Callback mGnssStatusCallback;
    PendingResult<LocationSettingsResult> pendingResult;
    LocationRequest locationRequest;
    LocationSettingsRequest.Builder locationSettingsRequest;
    /**
     * Request code passed to startResolutionForResult and checked in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 1;

    Button orientation;
    LinearLayout back_mainer;
    /**
     * Sound played each time a location update exceeds the speed limit; it is released in
     * onDestroy.
     */
    MediaPlayer mP;

    AAIntersAd InterAd;
    InterstitialAd mInterstitialAd;
    /**
     * Rebuilt on each gpsEnableNowDia call and disconnected in onDestroy.
     */
    GoogleApiClient googleApiClient;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: preferences and views are bound before applyColor and the
        // chronometer listener use them, and the location manager must exist before the
        // GPS-enabled check near the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analog2_p);

        try {
            context = getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh trip object is created here, and onResume later replaces or rewires it with the
        // update callback.
        data = new ImportantDwala(onGpsServiceUpdate);
        db = new SQLiteHandler(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        ad_border = findViewById(R.id.ad_border);
        banner_ad_container = findViewById(R.id.banner_ad_container);
        ad_layout = findViewById(R.id.banner_ad_layout);
        save_data = findViewById(R.id.save_data);
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.INVISIBLE);
        Altitude = findViewById(R.id.altitude);
        refresh = findViewById(R.id.refresh);
        refresh.setVisibility(View.INVISIBLE);
        titleAltitude = findViewById(R.id.textAltitude);
        titleAverageSpeed = findViewById(R.id.titleAverageSpeed);
        titleDistance = findViewById(R.id.titleDistance);
        titleTime = findViewById(R.id.titleTime);
        titleMaxspeed = findViewById(R.id.titleMaxSpeed);
        hybrid_guage = findViewById(R.id.gauge_view);

        b1 = findViewById(R.id.border1);
        b2 = findViewById(R.id.border2);
        b3 = findViewById(R.id.border3);
        b4 = findViewById(R.id.border4);
        newGnssCaller();
        try {
            // Picks the same unit branches as setValues. Any change to the unit mapping has to be
            // made in both places.
            onGpsServiceUpdate = new ImportantDwala.onGpsServiceUpdate() {
                @Override
                public void update() {
                    try {
                        if (sharedPreferences.getInt("Unit", 0) == 1) {

                            // Feet are truncated to a whole number before rounding. For example,
                            // 100 m gives 328.084, which becomes 328 and is shown as "328.0 ft
                            // AMSL".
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
                            // Metres keep two decimals through round, so 123.456 is shown as
                            // "123.46m AMSL".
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
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // These views are bound inside a try block. A missing view leaves the later fields
            // null, and the unguarded calls below would then fail.
            mLocationManager =
                    (LocationManager) getSystemService(LOCATION_SERVICE);
            orientation = findViewById(R.id.changeOrientation);
            satellite = findViewById(R.id.satellite);
            status = findViewById(R.id.status);
            accuracy = findViewById(R.id.accuracy);
            maxSpeed = findViewById(R.id.maxSpeed);
            averageSpeed = findViewById(R.id.averageSpeed);
            distance = findViewById(R.id.distance);
            time = findViewById(R.id.time);
            currentSpeed = findViewById(R.id.currentSpeed);
            back_mainer = findViewById(R.id.back_mainer);
            progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);
            // The italic asset font is applied only to the current speed text;
            // onConfigurationChanged reapplies it after each layout swap.
            final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            currentSpeed.setTypeface(typeface);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Prepared once and reused by every over-speed alert instead of being created per
            // alert.
            mP = MediaPlayer.create(this, R.raw.audiofull);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The chronometer keeps ticking even while metering is stopped. Its text is derived from
        // the trip object's stored time rather than from its own base.
        time.setText("00:00:00");
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            boolean isPair = true;

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                try {
                    long time;
                    // While running, the elapsed time is measured from the chronometer base and
                    // written back into the trip object. While stopped, the stored value is
                    // displayed, so the clock appears frozen.
                    if (data.isRunning()) {
                        time = SystemClock.elapsedRealtime() - chronometer.getBase();
                        data.setTime(time);
                    } else
                        time = data.getTime();

                    // Splits milliseconds into zero-padded fields. For example, 3,725,000 ms gives
                    // h=1, m=125000/60000=2 and s=(125000-120000)/1000=5, shown as "01:02:05".
                    int h = (int) (time / 3600000);
                    int m = (int) (time - h * 3600000) / 60000;
                    int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                    String hh = h < 10 ? "0" + h : h + "";
                    String mm = m < 10 ? "0" + m : m + "";
                    String ss = s < 10 ? "0" + s : s + "";
                    chronometer.setText(hh + ":" + mm + ":" + ss);
                    // While stopped, the text is only rewritten on every other tick
                    if (data.isRunning()) {
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    } else if (isPair && !data.isRunning()) {
                        isPair = false;
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    } else if (!isPair && !data.isRunning()) {
                        isPair = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting the base to now minus the stored time makes the first tick continue from where
        // the trip left off. A stored 90,000 ms shows "00:01:30".
        time.setBase(SystemClock.elapsedRealtime() - data.getTime());
        time.start();

        orientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Orientation is judged from pixel width against height, not from the sensor,
                    // and the opposite fixed orientation is requested.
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


        // Colours are read back as strings from preferences, with white text and a black
        // background when nothing has been chosen yet.
        applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
        applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));
        try {
            InterAd = new AAIntersAd(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Controls stay hidden until a fix arrives. If GPS is already on, the short timer reveals
        // them anyway.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            initialTimer();

        // Ads load last because LoadAd posts to the banner container, which must already be bound.
        LoadAd();

    }


    /**
     * Routed through onBackPressed so the back button in the layout follows the same double-press
     * and interstitial logic.
     */
    public void go_back(View view) {
        onBackPressed();
    }

    /**
     * Paints the root layout background. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    private void applyColor_bk(String color) {

        back_mainer.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Shows a dialog that previews the current trip figures and asks for a title, then stores the
     * trip through SQLiteHandler when the user confirms.
     */
    public void Trip_Data_save(View view) {
        try {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(Analog2.this);
            View mView = getLayoutInflater().inflate(R.layout.trip_save, null);
            mBuilder.setCancelable(true);
            final Button yes = mView.findViewById(R.id.yes);
            TextView time_d = mView.findViewById(R.id.time_dialog);
            TextView distance_d = mView.findViewById(R.id.distance_dialog);
            TextView average_d = mView.findViewById(R.id.average_dialog);
            TextView max_d = mView.findViewById(R.id.max_dialog);
            TextView alti_d = mView.findViewById(R.id.alti_dialog);
            // The dialog copies the text as currently displayed, so it carries whatever unit was
            // selected when it was opened.
            time_d.setText(time.getText().toString());
            distance_d.setText(distance.getText().toString());
            average_d.setText(averageSpeed.getText().toString());
            max_d.setText(maxSpeed.getText().toString());
            alti_d.setText(Altitude.getText().toString());

            final EditText title = mView.findViewById(R.id.title_d);
            mBuilder.setView(mView);
            final AlertDialog dialog = mBuilder.create();
            // The title field is focused and the keyboard forced open before the dialog is shown,
            // so the user can type straight away.
            title.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            try {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.show();

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A blank title is replaced with "...." so the stored header never starts
                        // with an empty line.
                        if (title.getText().toString().isEmpty() || title.getText().toString().equals(""))
                            title.setText("....");
                        // The timestamp uses the device locale and a 12-hour clock with an AM/PM
                        // marker, for example "5 Mar 2021  04:07:09 PM" in an English locale.
                        String date = new SimpleDateFormat("d MMM yyyy  hh:mm:ss a", Locale.getDefault()).format(new Date());
                        String split = "\n";
                        // The first argument is the title and date separated by a newline. The
                        // second argument holds four "label = value" lines for time, max speed,
                        // distance and average speed, joined by newlines.
                        db.add(title.getText().toString() + split + date, getResources().getString(R.string.time) + " =" + " " + time.getText().toString() + split + getResources().getString(R.string.max_speed) + " =" + " " + maxSpeed.getText().toString() + split + getResources().getString(R.string.distance) + " =" + " " + distance.getText().toString() + split + getResources().getString(R.string.average_speed) + " =" + " " + averageSpeed.getText().toString());
                        Toast.makeText(context, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                        // Hides the keyboard that was forced open before the dialog appeared.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the satellite callback only on API 24 and later, where GnssStatus exists. onResume
     * registers it and onPause unregisters it.
     */
    private void newGnssCaller() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mGnssStatusCallback = new GnssStatus.Callback() {
                    @Override
                    public void onSatelliteStatusChanged(GnssStatus status) {
                        try {
                            // Counts satellites used in the fix against all satellites reported.
                            // For example, 7 of 12 is shown as "7/12".
                            int numSat = status.getSatelliteCount();
                            int numFix = 0;
                            for (int i = 0; i < numSat; i++) {
                                if (status.usedInFix(i))
                                    numFix++;
                            }
                            satellite.setText(numFix + "/" + numSat);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ORIENTATION_PORTRAIT only when the display is narrower than it is tall. A square
     * display, or a failure while reading metrics, yields ORIENTATION_LANDSCAPE.
     */
    public int getScreenOrientation() {
        int rotation = Configuration.ORIENTATION_LANDSCAPE;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            rotation = width < height ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            return rotation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /**
     * Toggles metering. Starting sets the running flag, resumes the chronometer from the stored
     * time and starts ServiceAnalog2; stopping clears the flag, stops the service and shows the
     * reset button.
     */
    public void onFabClick(View view) {

        try {
            if (!data.isRunning()) {
                startisOn = true;
                refreshVisible = false;
                fab.setText(R.string.workScreenStopMeter);
                data.setRunning(true);
                // The base is recomputed so that time already accumulated before a stop continues
                // instead of restarting from zero.
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                data.setFirstTime(true);
                // On Android 13 and later, the notification permission is requested first and the
                // service is started from onRequestPermissionsResult. Otherwise the service starts
                // immediately.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!hasPermissions(this, PERMISSIONS_Notification)) {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_Notification, 0);
                    } else {
                        startService(new Intent(getBaseContext(), ServiceAnalog2.class));
                    }
                } else {
                    startService(new Intent(getBaseContext(), ServiceAnalog2.class));
                }
                refresh.setVisibility(View.INVISIBLE);
            } else {
                // Stopping keeps the accumulated totals. Only onRefreshClick clears them.
                startisOn = false;
                refreshVisible = true;
                fab.setText(R.string.workScreenStartMeter);
                data.setRunning(false);

                status.setText("");
                stopService(new Intent(getBaseContext(), ServiceAnalog2.class));
                refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Permission array requested with request code 0 on Android 13 and later.
     */
    String[] PERMISSIONS_Notification = {
            Manifest.permission.POST_NOTIFICATIONS,
    };

    /**
     * Returns false at the first permission that is not granted. It returns true when every
     * permission is granted, or when the context or the array is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 0 matches the notification request in onFabClick, and the service is
        // started for both grant outcomes.
        if (requestCode == 0) {


            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(getBaseContext(), ServiceAnalog2.class));
            } else {
                startService(new Intent(getBaseContext(), ServiceAnalog2.class));
            }
        }
    }

    /**
     * Clears the trip through resetData and stops the background service. It is reachable only
     * while the reset button is visible, that is after a stop.
     */
    public void onRefreshClick(View view) {

        try {
            refreshVisible = false;
            resetData();
            stopService(new Intent(getBaseContext(), ServiceAnalog2.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resume re-arms firstfix, so the controls reveal again on the next accurate fix.
     */
    @Override
    protected void onResume() {
        try {
            firstfix = true;

            try {
                // The saved JSON replaces the in-memory trip only when metering is stopped. A
                // running trip keeps its live object.
                if (!data.isRunning()) {
                    data = new Gson().fromJson(sharedPreferences.getString("data", ""), ImportantDwala.class);
                }
                // If nothing was saved, Gson yields null and a new trip is created. Either way the
                // current update callback is attached to the trip object.
                if (data == null)
                    data = new ImportantDwala(onGpsServiceUpdate);
                else
                    data.setOnGpsServiceUpdate(onGpsServiceUpdate);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Updates are requested every 500 ms with no minimum distance, and only when a GPS
            // provider exists.
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            } else {
                Log.w("Mainvity", "No GPS location found. ");
            }


            mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Unregisters both location listeners before saving, so no update arrives while the trip is
     * serialised under the "data" key for onResume.
     */
    @Override
    protected void onPause() {
        try {
            mLocationManager.removeUpdates(this);
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("data", new Gson().toJson(data));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    /**
     * Releases the ad view, the banner retry timer, the media player and the API client.
     */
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
            // The static trip object would otherwise keep a reference to this activity through the
            // anonymous update callback.
            data.setOnGpsServiceUpdate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Premium users get the banner area and its border hidden. Other users get the load posted to
     * the container's message queue, so it runs after layout, when getAdSize can read a real
     * width.
     */
    private void LoadAd() {
        try {

            if (!sharedPreferences.getBoolean("premium", false)) {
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
     * First banner attempt: any previous AdView is destroyed and replaced in the container. A
     * failure hands over to the second ad unit.
     */
    private void BannerAdLoader() {
        try {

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
                    BannerAdLoader2();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second banner attempt with another ad unit. If it also fails, the banner area is hidden and
     * a retry is scheduled through bannerLoadTimer.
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

    /**
     * Waits 300,000 ms (five minutes), then shows the banner area again and restarts the whole
     * chain from LoadAd. Ticks are ignored.
     */
    private void bannerLoadTimer() {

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
     * Converts the container width from pixels to density-independent pixels for an adaptive
     * anchored banner. The full screen width is used when the container has not been measured yet.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = banner_ad_container.getWidth();

        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // For example, a 1080 px width at density 2.75 gives 392 dp after truncation.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Counts down 3500 ms and then reveals the controls, whether or not a fix has arrived. It is
     * started from onCreate when GPS is on, and again after the user accepts the location-settings
     * dialog.
     */
    private void initialTimer() {
        try {

            new CountDownTimer(3500, 1000) {

                @Override
                public void onTick(long currentTime) {

                }


                @Override
                public void onFinish() {
                    showStartReadings();
                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the progress spinner, shows the start and save buttons, refreshes the totals and
     * resets the speed text to zero in the current unit.
     */
    private void showStartReadings() {
        try {
            status.setText("");
            fab.setVisibility(View.VISIBLE);
            save_data.setVisibility(View.VISIBLE);
            // The reset button appears only while stopped and when the max-speed text is not
            // empty.
            if (!data.isRunning() && !maxSpeed.getText().equals(""))
                refresh.setVisibility(View.VISIBLE);
            accuracy.setText("0m");
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            setValues();
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                // The 0.25 scale shrinks the unit suffix: the last 4 characters " mph" and "km/h"
                // for miles and km/h, and the last 2 characters "kn" for knots.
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
     * Shows accuracy on every fix. When the fix has both accuracy and speed, it also converts the
     * speed from m/s into the selected unit for the text, the gauge and the speed-limit check.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            // Accuracy is rounded to whole metres with a smaller "m" suffix, for example 4.6 shown
            // as "5m". A fix without accuracy sets firstfix back to true.
            if (location.hasAccuracy()) {

                SpannableString ss1 = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
                ss1.setSpan(new RelativeSizeSpan(0.75f), ss1.length() - 1, ss1.length(), 0);
                accuracy.setText(ss1);
                if (firstfix) {
                    showStartReadings();
                    firstfix = false;
                }
            } else
                firstfix = true;

            // Speed is ignored unless the same fix also reports accuracy, so readings from fixes
            // without accuracy never reach the display.
            if (location.hasSpeed()) {
                if (!location.hasAccuracy())
                    return;
                try {
                    progressBarCircularIndeterminate.setVisibility(View.GONE);
                    if (sharedPreferences.getInt("Unit", 0) == 1) {

                        // m/s × 3.6 gives km/h, and × 0.621371 gives mph. For example, 25 m/s is
                        // 90 km/h or 55.92 mph, shown as "56.mph" while the gauge receives the
                        // truncated 55.
                        SpannableString ss1 = new SpannableString(String.format("%.0f", ((location.getSpeed() * 3.6) * 0.621371)) + ".mph");
                        try {
                            if (sharedPreferences.getBoolean("speedLimit", false)) {
                                // The limit comes from the "OverSpeed" preference (default 250)
                                // and is compared in the same unit as the display, so it has to be
                                // stored in that unit.
                                long overSpped = sharedPreferences.getInt("OverSpeed", 250);
                                double currentSpd = (location.getSpeed() * 3.6) * 0.621371;
                                if (currentSpd > overSpped) {
                                    status.setText(getResources().getString(R.string.overSpeeding));
                                    mP.start();
                                    // Each over-limit fix plays the sound and posts its own 4000
                                    // ms task that clears the warning text.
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
                        hybrid_guage.speed_setter((int) ((location.getSpeed() * 3.6) * 0.621371));
                        ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                        currentSpeed.setText(ss1);
                    } else if (sharedPreferences.getInt("Unit", 0) == 0) {

                        // km/h uses a string resource as the suffix. The span still shrinks its
                        // last 4 characters, whatever its length.
                        SpannableString ss1 = new SpannableString(String.format("%.0f", location.getSpeed() * 3.6) + getResources().getString(R.string.KMHr));

                        try {
                            if (sharedPreferences.getBoolean("speedLimit", false)) {
                                long overSpped = sharedPreferences.getInt("OverSpeed", 250);
                                double currentSpd = location.getSpeed() * 3.6;
                                if (currentSpd > overSpped) {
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

                        // Knots use the factor 0.53995 on km/h. For example, 25 m/s is 90 km/h,
                        // about 48.6 kn, shown as "49 .kn", and the gauge receives 48.
                        SpannableString ss1 = new SpannableString(String.format("%.0f", ((location.getSpeed() * 3.6) * 0.53995)) + " .kn");
                        try {
                            if (sharedPreferences.getBoolean("speedLimit", false)) {
                                long overSpped = sharedPreferences.getInt("OverSpeed", 250);
                                double currentSpd = (location.getSpeed() * 3.6) * 0.53995;
                                if (currentSpd > overSpped) {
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
                        hybrid_guage.speed_setter((int) ((location.getSpeed() * 3.6) * 0.53995));
                        ss1.setSpan(new RelativeSizeSpan(0.25f), ss1.length() - 4, ss1.length(), 0);
                        currentSpeed.setText(ss1);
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
     * Handles legacy GpsStatus events. A stopped engine with the provider disabled opens the
     * enable-GPS flow, and a satellite status event updates the "used/total" count.
     */
    public void onGpsStatusChanged(int event) {
        switch (event) {
            case GpsStatus.GPS_EVENT_STOPPED:
                try {
                    if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        gpsEnableNowDia();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                try {
                    // Iterates the legacy satellite list once, counting all satellites and those
                    // used in the fix.
                    Iterable<GpsSatellite> satellites = mLocationManager.getGpsStatus(null).getSatellites();

                    Iterator<GpsSatellite> iSatellites = satellites.iterator();

                    int count = 0;
                    int countInUse = 0;
                    while (iSatellites.hasNext()) {
                        GpsSatellite oSat = iSatellites.next();
                        count++;
                        if (oSat.usedInFix()) {
                            countInUse++;
                        }
                    }
                    satellite.setText(String.valueOf(countInUse) + "/" + String.valueOf(count));
                    // With no satellites in the fix, metering stops, the service stops, the
                    // buttons hide and a connecting message is shown. firstfix is reset so the
                    // next accurate fix reveals the controls again.
                    if (countInUse == 0) {
                        fab.setText(R.string.workScreenStartMeter);
                        data.setRunning(false);

                        status.setText("");
                        stopService(new Intent(getBaseContext(), ServiceAnalog2.class));
                        fab.setVisibility(View.INVISIBLE);
                        refresh.setVisibility(View.INVISIBLE);

                        accuracy.setText("");
                        status.setText(R.string.workScreenGPSconnectingPlzWait);
                        firstfix = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                break;
        }
    }


    /**
     * Scales by 10^places, rounds half up with Math.round and scales back. For example,
     * round(123.456, 2) gives 12345.6, then 12346, then 123.46. A negative places value throws
     * IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Replaces any earlier client with a new one connected to the location services API, then
     * starts the settings check with the new client.
     */
    public void gpsEnableNowDia() {
        try {
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            mLocationSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Describes the desired location mode as high accuracy with 1000 ms normal and fastest
     * intervals. The settings check compares the device settings against this request.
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
     * Asks Play services whether the current device settings satisfy the request. Only
     * RESOLUTION_REQUIRED is acted on; other status codes leave the screen as it is.
     */
    public void mResult() {
        try {
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Shows the system dialog for enabling location. Its outcome
                                // returns to onActivityResult under REQUEST_LOCATION.
                                status.startResolutionForResult(Analog2.this, REQUEST_LOCATION);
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
     * Receives the outcome of the location-settings resolution dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LocationSettingsStates.fromIntent(data);
            // When the user accepts, the timer reveals the controls again.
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
     * Clears the displayed totals and stops the chronometer. A new trip object wired to the update
     * callback replaces the old one, so the next start counts from zero.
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
     * Static accessor for the shared trip object. It holds whichever instance was assigned last,
     * including one restored from JSON.
     */
    public static ImportantDwala getData() {
        return data;
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Turning GPS off while this screen listens starts the settings check, which prompts the user
     * to turn it back on.
     */
    @Override
    public void onProviderDisabled(String provider) {

        gpsEnableNowDia();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }


    /**
     * The first press only shows a toast asking for a second press. Later presses stop
     * ServiceAnalog2 and finish, after an interstitial if one is loaded and the user is not
     * premium.
     */
    @Override
    public void onBackPressed() {
        try {
            if (count > 0) {
                mInterstitialAd = InterAd.getAder();
                // The ad comes from InterAd.getAder() at press time. Without an ad, or for premium
                // users, the screen exits immediately.
                if (mInterstitialAd != null && !sharedPreferences.getBoolean("premium", false)) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            stopService(new Intent(getBaseContext(), ServiceAnalog2.class));
                            finish();

                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show is routed to the dismissed handler, so the service
                            // still stops and the activity still finishes.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shown ad is dropped and InterAd.AdReloader() is called, so a
                            // later exit can use a new ad.
                            mInterstitialAd = null;
                            InterAd.AdReloader();
                        }
                    });

                    mInterstitialAd.show(Analog2.this);

                } else {
                    stopService(new Intent(getBaseContext(), ServiceAnalog2.class));
                    finish();
                }
            } else {
                // count is never decremented, so once the toast has been shown, every later back
                // press exits.
                count++;
                Toast.makeText(this, getResources().getString(R.string.PressAgainToGoBack), Toast.LENGTH_LONG).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Inflates the portrait or landscape layout for the new orientation. setContentView replaces
     * the view hierarchy, so every view field must be bound again before colours, fonts, listeners
     * and state are reapplied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // The landscape branch and the portrait branch differ only in the layout they inflate
            // and the order of binding; changes to one usually need the same change in the other.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.analog2_landscape);
                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);

                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);

                hybrid_guage = findViewById(R.id.gauge_view);

                save_data = findViewById(R.id.save_data);
                orientation = findViewById(R.id.changeOrientation);
                back_mainer = findViewById(R.id.back_mainer);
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
                applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));
                fab = findViewById(R.id.fab);

                final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                currentSpeed.setTypeface(typeface);

                // The tick listener belongs to the old Chronometer view and must be attached again
                // to the newly inflated one. The listener logic matches the one in onCreate.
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
                        } else if (isPair && !data.isRunning()) {
                            isPair = false;
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else if (!isPair && !data.isRunning()) {
                            isPair = true;
                        }
                    }
                });
                // The new chronometer is based on the stored trip time, so the elapsed clock
                // continues across the layout swap.
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                refresh = findViewById(R.id.refresh);
                // The flags set in onFabClick and onRefreshClick restore button state that the new
                // layout does not carry over.
                if (refreshVisible) {
                    refresh.setVisibility(View.VISIBLE);
                } else
                    refresh.setVisibility(View.INVISIBLE);
                if (startisOn) {
                    fab.setText(R.string.workScreenStopMeter);
                } else
                    fab.setText(R.string.workScreenStartMeter);
                // Reveals the controls and redraws the totals at once instead of waiting for the
                // next fix.
                showStartReadings();
                LoadAd();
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
                // The portrait branch repeats the landscape binding against analog2_p.
                setContentView(R.layout.analog2_p);
                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);

                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);
                hybrid_guage = findViewById(R.id.gauge_view);
                save_data = findViewById(R.id.save_data);
                orientation = findViewById(R.id.changeOrientation);
                satellite = findViewById(R.id.satellite);
                status = findViewById(R.id.status);
                Altitude = findViewById(R.id.altitude);
                accuracy = findViewById(R.id.accuracy);
                back_mainer = findViewById(R.id.back_mainer);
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


                final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
                applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
                applyColor_bk(sharedPreferences.getString("bk_color", "#000000"));
                currentSpeed.setTypeface(typeface);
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
                        } else if (isPair && !data.isRunning()) {
                            isPair = false;
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else if (!isPair && !data.isRunning()) {
                            isPair = true;
                        }
                    }
                });
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                refresh = findViewById(R.id.refresh);
                if (refreshVisible) {
                    refresh.setVisibility(View.VISIBLE);
                } else
                    refresh.setVisibility(View.INVISIBLE);
                if (startisOn) {
                    fab.setText(R.string.workScreenStopMeter);
                } else
                    fab.setText(R.string.workScreenStartMeter);
                showStartReadings();
                LoadAd();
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
     * No work happens on connect; the settings check is started right after connect() in
     * gpsEnableNowDia.
     */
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
     * Fills the totals in the current unit, mirroring the update callback built in onCreate. The
     * "auto_average" preference chooses between the two average getters for each unit.
     */
    private void setValues() {
        try{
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
     * Opens a colour picker with a brightness bar and no alpha bar. A confirmed colour is
     * persisted as "#" plus the picker's hex code under "speedocolor" and applied at once.
     */
    public void colorSelectora(View view) {
        try {
            new ColorPickerDialog.Builder(this).setPositiveButton("", new ColorEnvelopeListener() {
                @Override
                public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                    editor.putString("speedocolor", "#" + envelope.getHexCode()).apply();
                    applyColor("#" + envelope.getHexCode());
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).attachAlphaSlideBar(false).attachBrightnessSlideBar(true).setNegativeButtonIcon(getDrawable(R.drawable.color_no)).setCancelable(true).setPositiveButtonIcon(getDrawable(R.drawable.color_yes)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same picker flow as colorSelectora, but stores the colour under "bk_color" and repaints the
     * root background.
     */
    public void bk_color_selector(View view) {
        try {
            new ColorPickerDialog.Builder(this).setPositiveButton("", new ColorEnvelopeListener() {
                @Override
                public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                    editor.putString("bk_color", "#" + envelope.getHexCode()).apply();
                    applyColor_bk("#" + envelope.getHexCode());
                }
            }).setNegativeButton("", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).attachAlphaSlideBar(false).attachBrightnessSlideBar(true).setNegativeButtonIcon(getDrawable(R.drawable.color_no)).setCancelable(true).setPositiveButtonIcon(getDrawable(R.drawable.color_yes)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies one colour to the value texts, their titles and the four border views. The string is
     * parsed again for each view, so an unparsable value throws on the first call.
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
