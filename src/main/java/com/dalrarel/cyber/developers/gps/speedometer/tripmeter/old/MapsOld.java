/*
 * Runs a GPS trip meter on top of a Google map. Fixes from the platform GPS provider feed the
 * speed readout, an overspeed alert sound, a red polyline of the travelled path and a marker at
 * the newest position, while satellite status updates fill a used/in-view counter. Trip totals
 * (max and average speed, distance, altitude, elapsed time) are read from the static
 * ImportantDwala object `data`; a callback that runs setValues renders them, and the start/stop
 * button flips `data` between running and stopped while starting or stopping ServiceMapsOld.
 * `data` is saved as JSON in the default SharedPreferences on pause and read back on resume while
 * stopped. On a rotation the layout is rebuilt and a new map fragment is attached, and the flags
 * startisOn, refreshVisible and hudOn restore the buttons and mirroring on the new views.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.AAIntersAd;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.ImportantDwala;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.R;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.SQLiteHandler;
import com.chrischeng.risenumbertextview.RiseNumberTextView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Receives map readiness, GPS fixes, GPS satellite status, Play services connection events and,
 * through the listeners it registers, button clicks named in the layouts. One activity instance
 * handles all of them.
 */
public class MapsOld extends FragmentActivity implements OnMapReadyCallback, LocationListener, GpsStatus.Listener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

/**
 * Last fix that carried both speed and accuracy; onLocationChanged skips fixes that lack either
 * one.
 */
Location mLastLocation;
LinearLayout AllBts;
/**
 * Built anew by each gpsEnableNowDia call, which first disconnects any previous client; onDestroy
 * disconnects it.
 */
GoogleApiClient googleApiClient;
LocationRequest locationRequest;
LocationSettingsRequest.Builder locationSettingsRequest;
PendingResult<LocationSettingsResult> pendingResult;
/**
 * Request code passed to startResolutionForResult in mResult and matched again in
 * onActivityResult.
 */
public static final int REQUEST_LOCATION = 1;
Context context;
private Chronometer time;
/**
 * Counts back presses. The first press only shows a toast and raises it to 1; nothing resets it,
 * so each later press leaves the screen.
 */
int count = 0;
InterstitialAd mInterstitialAd;
private TextView status;
/**
 * Editor on the same default preferences; colorSelectora writes the picked colour through it.
 */
SharedPreferences.Editor editor;
SQLiteHandler db;
MediaPlayer mP;
/**
 * Positions of the accepted fixes, oldest first. drawPolyLine draws them as the path and flags
 * index 0 as the start; resetData empties it.
 */
List<LatLng> list;
/**
 * Integer speed shown last, in the current unit; it is the start value of the next count-up
 * animation.
 */
int lastSpeed = 0;
Marker mStartmarker;
/**
 * True until a fix with accuracy reveals the buttons. onResume sets it again, and so does any fix
 * without accuracy.
 */
private boolean firstfix;
Marker mCurrentMarker;
/**
 * Tracks which style the map shows; onMapReady loads the dark style and sets this to true to
 * match.
 */
boolean isNightMode = true;
/**
 * Stays false until onMapReady runs, so toggle_dark_bright_mode does nothing before the map
 * exists.
 */
boolean Map_Loaded = false;
private GoogleMap mMap;
SupportMapFragment mapFragment;
/**
 * Static, so getData can hand the current trip object to other classes; onResume and resetData
 * replace it with a different instance.
 */
private static ImportantDwala data;
private Button save_data;
private TextView satellite;
Location mFirstLocation;
private ImportantDwala.onGpsServiceUpdate onGpsServiceUpdate;
private TextView Altitude;
private TextView distance;
private LocationManager mLocationManager;
private TextView accuracy;
private Button refresh;
private TextView maxSpeed;
private TextView averageSpeed;
private ProgressBar progressBarCircularIndeterminate;
private Button fab;
/**
 * Mirrors the start/stop state so that a rebuilt layout can give the new button the right label.
 */
boolean startisOn = false;
/**
 * True when a stopped trip can be cleared; the orientation rebuilds use it to show or hide the
 * refresh button.
 */
boolean refreshVisible = false;
/**
 * True while the readouts are mirrored; initiateHud toggles it.
 */
boolean hudOn = false;
LinearLayout setings;
View b1;
private TextView titleAltitude;
private TextView titleAccuracy;
private TextView titleMaxspeed;
private TextView titleAverageSpeed;
private TextView titleDistance;
private TextView titleSats;
private TextView titleTime;
private TextView titleCurrentSpeed;
View b2;
private RiseNumberTextView currentSpeed;
View b3;
View b4;
TextView unita;
/**
 * Counts the camera moves made at a fixed zoom level. After 4 of them the camera only re-centres
 * and keeps the user's zoom.
 */
int zoomTimes = 0;
AAIntersAd InterAd;
private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Startup order matters here. Views are bound before anything configures them, the timer
        // display needs a non-null `data`, and the GPS check at the end uses the LocationManager
        // fetched earlier.
        super.onCreate(savedInstanceState);
        // The trip meter settings all live in the default shared preferences: Unit, auto_average,
        // speedLimit, OverSpeed, premium, speedocolor and the saved data JSON.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
         editor = sharedPreferences.edit();
         // The screen starts in the landscape layout; setFindViews below binds the fields to the
         // views of this layout.
         setContentView(R.layout.map_layout_landscape);
        Log.e("Callled","OLC CALLEDdDDDDDDDDDDDDDDDDD");
            try {
                // The map is delivered asynchronously to onMapReady. Until it arrives mMap is
                // null, and the map calls in onLocationChanged fail inside their try blocks.
                mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            } catch (Exception e) {
                e.printStackTrace();
            }


        try {
            list = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }

            try {

                context = getApplicationContext();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The callback field is still unset when this object is built; onResume later
                // attaches the callback with setOnGpsServiceUpdate.
                data = new ImportantDwala(onGpsServiceUpdate);
                db = new SQLiteHandler(this);
                setFindViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The speed counts up in whole numbers, and each change is animated over 800 ms.
                currentSpeed.setDecimalPlace(0);
                currentSpeed.setDuration(800);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Sound played by onLocationChanged when the speed passes the user's limit.
                mP = MediaPlayer.create(this, R.raw.audiofull);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Each update from `data` redraws the totals in the current unit.
                onGpsServiceUpdate = new ImportantDwala.onGpsServiceUpdate() {
                    @Override
                    public void update() {
                        setValues();
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                setTypeFace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starting text for the chronometer; the tick listener installed next replaces it with
            // the stored trip time.
            time.setText("00:00:00");

        try {
            onChoroTickTime();
            setUnita();
        } catch (Exception e) {
            e.printStackTrace();
        }
            try {
                InterAd=new AAIntersAd(MapsOld.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // With GPS already on, the first readings appear after the 3.5 s timer. Otherwise they
        // wait until onActivityResult reports that the user turned location on.
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            initialTimer();
        }

    }

    /**
     * Switches between the bright and dark raw map styles and keeps isNightMode in step; before
     * the map is ready the call is ignored.
     */
    public void toggle_dark_bright_mode(View view) {
        if (Map_Loaded) {
            if (isNightMode) {
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,
                        R.raw.bright));
                isNightMode = false;
            } else {
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,
                        R.raw.dark));
                isNightMode = true;
            }
        }
    }
    /**
     * Click handler that behaves exactly like the back button, including the double-press and
     * interstitial logic.
     */
    public void go_back(View view) {
        onBackPressed();
    }

    /**
     * Writes the unit label for Unit 1 (mph), 0 (the default, KMHr string) or 2 (kn), then hides
     * it. onLocationChanged makes it visible again once a speed is shown.
     */
    private void setUnita() {
        try {
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                unita.setText("mph");
            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                unita.setText(getResources().getString(R.string.KMHr));
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                unita.setText("kn");
            }
            unita.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a family of ImportantDwala getters from the Unit preference. Units 1 and 2 read the
     * getters ending in 2 and 3, unit 0 reads the plain ones, and auto_average switches to the
     * getAverageSpeedMotion variants. Any other Unit value leaves the texts unchanged.
     */
    private void setValues() {
try{
    if (sharedPreferences.getInt("Unit", 0) == 1) {
        // Metres become feet and are cut to a whole number before round. For example, 123.9 m ×
        // 3.28084 = 406.49, which becomes 406 and is shown as "406.0 ft AMSL".
        long feet = (long) (data.getAlti() * 3.28084);
        Altitude.setText(round(feet, 2)+" ft AMSL");
        maxSpeed.setText(data.getMaxSpeed2());
        distance.setText(data.getDistanceMiles());
        if (sharedPreferences.getBoolean("auto_average", false)) {
            averageSpeed.setText(data.getAverageSpeedMotion2());

        } else {
            averageSpeed.setText(data.getAverageSpeed2());
        }
    } else if (sharedPreferences.getInt("Unit", 0) == 0) {
        // Metric altitude keeps two decimals: 123.456 is shown as "123.46m AMSL".
        Altitude.setText(round(data.getAlti(), 2)+"m AMSL");
        maxSpeed.setText(data.getMaxSpeed());
        distance.setText(data.getDistance());
        if (sharedPreferences.getBoolean("auto_average", false)) {
            averageSpeed.setText(data.getAverageSpeedMotion());

        } else {
            averageSpeed.setText(data.getAverageSpeed());
        }
    } else if (sharedPreferences.getInt("Unit", 0) == 2) {
        long feet = (long) (data.getAlti() * 3.28084);
        Altitude.setText(round(feet, 2)+" ft AMSL");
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
     * Maps the design preference (default 1) to one of three landscape layouts. Any other value
     * keeps the current layout. No views are rebound here.
     */
    private void setContent2() {
        if (sharedPreferences.getInt("design", 1) == 1) {
                setContentView(R.layout.saheh_ma_wala_land);
            } else if (sharedPreferences.getInt("design", 1) == 2) {

                    setContentView(R.layout.digi_2_land);

        } else if (sharedPreferences.getInt("design", 1) == 3) {
          setContentView(R.layout.digi_3_land);
        }
    }
    /**
     * Works out the orientation from the display size in pixels. A display wider than it is tall,
     * or a square one, counts as landscape, and so does any failure to read the metrics.
     */
    public int getScreenOrientation() {
        int orientation = Configuration.ORIENTATION_LANDSCAPE;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
             orientation = Configuration.ORIENTATION_LANDSCAPE;
            if (width < height) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }
    /**
     * Toggles the trip. Starting marks `data` as running, restarts the chronometer from the stored
     * time and starts ServiceMapsOld. Stopping does the reverse and shows the refresh button so
     * the trip can be cleared.
     */
    public void onFabClick(View view) {
        try {
            if (!data.isRunning()) {
                startisOn = true;
                refreshVisible = false;
                fab.setText(R.string.workScreenStopMeter);
                data.setRunning(true);
                // Moving the base back by the stored time makes the clock resume, not restart:
                // with getTime() at 65 000 ms the display continues from 00:01:05.
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                data.setFirstTime(true);
                startService(new Intent(getBaseContext(), ServiceMapsOld.class));
                refresh.setVisibility(View.INVISIBLE);
            } else {
                startisOn = false;
                refreshVisible = true;
                fab.setText(R.string.workScreenStartMeter);
                data.setRunning(false);
                status.setText("");
                stopService(new Intent(getBaseContext(), ServiceMapsOld.class));
                refresh.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the trip totals and the path, then stops ServiceMapsOld.
     */
    public void onRefreshClick(View v) {
        try {
            refreshVisible = false;
            resetData();

            stopService(new Intent(getBaseContext(), ServiceMapsOld.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings back the row of buttons and hides the settings panel, undoing setHud's swap of the
     * two.
     */
    public void settingsOpen(View view) {
        try {
            AllBts.setVisibility(View.VISIBLE);
            setings.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Re-arms firstfix, gets a `data` object with the callback attached, then registers GPS
     * location and satellite listeners. onPause undoes the registrations and saves the trip.
     */
    @Override
    protected void onResume() {
        try {
            firstfix = true;
            try {
                // Only a stopped trip is reloaded from the JSON saved by onPause; while the trip
                // is running the instance already in memory is kept.
                if (!data.isRunning()) {
                    Gson gson = new Gson();
                    data = gson.fromJson(sharedPreferences.getString("data", ""), ImportantDwala.class);
                }
                // When nothing usable was restored, a fresh trip object is built. Otherwise the
                // restored object gets this activity's callback, which is not part of the stored
                // JSON.
                if (data == null) {

                    data = new ImportantDwala(onGpsServiceUpdate);
                } else {
                    data.setOnGpsServiceUpdate(onGpsServiceUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Updates are requested every 1000 ms with no minimum distance, but only on devices
            // that list a GPS provider.
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            }
            // GPS is switched off, so the Play services location-settings dialog is offered.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsEnableNowDia();
            }
            mLocationManager.addGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    /**
     * Stops the location updates, stores `data` as JSON under "data" for onResume, and removes the
     * satellite listener.
     */
    @Override
    protected void onPause() {
        try {
            mLocationManager.removeUpdates(this);
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(data);
            prefsEditor.putString("data", json);
            prefsEditor.apply();
            mLocationManager.removeGpsStatusListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Frees the alert sound and the Play services client, then detaches the callback so the static
     * `data` object no longer calls setValues on this destroyed activity.
     */
    @Override
    public void onDestroy() {
        try {
            if (mP != null) {
                mP.release();
            }
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            data.setOnGpsServiceUpdate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Waits 3.5 s, ignoring the one-second ticks, and then reveals the readings through
     * showStartReadings.
     */
    private void initialTimer() {
        try {
            new CountDownTimer(3500, 1000) {
                public void onFinish() {
                    showStartReadings();
                }
                public void onTick(long millisUntilFinished) {
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Hides the progress spinner, shows the save and start buttons, draws the totals and a zero
     * speed whose unit is shrunk to a quarter of the size.
     */
    private void showStartReadings() {
        try {
            status.setText("");
            fab.setVisibility(View.VISIBLE);
            save_data.setVisibility(View.VISIBLE);
            // Refresh is offered only for a stopped trip whose max speed text is not empty, that
            // is, when there are readings to clear.
            if (!data.isRunning() && !maxSpeed.getText().equals("")) {
                refresh.setVisibility(View.VISIBLE);
            }
            accuracy.setText("0m");
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            setValues();
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                SpannableString s = new SpannableString(String.format("%.0f", (double) 0) +" mph");
                // The last 4 characters are " mph", so the unit is drawn at 0.25 size; for "0
                // km/h" they are "km/h", and for "0 kn" below the last 2 are "kn".
                s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4, s.length(), 0);
                currentSpeed.setText(s);
            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                SpannableString s = new SpannableString(String.format("%.0f", (double) 0) +" km/h");
                s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 4, s.length(), 0);
                currentSpeed.setText(s);
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                SpannableString s = new SpannableString(String.format("%.0f", (double) 0) +" kn");
                s.setSpan(new RelativeSizeSpan(0.25f), s.length() - 2, s.length(), 0);
                currentSpeed.setText(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles one GPS fix. It shows the accuracy, adds the position to the path, draws the path, a
     * marker and the camera move, then shows the speed in the chosen unit with an optional
     * overspeed alert.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            try {
                if (location.hasAccuracy()) {
                    try {
                        // The accuracy is rounded to whole metres, with the "m" at 0.75 size: 4.6
                        // m is shown as "5m".
                        SpannableString s = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
                        s.setSpan(new RelativeSizeSpan(0.75f), s.length() - 1, s.length(), 0);
                        accuracy.setText(s);
                        // The first accurate fix after resume shows the save and start buttons,
                        // just as showStartReadings does.
                        if (firstfix) {
                            status.setText("");
                            save_data.setVisibility(View.VISIBLE);
                            fab.setVisibility(View.VISIBLE);
                            if (!data.isRunning() && !maxSpeed.getText().equals("")) {
                                refresh.setVisibility(View.VISIBLE);
                            }
                            firstfix = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    firstfix = true;
                }
                // Without both speed and accuracy the fix is ignored
                if (!location.hasSpeed() || !location.hasAccuracy()) {
                    return;
                }
                try {
                    mLastLocation = location;
                    // Position of the current location
                    LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                    // Creating a marker
                    MarkerOptions markerOptions = new MarkerOptions();
                    // Setting the position for the marker
                    markerOptions.position(latLng);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.nowlocation));
                    // The point is added before drawing, because drawPolyLine clears the map. The
                    // current marker is therefore added after the redraw, and the next fix's clear
                    // removes it again.
                    list.add(latLng);
                    drawPolyLine(list);
                    // Adding the marker to the map
                    mCurrentMarker = mMap.addMarker(markerOptions);

                    try {
                        // The first 4 accepted fixes zoom to 17, or to 16 on API 22 and below,
                        // where onMapReady caps the zoom at 16. Later fixes re-centre at the
                        // current zoom.
                        if (zoomTimes < 4) {
                            try {
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                                } else {
                                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                                }
                                zoomTimes++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure in the fix handling above skips the speed display for this fix.
                return;
            }

            try {
                // The first speed reading shows the unit label that setUnita hid.
                unita.setVisibility(View.VISIBLE);
                progressBarCircularIndeterminate.setVisibility(View.GONE);
                // The speed in m/s × 3.6 gives km/h; × 0.621371 more gives mph, and × 0.53995
                // gives knots. At 25 m/s that is 90 km/h, 55.9 mph shown as 55, and 48.6 kn shown
                // as 48.
                if (sharedPreferences.getInt("Unit", 0) == 1) {
                    try {
                        if (sharedPreferences.getBoolean("speedLimit", false)) {
                            // The limit (default 250) is compared in the displayed unit. Each fix
                            // over the limit sets the warning text, plays the sound and clears the
                            // text 4 s later.
                            long speedLimit = sharedPreferences.getInt("OverSpeed", 250);
                            if ((location.getSpeed() * 3.6 * 0.621371) > speedLimit) {
                                status.setText(getResources().getString(R.string.overSpeeding));
                                mP.start();
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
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

                    // The count-up runs from the previous reading to the new one, truncated to an
                    // integer; lastSpeed is stored before run so the next fix starts from here.
                    currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6 * 0.621371));
                    lastSpeed = (int) (location.getSpeed() * 3.6 * 0.621371);
                    currentSpeed.run();

                } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                    try {
                        if (sharedPreferences.getBoolean("speedLimit", false)) {
                            long speedLimit = sharedPreferences.getInt("OverSpeed", 250);
                            if ((location.getSpeed() * 3.6) > speedLimit) {
                                status.setText(getResources().getString(R.string.overSpeeding));
                                mP.start();
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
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

                    currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6));
                    lastSpeed = (int) (location.getSpeed() * 3.6);
                    currentSpeed.run();
                } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                    try {
                        if (sharedPreferences.getBoolean("speedLimit", false)) {
                            long speedLimit = sharedPreferences.getInt("OverSpeed", 250);
                            if ((location.getSpeed() * 3.6 * 0.53995) > speedLimit) {
                                status.setText(getResources().getString(R.string.overSpeeding));
                                mP.start();
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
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

                    currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6 * 0.53995));
                    lastSpeed = (int) (location.getSpeed() * 3.6 * 0.53995);
                    currentSpeed.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each satellite-status event the satellites are counted and shown as used/in view, for
     * example "7/12". Other events are ignored.
     */
    @Override
    public void onGpsStatusChanged(int event) {
        if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);

                int satsInView = 0;
                int satsUsed = 0;
                Iterable<GpsSatellite> sats = gpsStatus.getSatellites();

                Iterator<GpsSatellite> i = sats.iterator();
                while (i.hasNext()) {
                    GpsSatellite sat = i.next();
                    satsInView++;
                    if (sat.usedInFix()) {
                        satsUsed++;
                    }
                }
                satellite.setText(satsUsed + "/" + satsInView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales by 10^places, rounds to the nearest long and scales back: round(123.456, 2) gives
     * 12345.6, then 12346, then 123.46. A negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    /**
     * Replaces any earlier Play services client with a new one for the location API, connects it
     * and asks for the location-settings check. It runs on resume with GPS off and when the
     * provider is turned off.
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
     * Describes the need for high-accuracy fixes every 1000 ms and hands that request to mResult
     * for the settings check.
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
     * Installs a tick listener that drives the time display, then starts the chronometer so that
     * ticks also arrive while the trip is stopped.
     */
    private void onChoroTickTime() {
        time.setOnChronometerTickListener(
                new Chronometer.OnChronometerTickListener() {
                    long time;
                    boolean isPair = true;
                    public void onChronometerTick(Chronometer chronometer) {
                        String hh = "00", mm = "00", ss = "00";
                        // While running, the elapsed time since the base is stored in `data`. When
                        // stopped, the stored value is shown, so the clock holds still.
                        if (data.isRunning()) {
                            time = SystemClock.elapsedRealtime() - chronometer.getBase();
                            data.setTime( time);
                        } else {
                            time = data.getTime();
                        }
                        // Splits milliseconds into h:m:s. For 3 725 000 ms, h = 1, m = 125 000 /
                        // 60 000 = 2 and s = 5 000 / 1000 = 5, shown as "01:02:05".
                        int h = (int) (time / 3600000);
                        int m = (int) (time - h * 3600000) / 60000;
                        int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                        hh = h < 10 ? "0" + h : h + "";
                        mm = m < 10 ? "0" + m : m + "";
                        ss = s < 10 ? "0" + s : s + "";
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                        if (data.isRunning()) {
                            chronometer.setText(hh + ":" + mm + ":" + ss);
                        } else {
                            // isPair flips on each tick while stopped, and the text is written
                            // again only on alternate ticks.
                            if (isPair) {
                                isPair = false;
                                chronometer.setText(hh + ":" + mm + ":" + ss);
                            } else {
                                isPair = true;
                            }
                        }
                    }
                });
        // time setting
        time.setBase(SystemClock.elapsedRealtime() - data.getTime());
        time.start();
    }
    /**
     * The Play services client is used only for the settings check in mResult, so its connection
     * callbacks do nothing.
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

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * Losing the GPS provider brings up the location-settings dialog again.
     */
    @Override
    public void onProviderDisabled(String provider) {
        gpsEnableNowDia();
    }

    /**
     * Asks Play services whether the device settings meet locationRequest. Only
     * RESOLUTION_REQUIRED acts, by showing the system dialog with REQUEST_LOCATION; the user's
     * answer comes back in onActivityResult. If the dialog cannot be sent, nothing happens.
     */
    public void mResult() {

        try {
            pendingResult = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest.build());
            pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(MapsOld.this, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {

                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The Intent parameter hides the `data` field here. Only REQUEST_LOCATION with RESULT_OK does
     * anything: it starts the 3.5 s timer that reveals the readings.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            LocationSettingsStates.fromIntent(data);

            switch (requestCode) {
                case REQUEST_LOCATION:
                    switch (resultCode) {
                        case Activity.RESULT_OK: {
                            // All required changes were successfully made

                            initialTimer();
                            break;
                        }
                        case Activity.RESULT_CANCELED: {
                            // The user was asked to change settings, but chose not to
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a dialog filled with the displayed time, distance, speeds and altitude, and forces the
     * soft keyboard open for the title. Confirming writes one record through db.add, then hides
     * the keyboard and closes the dialog.
     */
    public void Trip_Data_save(View view) {

        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MapsOld.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.trip_save, null);


            dialogBuilder.setCancelable(true);
            Button yes = dialogView.findViewById(R.id.yes);

            TextView times = dialogView.findViewById(R.id.time_dialog);
            TextView distances = dialogView.findViewById(R.id.distance_dialog);
            TextView average = dialogView.findViewById(R.id.average_dialog);
            TextView max = dialogView.findViewById(R.id.max_dialog);
            TextView altitude = dialogView.findViewById(R.id.alti_dialog);
            times.setText(time.getText().toString());
            distances.setText(distance.getText().toString());
            average.setText(averageSpeed.getText().toString());
            max.setText(maxSpeed.getText().toString());
            altitude.setText(Altitude.getText().toString());
            final EditText title = dialogView.findViewById(R.id.title_d);

            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            title.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.show();
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // An empty title is stored as "....".
                        if (title.getText().toString().isEmpty() || title.getText().toString().equals("")) {
                            title.setText("....");
                        }
                        // The record's first value is the title and a local date-time on a second
                        // line; the second value lists time, max speed, distance and average
                        // speed, one per line, taken from the texts shown on screen.
                        String date = new SimpleDateFormat("d MMM yyyy  hh:mm:ss a", Locale.getDefault()).format(new Date());
                        db.add(title.getText().toString() + "\n" + date, getResources().getString(R.string.time) + " = " + MapsOld.this.time.getText().toString() + "\n"
                                + getResources().getString(R.string.max_speed) + " = " + maxSpeed.getText().toString() + "\n"
                                + getResources().getString(R.string.distance) + " = " + MapsOld.this.distance.getText().toString() + "\n"
                                + getResources().getString(R.string.average_speed) + " = " + averageSpeed.getText().toString());
                        Toast.makeText(context, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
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
     * Resets the texts and the chronometer, empties the path and puts a fresh trip object with the
     * callback in `data`. The drawn path stays until the next accepted fix redraws from the
     * emptied list.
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
            list.clear();
            data = new ImportantDwala(onGpsServiceUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns whichever trip object is current; onResume and resetData may later replace it.
     */
    public static ImportantDwala getData() {
        return data;
    }
    /**
     * The first press only shows a toast. Later presses exit: with an interstitial loaded and
     * premium off, the ad is shown and the service is stopped and the activity finished once it
     * closes or fails to show; otherwise they happen at once. Any exception also finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (count > 0) {
                mInterstitialAd = InterAd.getAder();
                if (mInterstitialAd != null && !sharedPreferences.getBoolean("premium",false)) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            stopService(new Intent(getBaseContext(), ServiceMapsOld.class));
                            finish();
                            super.onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show takes the same exit path as a dismissed ad.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // The shown ad is dropped and AdReloader is asked for another.
                            mInterstitialAd = null;
                            InterAd.AdReloader();
                        }
                    });
                    mInterstitialAd.show(MapsOld.this);
                } else {
                    stopService(new Intent(getBaseContext(), ServiceMapsOld.class));
                    finish();
                }
            } else {
                count += 1;
                Toast.makeText(MapsOld.this, getResources().getString(R.string.PressAgainToGoBack), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
    /**
     * Binds the view fields to the current layout. It has to run again after every setContentView,
     * since the old references point at views that are no longer shown.
     */
    private void setFindViews() {
        try {
            save_data = findViewById(R.id.save_data);
            satellite = findViewById(R.id.satellite);
            status = findViewById(R.id.status);
            Altitude = findViewById(R.id.altitude);
            accuracy = findViewById(R.id.accuracy);
            maxSpeed = findViewById(R.id.maxSpeed);
            refresh = findViewById(R.id.refresh);
            averageSpeed = findViewById(R.id.averageSpeed);
            unita = findViewById(R.id.unita);
            distance = findViewById(R.id.distance);
            time = findViewById(R.id.time);
            AllBts = findViewById(R.id.allBtLayout);
            setings = findViewById(R.id.setings);
            currentSpeed = findViewById(R.id.currentSpeed);
            progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);
            fab = findViewById(R.id.fab);
            try {
                titleAltitude = findViewById(R.id.textAltitude);
                titleAverageSpeed = findViewById(R.id.titleAverageSpeed);
                titleDistance = findViewById(R.id.titleDistance);
                titleTime = findViewById(R.id.titleTime);
                titleMaxspeed = findViewById(R.id.titleMaxSpeed);
                titleSats = findViewById(R.id.titleSatellite);
                titleAccuracy = findViewById(R.id.titleAccuracy);
                titleCurrentSpeed = findViewById(R.id.textView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                b1 = findViewById(R.id.border1);
                b2 = findViewById(R.id.border2);
                b3 = findViewById(R.id.border3);
                b4 = findViewById(R.id.border4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Applies the fonts/italic.ttf asset to the speed and its unit label.
     */
    private void setTypeFace() {
        try {
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            currentSpeed.setTypeface(face);
            unita.setTypeface(face);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the screen in the portrait layout. Views are rebound first, then the unit label,
     * font and timer listener are set up, and the button states and mirroring come back from the
     * saved flags, because the new views start out with their layout defaults.
     */
    private void setAllForPortrait() {
        try {
            setContentView(R.layout.maps_portrait);
            setFindViews();
            setUnita();
            setTypeFace();
            setUnita();
            onChoroTickTime();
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
            if (hudOn) {
                HudDisplay(true);
            } else {
                HudDisplay(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The landscape counterpart of setAllForPortrait, using the layout that onCreate loads.
     */
    private void setAllForLandscape() {
        try {
            setContentView(R.layout.map_layout_landscape);
            setFindViews();
            setUnita();
            setTypeFace();
            onChoroTickTime();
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
            if (hudOn) {
                HudDisplay(true);
            } else {
                HudDisplay(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When a configuration change is delivered here, the map fragment is removed, the layout for
     * the new orientation is built and a new map is requested. onMapReady then resets the style to
     * dark.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            try {
                // The map fragment leaves first, so the new layout's <fragment> can take its id.
                getSupportFragmentManager().beginTransaction().remove(mapFragment).commitNow();
                // Checks the orientation of the screen
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setAllForLandscape();
                } else {
                    setAllForPortrait();
                }
                // The fragment now comes from the new layout; the map fields point to it once
                // onMapReady runs again.
                mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // The new map zooms in on its first fixes, as on a freshly opened screen.
                zoomTimes = 0;
                mapFragment.getMapAsync(MapsOld.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the orientation opposite to the current one. This fixes the screen in that
     * orientation instead of following the sensor.
     */
    public void setOrientation1(View view) {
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
    /**
     * Swaps the button row for the settings panel and toggles the mirrored display.
     */
    public void setHud(View view) {
        try {
            setings.setVisibility(View.VISIBLE);
            AllBts.setVisibility(View.GONE);
            initiateHud();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips hudOn and applies the new state, so that repeated calls alternate between mirrored and
     * normal.
     */
    private void initiateHud() {
        try {
            if (hudOn) {
                hudOn = false;
                HudDisplay(false);
            } else {
                hudOn = true;
                HudDisplay(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A scaleX of −1 mirrors each readout, button and title left to right, and 1 restores them;
     * the map is not mirrored. The nested try blocks let later titles still flip when an earlier
     * title in its own block is missing from the current layout.
     */
    private void HudDisplay(boolean on) {
        try {
            if (on) {
                try {
                    satellite.setScaleX(-1);
                    status.setScaleX(-1);
                    Altitude.setScaleX(-1);
                    accuracy.setScaleX(-1);
                    maxSpeed.setScaleX(-1);
                    refresh.setScaleX(-1);
                    averageSpeed.setScaleX(-1);
                    unita.setScaleX(-1);
                    distance.setScaleX(-1);
                    time.setScaleX(-1);
                    currentSpeed.setScaleX(-1);
                    fab.setScaleX(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    titleAltitude.setScaleX(-1);
                    titleAverageSpeed.setScaleX(-1);
                    titleDistance.setScaleX(-1);
                    try {
                        titleTime.setScaleX(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        titleMaxspeed.setScaleX(-1);
                        try {
                            titleSats.setScaleX(-1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            titleAccuracy.setScaleX(-1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            titleCurrentSpeed.setScaleX(-1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    satellite.setScaleX(1);
                    status.setScaleX(1);
                    Altitude.setScaleX(1);
                    accuracy.setScaleX(1);
                    maxSpeed.setScaleX(1);
                    refresh.setScaleX(1);
                    averageSpeed.setScaleX(1);
                    unita.setScaleX(1);
                    distance.setScaleX(1);
                    time.setScaleX(1);
                    currentSpeed.setScaleX(1);
                    fab.setScaleX(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    titleAltitude.setScaleX(1);
                    titleAverageSpeed.setScaleX(1);
                    titleDistance.setScaleX(1);
                    try {
                        titleTime.setScaleX(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        titleMaxspeed.setScaleX(1);
                        try {
                            titleSats.setScaleX(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            titleAccuracy.setScaleX(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            titleCurrentSpeed.setScaleX(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Opens a colour picker with a brightness slider and no alpha slider. A confirmed colour is
     * stored as "#" plus its hex code under "speedocolor" and applied straight away.
     */
    public void colorSelectora(View view) {
        try {
            new ColorPickerDialog.Builder(this)
                    .setPositiveButton("", new ColorEnvelopeListener() {
                        @Override
                        public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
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
     * Parses the colour string for each view it sets. The value texts, two title groups and the
     * four borders sit in separate try blocks, so a missing view or an unparsable string ends only
     * its own group.
     */
    public void applyColor(String colOr) {
        try {
            try {
                satellite.setTextColor(Color.parseColor(colOr));
                currentSpeed.setTextColor(Color.parseColor(colOr));
                distance.setTextColor(Color.parseColor(colOr));
                time.setTextColor(Color.parseColor(colOr));
                averageSpeed.setTextColor(Color.parseColor(colOr));
                maxSpeed.setTextColor(Color.parseColor(colOr));
                accuracy.setTextColor(Color.parseColor(colOr));
                accuracy.setTextColor(Color.parseColor(colOr));
                unita.setTextColor(Color.parseColor(colOr));
                Altitude.setTextColor(Color.parseColor(colOr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                titleAccuracy.setTextColor(Color.parseColor(colOr));
                titleSats.setTextColor(Color.parseColor(colOr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                titleAltitude.setTextColor(Color.parseColor(colOr));
                titleAverageSpeed.setTextColor(Color.parseColor(colOr));
                titleDistance.setTextColor(Color.parseColor(colOr));
                titleMaxspeed.setTextColor(Color.parseColor(colOr));
                titleTime.setTextColor(Color.parseColor(colOr));
                titleCurrentSpeed.setTextColor(Color.parseColor(colOr));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                b1.setBackgroundColor(Color.parseColor(colOr));
                b2.setBackgroundColor(Color.parseColor(colOr));
                b3.setBackgroundColor(Color.parseColor(colOr));
                b4.setBackgroundColor(Color.parseColor(colOr));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets up the map: zoom controls, the my-location layer (an error there is caught and setup
     * goes on) and, on API 22 and below, a zoom cap of 16 with buildings off. The marker listener
     * returns true, so tapping a marker does nothing, and the map starts in the dark style.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {
            mMap = googleMap;
            mMap.getUiSettings().setZoomControlsEnabled(true);
            try {
                mMap.setMyLocationEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mMap.setMaxZoomPreference(16f);
                mMap.setBuildingsEnabled(false);
            }

            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    return true;
                }
            });
             mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,R.raw.dark));

            Map_Loaded = true;
            isNightMode = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the whole path on each call: clear removes the previous polyline and all markers,
     * then a red 5-pixel polyline through all points is added, with the start flag at the first
     * point. Three points give two segments; an empty list throws at get(0) after the line is
     * added, and the exception is caught.
     */
    public void drawPolyLine(List<LatLng> points) {
        try {


            // Creating a polyline options object
            PolylineOptions polylineOptions = new PolylineOptions();

            // Setting the color of the polyline
            polylineOptions.color(Color.RED);

            // Setting the width of the polyline
            polylineOptions.width(5);

            // Setting points of polyline
            polylineOptions.addAll(points);

            // Removing everything drawn on the Google Map
            mMap.clear();

            // Adding the polyline to the Google Map
            mMap.addPolyline(polylineOptions);

            LatLng startPoint = points.get(0);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(startPoint);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.startflag));

            mStartmarker = mMap.addMarker(markerOptions);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
