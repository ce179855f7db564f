/*
 * Drives the Analog2 activity under Robolectric through its main uses. These are the 3.5 s delay
 * before readings show, speed in each unit, the colour pickers, rotation during a trip, the
 * GPS-off prompt, the double back press, and the fallback between two banner ad units. Each test
 * enables GPS through the shared Gps helper, builds the activity, then feeds fixes with Gps.send
 * and advances time with Gps.idle. Trip state is read through Analog2's static getData, which the
 * rotation test checks is still the same object after the layout is rebuilt. view, pickColour and
 * findButton are package-level so that other tests can reuse them.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.Analog2Old;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.MapsOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.YaSahehAnalogOld;
import com.dalrarel.cyber.developers.gps.speedometer.tripmeter.old.YaSahehMaWalaOld;
import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Analog speedometer 2 (Analog2): readings, live speed, colours, rotation, GPS prompt, back, banners. */
@RunWith(RobolectricTestRunner.class)
public class Analog2Test {

    /**
     * The application context, used for preferences, system services and string lookups.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts with GPS enabled; the GPS-off test calls setUp again with false before
        // it builds the screen.
        Gps.setUp(true);
    }

    /**
     * The generic return lets callers assign the view to its own type without a cast; the result
     * is null when the id is not in the current layout.
     */
    static <T extends View> T view(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void readingsAppearAfterThreeAndAHalfSeconds() {
        Analog2 a = Robolectric.buildActivity(Analog2.class).setup().get();
        // At 3400 ms the controls are still hidden; the next 100 ms crosses the 3500 ms mark, when
        // fab and save_data appear and the spinner is removed.
        Gps.idle(3400);
        assertEquals(View.INVISIBLE, view(a, R.id.fab).getVisibility());
        Gps.idle(100);
        assertEquals(View.VISIBLE, view(a, R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, view(a, R.id.save_data).getVisibility());
        assertEquals(View.GONE, view(a, R.id.progressBarCircularIndeterminate).getVisibility());
        // With no fix yet, the speed reads 0 in the km/h unit used when no Unit preference is set.
        assertEquals("0 km/h", ((TextView) view(a, R.id.currentSpeed)).getText().toString());
    }

    @Test
    public void fixShowsSpeedInEachUnitOnTextAndGauge() {
        // A 10 m/s fix is 36 km/h, about 22.4 mph and 19.4 kn. Each unit's text has its own form,
        // as these strings show, and the gauge gets whole numbers.
        String[] texts = {"36km/h", "22.mph", "19 .kn"};
        float[] gauge = {36, 22, 19};
        for (int unit = 0; unit < 3; unit++) {
            // Unit index 0, 1 and 2 picks km/h, mph and kn, in the same order as texts and gauge.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Unit", unit).commit();
            Analog2 a = Robolectric.buildActivity(Analog2.class).setup().get();
            Gps.send(Gps.fix(0, 10, 1000));
            Gps.idle(1000);
            assertEquals(texts[unit], ((TextView) view(a, R.id.currentSpeed)).getText().toString());
            // The gauge holds the speed in the chosen unit, not always in km/h.
            assertEquals(gauge[unit], (float) ReflectionHelpers.getField(view(a, R.id.gauge_view), "mSpeed"), 0f);
            assertEquals(View.VISIBLE, view(a, R.id.fab).getVisibility());
        }
    }

    /** Opens the picker from its button, picks the colour on the real dialog's palette and presses OK. */
    static void pickColour(View button, int colour) throws Exception {
        // Gps.idle(0) runs posted work so the dialog is showing before ShadowDialog is asked for
        // the latest one.
        button.performClick();
        Gps.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker sits somewhere inside the dialog's view tree, so it is found by searching.
        ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
        picker.selectByHsvColor(colour);
        // Pressing OK stores and applies the colour; the idle that follows lets posted updates
        // finish before the caller checks them.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Gps.idle(0);
    }

    /**
     * Depth-first search that returns the first ColorPickerView in the tree, or null if there is
     * none.
     */
    private static ColorPickerView findPicker(View v) {
        if (v instanceof ColorPickerView) return (ColorPickerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPickerView p = findPicker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    @Test
    public void colourPickersStoreAndApplyTheirColour() throws Exception {
        Analog2 a = Robolectric.buildActivity(Analog2.class).setup().get();
        pickColour(findButton(a, R.string.meter_color), 0xFFFF0000);
        pickColour(findButton(a, R.string.meter_background), 0xFF0000FF);
        // Both colours are stored as #AARRGGBB strings, under speedocolor for the meter and
        // bk_color for the background.
        assertEquals("#FFFF0000", PreferenceManager.getDefaultSharedPreferences(app).getString("speedocolor", ""));
        assertEquals("#FF0000FF", PreferenceManager.getDefaultSharedPreferences(app).getString("bk_color", ""));
        // The meter colour tints the speed text and the border1 background; the background colour
        // goes to back_mainer.
        assertEquals(Color.RED, ((TextView) view(a, R.id.currentSpeed)).getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) view(a, R.id.border1).getBackground()).getColor());
        assertEquals(Color.BLUE, ((ColorDrawable) view(a, R.id.back_mainer).getBackground()).getColor());
        // A new activity reads the stored colours when it is created, so the choice outlives the
        // screen that made it.
        Analog2 next = Robolectric.buildActivity(Analog2.class).setup().get();
        assertEquals(Color.RED, ((TextView) view(next, R.id.distance)).getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) view(next, R.id.back_mainer).getBackground()).getColor());
    }

    /**
     * findViewsWithText matches any view whose text contains the label, ignoring case. The first
     * match is cast to Button, so an empty result throws IndexOutOfBoundsException.
     */
    static Button findButton(Activity a, int textRes) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, a.getString(textRes), View.FIND_VIEWS_WITH_TEXT);
        return (Button) out.get(0);
    }

    @Test
    public void rotationSwapsLayoutKeepingTripAndButtons() {
        // The controller is kept so the configuration change can be delivered to this same
        // activity.
        ActivityController<Analog2> c = Robolectric.buildActivity(Analog2.class).setup();
        Analog2 a = c.get();
        Gps.idle(3500);
        view(a, R.id.fab).performClick();
        ImportantDwala trip = Analog2.getData();
        // Robolectric only records startService, so the service is created and started by hand to
        // receive fixes.
        Robolectric.buildService(ServiceAnalog2.class).create().startCommand(0, 1);
        Gps.send(Gps.fix(0, 10, 1000));
        Gps.idle(1000);
        Gps.send(Gps.fix(100, 10, 2000));
        // Two fixes 1 s apart, the second with first argument 100, give 0.10 km of distance.
        assertEquals("0.10 km", ((TextView) view(a, R.id.distance)).getText().toString());

        // The button only requests landscape; Robolectric does not rotate by itself, so the test
        // sets the land qualifier and delivers the change.
        view(a, R.id.changeOrientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        View portraitFab = view(a, R.id.fab);
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(app.getResources().getConfiguration());
        // The activity is the same but fab is a new view: the activity handles the change itself
        // and inflates the layout again instead of being recreated.
        assertSame(a, c.get());
        assertNotSame(portraitFab, view(a, R.id.fab));
        // The trip object, its running state (Stop) and its distance all carry over to the new
        // views.
        assertSame(trip, Analog2.getData());
        assertEquals("Stop", ((Button) view(a, R.id.fab)).getText().toString());
        assertEquals(View.VISIBLE, view(a, R.id.fab).getVisibility());
        assertEquals("0.10 km", ((TextView) view(a, R.id.distance)).getText().toString());

        // The trip is stopped before rotating back, so that the stopped state is checked to
        // survive as well: Start label, refresh shown.
        view(a, R.id.fab).performClick();
        view(a, R.id.changeOrientation).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        c.configurationChange(app.getResources().getConfiguration());
        assertEquals("Start", ((Button) view(a, R.id.fab)).getText().toString());
        assertEquals(View.VISIBLE, view(a, R.id.refresh).getVisibility());
        assertEquals("0.10 km", ((TextView) view(a, R.id.distance)).getText().toString());
    }

    @Test
    public void gpsOffAsksForLocationSettingsAndResultOkShowsReadings() {
        // GPS is off before the activity is built, so its startup check sees it off and holds the
        // controls back.
        Gps.setUp(false);
        Analog2 a = Robolectric.buildActivity(Analog2.class).setup().get();
        Gps.idle(3500);
        assertEquals(View.INVISIBLE, view(a, R.id.fab).getVisibility());
        ShadowActivity.IntentForResult prompt = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        // Starting the settings screen for a result with REQUEST_LOCATION routes the reply back to
        // this activity.
        assertEquals(Analog2.REQUEST_LOCATION, prompt.requestCode);

        // RESULT_OK alone, without switching the provider on, is enough for the controls to appear
        // after another 3.5 s.
        shadowOf(a).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        Gps.idle(3500);
        assertEquals(View.VISIBLE, view(a, R.id.fab).getVisibility());
    }

    @Test
    public void backTwiceStopsServiceAndCloses() {
        Analog2 a = Robolectric.buildActivity(Analog2.class).setup().get();
        // The first press only shows the press-again toast and leaves the activity open.
        a.onBackPressed();
        assertEquals(app.getString(R.string.PressAgainToGoBack), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The second press stops ServiceAnalog2 and finishes the screen; idle(0) runs the work
        // that the press posted.
        a.onBackPressed();
        Gps.idle(0);
        assertEquals(ServiceAnalog2.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesEveryMeterWhenTheAdFailsToShow() {
        // Loads an interstitial and shows it once on an unrelated activity. Each of the eight
        // meter screens, current and Old, must then still finish on the second back press.
        new AAIntersAd(app).LoadIntersAd1();
        Gps.idle(0);
        AAIntersAd.mInterstitialAd.show(Robolectric.buildActivity(Activity.class).get());
        for (Class<? extends Activity> screen : List.of(Analog2.class, Maps.class, YaSahehAnalog.class, YaSahehMaWala.class,
                Analog2Old.class, MapsOld.class, YaSahehAnalogOld.class, YaSahehMaWalaOld.class)) {
            Activity a = Robolectric.buildActivity(screen).setup().get();
            a.onBackPressed();
            a.onBackPressed();
            Gps.idle(0);
            assertTrue(screen.getSimpleName(), a.isFinishing());
        }
        // mInterstitialAd is static, so it is cleared to keep this ad out of later tests.
        AAIntersAd.mInterstitialAd = null;
    }

    @Test
    public void bannerFallsBackToSecondUnitThenHidesWhenBothFail() {
        // The active network is saved so it can be restored; setting it to null makes the app see
        // no connection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Only create runs here, so a task can be queued on the container before start and resume
        // set off the ad loads.
        ActivityController<Analog2> c = Robolectric.buildActivity(Analog2.class).create();
        Analog2 a = c.get();
        FrameLayout container = view(a, R.id.banner_ad_container);
        // Runs after the first unit's load was sent offline and before its failure arrives.
        container.post(() -> shadowOf(cm).setActiveNetworkInfo(network));
        c.start().postCreate(null).resume().visible();
        Gps.idle(0);
        // The first unit's load failed offline, so the container now holds an AdView for the
        // second unit, with one child.
        AdView second = (AdView) container.getChildAt(0);
        assertEquals(a.getString(R.string.Banner_tripscreen_2), ReflectionHelpers.getField(second, "adUnitId"));
        assertEquals(1, second.getChildCount());
        assertEquals(View.VISIBLE, view(a, R.id.banner_ad_layout).getVisibility());

        // The second activity stays offline from the start: both units fail, and the banner layout
        // and its border are hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        Analog2 b = Robolectric.buildActivity(Analog2.class).setup().get();
        Gps.idle(0);
        assertEquals(View.GONE, view(b, R.id.banner_ad_layout).getVisibility());
        assertEquals(View.GONE, view(b, R.id.ad_border).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Once the network is back, five minutes of idle time lets a retry load the banner and
        // show the layout again.
        Gps.idle(300000);
        assertEquals(View.VISIBLE, view(b, R.id.banner_ad_layout).getVisibility());
        assertEquals(1, ((FrameLayout) view(b, R.id.banner_ad_container)).getChildCount());
    }
}
