/*
 * Supplies location input for Robolectric tests. setUp grants both location permissions and turns
 * the GPS provider on or off. fix builds a GPS Location from a northward offset, a speed and a
 * time, and send delivers it through the shadow LocationManager. send then drains the main looper,
 * so listeners and anything they post have run before the test asserts.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helper: location permission, the GPS provider and fixes through Robolectric's LocationManager. */
public final class Gps {

    private Gps() {
    }

    public static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Grants fine and coarse location and switches the GPS provider on or off. */
    public static void setUp(boolean gpsOn) {
        // Permissions are granted on the application, so every activity built after this call sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
    }

    /** Builds a GPS fix with accuracy; {@code north} metres north of (0, 0), at the given speed and time. */
    public static Location fix(double north, float speedMps, long timeMs) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Dividing by 111195 turns metres into degrees of latitude: north = 100 gives about
        // 0.0009°. With longitude 0, all fixes lie on one meridian, so distances between them are
        // plain differences of north.
        location.setLatitude(north / 111195.0);
        location.setLongitude(0);
        location.setSpeed(speedMps);
        location.setAccuracy(5);
        location.setAltitude(100);
        location.setTime(timeMs);
        // Elapsed-realtime nanos follow the wall time, so timeMs 1000 becomes 1,000,000,000 ns and
        // both clocks of a fix agree.
        location.setElapsedRealtimeNanos(timeMs * 1000000L);
        return location;
    }

    /** Delivers a fix to every GPS listener, then runs what it posted. */
    public static void send(Location location) {
        shadowOf(manager()).simulateLocation(location);
        // idle(0) runs only tasks that are already due; work delayed into the future still needs a
        // later idle with a positive time.
        idle(0);
    }

    /** Runs the main looper forward by the given time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
