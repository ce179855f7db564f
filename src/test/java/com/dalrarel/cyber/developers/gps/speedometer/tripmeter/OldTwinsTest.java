/*
 * Checks the two older screens, each launched directly together with the tracking service its
 * start button asks for. It verifies that readings appear, that a fix shows as speed, and that a
 * stopped trip survives closing and reopening the screen. Every launch waits 3.5 s, so the start
 * button is already visible when a test uses it.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.Analog2Old;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.MapsOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.ServiceAnalog2Old;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.ServiceMapsOld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The screens for Android 9 and older (Analog2Old, MapsOld), launched directly; their GpsStatus calls throw at sdk 35. */
@RunWith(RobolectricTestRunner.class)
public class OldTwinsTest {

    /**
     * Each row is {screen, service}. The elements are typed Class<?>, so they are cast to Activity
     * or Service classes where they are used.
     */
    private static final Class<?>[][] SCREENS = {
            {Analog2Old.class, ServiceAnalog2Old.class}, {MapsOld.class, ServiceMapsOld.class}};

    @Before
    public void setUp() {
        Gps.setUp(true);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> launch(Class<?> screen) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) screen).setup();
        // Waiting 3500 ms lets the delayed controls appear before the controller is returned.
        Gps.idle(3500);
        return c;
    }

    @Test
    public void readingsAppearAndFixShowsSpeed() {
        // A 10 m/s fix gives 36 km/h. The first screen writes its unit without a space and the
        // second writes only the number, so this array follows the order of SCREENS.
        String[] speeds = {"36km/h", "36"};
        for (int i = 0; i < SCREENS.length; i++) {
            Activity a = launch(SCREENS[i][0]).get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.progressBarCircularIndeterminate).getVisibility());
            Gps.send(Gps.fix(0, 10, 1000));
            Gps.idle(1000);
            assertEquals(speeds[i], text(a, R.id.currentSpeed));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stoppedTripSurvivesLeavingTheScreen() {
        for (Class<?>[] screen : SCREENS) {
            // Every meter screen keeps its stopped trip under the same "data" key: start each empty.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("data").commit();
            ActivityController<? extends Activity> c = launch(screen[0]);
            Activity a = c.get();
            a.findViewById(R.id.fab).performClick();
            assertEquals(screen[1].getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
            // The start click is only recorded, so the service is created and started here to make
            // it pass fixes to the trip.
            Robolectric.buildService((Class<? extends Service>) screen[1]).create().startCommand(0, 1);
            Gps.send(Gps.fix(0, 10, 1000));
            Gps.idle(1000);
            // Both fixes report 10 m/s. The stored top speed of 36 km/h matches that speed, not
            // 100 m over the one second between the fixes, which would be 360 km/h.
            Gps.send(Gps.fix(100, 10, 2000));
            a.findViewById(R.id.fab).performClick();
            assertEquals("0.10 km", text(a, R.id.distance));
            c.pause().stop().destroy();

            // The screen is launched again after a full destroy, so these figures come from the
            // saved trip.
            Activity back = launch(screen[0]).get();
            assertEquals("0.10 km", text(back, R.id.distance));
            assertEquals("36 km/h", text(back, R.id.maxSpeed));
        }
    }
}
