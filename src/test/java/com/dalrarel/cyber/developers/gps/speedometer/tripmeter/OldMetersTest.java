/*
 * Runs the two meter screens and their tracking services through the same checks: controls appear
 * after a start-up delay, a GPS fix shows as speed, two back presses stop the service and close
 * the screen, and a stopped trip's figures return when the screen is reopened. Each test loops
 * over both screens inside one method, so preferences and the Gps helper's fixes can carry from
 * one pass to the next unless they are cleared.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.stopped;
import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.ServicesVonAnalogOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.ServicesVonGPSOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.YaSahehAnalogOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.YaSahehMaWalaOld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The below-Android-10 twins, opened directly: their GpsStatus calls throw at sdk 35 and are caught,
 * and each job must still work.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMetersTest {

    /**
     * SCREENS and SERVICES are parallel arrays: index i pairs a screen with the service its start
     * button launches, so both must keep the same order. A raw array is created because Java
     * cannot create a generic array, which is why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static final Class<? extends Activity>[] SCREENS = new Class[]{YaSahehMaWalaOld.class, YaSahehAnalogOld.class};
    @SuppressWarnings("unchecked")
    private static final Class<? extends Service>[] SERVICES = new Class[]{ServicesVonGPSOld.class, ServicesVonAnalogOld.class};

    @Before
    public void setUp() {
        Gps.setUp(true);
        // The interstitial is a static field, so an ad left loaded by an earlier test would
        // otherwise carry into these screens.
        AAIntersAd.mInterstitialAd = null;
    }

    @Test
    public void readingsAfterThreeAndHalfSecondsAndFixShowsSpeed() {
        for (Class<? extends Activity> screen : SCREENS) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // After 3400 ms the start button is still hidden, and 100 ms later it shows, so the
            // controls appear between 3.4 s and 3.5 s after setup.
            Gps.idle(3400);
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.fab).getVisibility());
            Gps.idle(100);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.save_data).getVisibility());

            // A fix at 27.78 m/s works out to 27.78 × 3.6 = 100.0 km/h. The 800 ms idle that
            // follows gives the screen time to redraw.
            Gps.send(Gps.fix(0, 27.78f, 1000));
            Gps.idle(800);
            // The reading is checked only by its prefix because the text carries more than the
            // number. The screen name is the failure message, so you can tell which pass broke.
            assertTrue(screen.getSimpleName(), text(activity, R.id.currentSpeed).startsWith("100"));
            View dial = activity.findViewById(R.id.speedometer);
            // Only a layout that has a speedometer dial is checked for the needle value. The other
            // screen returns null here and skips the check.
            if (dial != null) assertEquals(100.0, ((SpeedometerView) dial).getSpeed(), 0.1);
        }
    }

    @Test
    public void backTwiceStopsServiceAndCloses() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity activity = Robolectric.buildActivity(SCREENS[i]).setup().get();
            // The first press only shows the "press again" toast and leaves the screen open. The
            // second press stops the paired service and finishes the activity.
            activity.onBackPressed();
            assertEquals(activity.getString(R.string.PressAgainToGoBack), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(stopped(activity, SERVICES[i]));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void stoppedTripSurvivesLeavingTheScreen() {
        for (int i = 0; i < SCREENS.length; i++) {
            // Preferences are cleared on each pass because a stopped trip is stored there and
            // would otherwise show up on the next screen.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
            ActivityController<? extends Activity> first = Robolectric.buildActivity(SCREENS[i]).setup();
            Gps.idle(3500);
            first.get().findViewById(R.id.fab).performClick();
            // Robolectric records the start request but does not run the service, so it is created
            // and started by hand so that it receives the fixes.
            assertEquals(SERVICES[i].getName(), shadowOf(first.get()).getNextStartedService().getComponent().getClassName());
            Robolectric.buildService(SERVICES[i]).create().startCommand(0, 1);
            // The two fixes are 100 m apart at 10 m/s: 0.10 km of distance, and 10 × 3.6 = 36 km/h
            // as the top speed.
            Gps.send(Gps.fix(0, 10, 1000));
            Gps.send(Gps.fix(100, 10, 11000));
            first.get().findViewById(R.id.fab).performClick();
            assertEquals("0.10 km", text(first.get(), R.id.distance));
            // The first screen is destroyed completely, so the new one can only show the trip by
            // restoring it from storage.
            first.pause().stop().destroy();

            Activity again = Robolectric.buildActivity(SCREENS[i]).setup().get();
            Gps.idle(3500);
            assertEquals(SCREENS[i].getSimpleName(), "0.10 km", text(again, R.id.distance));
            assertEquals("36 km/h", text(again, R.id.maxSpeed));
        }
    }
}
