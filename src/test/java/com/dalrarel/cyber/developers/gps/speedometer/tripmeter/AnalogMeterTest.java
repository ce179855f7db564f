/*
 * Opens analog screens through the launcher helpers from DigitalMeterTest and checks the
 * YaSahehAnalog dial and rotation with a stopped trip. On all four analog screens, current and
 * Old, it checks that the trip time survives reopening the screen and goes into the saved record.
 * Two tests use SpeedometerView directly: one checks that speeds are clamped to the dial's range.
 * The other draws onto a recording Canvas to check tick labels and how coloured ranges are clipped
 * to the dial. The shown helper makes the window visible, because the screen's time display only
 * ticks in a visible window.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.assertLayout;
import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.open;
import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.DigitalMeterTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.Analog2Old;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.ServiceAnalog2Old;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.ServicesVonAnalogOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.YaSahehAnalogOld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first analog speedometer YaSahehAnalog and its SpeedometerView dial; the trip time on every analog screen. */
@RunWith(RobolectricTestRunner.class)
public class AnalogMeterTest {

    @Before
    public void setUp() {
        // Each test starts with GPS enabled before any screen is built.
        Gps.setUp(true);
    }

    @Test
    public void analogButtonOpensDialShowingFixSpeed() {
        YaSahehAnalog screen = open(R.string.button_analog_1, YaSahehAnalog.class).get();
        // Compares the view tree with the portrait analog layout, class by class and id by id.
        assertLayout(screen, R.layout.saheh_analog_p);
        Gps.idle(3500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fab).getVisibility());

        // 27.78 m/s is 100 km/h; after 400 ms the dial and the speed text both show it.
        Gps.send(Gps.fix(0, 27.78f, 1000));
        Gps.idle(400);
        assertEquals(100.0, screen.speedometer.getSpeed(), 0.1);
        assertTrue(text(screen, R.id.currentSpeed).startsWith("100"));
    }

    @Test
    public void orientationToggleKeepsStoppedTripAndButtons() {
        // Granting notifications up front skips the permission request, so fab starts the service
        // at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<YaSahehAnalog> controller = open(R.string.button_analog_1, YaSahehAnalog.class);
        YaSahehAnalog screen = controller.get();
        Gps.idle(3500);
        screen.findViewById(R.id.fab).performClick();
        assertEquals(ServicesVonAnalog.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        // Robolectric only records startService, so the service is created and started by hand to
        // receive fixes.
        Robolectric.buildService(ServicesVonAnalog.class).create().startCommand(0, 1);
        Gps.send(Gps.fix(0, 10, 1000));
        // Fixes 15 s apart at 10 m/s give 0.15 km and a 36 km/h top speed; the following click
        // stops the trip.
        Gps.send(Gps.fix(150, 10, 16000));
        screen.findViewById(R.id.fab).performClick();

        screen.findViewById(R.id.changeOrientation).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // Setting the land qualifier and delivering the change makes the screen inflate its
        // landscape layout.
        controller.configurationChange(screen.getResources().getConfiguration());

        assertLayout(screen, R.layout.sa_analog_land);
        // The stopped trip keeps its figures in landscape, with the Start label and refresh shown.
        assertFalse(YaSahehAnalog.getData().isRunning());
        assertEquals(screen.getString(R.string.workScreenStartMeter), text(screen, R.id.fab));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refresh).getVisibility());
        assertEquals("0.15 km", text(screen, R.id.distance));
        assertEquals("36 km/h", text(screen, R.id.maxSpeed));
        // The dial still follows fixes while the trip is stopped: 25 m/s shows as 90 km/h.
        Gps.send(Gps.fix(0, 25, 20000));
        Gps.idle(400);
        assertEquals(90.0, screen.speedometer.getSpeed(), 0.1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reopenedStoppedTripShowsAndSavesItsTime() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Pairs each analog screen with the service its fab starts.
        Class<?>[][] screens = {{YaSahehAnalog.class, ServicesVonAnalog.class}, {Analog2.class, ServiceAnalog2.class},
                {YaSahehAnalogOld.class, ServicesVonAnalogOld.class}, {Analog2Old.class, ServiceAnalog2Old.class}};
        for (Class<?>[] screen : screens) {
            // Removes the data preference so one screen's trip does not carry into the next pass
            // of the loop.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("data").commit();
            ActivityController<? extends Activity> first = shown((Class<? extends Activity>) screen[0]);
            first.get().findViewById(R.id.fab).performClick();
            Robolectric.buildService((Class<? extends Service>) screen[1]).create().startCommand(0, 1);
            Gps.send(Gps.fix(0, 10, 1000));
            // 38.5 s of idle time between fixes leaves the stopped time at 38 or 39 s, depending
            // on where the ticks fall.
            Gps.idle(38500);
            Gps.send(Gps.fix(300, 10, 39000));
            first.get().findViewById(R.id.fab).performClick();
            Gps.idle(1000);
            String stopped = text(first.get(), R.id.time);
            assertTrue(stopped, stopped.matches("00:00:3[89]"));
            // The screen is destroyed and a new one opened, which must show the same stopped time.
            first.pause().stop().destroy();

            Activity again = shown((Class<? extends Activity>) screen[0]).get();
            assertEquals(screen[0].getSimpleName(), stopped, text(again, R.id.time));
            again.findViewById(R.id.save_data).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            // The yes button saves a row whose second column must hold both the time and the 0.30
            // km distance.
            String saved = new SQLiteHandler(again).getAll().get(0)[1];
            assertTrue(saved, saved.contains(stopped) && saved.contains("0.30 km"));
        }
    }

    /** Opens a screen with its window shown, which Robolectric leaves hidden, so that its chronometer ticks. */
    private static ActivityController<? extends Activity> shown(Class<? extends Activity> screen) {
        // setup runs the activity through onResume. The visibility dispatch starts the time
        // ticking, and the 3.5 s idle makes fab visible before callers click it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Gps.idle(3500);
        return controller;
    }

    @Test
    public void setSpeedClampsToTheDial() {
        SpeedometerView dial = new SpeedometerView(RuntimeEnvironment.getApplication());
        dial.setMaxSpeed(250);
        // -5 is clamped to 0 and 300 to the 250 maximum.
        dial.setSpeed(-5, false);
        assertEquals(0, dial.getSpeed(), 0);
        dial.setSpeed(300, true);
        assertEquals(250, dial.getSpeed(), 0);
    }

    @Test
    public void dialLabelsEachMajorTickAndClipsRangesToTheDial() {
        SpeedometerView dial = new SpeedometerView(RuntimeEnvironment.getApplication());
        // With max 100 and a major step of 40, labels fall at 0, 40 and 80; the next step, 120, is
        // past the max.
        dial.setMaxSpeed(100);
        dial.setMajorTickStep(40);
        // -10..50 is clipped to 0..50 and 90..130 to 90..100; 110..120 lies wholly beyond 100, so
        // it is not drawn.
        dial.addColoredRange(-10, 50, Color.GREEN);
        dial.addColoredRange(90, 130, Color.RED);
        dial.addColoredRange(110, 120, Color.BLUE);
        List<Double> labelled = new ArrayList<>();
        // Records each value it is asked to label and returns v followed by the whole number.
        dial.setLabelConverter((progress, max) -> {
            labelled.add(progress);
            return "v" + (int) progress;
        });
        List<String> texts = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        List<float[]> arcs = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                colours.add(paint.getColor());
                arcs.add(new float[]{start, sweep});
            }
        };
        // layout alone gives the view the 200 px size that draw uses; measure is not needed here.
        dial.layout(0, 0, 200, 200);
        dial.draw(canvas);

        assertEquals(Arrays.asList(0.0, 40.0, 80.0), labelled);
        assertEquals(Arrays.asList("v0", "v40", "v80"), texts);
        // The rim (150°..390°), then green 0..50 and red 90..100; blue lies wholly past the max.
        assertEquals(Arrays.asList(Color.GRAY, Color.GREEN, Color.RED), colours);
        // The dial covers 240° starting at 150°, which is 2.4° per unit. Green 0..50 starts at 150
        // and sweeps 120; red 90..100 starts at 150 + 216 = 366 and sweeps 24.
        assertArrayEquals(new float[]{150, 120}, arcs.get(1), 0.01f);
        assertArrayEquals(new float[]{366, 24}, arcs.get(2), 0.01f);
    }
}
