/*
 * Base of the per-screen tracking services. onStartCommand puts the service in the foreground with
 * a low-importance notification and registers locationListener for GPS updates. Every fix goes to
 * whatever trip getData returns at that moment. onDestroy unregisters the listener and removes the
 * notification. The service never checks whether the trip is running; ImportantDwala.addLocation
 * does that.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Tracking service of one meter screen. While it runs it stays in the foreground with a
 * notification and hands every GPS fix to the screen's trip, which takes it only while running.
 * Each subclass names its screen through getData.
 */
public abstract class TripService extends Service {

    /**
     * Shared by every subclass, so all tracking services post to one channel under notification id
     * 1.
     */
    private static final String CHANNEL_ID = "trip_tracking";
    private static final int NOTIFICATION_ID = 1;

    LocationManager mLocationManager;

    /**
     * The trip of the screen that starts this service. It is fetched again for every fix because
     * the screen replaces it on reset and on restore.
     */
    protected abstract ImportantDwala getData();

    /**
     * requestLocationUpdates is called without a looper from onStartCommand, so fixes arrive on
     * the main thread's looper.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            try {
                ImportantDwala data = getData();
                if (data != null)
                    data.addLocation(location);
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

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Notification channels exist from API 26; creating a channel whose id already exists
            // does not add a second one, so this can run on every start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        getString(R.string.stats_channel_name), NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(channel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                    .setContentTitle(getString(R.string.stats_notification_title))
                    .setContentText(getString(R.string.stats_notification_text))
                    .setOngoing(true);
            // Runs on every start command; posting again with the same id replaces the
            // notification instead of adding one.
            startForeground(NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A second start registers the same listener again, which replaces the earlier request
            // instead of adding another.
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Same request as the screens: every 500 ms, no minimum distance. Without the location
            // permission this throws a SecurityException and the trip gets no fixes.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The system does not restart the service by itself after its process is killed; it runs
        // again only when started.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            if (mLocationManager != null)
                mLocationManager.removeUpdates(locationListener);
            // true also removes the notification.
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
