/*
 * Exercises the map trip screen Maps, and MapsOld where the HUD and route reset must behave the
 * same. Each test enables GPS, builds the activity, feeds fixes with Gps.send, and advances the
 * looper to reach delayed readings and animated speed. It then reads views and the GoogleMap
 * handed back through getMapAsync. Trip state is read through Maps.getData(). In the rotation
 * test, ServiceMaps is started by hand with Robolectric's service controller.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.Analog2Test.findButton;
import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.Analog2Test.view;
import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.MapsOld;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Maps trip screen (Maps, and MapsOld for the HUD): readings, speed, colour, rotation, GPS prompt, back, map, HUD. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    private Context app;

    /**
     * Runs before every test and turns GPS on, so the screen starts listening without the settings
     * prompt; gpsOffAsksForLocationSettingsAndResultOkShowsReadings turns it off again.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Gps.setUp(true);
    }

    @Test
    public void readingsAppearAfterThreeAndAHalfSeconds() {
        Maps a = Robolectric.buildActivity(Maps.class).setup().get();
        // At 3.4 s the start button is still hidden; 100 ms later, at 3.5 s, the readings, the
        // save button and the hidden spinner all appear together.
        Gps.idle(3400);
        assertEquals(View.INVISIBLE, view(a, R.id.fab).getVisibility());
        Gps.idle(100);
        assertEquals(View.VISIBLE, view(a, R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.save_data).getVisibility());
        assertEquals(View.GONE, view(a, R.id.progressBarCircularIndeterminate).getVisibility());
        assertEquals("0 km/h", text(a, R.id.currentSpeed));
    }

    @Test
    public void fixShowsRisingSpeedInEachUnit() {
        // Expected numbers for a 10 m/s fix, indexed by the Unit preference. 10 m/s × 3.6 = 36
        // km/h, × 2.237 ≈ 22.4 mph and × 1.944 ≈ 19.4 kn, shown without decimals.
        String[] numbers = {"36", "22", "19"};
        String[] units = {"km/h", "mph", "kn"};
        for (int unit = 0; unit < 3; unit++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Unit", unit).commit();
            Maps a = Robolectric.buildActivity(Maps.class).setup().get();
            Gps.send(Gps.fix(0, 10, 1000));
            // The second of idle gives the displayed speed time to reach the fix's value before it
            // is read.
            Gps.idle(1000);
            assertEquals(numbers[unit], text(a, R.id.currentSpeed));
            assertEquals(units[unit], text(a, R.id.unita));
            assertEquals(View.VISIBLE, view(a, R.id.unita).getVisibility());
        }
    }

    @Test
    public void colourPickerStoresAndAppliesColour() throws Exception {
        Maps a = Robolectric.buildActivity(Maps.class).setup().get();
        // 0xFF00FF00 is opaque green, equal to Color.GREEN. It is stored as "#FF00FF00" and
        // applied to the speed text, the satellite title and the border.
        Analog2Test.pickColour(findButton(a, R.string.meter_color), 0xFF00FF00);
        assertEquals("#FF00FF00", PreferenceManager.getDefaultSharedPreferences(app).getString("speedocolor", ""));
        assertEquals(Color.GREEN, ((TextView) view(a, R.id.currentSpeed)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) view(a, R.id.titleSatellite)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((ColorDrawable) view(a, R.id.border4).getBackground()).getColor());
    }

    @Test
    public void rotationSwapsLayoutAndMapKeepingRunningTripAndButtons() {
        ActivityController<Maps> c = Robolectric.buildActivity(Maps.class).setup();
        Maps a = c.get();
        Gps.idle(3500);
        // Two fixes before Start, two after: the first map has zoomed in on all four.
        for (long t = 0; t < 2000; t += 1000) {
            Gps.send(Gps.fix(0, 10, t));
            Gps.idle(1000);
        }
        view(a, R.id.fab).performClick();
        // The service is created and started explicitly so the trip it records exists during this
        // test.
        Robolectric.buildService(ServiceMaps.class).create().startCommand(0, 1);
        Gps.send(Gps.fix(0, 10, 2000));
        Gps.idle(1000);
        Gps.send(Gps.fix(100, 10, 3000));
        // Only the two fixes after Start count toward the trip: 0 m to 100 m gives 0.10 km.
        assertEquals("0.10 km", text(a, R.id.distance));

        findButton(a, R.string.meter_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        View portraitFab = view(a, R.id.fab);
        // Changing the qualifiers to landscape and passing the new configuration makes the
        // controller deliver a configuration change.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(app.getResources().getConfiguration());
        // The same activity instance remains while the fab view is new, so the screen handles the
        // change itself and inflates a fresh layout. The running trip, the Stop label and the
        // distance come back from the shared data.
        assertSame(a, c.get());
        assertNotSame(portraitFab, view(a, R.id.fab));
        assertTrue(Maps.getData().isRunning());
        assertEquals("Stop", text(a, R.id.fab));
        assertEquals("0.10 km", text(a, R.id.distance));

        GoogleMap[] ready = new GoogleMap[1];
        a.mapFragment.getMapAsync(m -> ready[0] = m);
        Gps.idle(1000);
        Gps.send(Gps.fix(200, 10, 4000));
        assertEquals("0.20 km", text(a, R.id.distance));
        // Five points: the four fixes from before the rotation plus the one at 200 m. The camera
        // is still at zoom 17.
        assertEquals(5, ready[0].getPolylines().get(0).getPoints().size());
        assertEquals(17f, ready[0].getCameraPosition().zoom, 0f);
    }

    @Test
    public void gpsOffAsksForLocationSettingsAndResultOkShowsReadings() {
        Gps.setUp(false);
        Maps a = Robolectric.buildActivity(Maps.class).setup().get();
        Gps.idle(3500);
        assertEquals(View.INVISIBLE, view(a, R.id.fab).getVisibility());
        // With GPS off, the screen asks for location settings through startActivityForResult using
        // Maps.REQUEST_LOCATION. The readings stay hidden until a result arrives.
        ShadowActivity.IntentForResult prompt = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        assertEquals(Maps.REQUEST_LOCATION, prompt.requestCode);

        // An OK result re-runs the start-up wait, so the readings show after another 3.5 s.
        shadowOf(a).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        Gps.idle(3500);
        assertEquals(View.VISIBLE, view(a, R.id.fab).getVisibility());
    }

    @Test
    public void backTwiceStopsServiceAndCloses() {
        Maps a = Robolectric.buildActivity(Maps.class).setup().get();
        // The first back press only shows a toast; the second, with the looper run, stops
        // ServiceMaps and finishes the screen.
        findButton(a, R.string.meter_back).performClick();
        assertEquals(app.getString(R.string.PressAgainToGoBack), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        findButton(a, R.string.meter_back).performClick();
        Gps.idle(0);
        assertEquals(ServiceMaps.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void fixesDrawRouteMarkersFollowCameraAndStyleToggles() {
        Maps a = Robolectric.buildActivity(Maps.class).setup().get();
        GoogleMap[] ready = new GoogleMap[1];
        a.mapFragment.getMapAsync(m -> ready[0] = m);
        Gps.idle(0);
        GoogleMap map = ready[0];
        String dark = MapStyleOptions.loadRawResourceStyle(app, R.raw.dark).getJson();
        String bright = MapStyleOptions.loadRawResourceStyle(app, R.raw.bright).getJson();
        // The map starts in the dark style; each style-button click below switches between dark
        // and bright.
        assertEquals(dark, map.getMapStyle());

        Gps.send(Gps.fix(0, 10, 1000));
        Gps.idle(1000);
        Gps.send(Gps.fix(100, 10, 2000));
        // Two fixes give one polyline with two points. The start flag marks the first point, the
        // current-location marker marks the latest, and the camera centres on the latest at zoom
        // 17.
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(1, map.getPolylines().size());
        assertEquals(2, route.size());
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        assertEquals(R.drawable.startflag, markers.get(0).getIcon().getResourceId());
        assertEquals(route.get(0), markers.get(0).getPosition());
        assertEquals(R.drawable.nowlocation, markers.get(1).getIcon().getResourceId());
        assertEquals(route.get(1), markers.get(1).getPosition());
        assertEquals(route.get(1), map.getCameraPosition().target);
        assertEquals(17f, map.getCameraPosition().zoom, 0f);

        findButton(a, R.string.meter_map_style).performClick();
        assertEquals(bright, map.getMapStyle());
        findButton(a, R.string.meter_map_style).performClick();
        assertEquals(dark, map.getMapStyle());
    }

    @Test
    public void refreshStartsANewRoute() {
        // Run for both screens; the screen's simple name labels the assertion when it fails.
        for (Class<? extends FragmentActivity> screen : List.of(Maps.class, MapsOld.class)) {
            FragmentActivity a = Robolectric.buildActivity(screen).setup().get();
            GoogleMap[] ready = new GoogleMap[1];
            ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
            Gps.send(Gps.fix(0, 10, 1000));
            Gps.send(Gps.fix(100, 10, 2000));
            // Refresh drops the route, so the next fix at 300 m is the only point and the start
            // marker moves onto it.
            view(a, R.id.refresh).performClick();
            Gps.send(Gps.fix(300, 10, 3000));
            List<LatLng> route = ready[0].getPolylines().get(0).getPoints();
            assertEquals(screen.getSimpleName(), 1, route.size());
            assertEquals(route.get(0), ready[0].getMarkers().get(0).getPosition());
        }
    }

    @Test
    public void hudMirrorsReadingsAndSettingsBringsButtonsBack() {
        for (Class<? extends Activity> screen : List.of(Maps.class, MapsOld.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            // HUD mode hides the button row, shows the settings button and mirrors speed and
            // distance horizontally with scaleX −1.
            findButton(a, R.string.meter_hud).performClick();
            assertEquals(View.GONE, view(a, R.id.allBtLayout).getVisibility());
            assertEquals(View.VISIBLE, view(a, R.id.setings).getVisibility());
            assertEquals(-1f, view(a, R.id.currentSpeed).getScaleX(), 0f);
            assertEquals(-1f, view(a, R.id.distance).getScaleX(), 0f);

            // Settings brings the button row back without leaving the mirrored view; the next HUD
            // press turns mirroring off, restoring scaleX to 1.
            findButton(a, R.string.meter_settings).performClick();
            assertEquals(View.VISIBLE, view(a, R.id.allBtLayout).getVisibility());
            assertEquals(View.GONE, view(a, R.id.setings).getVisibility());

            findButton(a, R.string.meter_hud).performClick();
            assertEquals(1f, view(a, R.id.currentSpeed).getScaleX(), 0f);
            assertEquals(1f, view(a, R.id.distance).getScaleX(), 0f);
        }
    }
}
