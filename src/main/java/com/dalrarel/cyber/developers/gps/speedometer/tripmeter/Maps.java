/*
 * Runs a map-based trip meter screen: it takes GPS fixes from LocationManager, shows current
 * speed, accuracy and satellite counts, draws the route travelled on a Google map, and shows trip
 * totals held in one shared static ImportantDwala instance. Pressing the start button sets that
 * instance's running flag, starts the chronometer from the stored elapsed time and starts
 * ServiceMaps, while the ImportantDwala callback calls setValues to refresh distance, altitude and
 * speed totals. Trip state is written to SharedPreferences as JSON in onPause and read back in
 * onResume when no trip is running. The "Unit" preference (0 km/h, 1 mph, 2 knots) chooses
 * conversions and labels everywhere. Orientation changes rebuild the layout, rebind every view
 * field and reattach the map fragment.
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
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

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
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own map, location and Google API client callback target, so onMapReady,
 * onLocationChanged, the provider callbacks and the connection callbacks all arrive here.
 */
public class Maps extends FragmentActivity implements OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Animated speed readout; onCreate sets zero decimal places and a duration of 800, and
     * onLocationChanged feeds it lastSpeed and the new whole-number reading.
     */
    private RiseNumberTextView currentSpeed;
    private TextView distance;
    private TextView accuracy;
    private Button fab;

    private LocationManager mLocationManager;
    /**
     * Back presses seen so far; the first press only shows a toast and raises it to 1, and nothing
     * here lowers it again, so every later press leaves the screen.
     */
    int count=0;
    private TextView maxSpeed;
    /**
     * Whether the reset button should show, kept so setAllForPortrait and setAllForLandscape can
     * restore it after a rebuild; set true only when onFabClick stops a trip.
     */
    boolean refreshVisible=false;
    /**
     * Callback handed to ImportantDwala; each update() call redraws the totals from the shared
     * data through setValues.
     */
    class onGpsServiceUpdate implements ImportantDwala.onGpsServiceUpdate {
        @Override
        public void update() {
            setValues();
        }
    }
    /**
     * Previous whole-number speed in the current unit, passed as the starting value of the next
     * currentSpeed animation.
     */
    int lastSpeed=0;
    /**
     * Counts camera moves made at the fixed close zoom; once it reaches 4, later fixes keep the
     * camera's current zoom. onConfigurationChanged sets it back to 0 for a new map.
     */
    int zoomTimes=0;

    private TextView status;
    private ProgressBar progressBarCircularIndeterminate;



    private SharedPreferences sharedPreferences;

    /**
     * Static, so the trip outlives a recreated activity in the same process and other code can
     * read it through getData; onResume may swap in the copy saved in preferences, and resetData
     * swaps in a fresh instance.
     */
    private static ImportantDwala data;
    private ImportantDwala.onGpsServiceUpdate onGpsServiceUpdate;
    private Chronometer time;
    private Button refresh;
    /**
     * Receives saved trips from Trip_Data_save as a title-and-date string plus a multi-line
     * summary string.
     */
    SQLiteHandler db;

    Context context;
    private TextView satellite;
    private TextView averageSpeed;
    private TextView Altitude;
    LinearLayout AllBts;

    LinearLayout setings;

    TextView unita;
    private TextView titleAltitude;
    private TextView titleAverageSpeed;
    private TextView titleDistance;
    private TextView titleTime;
    private TextView titleMaxspeed;
    private TextView titleSats;
    private TextView titleAccuracy;
    private TextView titleCurrentSpeed;
    /**
     * Border views tinted together by applyColor; findViewById leaves them null when the current
     * layout has no such id.
     */
    View b1;
    View b2;
    View b3;
    View b4;
    private Button save_data;

    /**
     * Whether the meter was started from this screen, so a rebuilt layout labels the main button
     * Stop or Start to match.
     */
    boolean startisOn=false;
    SharedPreferences.Editor editor;

    AAIntersAd InterAd;
    /**
     * Holds the ad taken from InterAd at the moment of leaving; set to null once the ad has been
     * shown.
     */
    InterstitialAd mInterstitialAd;
    SupportMapFragment mapFragment;
    /**
     * Start-flag marker at the first route point, made again on every route redraw.
     */
    Marker mStartmarker;

    /**
     * Builds the screen in landscape first. Each setup step has its own try so one failure does
     * not skip the rest, but order still matters: setFindViews must run before currentSpeed, time
     * and the typeface are touched, and the chronometer listener reads data, which is built before
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default preferences hold "Unit", "design", "speedLimit", "OverSpeed", "auto_average",
        // "premium", "speedocolor" and the saved trip under "data".
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Shared editor used by colorSelectora; onPause makes its own editor.
        editor = sharedPreferences.edit();

        setContentView(R.layout.map_layout_landscape);


       try{
           // getMapAsync hands the map to onMapReady later; until then mMap is null and map
           // drawing in onLocationChanged fails inside its try blocks.
           mapFragment = (SupportMapFragment) getSupportFragmentManager()
                   .findFragmentById(R.id.map);
           mapFragment.getMapAsync(Maps.this);
       }
       catch(Exception e){
           e.printStackTrace();
       }


        try{
            // Route points: onLocationChanged appends each accepted fix and resetData empties the
            // list.
            list=new ArrayList<>();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            context = this.getApplicationContext();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try{
            // onGpsServiceUpdate is still null here because it is only built further down;
            // onResume later attaches the real listener to whichever instance it keeps.
            data = new ImportantDwala(onGpsServiceUpdate);

            db = new SQLiteHandler(this);
            setFindViews();

        }
        catch(Exception e){
            e.printStackTrace();
        }
        try{
            currentSpeed.setDecimalPlace(0);
            currentSpeed.setDuration(800);
        }
        catch(Exception e){
            e.printStackTrace();
        }
        try{
            // Sound played by the over-speed alert in onLocationChanged and released in onDestroy.
            mP = MediaPlayer.create(this, R.raw.audiofull);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // Only builds the satellite callback; onResume registers it and onPause unregisters it.
        newGnssCaller();

        try{
            onGpsServiceUpdate = new onGpsServiceUpdate();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        try{
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            setTypeFace();

        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Zeroed clock until the first chronometer tick writes the stored time into it.
        time.setText("00:00:00");

        try{
            // Attaches the tick listener and starts the chronometer from data's stored time, so
            // the clock shows even before a trip starts.
            onChoroTickTime();
            setUnita();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        try{
            // Ad helper used by onBackPressed when the user leaves the screen.
            InterAd=new AAIntersAd(Maps.this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // With GPS already on, readings appear after the 3.5 s timer; otherwise they wait for the
        // first fix that has an accuracy, or for onActivityResult to report RESULT_OK from the
        // location settings dialog.
        if(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            initialTimer();

        }

    }
    private void newGnssCaller(){

       try{
           // GnssStatus.Callback exists only from API 24 (N), so on older devices
           // mGnssStatusCallback stays null.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               mGnssStatusCallback = new GnssStatus.Callback() {
                   @Override
                   public void onSatelliteStatusChanged(GnssStatus status) {
                       try {
                           // Counts satellites that took part in the fix out of all reported ones;
                           // for example 7 used of 12 visible shows "7/12".
                           int total = status.getSatelliteCount();
                           int satsUsed = 0;
                           for (int i = 0; i < total; i++) {
                               if (status.usedInFix(i)) {
                                   satsUsed = satsUsed + 1;
                               }
                           }
                           satellite.setText(satsUsed + "/" + total);

                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }

               };

           }
       }
       catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Opens a dialog that copies the readouts exactly as shown and saves them under a user title
     * when the yes button is pressed. Since values come from the TextViews rather than from data,
     * the stored text is whatever is on screen at that moment.
     */
    public void Trip_Data_save(View view) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Maps.this);
            LayoutInflater inflater = this.getLayoutInflater();
            final View dialogView = inflater.inflate(R.layout.trip_save, null);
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
            final AlertDialog alertDialog = dialogBuilder.create();
            // Focuses the title and forces the soft keyboard open so typing can begin at once; the
            // keyboard is hidden again after saving.
            title.requestFocus();
            InputMethodManager imm = (InputMethodManager) 
            getSystemService(Context.INPUT_METHOD_SERVICE);
                    try {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    alertDialog.show();
                    // The layout's yes button is the only path that saves; cancelling the dialog
                    // just closes it.
                    yes.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                // An empty title is replaced by a placeholder so the saved heading
                                // never starts with an empty line before the date.
                                if (title.getText().toString().isEmpty()||title.getText().toString().equals("")){
                                    title.setText("....");
                                }
                            
                                    // The date shows day, short month and year, then two spaces,
                                    // then a 12-hour time followed by the AM/PM marker.
                                    SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy  hh:mm:ss a", Locale.getDefault());

                                    String date = df.format(new Date());
                                    // The first argument is title and timestamp on two lines; the
                                    // second holds four "label = value" lines for time, max speed,
                                    // distance and average speed. Altitude appears in the dialog
                                    // but is not part of the saved text.
                                    db.add(title.getText().toString() + "\n" + date, getResources().getString(R.string.time) + " = " + (Maps.this.time.getText().toString() + "\n" + getResources().getString(R.string.max_speed) + " = " + (Maps.this.maxSpeed.getText().toString() + "\n" + getResources().getString(R.string.distance) + " = " + (Maps.this.distance.getText().toString() + "\n" + getResources().getString(R.string.average_speed) + " = " + averageSpeed.getText().toString()))));

                                    Toast.makeText(Maps.this.context, getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();

                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                                    alertDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Puts the label for the stored "Unit" value into unita, then hides it; onLocationChanged
     * shows it again once a fix with speed and accuracy arrives. Values other than 0, 1 and 2
     * leave the label text as it was.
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
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Refreshes altitude, max speed, distance and average speed from data in the chosen unit. mph
     * uses the getters ending in 2 and knots those ending in 3, both with altitude in feet;
     * "auto_average" switches to the getAverageSpeedMotion variants.
     */
    private void setValues() {
        try {
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                // Metres to feet, truncated by the long cast before rounding: 100.7 m gives 330.38
                // ft, then 330, shown as "330.0 ft AMSL".
                long feet = (long) (data.getAlti() * 3.28084);


                Altitude.setText((String.valueOf(round(feet, 2)) + " ft AMSL"));
                maxSpeed.setText((data.getMaxSpeed2()));
                distance.setText((data.getDistanceMiles()));
                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion2());
                } else {
                    averageSpeed.setText((data.getAverageSpeed2()));
                }
            } else if (sharedPreferences.getInt("Unit", 0) == 0) {

                // Metric altitude keeps two decimals: 100.456 gives "100.46m AMSL".
                Altitude.setText((String.valueOf(round(data.getAlti(), 2)) + "m AMSL"));
                maxSpeed.setText((data.getMaxSpeed()));
                distance.setText((data.getDistance()));
                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion());
                } else {
                    averageSpeed.setText((data.getAverageSpeed()));
                }
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                long feet = (long) (data.getAlti() * 3.28084);


                Altitude.setText((String.valueOf(round(feet, 2))) + " ft AMSL");
                maxSpeed.setText((data.getMaxSpeed3()));
                distance.setText((data.getDistanceKnot()));
                if (sharedPreferences.getBoolean("auto_average", false)) {
                    averageSpeed.setText(data.getAverageSpeedMotion3());
                } else {
                    averageSpeed.setText((data.getAverageSpeed3()));
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

 
    /**
     * Chooses one of three landscape layouts from the "design" preference, default 1; any other
     * value keeps the current layout. A new layout makes every view field stale, so setFindViews
     * has to follow.
     */
    private void setContent2(){
        if(sharedPreferences.getInt("design",1)==1){
            setContentView(R.layout.saheh_ma_wala_land);
        }
        else if(sharedPreferences.getInt("design",1)==2){
            setContentView(R.layout.digi_2_land);
        }
        else  if(sharedPreferences.getInt("design",1)==3){
            setContentView(R.layout.digi_3_land);
        }
    }


    /**
     * Decides orientation from raw display pixels rather than the configuration: narrower than
     * tall is portrait, and anything else, including a square display or an error, counts as
     * landscape.
     */
    public int getScreenOrientation() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int orientation;
            if ((width < height)) {
                orientation = Configuration.ORIENTATION_PORTRAIT;

            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;

            }
            return orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Toggles the trip. Starting moves the chronometer base back by the time already stored, so a
     * 90 000 ms trip resumes at 00:01:30 instead of zero, then starts ServiceMaps. Stopping clears
     * the status line, stops the service and offers the reset button.
     */
    public void onFabClick(View view) {
        try {

            if (!data.isRunning()) {
                startisOn=true;
                refreshVisible=false;
                fab.setText(R.string.workScreenStopMeter);
                data.setRunning(true);
                time.setBase(SystemClock.elapsedRealtime() - data.getTime());
                time.start();
                data.setFirstTime(true);

                // From API 33 (TIRAMISU), posting notifications needs a runtime grant; without it
                // the request goes out with code 0, and onRequestPermissionsResult starts the
                // service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if(hasPermissions(this, PERMISSIONS_Notification)){
                        startService(new Intent(getBaseContext(), ServiceMaps.class));
                    }
                    else {
                        ActivityCompat.requestPermissions(this,PERMISSIONS_Notification, 0);
                    }
                }
                else{
                    startService(new Intent(getBaseContext(), ServiceMaps.class));
                }


                // The reset button stays hidden while a trip runs.
                refresh.setVisibility(View.INVISIBLE);
            } else {
                startisOn=false;
                refreshVisible=true;
                fab.setText(R.string.workScreenStartMeter);
                data.setRunning(false);
                status.setText("");
                // The chronometer keeps ticking after a stop, but its tick listener then shows
                // data's stored time, which this class no longer advances.
                stopService(new Intent(getBaseContext(), ServiceMaps.class));
                refresh.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission requested with code 0 before starting ServiceMaps on API 33 and later.
     */
    String[] PERMISSIONS_Notification = {
            Manifest.permission.POST_NOTIFICATIONS
    };
    /**
     * Returns false at the first permission not granted; an empty list, a null list or a null
     * context all give true.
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both branches start ServiceMaps, so the trip runs whether the notification permission
        // was granted or refused.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(getBaseContext(), ServiceMaps.class));
            } else {
                startService(new Intent(getBaseContext(), ServiceMaps.class));
            }
        }
    }

    /**
     * Clears the trip through resetData and stops ServiceMaps; refreshVisible is dropped so a
     * rebuilt layout keeps the reset button hidden.
     */
    public void onRefreshClick(View view) {
        try {
            refreshVisible=false;
            resetData();
            stopService(new Intent(getBaseContext(), ServiceMaps.class));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the button panel and hides the settings row; setHud does the reverse.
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
     * Reloads state and registers for GPS updates each time the screen returns. The saved JSON
     * only replaces data when no trip is running, so a running trip keeps its live instance;
     * either way this activity's listener is attached to the result.
     */
    @Override
    protected void onResume() {
        try {
            // Re-arms first-fix handling so the next fix with an accuracy reveals the controls
            // again.
            firstfix = true;
            try {
                if (!Maps.data.isRunning()) {
                    Gson gson = new Gson();
                    // If nothing usable was stored, the result is null and the branch below builds
                    // a fresh instance.
                    data = gson.fromJson(sharedPreferences.getString("data", ""), ImportantDwala.class);
                }
                if (data == null) {
                    data = new ImportantDwala(onGpsServiceUpdate);
                } else {
                    data.setOnGpsServiceUpdate(onGpsServiceUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Requests GPS updates only when the device has a GPS provider, at most every 1000 ms
            // and with no minimum distance, so every fix reaches onLocationChanged.
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);

            }

            // Paired with the unregister in onPause; the callback keeps the satellite count
            // current while the screen is visible.
            mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);


        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onResume();
    }

    /**
     * Stops location and satellite updates, then saves data as JSON under "data", which onResume
     * reads back when no trip is running. apply writes to disk in the background, so leaving the
     * screen is not held up by the save.
     */
    @Override
    protected void onPause() {
        try {
            mLocationManager.removeUpdates(this);
            mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);


            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json2 = gson.toJson(data);
            editor.putString("data", json2);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Releases the player, disconnects the settings client and removes this activity's listener
     * from the static data, which outlives the activity and would otherwise still hold it.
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
     * Waits 3.5 s, ticking each second without doing anything, then reveals the controls through
     * showStartReadings. Runs at start when GPS is on and again after the user turns location on
     * from the settings dialog.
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
        } catch (Exception es) {
            es.printStackTrace();
        }

    }

    /**
     * Reveals the controls, hides the progress spinner, refreshes totals and shows a zero speed
     * with its unit. The reset button appears only when the meter is stopped and maxSpeed holds
     * some text.
     */
    private void showStartReadings() {
        try {
            status.setText("");
            fab.setVisibility(View.VISIBLE);
            save_data.setVisibility(View.VISIBLE);
            if (!data.isRunning() && !maxSpeed.getText().equals("")) {
                refresh.setVisibility(View.VISIBLE);
            }
            accuracy.setText("0m");
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            setValues();

            if (sharedPreferences.getInt("Unit", 0) == 1) {
                // The unit suffix is drawn at a quarter size: "0 mph" has 5 characters, so the
                // span runs from 1 to 5 and covers " mph"; for "0 km/h" it covers "km/h", and for
                // "0 kn" the span starts 2 from the end and covers "kn".
                SpannableString spannableString = new SpannableString(String.format("%.0f", 0.0) + " mph");
                spannableString.setSpan(new RelativeSizeSpan(0.25f), spannableString.length() - 4, spannableString.length(), 0);
                currentSpeed.setText(spannableString);
            } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                SpannableString spannableString = new SpannableString(String.format("%.0f", 0.0) + " km/h");
                spannableString.setSpan(new RelativeSizeSpan(0.25f), spannableString.length() - 4, spannableString.length(), 0);
                currentSpeed.setText(spannableString);
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                SpannableString spannableString = new SpannableString(String.format("%.0f", 0.0) + " kn");
                spannableString.setSpan(new RelativeSizeSpan(0.25f), spannableString.length() - 2, spannableString.length(), 0);
                currentSpeed.setText(spannableString);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each GPS fix in three stages: accuracy readout and first-fix reveal, route drawing
     * and camera, then speed display and over-speed alert. A fix without speed or accuracy stops
     * after the first stage, so neither the route nor the speed changes for it.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            try {

                if(location.hasAccuracy()){
                    try {
                        // Accuracy in metres with no decimals and a smaller "m": 4.6 m shows as
                        // "5m".
                        SpannableString spannableString = new SpannableString(String.format("%.0f",location.getAccuracy()) + "m");
                        spannableString.setSpan(new RelativeSizeSpan(0.75f), spannableString.length()-1, spannableString.length(), 0);
                        accuracy.setText(spannableString);
                        // firstfix is true after onResume or after a fix without accuracy; the
                        // first accurate fix reveals the start and save buttons once, then clears
                        // it.
                        if (firstfix) {
                            status.setText("");
                            fab.setVisibility(View.VISIBLE);
                            save_data.setVisibility(View.VISIBLE);
                            if (!data.isRunning() && !maxSpeed.getText().equals("")) {
                                refresh.setVisibility(View.VISIBLE);
                            }

                            firstfix = false;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
                else{
                    // A fix without accuracy re-arms the reveal for the next accurate one.
                    firstfix=true;
                }

                if (location.hasSpeed() &&location.hasAccuracy()) {
                    try {
                        mLastLocation = location;

                        LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.nowlocation));
                        // Every accepted fix is appended, so the drawn path covers every accepted
                        // fix since the activity was created or the trip was last reset.
                        list.add(latLng);
                        // drawPolyLine clears the whole map, taking the previous position marker
                        // with it, so the new marker must be added afterwards. Before onMapReady
                        // mMap is null: the point is still kept in list, drawing fails inside the
                        // try blocks, and the speed stage below still runs.
                        drawPolyLine(list);
                        mCurrentMarker = mMap.addMarker(markerOptions);

                        try {
                            // zoom in close for the first few fixes, then keep the user's zoom level
                            if(zoomTimes<4){
                                try{
                                    // API 23 and up zooms to 17; older devices use 16, the highest
                                    // zoom onMapReady allows on them.
                                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,17));
                                    }
                                    else {
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,16));
                                    }

                                    zoomTimes++;

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            else {
                                // After the first four moves the camera follows the fix at
                                // whatever zoom the user has chosen.
                                float zoom = mMap.getCameraPosition().zoom;
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,zoom));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }


                }
                else {
                    return;
                }

                try {
                    try {
                        // The unit label appears only once a fix with speed arrives, since
                        // setUnita hid it.
                        unita.setVisibility(View.VISIBLE);
                        progressBarCircularIndeterminate.setVisibility(View.GONE);
                        if (sharedPreferences.getInt("Unit", 0) == 1) {
                            try {
                                if (sharedPreferences.getBoolean("speedLimit", false)) {

                                    // The limit is read as an int, default 250, and compared in
                                    // the unit being shown, so the same stored number means a
                                    // different speed in each unit.
                                    long speedLimit = sharedPreferences.getInt("OverSpeed", 250);
                                    double sp = location.getSpeed();
                                    // Speed arrives in metres per second: 30 m/s is 108 km/h,
                                    // about 67.1 mph, so a limit of 60 triggers the alert.
                                    double kmh = sp * 3.6;
                                    double mph = (kmh * 0.621371);

                                    if (mph > speedLimit) {
                                        status.setText(getResources().getString(R.string.overSpeeding));
                                        // Each fix over the limit plays the sound, shows the
                                        // warning, and schedules its own clear 4000 ms later on
                                        // the calling thread's looper.
                                        mP.start();
                                        Handler handler = new Handler();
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
                     
                            try {
                                // Whole units: 10 m/s gives 36 km/h, 22.37 mph, cast down to 22;
                                // lastSpeed keeps that value as the start of the next animation.
                                currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6 * 0.621371));
                                lastSpeed = (int) (location.getSpeed() * 3.6 * 0.621371);
                                currentSpeed.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                     
                        } else if (sharedPreferences.getInt("Unit", 0) == 0) {
                            try {
                                if (sharedPreferences.getBoolean("speedLimit", false)) {

                                    long speedLimit = sharedPreferences.getInt("OverSpeed", 250);
                                    double sp = location.getSpeed();
                                    double kmh = sp * 3.6;

                                    if (kmh > speedLimit) {
                                        status.setText(getResources().getString(R.string.overSpeeding));
                                        mP.start();
                                        Handler handler = new Handler();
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
                     
                            try {
                                // The cast drops any fraction, so 10.5 m/s, which is 37.8 km/h,
                                // shows 37.
                                currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6));
                                lastSpeed = (int) (location.getSpeed() * 3.6);
                                currentSpeed.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                     
                        } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                            try {
                                if (sharedPreferences.getBoolean("speedLimit", false)) {

                                    long speedLimit = sharedPreferences.getInt("OverSpeed", 250);
                                    double sp = location.getSpeed();
                                    double kmh = sp * 3.6;
                                    // km/h times 0.53995 gives knots: 108 km/h is about 58.3 kn,
                                    // compared against the same stored limit.
                                    double knt = (kmh * 0.53995);
                                    if (knt > speedLimit) {
                                        status.setText(getResources().getString(R.string.overSpeeding));
                                        mP.start();
                                        Handler handler = new Handler();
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
                            try {
                                // 10 m/s gives 36 km/h, 19.44 kn, shown as 19.
                                currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6 * 0.53995));
                                lastSpeed = (int) (location.getSpeed() * 3.6 * 0.53995);
                                currentSpeed.run();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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


    /**
     * Whether the next fix with accuracy should reveal the controls; set by onResume and by fixes
     * without accuracy, cleared by the first accurate fix.
     */
    private boolean firstfix;




    /**
     * Rounds to the given number of decimals by scaling: round(3.14159, 2) scales to 314.159,
     * Math.round gives 314, and dividing back gives 3.14. Halves go toward positive infinity, and
     * negative places are rejected.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Client used only for the location settings check; gpsEnableNowDia builds a new one on every
     * call.
     */
    GoogleApiClient googleApiClient;

    LocationRequest locationRequest;

    LocationSettingsRequest.Builder locationSettingsRequest;

    PendingResult<LocationSettingsResult> pendingResult;


    /**
     * Called when GPS is switched off. Disconnects any earlier client, builds a new one with the
     * LocationServices API, connects it and runs the settings check, which can show the system
     * dialog to turn location on.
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
     * Describes the mode the screen needs, high accuracy at one fix per second to match the 1000
     * ms GPS request in onResume, and hands it to mResult for the check.
     */
    public void mLocationSetting() {

        try {
            locationRequest = LocationRequest.create();

            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationRequest.setInterval(1000);
            locationRequest.setFastestInterval(1000);
            locationSettingsRequest =
                    new LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest);

            mResult();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Installs the tick listener and starts the chronometer at the stored trip time. Must run
     * after data exists and again after every setContentView, because each layout brings a new
     * Chronometer view.
     */
    private void onChoroTickTime() {
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            boolean isPair = true;


            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long time;
                if (data.isRunning()) {
                    // While running, elapsed time comes from the chronometer base and is written
                    // back into data, which is what onPause saves and onFabClick later resumes
                    // from.
                    time = SystemClock.elapsedRealtime() - chronometer.getBase();
                    data.setTime(time);
                } else {
                    time = data.getTime();
                }

                // Splits milliseconds into two-digit fields: 3 725 000 ms gives h 1, m 2 (125 000
                // / 60 000) and s 5 (5 000 / 1000), shown as "01:02:05"; hours above 99 print with
                // more digits.
                int h = (int) (time / 3600000);
                int m = (int) (time - h * 3600000) / 60000;
                int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                String hh = h < 10 ? "0" + h : h + "";
                String mm = m < 10 ? "0" + m : m + "";
                String ss = s < 10 ? "0" + s : s + "";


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
        // The base sits data.getTime() before now, so the chronometer counts on from the stored
        // total.
        time.setBase(SystemClock.elapsedRealtime() - data.getTime());
        time.start();
    }

    /**
     * Asks Play services whether the device settings meet locationSettingsRequest. Only
     * RESOLUTION_REQUIRED is acted on: the system dialog opens and its answer returns to
     * onActivityResult with REQUEST_LOCATION, while other status codes and a failure to start the
     * dialog end here.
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
                                status.startResolutionForResult(Maps.this, REQUEST_LOCATION);

                            } catch (IntentSender.SendIntentException e) {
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
     * The connection callbacks are required by the GoogleApiClient builder but do nothing; the
     * settings check is issued right after connect instead.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    /**
     * Request code for the location settings dialog, matched in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 1;

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Turning GPS off while the screen is listening brings up the prompt to turn location on
     * again.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        try {
            LocationSettingsStates.fromIntent(data1);
            // Only RESULT_OK for REQUEST_LOCATION leads anywhere: it restarts the 3.5 s reveal
            // timer now that location is on.
            switch (requestCode) {
                case REQUEST_LOCATION:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            initialTimer();
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Returns the screen and trip to zero: clears the readouts and the route points and replaces
     * data with a new instance bound to this activity's listener. The drawn route stays on the map
     * until drawPolyLine next clears it.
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
            // onRefreshClick stops ServiceMaps right after this; other callers leave the service
            // as it is.
            data = new ImportantDwala(onGpsServiceUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposes the shared trip instance to other code in the app.
     */
    public static ImportantDwala getData() {
        return data;
    }





    /**
     * Two-step exit: the first press only warns and raises count, and any later press leaves. When
     * an ad is loaded and "premium" is not set, the exit happens from the ad callbacks so the ad
     * shows first; otherwise ServiceMaps is stopped and the activity finishes at once. Any
     * exception also finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (count > 0) {
                // The ad is read once into mInterstitialAd; a null ad or a premium user takes the
                // plain exit below.
                if((mInterstitialAd = InterAd.getAder())!=null &&(!(sharedPreferences.getBoolean("premium", false)))){
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                stopService(new Intent(getBaseContext(), ServiceMaps.class));
                                finish();
                                super.onAdDismissedFullScreenContent();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // A failed show takes the same exit path as a dismissal.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // Asks the ad helper to fetch another ad for a later exit.
                                InterAd.AdReloader();
                            }
                        });

                    mInterstitialAd.show(Maps.this);
                }
                else{
                    stopService(new Intent(getBaseContext(), ServiceMaps.class));
                    finish();
                }


            } else {
                count += 1;
                Toast.makeText(this, getResources().getString(R.string.PressAgainToGoBack), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Binds every view field to the current layout. Has to follow each setContentView, since
     * fields from the previous layout point at views no longer on screen; ids the layout lacks
     * leave their field null.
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
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Loads the italic font from assets for the speed and unit text; if loading throws, both keep
     * their default font.
     */
    private void setTypeFace() {
        try {
            Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            currentSpeed.setTypeface(typeFace);
            unita.setTypeface(typeFace);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the portrait layout and restores state that lived only in views: unit label, font,
     * clock listener, button text and visibility from startisOn and refreshVisible, readouts and
     * the HUD mirror.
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
            if(startisOn){
                fab.setText(R.string.workScreenStopMeter);
            }

            else {
                fab.setText(R.string.workScreenStartMeter);
            }

            // Shows the controls and current totals at once instead of waiting for the next fix.
            showStartReadings();
            if (hudOn) {
                HudDisplay(true);
            } else {
                HudDisplay(false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

      
        
    }

    /**
     * Landscape counterpart of setAllForPortrait, restoring the same view state in the same order.
     */
    private void setAllForLandscape(){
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
            if(startisOn){
                fab.setText(R.string.workScreenStopMeter);
            }

            else {
                fab.setText(R.string.workScreenStartMeter);
            }

            showStartReadings();
            if (hudOn) {
                HudDisplay(true);
            } else {
                HudDisplay(false);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

      
        
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try{
            int orientation = getResources().getConfiguration().orientation;
            // The map fragment leaves first, so the new layout's <fragment> can take its id; the
            // new one calls onMapReady again, and the route is redrawn at the next fix.
            getSupportFragmentManager().beginTransaction().remove(mapFragment).commitNow();
            // Any orientation other than landscape, including an undefined one, gets the portrait
            // layout.
            switch (orientation){
                case Configuration.ORIENTATION_LANDSCAPE:
                    setAllForLandscape();
                    break;
                default:
                    setAllForPortrait();
                    break;
            }
            // The fragment inside the new layout is looked up again, since the old reference
            // belonged to the removed one.
            mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The new map zooms in on its first fixes, as on a freshly opened screen.
            zoomTimes = 0;
            mapFragment.getMapAsync(Maps.this);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onConfigurationChanged(newConfig);
    }



    /**
     * Requests the orientation opposite to the one measured from the display; the screen then
     * stays in that orientation until this is called again.
     */
    public void setOrientation1(View view) {
        try {
            if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the settings row, hides the button panel and toggles the HUD mirror.
     */
    public void setHud(View view) {
        try {
            setings.setVisibility(View.VISIBLE);
            AllBts.setVisibility(View.GONE);

            initiateHud();
        }catch (Exception e){
            e.printStackTrace();
        }

      
        
    }

    /**
     * Survives layout rebuilds so the mirror is applied again to the new views.
     */
    boolean hudOn = false;

    /**
     * Flips hudOn and applies the matching mirror state.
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

    // mirrors the readings horizontally for a windshield head-up display
    private void HudDisplay(boolean on) {

        // setScaleX(-1) flips each view about its centre and 1 restores it. A null view throws;
        // titleTime, titleSats, titleAccuracy and titleCurrentSpeed each have their own try, so a
        // null one of these does not stop the next.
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
    }

  
    
  
    
    /**
     * Opens a colour picker with icon-only buttons and a brightness bar but no alpha bar.
     * Confirming stores "#" plus the hex code under "speedocolor" and applies it to the readouts
     * at once; cancelling only closes the dialog.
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
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .attachAlphaSlideBar(false)
                    .attachBrightnessSlideBar(true)
                    .setNegativeButtonIcon(this.getDrawable(R.drawable.color_no))
                    .setCancelable(true)
                    .setPositiveButtonIcon(this.getDrawable(R.drawable.color_yes))
                    .show();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }
    
    /**
     * Tints all readouts, their titles and the four borders with one colour string. Each group has
     * its own try, so a string Color.parseColor rejects, or a null view, stops only that group.
     */
    public void applyColor(String s){
        try {
            try {
                satellite.setTextColor(Color.parseColor(s));

                currentSpeed.setTextColor(Color.parseColor(s));
                distance.setTextColor(Color.parseColor(s));
                time.setTextColor(Color.parseColor(s));
                averageSpeed.setTextColor(Color.parseColor(s));
                maxSpeed.setTextColor(Color.parseColor(s));
                accuracy.setTextColor(Color.parseColor(s));
                accuracy.setTextColor(Color.parseColor(s));

                unita.setTextColor(Color.parseColor(s));
                Altitude.setTextColor(Color.parseColor(s));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                titleAccuracy.setTextColor(Color.parseColor(s));
                titleSats.setTextColor(Color.parseColor(s));

            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                titleAltitude.setTextColor(Color.parseColor(s));
                titleAverageSpeed.setTextColor(Color.parseColor(s));
                titleDistance.setTextColor(Color.parseColor(s));
                titleMaxspeed.setTextColor(Color.parseColor(s));
                titleTime.setTextColor(Color.parseColor(s));
                titleCurrentSpeed.setTextColor(Color.parseColor(s));
            }
            catch (Exception e){
                e.printStackTrace();
            }
            try {
                b1.setBackgroundColor(Color.parseColor(s));

                b2.setBackgroundColor(Color.parseColor(s));
                b3.setBackgroundColor(Color.parseColor(s));
                b4.setBackgroundColor(Color.parseColor(s));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null below API 24, where newGnssCaller builds nothing.
     */
    GnssStatus.Callback mGnssStatusCallback;
    MediaPlayer mP;
    Marker mCurrentMarker;
    Location mFirstLocation, mLastLocation;
    /**
     * Set in onMapReady; null until then, and replaced when the fragment is reattached.
     */
    private GoogleMap mMap;
    /**
     * Route points in fix order, drawn whole on every redraw; index 0 carries the start flag.
     */
    List<LatLng> list;

    /**
     * Tracks which style is on the map; onMapReady always starts with dark.
     */
    boolean isNightMode = true;
    /**
     * Keeps toggle_dark_bright_mode from touching mMap until a map exists.
     */
    boolean Map_Loaded=false;
    /**
     * Configures each map that getMapAsync delivers, including the one after an orientation
     * change.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
      
        try {
            mMap = googleMap;
            mMap.getUiSettings().setZoomControlsEnabled(true);



            try {
                // Throws a SecurityException without location permission; the catch lets the rest
                // of the setup go on.
                mMap.setMyLocationEnabled(true);

            } catch (Exception es) {
                es.printStackTrace();
            }



            // On API 22 and below, zoom is capped at 16 and 3D buildings are off;
            // onLocationChanged zooms to 16 on the same devices.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
                mMap.setMaxZoomPreference(16);
                mMap.setBuildingsEnabled(false);
            }

            // Returning true consumes marker taps, so no info window opens and the camera does not
            // move.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {

                    return true;
                }
            });

            // Starts in the dark style, matching isNightMode being set true below.
            mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,R.raw.dark));


            Map_Loaded=true;
            isNightMode=true;

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Redraws the whole route from scratch: clears every marker and line, adds one red 5-pixel
     * polyline through all points and a start flag at the first point. onLocationChanged calls it
     * right after appending, so the list is never empty there.
     */
    public void drawPolyLine(List<LatLng> points) {
        try {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.RED);
            polylineOptions.width(5);
            polylineOptions.addAll(points);
            mMap.clear();
            mMap.addPolyline(polylineOptions);

            LatLng startLocation = points.get(0);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(startLocation);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.startflag));


            mStartmarker = mMap.addMarker(markerOptions);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    
    /**
     * Swaps between the bright and dark raw styles and does nothing before the first map is ready.
     */
    public void toggle_dark_bright_mode(View view) {
        if (Map_Loaded) {
            if (isNightMode) {
 
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,R.raw.bright));

                isNightMode=false;
            }
            else {
                mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this,R.raw.dark));
             
                isNightMode=true;
            }

        }
    }
    
    /**
     * Sends the on-screen back button through onBackPressed, so it also needs two presses and may
     * show an ad.
     */
    public void go_back(View view) {
        
         onBackPressed();
       
    }

}
