/*
 * Tests the trip meter in two ways. Through Analog2 and ServiceAnalog2 it checks distance, top
 * speed and averages, changing units, keeping a stopped trip after the screen closes, clearing it
 * with refresh, and listing saved trips in Stats. Directly on ImportantDwala it checks the trip's
 * rules: the first fix of each leg adds no distance, a stopped trip ignores fixes, the motion
 * average counts only moving time, and a trip restored from JSON comes back stopped. startTrip
 * fills the screen and service fields, which the tests then use to stop or rebuild them.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Trip meter on Analog2 with its tracking service, saved trips in Stats, and the trip's own rules. */
@RunWith(RobolectricTestRunner.class)
public class TripMeterTest {

    /**
     * Set by startTrip, and replaced when a test rebuilds the screen.
     */
    private ActivityController<Analog2> screen;
    private ServiceController<ServiceAnalog2> service;

    @Before
    public void setUp() {
        Gps.setUp(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Opens Analog2, waits for its controls, presses Start and runs the service it starts. */
    private Analog2 startTrip() {
        screen = Robolectric.buildActivity(Analog2.class).setup();
        Analog2 a = screen.get();
        Gps.idle(3500);
        a.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(a).getNextStartedService();
        assertEquals(ServiceAnalog2.class.getName(), started.getComponent().getClassName());
        // The service is built from the recorded intent and started, since Robolectric only
        // records the start request.
        service = Robolectric.buildService(ServiceAnalog2.class, started).create().startCommand(0, 1);
        return a;
    }

    /**
     * Fixes at 0, 100 and 200 m north at 10 m/s, ten seconds apart. Robolectric never makes the
     * window app-visible, so the chronometer does not tick: the trip time is written as its tick does.
     */
    private void drive() {
        Gps.send(Gps.fix(0, 10, 0));
        Gps.idle(10000);
        Gps.send(Gps.fix(100, 10, 10000));
        Gps.idle(10000);
        // The trip time is set before the last fix so the average worked out on that fix uses 20
        // s: 200 m / 20 s = 10 m/s, which is 36 km/h.
        Analog2.getData().setTime(20000);
        Gps.send(Gps.fix(200, 10, 20000));
    }

    @Test
    public void tripShowsDistanceMaxAndAverageInChosenUnit() {
        Analog2 a = startTrip();
        drive();
        assertEquals("0.20 km", text(a, R.id.distance));
        assertEquals("36 km/h", text(a, R.id.maxSpeed));
        assertEquals("36 km/h", text(a, R.id.averageSpeed));

        // Unit 1 is mph, and the new unit only shows after the next fix. That fix is at the same
        // spot with speed 0, so it adds no distance: 0.20 km is 0.124 mi, shown as 0.12, and 36
        // km/h is 22.4 mph, shown as 22. The top speed is unchanged.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("Unit", 1).commit();
        Gps.send(Gps.fix(200, 0, 21000));
        assertEquals("0.12 mi", text(a, R.id.distance));
        assertEquals("22 mph", text(a, R.id.maxSpeed));
        assertEquals("22 mph", text(a, R.id.averageSpeed));
    }

    @Test
    public void stoppedTripSurvivesLeavingAndRefreshClearsIt() {
        Analog2 a = startTrip();
        drive();
        a.findViewById(R.id.fab).performClick();
        // The second press on the start button asks for the service to stop. It is destroyed by
        // hand so it feeds no more fixes.
        assertEquals(ServiceAnalog2.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        screen.pause().stop().destroy();

        screen = Robolectric.buildActivity(Analog2.class).setup();
        Analog2 b = screen.get();
        Gps.idle(3500);
        // A fix 700 m further on changes nothing, because the restored trip is stopped.
        Gps.send(Gps.fix(900, 10, 30000));
        assertEquals("0.20 km", text(b, R.id.distance));
        assertEquals("36 km/h", text(b, R.id.maxSpeed));
        assertEquals("36 km/h", text(b, R.id.averageSpeed));
        assertEquals(20000, Analog2.getData().getTime());
        assertEquals(View.VISIBLE, b.findViewById(R.id.refresh).getVisibility());

        // Refresh empties the three fields and resets the trip, so its distance reads 0.00 km.
        b.findViewById(R.id.refresh).performClick();
        assertEquals("", text(b, R.id.distance));
        assertEquals("", text(b, R.id.maxSpeed));
        assertEquals("", text(b, R.id.averageSpeed));
        assertEquals("0.00 km", Analog2.getData().getDistance());
    }

    @Test
    public void savedTripsShowInStatsNewestFirst() {
        Stats empty = Robolectric.buildActivity(Stats.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.statsEmpty).getVisibility());

        Analog2 a = startTrip();
        drive();
        a.findViewById(R.id.fab).performClick();
        // The second save has an empty title.
        save(a, "Morning ride");
        save(a, "");

        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        assertEquals(View.GONE, stats.findViewById(R.id.statsEmpty).getVisibility());
        LinearLayout list = stats.findViewById(R.id.statsList);
        assertEquals(5, list.getChildCount());
        // Newest first: the untitled save, shown as "....", comes before the earlier "Morning
        // ride", whose summary follows its title.
        assertTrue(((TextView) list.getChildAt(1)).getText().toString().startsWith("....\n"));
        assertTrue(((TextView) list.getChildAt(3)).getText().toString().startsWith("Morning ride\n"));
        String summary = ((TextView) list.getChildAt(4)).getText().toString();
        assertTrue(summary, summary.contains("0.20 km") && summary.contains("36 km/h"));
    }

    /**
     * Opens the save dialog, types the title and confirms. The dialog must close and the save
     * toast must appear.
     */
    private static void save(Analog2 a, String title) {
        a.findViewById(R.id.save_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.title_d)).setText(title);
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(a.getString(R.string.save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stoppedServiceFeedsNoMoreFixes() {
        startTrip();
        // Only the first fix of the leg arrives before the service is destroyed, and it adds
        // nothing. The trip stays running but still reads 0.00 km.
        Gps.send(Gps.fix(0, 10, 0));
        service.destroy();
        Gps.send(Gps.fix(100, 10, 10000));
        Gps.send(Gps.fix(200, 10, 20000));
        assertTrue(Analog2.getData().isRunning());
        assertEquals("0.00 km", Analog2.getData().getDistance());
    }

    @Test
    public void firstFixOfEachLegAddsNothingAndStoppedTripIgnoresFixes() {
        // No listener is passed, so this checks the trip's rules alone. The fix at 0 arrives
        // before the trip runs and is ignored.
        ImportantDwala trip = new ImportantDwala(null);
        trip.addLocation(Gps.fix(0, 10, 0));
        trip.setRunning(true);
        trip.setFirstTime(true);
        // The fix at 500 is the first of its leg and adds nothing. The fix at 600 adds 100 m.
        trip.addLocation(Gps.fix(500, 10, 0));
        trip.addLocation(Gps.fix(600, 10, 10000));
        assertEquals("0.10 km", trip.getDistance());

        trip.setRunning(false);
        // This fix comes while the trip is stopped and is dropped. Then the fix at 2000 starts a
        // new leg, so only the step from 2000 to 2100 is added: 0.10 + 0.10 = 0.20 km.
        trip.addLocation(Gps.fix(1000, 10, 20000));
        trip.setRunning(true);
        trip.setFirstTime(true);
        trip.addLocation(Gps.fix(2000, 10, 30000));
        trip.addLocation(Gps.fix(2100, 10, 40000));
        assertEquals("0.20 km", trip.getDistance());
    }

    @Test
    public void motionAverageIsDistanceOverTimeMoving() {
        ImportantDwala trip = new ImportantDwala(null);
        trip.setRunning(true);
        trip.setFirstTime(true);
        trip.addLocation(Gps.fix(0, 10, 0));
        trip.addLocation(Gps.fix(100, 10, 10000));
        // The trip waits 60 s ending in a speed-0 fix. Moving time is 10 + 10 = 20 s for 200 m,
        // which is 10 m/s or 36 km/h. The overall average uses the trip time of 80 s: 2.5 m/s,
        // which is 9 km/h.
        trip.addLocation(Gps.fix(100, 0, 70000));
        trip.addLocation(Gps.fix(200, 10, 80000));
        trip.setTime(80000);
        assertEquals("36 km/h", trip.getAverageSpeedMotion());
        assertEquals("9 km/h", trip.getAverageSpeed());
    }

    @Test
    public void restoredTripIsStoppedAndKeepsFigures() {
        final int[] updates = {0};
        // The listener counts updates, and Gps.idle(0) runs any posted work before the count. The
        // two fixes give 2 updates.
        ImportantDwala trip = new ImportantDwala(() -> updates[0]++);
        trip.setRunning(true);
        trip.setFirstTime(true);
        trip.addLocation(Gps.fix(0, 10, 0));
        trip.addLocation(Gps.fix(100, 10, 10000));
        trip.setTime(10000);
        Gps.idle(0);
        assertEquals(2, updates[0]);

        // The trip is restored through a Gson round trip into a new object. It comes back stopped
        // and keeps its figures.
        ImportantDwala restored = new Gson().fromJson(new Gson().toJson(trip), ImportantDwala.class);
        assertFalse(restored.isRunning());
        assertEquals("0.10 km", restored.getDistance());
        assertEquals("36 km/h", restored.getMaxSpeed());
        assertEquals("36 km/h", restored.getAverageSpeed());
        assertEquals("36 km/h", restored.getAverageSpeedMotion());
        assertEquals("100.0", String.valueOf(restored.getAlti()));

        // The count stays 2, so the restored trip does not call the listener. The fix at 200 adds
        // nothing, as the first fix after restoring, and the fix at 300 adds 100 m: 0.10 + 0.10 =
        // 0.20 km.
        restored.setRunning(true);
        restored.addLocation(Gps.fix(200, 10, 20000));
        restored.addLocation(Gps.fix(300, 10, 30000));
        Gps.idle(0);
        assertEquals(2, updates[0]);
        assertEquals("0.20 km", restored.getDistance());
    }
}
