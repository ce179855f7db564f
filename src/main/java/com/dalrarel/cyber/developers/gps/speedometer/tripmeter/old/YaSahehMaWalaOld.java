/*
 * Runs a live GPS trip meter screen. Location fixes and satellite status from the platform
 * LocationManager drive an animated current-speed readout in the unit stored under the "Unit"
 * preference, while max speed, average speed, distance and altitude are read from the static
 * ImportantDwala object, whose update callback runs setValues. onFabClick starts or stops a trip
 * by flipping that object's running flag and starting or stopping ServicesVonGPSOld; the object is
 * saved as Gson JSON in onPause and read back in onResume while no trip runs. Every setContentView
 * replaces all views, so view lookup, colours, font, button states and mirrored mode are reapplied
 * after each layout switch. Banner and interstitial ads show unless the "premium" preference is
 * set.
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
import androidx.appcompat.app.AlertDialog;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.AAIntersAd;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.ImportantDwala;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.R;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.SQLiteHandler;
import com.chrischeng.risenumbertextview.RiseNumberTextView;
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

public class YaSahehMaWalaOld extends Activity implements LocationListener, GpsStatus.Listener , GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code passed to startResolutionForResult in mResult; onActivityResult matches it to
     * restart the start-up timer once the user turns location on.
     */
    public static final int REQUEST_LOCATION = 1;

    GoogleApiClient googleApiClient;
    Context context;
    LocationRequest locationRequest;
    LocationSettingsRequest.Builder locationSettingsRequest;
    PendingResult<LocationSettingsResult> pendingResult;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * True until the first fix that carries an accuracy value; that fix calls showStartReadings
     * once. onResume sets it again, and so does any fix without accuracy.
     */
    private boolean firstfix;
    /**
     * Static, so getData() can reach it from the chronometer listener and from outside this
     * activity. resetData and onResume replace the object, so any reference taken earlier keeps
     * pointing at the old one.
     */
    private static ImportantDwala data;
    private LocationManager mLocationManager;

    private TextView satellite, status, Altitude, accuracy, maxSpeed, averageSpeed, distance;
    private Button save_data, refresh, fab;
    private ProgressBar progressBarCircularIndeterminate;
    private RiseNumberTextView currentSpeed;
    private Chronometer time;
    private TextView titleAltitude;
    private TextView titleAverageSpeed;
    private TextView titleCurrentSpeed;
    private TextView titleDistance;
    private TextView titleMaxspeed;
    private TextView titleTime;
    private TextView titleSats;
    private TextView titleAccuracy;
    private LinearLayout back_mainer;
    private TextView unita;
    /**
     * Counts back presses: the first press only shows a toast and raises it to 1, and every later
     * press leaves the screen.
     */
    int count = 0;
    /**
     * startisOn and refreshVisible record the start/stop button text and the refresh button
     * visibility, so setAllForPortrait and setAllForLandscape can restore them on the fresh views
     * after a layout rebuild.
     */
    boolean startisOn = false;
    boolean refreshVisible = false;
    /**
     * Last whole-number speed shown, in the current unit; it is the start value of the next
     * RiseNumberTextView animation, so the number rolls from the previous reading to the new one.
     */
    int lastSpeed = 0;
    /**
     * Whether mirrored head-up mode is on; initiateHud toggles it, and it is reapplied after every
     * layout rebuild.
     */
    boolean hudOn = false;

    MediaPlayer mP;
    private View b1, b2, b3, b4;

    private AdView adView;
    /**
     * Five-minute retry timer started when both banner units fail to load; onDestroy cancels it.
     */
    CountDownTimer bannerTimer;
    private FrameLayout banner_ad_container;
    private RelativeLayout ad_layout;
    View ad_border;
    AAIntersAd InterAd;

    private InterstitialAd mInterstitialAd;
    SQLiteHandler db;
    /**
     * When true, onResume rebuilds the whole layout for the current orientation and then clears
     * it.
     */
    boolean wentForNewStyle = false;


    /**
     * Callback handed to each ImportantDwala built after onCreate assigns it; its update()
     * refreshes the trip figures through setValues.
     */
    private ImportantDwala.onGpsServiceUpdate onGpsServiceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each start-up step below sits in its own try block, so a failing step, such as a layout
        // without one of the looked-up views, does not stop the later steps.
        super.onCreate(savedInstanceState);


        Log.e("Callled" , "OLC CALLEDdDDDDDDDDDDDDDDDDD1");


        // Preferences must be ready before setContent1, which reads the "design" key to pick the
        // layout.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        try {
            setContent1();

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            context = getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            data = new ImportantDwala(onGpsServiceUpdate);
            db = new SQLiteHandler(this);
            // findViewById searches the current content view, so this has to run after setContent1
            // has set the layout.
            setFindViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Speed is shown as a whole number, and each change rolls to the new value over 800
            // ms.
            currentSpeed.setDecimalPlace(0);
            currentSpeed.setDuration(800);

        } catch (Exception e) {
            e.printStackTrace();

        }

        onGpsServiceUpdate = new ImportantDwala.onGpsServiceUpdate() {
            @Override
            public void update() {
                setValues();
            }
        };

        try {


            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            setTypeFace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The chronometer text starts at zero; onChoroTickTime then rebases the clock from the
            // trip time stored in data.
            time.setText("00:00:00");
            onChoroTickTime();
            // Defaults are white readings on a black background until the user picks colours
            // through the pickers.
            applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
           applyColor_bk(sharedPreferences.getString("bk_color","#000000"));

            setUnita();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sound played by onLocationChanged each time a fix exceeds the speed limit.
            mP = MediaPlayer.create(this, R.raw.audiofull);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            InterAd=new AAIntersAd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With GPS already on, the readings appear after a 3.5 s delay. Otherwise they appear on
        // the first accurate fix, or after the user enables location through the settings dialog
        // (see onActivityResult).
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            initialTimer();
        LoadAd();

}


    @Override
    public void onDestroy(){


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
            data.setOnGpsServiceUpdate(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }





    /**
     * Posting to the container delays the banner load until after layout, when the container has a
     * measured width for getAdSize. Premium users get the ad area hidden instead.
     */
    private void LoadAd() {
        try {
            if (sharedPreferences.getBoolean("premium", false) == false) {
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
     * First step of the banner chain: unit 1, then unit 2 on failure, then the area is hidden and
     * the chain restarts from here after five minutes. Any previous AdView is destroyed and the
     * container emptied, so it only ever holds the current banner.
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
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // A failed load of the first unit falls through to the second unit instead of
                    // hiding the area.
                    BannerAdLoader2();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * Second banner unit, built the same way as the first. If it also fails, the ad area and its
     * border are hidden and bannerLoadTimer schedules a new attempt.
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
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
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

            // 300000 ms is five minutes; the one-second ticks do nothing. onFinish shows the ad
            // area again and restarts the chain from the first unit. Each failure of both units
            // stores a new timer in the field.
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


    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = banner_ad_container.getWidth();

        // Before layout the container width is 0, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // The cast truncates: a width of 1080 px at density 2.75 gives 392.7, so 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void setUnita() {
        // Unit mapping shared by every method here: 0 (default) is km/h, 1 is mph, 2 is knots; any
        // other value leaves the label text unchanged. The label stays hidden until
        // onLocationChanged gets a fix with speed and accuracy.
        try {
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                unita.setText("mph");
            } else
            if (sharedPreferences.getInt("Unit", 0) == 0) {
                unita.setText(getResources().getString(R.string.KMHr));
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                unita.setText("kn");
            }
            unita.setVisibility(View.GONE);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void setValues() {
        // Picks the ImportantDwala getter set by unit: plain getters for km/h, the "2" set for
        // mph, the "3" set for knots. When "auto_average" is true the Motion variant of the
        // average is shown instead of the plain one.
        try {
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                // Metres are converted to feet and truncated to a long, so round only appends
                // ".0": 100.7 m gives 330.38 ft, then 330, shown as "330.0 ft AMSL".
                long alt = (long) (data.getAlti() * 3.28084);
                Altitude.setText(String.valueOf(round(alt, 2)) + " ft AMSL");
                maxSpeed.setText(data.getMaxSpeed2());
                distance.setText(data.getDistanceMiles());
                if (sharedPreferences.getBoolean("auto_average", false) == true) {
                    averageSpeed.setText(data.getAverageSpeedMotion2());
                } else {
                    averageSpeed.setText(data.getAverageSpeed2());
                }

            } else if (sharedPreferences.getInt("Unit", 0) == 0) {

                // Metric altitude keeps two decimals: 123.456 m is shown as "123.46m AMSL".
                Altitude.setText(String.valueOf(round(data.getAlti(), 2)) +"m AMSL");
                maxSpeed.setText(data.getMaxSpeed());
                distance.setText(data.getDistance());

                if (sharedPreferences.getBoolean("auto_average", false) == true) {
                    averageSpeed.setText(data.getAverageSpeedMotion());
                } else {
                    averageSpeed.setText(data.getAverageSpeed());
                }

            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                // Knots mode also shows altitude in feet, truncated the same way as in mph mode.
                long alt = (long) (data.getAlti() * 3.28084);
                Altitude.setText(String.valueOf(round(alt, 2)) + " ft AMSL");
                maxSpeed.setText(data.getMaxSpeed3());
                distance.setText(data.getDistanceKnot());
                if (sharedPreferences.getBoolean("auto_average", false) == true) {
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
     * Click handler that goes through onBackPressed, so the double-press and interstitial logic
     * also apply to the on-screen back control.
     */
    public void go_back(View view) {
        onBackPressed();
    }

    private void setContent1() {
        // Portrait layout chosen by "design": 1 (default), 2 or 3. Any other value calls no
        // setContentView, so the current content stays.
        try {
            if (sharedPreferences.getInt("design", 1) == 1) {
                setContentView(R.layout.saheh_ma_wala);
            }else if(sharedPreferences.getInt("design",1)==2){
                setContentView(R.layout.digi_2);
            }
            else if(sharedPreferences.getInt("design",1)==3){
                setContentView(R.layout.digi_3);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void setContent2() {
        // Landscape counterparts of the three designs used by setContent1, chosen by the same
        // "design" values.
        try {

            if (sharedPreferences.getInt("design", 1) == 1) {
                setContentView(R.layout.saheh_ma_wala_land);
            }else if(sharedPreferences.getInt("design",1)==2){
                setContentView(R.layout.digi_2_land);
            }
            else if(sharedPreferences.getInt("design",1)==3){
                setContentView(R.layout.digi_3_land);
            }



        } catch (Exception e) {
            e.printStackTrace();

        }
    }




    public int getScreenOrientation() {
        // Decides orientation from the display's pixel size rather than from the configuration. A
        // square display counts as landscape, and so does any failure in reading the metrics.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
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


    public void Trip_Data_save(View view) {
        // Builds the save dialog from the current text of the on-screen readings, so what is saved
        // is exactly what is shown, units included.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.trip_save, null);
            builder.setCancelable(true);
            Button Yes = dialogView.findViewById(R.id.yes);
            TextView time_dialog = dialogView.findViewById(R.id.time_dialog);
            TextView distance_dialog = dialogView.findViewById(R.id.distance_dialog);
            TextView average_dialog = dialogView.findViewById(R.id.average_dialog);
            TextView max_dialog = dialogView.findViewById(R.id.max_dialog);
            TextView altitude_dialog = dialogView.findViewById(R.id.alti_dialog);
            time_dialog.setText(time.getText().toString());
            distance_dialog.setText(distance.getText().toString());
            average_dialog.setText(averageSpeed.getText().toString());
            max_dialog.setText(maxSpeed.getText().toString());
            altitude_dialog.setText(Altitude.getText().toString());



            EditText title_dialog =  dialogView.findViewById(R.id.title_d);

            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            // The title field takes focus and the keyboard is forced open, so the user can type a
            // name at once.
            title_dialog.requestFocus();

            InputMethodManager inputMethodManager =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            try{
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The Yes listener is attached after show(); it only needs the view references found
            // above.
            alertDialog.show();


            Yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try{

                        // A blank title is replaced by "....", so the stored heading never starts
                        // with an empty line.
                        if(title_dialog.getText().toString().isEmpty()||title_dialog.getText().toString().equals("")){
                            title_dialog.setText("....");
                        }

                        // Day, short month name and year, two spaces, then 12-hour time with
                        // seconds and the AM/PM marker, all in the device locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy  hh:mm:ss a", Locale.getDefault());

                        String date = formatter.format(new Date());
                     // The first argument holds the title and save time on two lines. The second
                     // holds four "label = value" lines: time, max speed, distance and average
                     // speed. Altitude appears in the dialog but is not stored.
                     db.add(title_dialog.getText().toString()+"\n"+date, getResources().getString(R.string.time)+" = "+time.getText().toString() + "\n" +
                           getResources().getString(R.string.max_speed)+" = "+maxSpeed.getText().toString()+"\n"+
                           getResources().getString(R.string.distance)+" = "+distance.getText().toString() + "\n" +
                           getResources().getString(R.string.average_speed)+" = "+averageSpeed.getText().toString());
                     Toast.makeText(context,getResources().getString(R.string.save), Toast.LENGTH_SHORT).show();
                        // Hides the soft keyboard again after the forced show above.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        alertDialog.dismiss();
                }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

        }catch (Exception e){
        e.printStackTrace();
        }

    }

    public void onFabClick(View view) {

       try {
           if (!data.isRunning()) {
               startisOn=true;
               refreshVisible=false;
               fab.setText(R.string.workScreenStopMeter);
               data.setRunning(true);
               // Sets the base so the clock resumes instead of restarting: with 65000 ms stored,
               // the base is now minus 65000 and the display continues from 00:01:05.
               time.setBase(SystemClock.elapsedRealtime() - data.getTime());
               time.start();
               data.setFirstTime(true);
               startService(new Intent(getBaseContext(), ServicesVonGPSOld.class));

               refresh.setVisibility(View.INVISIBLE);


           } else {
               startisOn=false;
               refreshVisible=true;
               fab.setText(R.string.workScreenStartMeter);
               data.setRunning(false);
               status.setText("");
               stopService(new Intent(getBaseContext(), ServicesVonGPSOld.class));
               refresh.setVisibility(View.VISIBLE);



           }
       }
       catch (Exception e){
           e.printStackTrace();
       }



    }


    public void onRefreshClick(View view) {
        // Clears the trip through resetData, which also hides the refresh button, then stops the
        // GPS service.
        try {
            refreshVisible=false;
            resetData();


            stopService(new Intent(getBaseContext(), ServicesVonGPSOld.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        try {
            if(wentForNewStyle){
                if(getScreenOrientation()==Configuration.ORIENTATION_PORTRAIT) {
                    setAllForPortrait();
                } else
                if(getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE) {
                    setAllForLandscape();
                }
                wentForNewStyle=false;
            }
            firstfix = true;
            try {
                // While a trip runs, the in-memory object is kept. Otherwise it is replaced by the
                // JSON saved in onPause; Gson returns null for an empty string, and the null check
                // below turns that into a fresh object.
                if (!data.isRunning())
                    data = new Gson().fromJson(sharedPreferences.getString("data", ""), ImportantDwala.class);
                if (data == null) {
                    data = new ImportantDwala(onGpsServiceUpdate);
                } else {
                    // A restored object is given this activity's callback, so its updates reach
                    // setValues.
                    data.setOnGpsServiceUpdate(onGpsServiceUpdate);

                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            // GPS fixes every 500 ms with no minimum distance, requested only when the device
            // lists a GPS provider.
            if (mLocationManager.getAllProviders().indexOf(LocationManager.GPS_PROVIDER) >= 0) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            }
            // Satellite events drive the used/total counter in onGpsStatusChanged.
            mLocationManager.addGpsStatusListener(this);


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();

    }



    @Override
    protected void onPause() {
        // Stops location updates and saves the trip figures as JSON under "data", the key onResume
        // reads back; apply() writes in the background.
        try{
            mLocationManager.removeUpdates(this);
            SharedPreferences.Editor editor_Data = sharedPreferences.edit();
            editor_Data.putString("data", new Gson().toJson(data));
            editor_Data.apply();
            mLocationManager.removeGpsStatusListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();

    }



    private void initialTimer() {
       // Waits 3.5 s and then shows the start readings; the one-second ticks do nothing. It runs
       // at start-up when GPS is on and again after the user enables location through the settings
       // dialog.
       try {
           new CountDownTimer(3500, 1000) {

               public void onTick(long millisUntilFinished) {

               }

               public void onFinish() {

                   showStartReadings();


               }
           }.start();
       }
       catch (Exception e){e.printStackTrace();}



    }

    private void showStartReadings() {

       try {
           status.setText("");
           fab.setVisibility(View.VISIBLE);
           save_data.setVisibility(View.VISIBLE);
           if (!data.isRunning()) {
               if (!(maxSpeed.getText().equals(""))) {
                   refresh.setVisibility(View.VISIBLE);
               }
           }
           accuracy.setText("0m");
           progressBarCircularIndeterminate.setVisibility(View.GONE);
           setValues();

           if (sharedPreferences.getInt("Unit", 0) == 1) {
               SpannableString content = new SpannableString(String.format("%.0f", 0f) + " mph");
               // The span indices pick out the unit text: "0 mph" has length 5, so 1 to 5 covers "
               // mph"; "0 km/h" has length 6, so 2 to 6 covers "km/h"; "0 kn" has length 4, so 2
               // to 4 covers "kn".
               content.setSpan(new RelativeSizeSpan(0.25f), content.length() - 4, content.length(), 0);
               currentSpeed.setText(content);
           } else if (sharedPreferences.getInt("Unit", 0) == 0) {

               SpannableString content = new SpannableString(String.format("%.0f", 0f) + " km/h");
               content.setSpan(new RelativeSizeSpan(0.25f), content.length() - 4, content.length(), 0);
               currentSpeed.setText(content);

           } else if (sharedPreferences.getInt("Unit", 0) == 2) {
               SpannableString content = new SpannableString(String.format("%.0f", 0f) + " kn");
               content.setSpan(new RelativeSizeSpan(0.25f), content.length() - 2, content.length(), 0);
               currentSpeed.setText(content);
           }
       }
       catch (Exception e){
           e.printStackTrace();
       }


    }

    @Override
    public void onLocationChanged(Location location) {
        try{
            if (location.hasAccuracy()) {
                SpannableString content = new SpannableString(String.format("%.0f", location.getAccuracy()) + "m");
                // Only the trailing "m" is shrunk to 75%; for accuracy 12.4 the text is "12m".
                content.setSpan(new RelativeSizeSpan(0.75f), content.length() - 1, content.length(), 0);
                accuracy.setText(content);

                if (firstfix) {
                    showStartReadings();
                    firstfix = false;

                }
            } else {
                // A fix without accuracy re-arms firstfix, so the next accurate fix calls
                // showStartReadings again.
                firstfix = true;
            }

            if (!location.hasSpeed() || !location.hasAccuracy()) {
                return;
            }

            try{
                // If these views fail to update, the fix is dropped before the speed is changed.
                unita.setVisibility(View.VISIBLE);
                progressBarCircularIndeterminate.setVisibility(View.GONE);
            } catch (Exception e){
                e.printStackTrace();
                return;
            }


            if (sharedPreferences.getInt("Unit", 0) == 1) {
                try{

                    if(sharedPreferences.getBoolean("speedLimit",false)){
                        // The limit (default 250) is compared in the current unit. Each fix above
                        // it sets the warning, plays the sound and posts a clear after 4 s, so
                        // fixes every 500 ms keep the warning up while over the limit.
                        long milesOverSpeed=(sharedPreferences.getInt("OverSpeed",250));

                        if(location.getSpeed() * 3.6 * 0.621371 > milesOverSpeed){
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

                }
                catch (Exception e){
                    e.printStackTrace();
                }


                // Animates from the previous reading to the new truncated value; lastSpeed is
                // stored after that, so the next animation starts where this one ends.
                currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6 * 0.621371));
                lastSpeed = (int) (location.getSpeed() * 3.6 * 0.621371);
                currentSpeed.run();
            } else


            if (sharedPreferences.getInt("Unit", 0) == 0) {
                try{

                    if(sharedPreferences.getBoolean("speedLimit",false)){
                        long KmOverSpeed=(sharedPreferences.getInt("OverSpeed",250));

                        // Example: with a limit of 100, a speed of 30 m/s gives 108 km/h and
                        // triggers the warning.
                        if(location.getSpeed() * 3.6 > KmOverSpeed){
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

                }
                catch (Exception e){
                    e.printStackTrace();
                }

                currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6));
                lastSpeed = (int) (location.getSpeed() * 3.6);
                currentSpeed.run();

            } else

            if (sharedPreferences.getInt("Unit", 0) == 2) {
                try{

                    if(sharedPreferences.getBoolean("speedLimit",false)){
                        long KnotsOverSpeed=(sharedPreferences.getInt("OverSpeed",250));

                        // Knots limit check: 25 m/s gives 90 km/h, then 48.6 kn, compared with the
                        // stored limit.
                        if(location.getSpeed() * 3.6 * 0.53995 > KnotsOverSpeed){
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

                }
                catch (Exception e){
                    e.printStackTrace();
                }

                currentSpeed.setNum(lastSpeed, (int) (location.getSpeed() * 3.6 * 0.53995));
                lastSpeed = (int) (location.getSpeed() * 3.6 * 0.53995);
                currentSpeed.run();
            }

        }
        catch (Exception e){
            e.printStackTrace();

        }


    }


    @Override
    public void onProviderDisabled(String s) {
        gpsEnableNowDia();
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }




    @Override
    public void onGpsStatusChanged(int status) {
        if (status == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            try {
                @SuppressLint("MissingPermission") GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
                int sats = 0;
                int satfix = 0;

                Iterable<GpsSatellite> satellites = gpsStatus.getSatellites();
                Iterator<GpsSatellite> satI = satellites.iterator();

                while (satI.hasNext()) {

                    GpsSatellite sat = satI.next();
                    sats++;
                    if (sat.usedInFix()) {
                        satfix++;
                    }
                }
                satellite.setText(satfix + "/" + sats);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    public static double round(double value, int places) {
        // Scales by 10 to the power places, rounds half up and scales back: 123.456 with 2 places
        // becomes 12345.6, then 12346, then 123.46. Negative places throw.
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }





    public void gpsEnableNowDia() {
        // Disconnects any earlier API client before building a new one, so only one is connected,
        // then starts the location settings check.
        try {
            if (googleApiClient != null) {
                googleApiClient.disconnect();
            }
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            googleApiClient.connect();
            mLocationSetting();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void mLocationSetting() {
        // High-accuracy request with one-second intervals; the settings request built from it is
        // what mResult checks against the device settings.
        try {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1 * 1000);
            locationRequest.setFastestInterval(1 * 1000);
            locationSettingsRequest = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            mResult();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    private void onChoroTickTime() {
        // Replaces the chronometer's own text with hh:mm:ss built from milliseconds. While a trip
        // runs, the elapsed time is written back into data each tick, so the saved trip time
        // follows the clock; when stopped, the stored time is shown. For 3725000 ms, h is 1, m is
        // 2 and s is 5, giving "01:02:05"; hours do not wrap at 24.
        try {
            time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                boolean isPair = true;

                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    long time;
                    if (getData().isRunning()) {
                        time = SystemClock.elapsedRealtime() - chronometer.getBase();
                        getData().setTime(time);
                    } else time = getData().getTime();
                    int h = (int) (time / 3600000);
                    int m = (int) (time - h * 3600000) / 60000;
                    int s = (int) (time - h * 3600000 - m * 60000) / 1000;
                    String hh = h < 10 ? "0" + h : h + "";
                    String mm = m < 10 ? "0" + m : m + "";
                    String ss = s < 10 ? "0" + s : s + "";
                    chronometer.setText(hh + ":" + mm + ":" + ss);
                    if (getData().isRunning())
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                    else if (isPair) {
                        chronometer.setText(hh + ":" + mm + ":" + ss);
                        isPair = false;
                    } else isPair = true;

                }
            });
            // A rebuilt layout has a fresh Chronometer, so the base is set again to make its
            // elapsed time equal the stored trip time before starting it.
            time.setBase(SystemClock.elapsedRealtime() - data.getTime());
            time.start();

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
                    final Status status = locationSettingsResult.getStatus();
                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {

                            status.startResolutionForResult(YaSahehMaWalaOld.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                    }

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        // When the user accepts the location dialog, the start-up timer runs again so the readings
        // appear after 3.5 s. The parsed settings states are not kept.
        try {
            LocationSettingsStates.fromIntent(data1);
            if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
                initialTimer();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }



    public void resetData() {
       // Stops the clock, blanks the readings and replaces data with a new object bound to this
       // activity's callback. The previous object is not saved.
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
       }
       catch (Exception e){
           e.printStackTrace();
       }
    }




    /**
     * Returns whichever object the static field holds now; onResume and resetData may have
     * replaced it since any earlier call.
     */
    public static ImportantDwala getData() {
        return data;
    }





    @Override
    public  void onBackPressed() {
        try {
            if (count > 0) {

                mInterstitialAd = InterAd.getAder();
                if (mInterstitialAd != null && sharedPreferences.getBoolean("premium", false) == false) {
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                           // The GPS service is stopped before finishing, so it does not keep
                           // running after the ad closes the screen.
                           stopService(new Intent(getBaseContext(), ServicesVonGPSOld.class));

                            YaSahehMaWalaOld.this.finish();
                            super.onAdDismissedFullScreenContent();


                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failure to show is handled like a dismissal, so the user still
                            // leaves the screen.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears the shown ad from the field and calls AdReloader on InterAd.
                            mInterstitialAd = null;
                            InterAd.AdReloader();

                        }


                    });
                    mInterstitialAd.show(YaSahehMaWalaOld.this);


                } else {

                    stopService(new Intent(getBaseContext(), ServicesVonGPSOld.class));
                    finish();

                }
            } else {

                count++;
                Toast.makeText(YaSahehMaWalaOld.this, getResources().getString(R.string.PressAgainToGoBack), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
           e.printStackTrace();
            finish();
        }
    }


    private void setFindViews() {
        // Three independent lookup groups, so a layout without one id skips only the rest of that
        // group. Ids not in the layout give null fields, and later calls on them throw inside
        // their callers' try blocks. This must run after every setContentView, because old
        // references point at discarded views.
        try {


                ad_border = findViewById(R.id.ad_border);
                banner_ad_container = findViewById(R.id.banner_ad_container);
                ad_layout = findViewById(R.id.banner_ad_layout);
                back_mainer=findViewById(R.id.back_mainer);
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
                currentSpeed = findViewById(R.id.currentSpeed);
                progressBarCircularIndeterminate = findViewById(R.id.progressBarCircularIndeterminate);
                fab = findViewById(R.id.fab);



            }catch (Exception e){
            e.printStackTrace();
            }

        try{
            titleAltitude=findViewById(R.id.textAltitude);
            titleAverageSpeed=findViewById(R.id.titleAverageSpeed);
            titleDistance=findViewById(R.id.titleDistance);
            titleTime=findViewById(R.id.titleTime);
            titleMaxspeed=findViewById(R.id.titleMaxSpeed);
            titleSats=findViewById(R.id.titleSatellite);
            titleAccuracy=findViewById(R.id.titleAccuracy);
            titleCurrentSpeed=findViewById(R.id.textView);
        }catch (Exception e){
            e.printStackTrace();
            }
        try{
            b1=findViewById(R.id.border1);
            b2=findViewById(R.id.border2);
            b3=findViewById(R.id.border3);
            b4=findViewById(R.id.border4);
        }catch (Exception e){
            e.printStackTrace();
            }



    }

    private void setTypeFace(){
        try {
            // Loads the italic font from assets for the speed readout and its unit label.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/italic.ttf");
            currentSpeed.setTypeface(font);
            unita.setTypeface(font);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void setAllForPortrait(){
        // Rebuilds the portrait screen. Every old view reference is stale after setContentView, so
        // views are looked up again, and the banner, unit label, colours, font, clock, button
        // states, readings and mirrored mode are all reapplied to the new views.
        try{
            setContent1();



            setFindViews();

            LoadAd();


           setUnita();
           applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
           applyColor_bk(sharedPreferences.getString("bk_color","#000000"));
            setTypeFace();
           setUnita();
           // Re-attaches the tick listener and rebases the new chronometer from the stored trip
           // time.
           onChoroTickTime();
           if(refreshVisible){
               refresh.setVisibility(View.VISIBLE);
           }
           else {
               refresh.setVisibility(View.INVISIBLE);
           }

           if(startisOn){
               fab.setText(R.string.workScreenStopMeter);
           }
           else {
               fab.setText(R.string.workScreenStartMeter);

           }
            showStartReadings();

           // Mirrored mode is reapplied or explicitly cleared, because the new views start
           // unmirrored.
           if(hudOn){
               HudDisplay(true);
           }
           else {
               HudDisplay(false);
           }



        }
        catch (Exception e){
            e.printStackTrace();
        }



    }

    private void setAllForLandscape(){
        // Landscape counterpart of setAllForPortrait: the same steps, applied to the layouts from
        // setContent2.
        try{
            setContent2();



            setFindViews();
           setUnita();

            LoadAd();

            applyColor(sharedPreferences.getString("speedocolor", "#ffffff"));
            applyColor_bk(sharedPreferences.getString("bk_color","#000000"));
            setTypeFace();
            onChoroTickTime();
            if(refreshVisible){
                refresh.setVisibility(View.VISIBLE);
            }
            else {
                refresh.setVisibility(View.INVISIBLE);
            }

            if(startisOn){
                fab.setText(R.string.workScreenStopMeter);
            }
            else {
                fab.setText(R.string.workScreenStartMeter);

            }
            showStartReadings();

            if(hudOn){
                HudDisplay(true);
            }
            else {
                HudDisplay(false);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }






    }



    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
       // Rebuilds for the new orientation: landscape uses the landscape layouts, and any other
       // orientation uses portrait.
       try{
           super.onConfigurationChanged(newConfig);
           if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {

               setAllForLandscape();
           }
           else{
               setAllForPortrait();
           }
       }
       catch (Exception e){
           e.printStackTrace();
       }
    }



    public void setOrientation1(View view) {
        // Flips the requested orientation between fixed portrait and fixed landscape; once set,
        // rotating the device no longer changes it.
        try {
          if(getScreenOrientation()==Configuration.ORIENTATION_PORTRAIT){
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          } else
          if (getScreenOrientation()==Configuration.ORIENTATION_LANDSCAPE){
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          }

        }catch (Exception e){e.printStackTrace();}

    }

    public void setHud(View view) {

        initiateHud();



    }

    private void initiateHud() {
        // Flips hudOn first, so the stored state matches what HudDisplay applies and what a later
        // layout rebuild restores.
        try {
            if(hudOn) {

                hudOn=false;
                HudDisplay(false);
            } else{

                hudOn=true;
                HudDisplay(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Mirrors the readings horizontally for head-up display use on a windshield
    private void HudDisplay(boolean on) {
        // Scale -1 flips each view about its own centre, so every reading mirrors in place while
        // its position stays the same.
        if(on) {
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
            // Nested tries: a failure on titleAltitude, titleAverageSpeed or titleDistance skips
            // all later titles; a failure on titleMaxspeed skips the satellites, accuracy and
            // current-speed titles; the other four fail alone.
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
        }
        else {
            // Scale 1 restores normal drawing, with the same nesting of try blocks as the mirrored
            // branch.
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

    public void colorSelectora(View view) {
        // Opens a colour picker for the readings. The chosen colour is stored under "speedocolor"
        // as "#" plus the hex code and applied at once; Color.parseColor accepts both #RRGGBB and
        // #AARRGGBB. Both buttons use icons with empty labels.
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

    public void bk_color_selector(View view) {
        // Same picker for the background; the choice is stored under "bk_color", the key onCreate
        // and the layout rebuilds read.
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




    private void  applyColor_bk(String hexcolor){
        // No try block here: a bad colour string or a null back_mainer throws to the caller.
        back_mainer.setBackgroundColor(Color.parseColor(hexcolor));

    }

    public void applyColor(String hexcolor) {
        // Three separate try groups: a view that is null in this layout stops the rest of its own
        // group only. Titles, readings and the border views all take the same colour.
        try {

        satellite.setTextColor(Color.parseColor(hexcolor));
        currentSpeed.setTextColor(Color.parseColor(hexcolor));
        distance.setTextColor(Color.parseColor(hexcolor));
        time.setTextColor(Color.parseColor(hexcolor));
        averageSpeed.setTextColor(Color.parseColor(hexcolor));
        maxSpeed.setTextColor(Color.parseColor(hexcolor));
        accuracy.setTextColor(Color.parseColor(hexcolor));
        accuracy.setTextColor(Color.parseColor(hexcolor));
            unita.setTextColor(Color.parseColor(hexcolor));
            Altitude.setTextColor(Color.parseColor(hexcolor));

            titleAccuracy.setTextColor(Color.parseColor(hexcolor));
            titleSats.setTextColor(Color.parseColor(hexcolor));

        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            titleAltitude.setTextColor(Color.parseColor(hexcolor));
            titleAverageSpeed.setTextColor(Color.parseColor(hexcolor));
            titleDistance.setTextColor(Color.parseColor(hexcolor));
            titleMaxspeed.setTextColor(Color.parseColor(hexcolor));
            titleTime.setTextColor(Color.parseColor(hexcolor));
            titleCurrentSpeed.setTextColor(Color.parseColor(hexcolor));

        }
        catch (Exception e){

            e.printStackTrace();
        }
        try {
            b1.setBackgroundColor(Color.parseColor(hexcolor));
            b2.setBackgroundColor(Color.parseColor(hexcolor));
            b3.setBackgroundColor(Color.parseColor(hexcolor));
            b4.setBackgroundColor(Color.parseColor(hexcolor));
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }



}
