/*
 * Runs window mode as a foreground service that owns one overlay view. onStartCommand posts the
 * notification. On the first start it reads the preferences, adds the window through showWindow
 * and registers itself for GPS updates. Each fix that has a speed goes through showSpeed to the
 * text view. The close control calls removeWindow and stopSelf. onDestroy then removes the window
 * again, unregisters the listener and drops the notification. The attached flag keeps that second
 * removal from reaching the WindowManager.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

/**
 * Window mode: a small floating window over other apps with the live GPS speed in the unit chosen
 * in preferences ("Unit": 0 km/h, 1 mph, 2 knots) and a close control. It runs in the foreground
 * with a notification so it keeps going after the app is left. The launcher starts it after the
 * overlay permission, location permission and GPS checks.
 */
public class WindowModeService extends Service implements LocationListener {

    private static final String CHANNEL_ID = "window_mode";
    /**
     * Differs from TripService's id 1, so this notification and a tracking one can show at the
     * same time.
     */
    private static final int NOTIFICATION_ID = 7;

    private WindowManager windowManager;
    /**
     * Also marks in onStartCommand that the window was built; it is never reset, so the window is
     * built at most once per service instance.
     */
    private View windowView;
    private TextView windowSpeed;
    /**
     * True once the window has been added to the WindowManager, so it is removed only once.
     */
    private boolean attached = false;
    private LocationManager mLocationManager;
    private SharedPreferences sharedPreferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Posted on every start; with the same id it replaces the previous notification.
            startForeground(NOTIFICATION_ID, buildNotification());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A second start while the window is already showing adds nothing new.
        if (windowView == null) {
            try {
                // Must come before showWindow, whose showSpeed(0) reads the unit from these
                // preferences.
                sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                showWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // The service itself is the listener, so onLocationChanged below receives the
                // fixes on the main thread.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The system does not restart the service after its process dies; the window returns only
        // when the service is started again.
        return START_NOT_STICKY;
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getResources().getString(R.string.window_channel), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A null manager skips only the channel; the notification is still built.
            if (manager != null)
                manager.createNotificationChannel(channel);
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getResources().getString(R.string.window_notification_title))
                .setContentText(getResources().getString(R.string.window_notification_text))
                .setOngoing(true)
                .build();
    }

    private void showWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // No parent is given, so the WindowManager params below size the view rather than any
        // layout parent.
        windowView = LayoutInflater.from(this).inflate(R.layout.window_mode, null);
        windowSpeed = windowView.findViewById(R.id.windowSpeed);
        windowView.findViewById(R.id.windowClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                // stopSelf leads to onDestroy, which calls removeWindow again; attached is already
                // false by then, so removeView is not repeated.
                stopSelf();
            }
        });
        // Shows 0 in the chosen unit until the first fix with a speed arrives.
        showSpeed(0);

        // Drawing over other apps uses TYPE_APPLICATION_OVERLAY from API 26; TYPE_PHONE before.
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            type = WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        // Anchored at the top-left corner, 100 px down.
        params.y = 100;
        try {
            // addView throws when drawing over other apps is not allowed; attached then stays
            // false, and the service keeps running with no window.
            windowManager.addView(windowView, params);
            attached = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a speed given in m/s in the chosen unit, rounded like the meter screens.
     */
    private void showSpeed(float metersPerSecond) {
        try {
            // For example, 25 m/s is 90 km/h, which shows as "56 mph" or "49 kn" (55.92 and 48.60
            // rounded).
            if (sharedPreferences.getInt("Unit", 0) == 1) {
                windowSpeed.setText(String.format("%.0f", (metersPerSecond * 3.6) * 0.621371) + " mph");
            } else if (sharedPreferences.getInt("Unit", 0) == 2) {
                windowSpeed.setText(String.format("%.0f", (metersPerSecond * 3.6) * 0.53995) + " kn");
            } else {
                windowSpeed.setText(String.format("%.0f", metersPerSecond * 3.6) + " km/h");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void removeWindow() {
        try {
            if (attached && windowManager != null && windowView != null) {
                windowManager.removeView(windowView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when removeView threw, so a later call does not try again.
        attached = false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix without a speed leaves the last shown value in place.
        if (location.hasSpeed())
            showSpeed(location.getSpeed());
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onDestroy() {
        // Window first, then location updates, then the notification; each step has its own try,
        // so one failure does not skip the rest.
        removeWindow();
        try {
            if (mLocationManager != null)
                mLocationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
