/*
 * Accumulates one trip's distance, time moving, top speed and altitude from GPS fixes, and formats
 * them for the screens in km/h, mph and knots. A tracking service calls addLocation for each fix.
 * addLocation updates the fields, then posts the listener's update to the main thread, where the
 * screen reads the getters. Nothing counts until the screen calls setRunning(true). Setting
 * setFirstTime(true) at each start keeps the gap since the previous leg out of the distance. The
 * total time is only what the screen writes through setTime, so the overall average is only as
 * current as that value.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

/**
 * One trip. The tracking services hand it every GPS fix through addLocation while the trip runs,
 * and the meter screens read its figures through the String getters. The screens store it as
 * JSON under "data". The listener, the running and first-time flags and the last fix are
 * transient, so a restored trip is a stopped trip that keeps its figures.
 */
public class ImportantDwala {

    /**
     * Called on the main thread after each fix taken while the trip runs. A stopped trip or a null
     * fix returns before the post, so no update follows.
     */
    public interface onGpsServiceUpdate {
        void update();
    }

    /**
     * May be null, as after a restore or when the constructor got null; the posted runnable checks
     * it.
     */
    private transient onGpsServiceUpdate listener;
    private transient boolean isRunning;
    /**
     * True after Start. The next fix begins a new leg: it becomes the previous fix and adds no
     * distance.
     */
    private transient boolean isFirstTime;
    /**
     * The previous fix of the current leg; the distance and the time gap are measured from it.
     */
    private transient Location lastLocation;

    /**
     * Trip time in ms, written by the screen's chronometer while running.
     */
    private long time;
    /**
     * Time in ms between consecutive fixes of a leg where the later fix has a speed above 0.
     */
    private long timeMoving;
    /**
     * Distance in metres, summed between consecutive fixes of each leg.
     */
    private double distance;
    /**
     * Highest location.getSpeed() seen, in m/s.
     */
    private double maxSpeed;
    /**
     * Altitude of the last fix, in metres.
     */
    private double altitude;

    /**
     * The listener may be null here and set later through setOnGpsServiceUpdate.
     */
    public ImportantDwala(onGpsServiceUpdate onGpsServiceUpdate) {
        listener = onGpsServiceUpdate;
    }

    /**
     * Takes one fix of the running trip. Ignored while the trip is stopped. The first fix of a leg
     * (after setFirstTime(true), or after a restore when there is no previous fix) adds no distance
     * and no time. Every later fix adds its distance to the previous fix and, when its speed is
     * above 0, the time between the two fixes (from location.getTime(); a gap that is not positive
     * adds nothing) to the time moving.
     */
    public void addLocation(Location location) {
        try {
            // Returning here also skips the listener post below, so a stopped trip triggers no
            // screen update.
            if (!isRunning || location == null)
                return;
            // lastLocation is null after construction or restore, so the first fix then starts a
            // leg even without setFirstTime.
            if (isFirstTime || lastLocation == null) {
                isFirstTime = false;
            } else {
                distance += lastLocation.distanceTo(location);
                // For example, fixes at 10000 ms and 11000 ms, where the later one has speed 4
                // m/s, add 1000 ms to timeMoving.
                long gap = location.getTime() - lastLocation.getTime();
                if (location.getSpeed() > 0 && gap > 0)
                    timeMoving += gap;
            }
            // maxSpeed stays in m/s; the getters convert it to each unit.
            if (location.getSpeed() > maxSpeed)
                maxSpeed = location.getSpeed();
            altitude = location.getAltitude();
            lastLocation = location;
        } catch (Exception e) {
            // An exception here still falls through to the post, so the screen refreshes with
            // whatever was stored.
            e.printStackTrace();
        }
        // The listener is read when the post runs, so a screen that attached itself in the
        // meantime gets the update.
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                        listener.update();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Only gates addLocation; it starts or stops no GPS request.
     */
    public void setRunning(boolean running) {
        isRunning = running;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Cleared again by the first fix that arrives while the trip runs.
     */
    public void setFirstTime(boolean firstTime) {
        isFirstTime = firstTime;
    }

    public void setOnGpsServiceUpdate(onGpsServiceUpdate onGpsServiceUpdate) {
        listener = onGpsServiceUpdate;
    }

    public double getAlti() {
        return altitude;
    }

    /**
     * Average over the whole trip time in km/h; 0 while no time has been recorded.
     */
    private double averageKmh() {
        if (time <= 0)
            return 0;
        // time is in ms, so it becomes seconds before m/s times 3.6 gives km/h: 5000 m over 600000
        // ms is 8.33 m/s, which gives 30 km/h.
        return distance / (time / 1000.0) * 3.6;
    }

    /**
     * Average over the time moving in km/h; 0 while no time moving has been recorded.
     */
    private double averageMotionKmh() {
        if (timeMoving <= 0)
            return 0;
        // Same formula over timeMoving, so stops lower the overall average but not this one: 5000
        // m over 400000 ms gives 45 km/h.
        return distance / (timeMoving / 1000.0) * 3.6;
    }

    // Speeds are whole numbers like the live speed on the screens, e.g. 10 m/s gives "36 km/h",
    // "22 mph" and "19 kn".

    public String getMaxSpeed() {
        return String.format("%.0f", maxSpeed * 3.6) + " km/h";
    }

    public String getMaxSpeed2() {
        // 0.621371 converts km to miles and 0.53995 converts km to nautical miles; the same
        // factors serve both speeds and distances.
        return String.format("%.0f", maxSpeed * 3.6 * 0.621371) + " mph";
    }

    public String getMaxSpeed3() {
        return String.format("%.0f", maxSpeed * 3.6 * 0.53995) + " kn";
    }

    public String getAverageSpeed() {
        return String.format("%.0f", averageKmh()) + " km/h";
    }

    public String getAverageSpeed2() {
        return String.format("%.0f", averageKmh() * 0.621371) + " mph";
    }

    public String getAverageSpeed3() {
        return String.format("%.0f", averageKmh() * 0.53995) + " kn";
    }

    public String getAverageSpeedMotion() {
        return String.format("%.0f", averageMotionKmh()) + " km/h";
    }

    public String getAverageSpeedMotion2() {
        return String.format("%.0f", averageMotionKmh() * 0.621371) + " mph";
    }

    public String getAverageSpeedMotion3() {
        return String.format("%.0f", averageMotionKmh() * 0.53995) + " kn";
    }

    // Distances keep two decimals, e.g. 1234 m gives "1.23 km", "0.77 mi" and "0.67 nm".

    public String getDistance() {
        // distance is in metres, so it is divided by 1000 first; String.format uses the default
        // locale, so the decimal separator can be a comma.
        return String.format("%.2f", distance / 1000) + " km";
    }

    public String getDistanceMiles() {
        return String.format("%.2f", distance / 1000 * 0.621371) + " mi";
    }

    public String getDistanceKnot() {
        return String.format("%.2f", distance / 1000 * 0.53995) + " nm";
    }
}
