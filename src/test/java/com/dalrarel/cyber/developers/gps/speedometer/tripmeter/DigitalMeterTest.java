/*
 * Tests the digital speedometer YaSahehMaWala end to end, always opening it from the
 * PahliClassyaHa launcher so that the intent the launcher builds picks the design. The static
 * helpers are shared with AnalogMeterTest. They follow a launcher button to the screen it opens,
 * find visible views by their text, and compare a live view tree with a freshly inflated layout by
 * class and id. They also drain the stopped-service intents recorded by Robolectric. The tests
 * cover the three designs, units and satellite counts, starting and stopping with the notification
 * permission, and HUD mirroring. They also cover rotation during a running trip, the over-speed
 * warning, colours, saving a trip and the GPS-off prompt.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The digital speedometer YaSahehMaWala, opened through the launcher's three digital buttons. */
@RunWith(RobolectricTestRunner.class)
public class DigitalMeterTest {

    /**
     * Default preferences of the application, where tests set Unit, speedLimit and OverSpeed and
     * read the stored colours.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Gps.setUp(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Clicks the launcher button with that label (no network: no interstitial) and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> open(int label, Class<T> screen) {
        Context app = RuntimeEnvironment.getApplication();
        // With no network the launcher shows no interstitial. mInterstitialAd is static, so
        // clearing it also drops any ad loaded by an earlier test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AAIntersAd.mInterstitialAd = null;
        Activity launcher = Robolectric.buildActivity(PahliClassyaHa.class).setup().get();
        view(launcher, launcher.getString(label)).performClick();
        // The launcher's own intent is passed to the new screen, so whatever it carries reaches
        // the screen; the three digital buttons rely on this to pick their designs.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The visible view showing that text. */
    static View view(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // Only a visible TextView, Buttons included, whose whole text equals the label matches. A
        // hidden group is still searched, so a visible child inside it can match.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The view tree's classes and ids, to tell the layouts apart. */
    static String shape(View v) {
        // AdViews are skipped so that the ad loading state cannot change the result.
        if (v.getClass().getSimpleName().equals("AdView")) return "";
        // Simple class name followed by the id, with children in parentheses: a FrameLayout with
        // no id holding a TextView with id 5 gives FrameLayout-1(TextView5).
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName()).append(v.getId());
        if (v instanceof ViewGroup) {
            s.append('(');
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(shape(((ViewGroup) v).getChildAt(i)));
            s.append(')');
        }
        return s.toString();
    }

    static void assertLayout(Activity activity, int layout) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated with a parent for its layout params but not attached. It is compared with the
        // first child of android.R.id.content, which is the root the activity set.
        View expected = LayoutInflater.from(activity).inflate(layout, new android.widget.FrameLayout(activity), false);
        assertEquals(shape(expected), shape(content.getChildAt(0)));
    }

    /** Whether the service is among those stopped since the last look. */
    static boolean stopped(Activity activity, Class<?> service) {
        // Each getNextStoppedService call consumes one intent, so a call empties the queue up to
        // the match and later calls see only newer stops.
        for (Intent i; (i = shadowOf(activity).getNextStoppedService()) != null; )
            if (i.getComponent().getClassName().equals(service.getName())) return true;
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachDigitalButtonOpensItsDesign() {
        // All three buttons open the same YaSahehMaWala class, yet each must end up with its own
        // layout.
        int[][] designs = {{R.string.button_digital_1, R.layout.saheh_ma_wala},
                {R.string.button_digital_2, R.layout.digi_2}, {R.string.button_digital_3, R.layout.digi_3}};
        for (int[] design : designs)
            assertLayout(open(design[0], YaSahehMaWala.class).get(), design[1]);
    }

    @Test
    public void fixShowsSpeedInChosenUnitAndSatellitesUsedOfTotal() {
        // Unit 1 is mph: 27.78 m/s is about 62.1 mph, shown as 62, with the unit name in unita.
        prefs.edit().putInt("Unit", 1).apply();
        YaSahehMaWala screen = open(R.string.button_digital_2, YaSahehMaWala.class).get();
        Gps.idle(3500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fab).getVisibility());

        Gps.send(Gps.fix(0, 27.78f, 1000));
        Gps.idle(800);
        assertEquals("62", text(screen, R.id.currentSpeed));
        assertEquals("mph", text(screen, R.id.unita));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.unita).getVisibility());

        GnssStatus.Builder sats = new GnssStatus.Builder();
        for (int svid = 1; svid <= 3; svid++)
            sats.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, svid < 3, false, 0, false, 0);
        shadowOf(Gps.manager()).simulateGnssStatus(sats.build());
        Gps.idle(0);
        assertEquals("2/3", text(screen, R.id.satellite));
    }

    @Test
    public void startAsksNotificationsThenRunsServiceAndStopEndsTrip() {
        YaSahehMaWala screen = open(R.string.button_digital_1, YaSahehMaWala.class).get();
        Gps.idle(3500);
        // Nothing has been granted in this test, so fab first requests POST_NOTIFICATIONS.
        screen.findViewById(R.id.fab).performClick();
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Denied: the service still starts, only without its notification.
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial the service is still started and fab switches to its stop label.
        assertEquals(ServicesVonGPS.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
        assertEquals(screen.getString(R.string.workScreenStopMeter), text(screen, R.id.fab));

        // Robolectric only records startService, so the service is run by hand to receive fixes.
        Robolectric.buildService(ServicesVonGPS.class).create().startCommand(0, 1);
        Gps.send(Gps.fix(0, 10, 1000));
        Gps.send(Gps.fix(100, 10, 11000));
        // Fixes 10 s apart at 10 m/s give 0.10 km, a 36 km/h top speed and the 100.0m AMSL
        // altitude line.
        assertEquals("0.10 km", text(screen, R.id.distance));
        assertEquals("36 km/h", text(screen, R.id.maxSpeed));
        assertEquals("100.0m AMSL", text(screen, R.id.altitude));

        // Stop stops ServicesVonGPS, restores the start label and shows refresh; a later fix no
        // longer adds distance.
        screen.findViewById(R.id.fab).performClick();
        assertTrue(stopped(screen, ServicesVonGPS.class));
        assertEquals(screen.getString(R.string.workScreenStartMeter), text(screen, R.id.fab));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.refresh).getVisibility());
        Gps.send(Gps.fix(300, 10, 31000));
        assertEquals("0.10 km", text(screen, R.id.distance));

        // Refresh clears the figures to empty text and hides itself until the trip is next
        // stopped.
        screen.findViewById(R.id.refresh).performClick();
        assertEquals("", text(screen, R.id.distance));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.refresh).getVisibility());
    }

    @Test
    public void hudMirrorsReadingsAndTogglesBack() {
        YaSahehMaWala screen = open(R.string.button_digital_3, YaSahehMaWala.class).get();
        int[] ids = {R.id.currentSpeed, R.id.distance, R.id.time, R.id.fab, R.id.titleMaxSpeed};
        // The HUD button mirrors each reading by setting its scaleX to -1; a second click sets it
        // back to 1.
        view(screen, screen.getString(R.string.meter_hud)).performClick();
        for (int id : ids) assertEquals(-1f, screen.findViewById(id).getScaleX(), 0);
        view(screen, screen.getString(R.string.meter_hud)).performClick();
        for (int id : ids) assertEquals(1f, screen.findViewById(id).getScaleX(), 0);
    }

    @Test
    public void orientationToggleKeepsRunningTripButtonsAndHud() {
        // Granting notifications up front lets fab start the service without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<YaSahehMaWala> controller = open(R.string.button_digital_1, YaSahehMaWala.class);
        YaSahehMaWala screen = controller.get();
        Gps.idle(3500);
        screen.findViewById(R.id.fab).performClick();
        Robolectric.buildService(ServicesVonGPS.class).create().startCommand(0, 1);
        Gps.send(Gps.fix(0, 10, 1000));
        Gps.send(Gps.fix(200, 10, 21000));
        view(screen, screen.getString(R.string.meter_hud)).performClick();

        view(screen, screen.getString(R.string.meter_rotate)).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        // Setting the land qualifier and delivering the change makes the screen rebuild with its
        // landscape layout, without being recreated.
        controller.configurationChange(screen.getResources().getConfiguration());

        // The running trip survives rotation: stop label, refresh hidden, HUD mirroring kept, and
        // a later fix still takes the distance from 0.20 to 0.30 km.
        assertLayout(screen, R.layout.saheh_ma_wala_land);
        assertTrue(YaSahehMaWala.getData().isRunning());
        assertEquals(screen.getString(R.string.workScreenStopMeter), text(screen, R.id.fab));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.refresh).getVisibility());
        assertEquals("0.20 km", text(screen, R.id.distance));
        assertEquals(-1f, screen.findViewById(R.id.currentSpeed).getScaleX(), 0);
        Gps.send(Gps.fix(300, 10, 31000));
        assertEquals("0.30 km", text(screen, R.id.distance));
    }

    @Test
    public void overSpeedShowsStatusThenClearsAfterFourSeconds() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers 1000 ms of media info for the audiofull resource so ShadowMediaPlayer can
        // prepare and start the warning sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
                + app.getPackageName() + "/" + R.raw.audiofull)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A 50 km/h limit is switched on: 13 m/s (46.8 km/h) stays quiet, and 20 m/s (72 km/h)
        // shows the warning and starts mP.
        prefs.edit().putBoolean("speedLimit", true).putInt("OverSpeed", 50).apply();
        YaSahehMaWala screen = open(R.string.button_digital_1, YaSahehMaWala.class).get();
        Gps.idle(3500);
        String warning = screen.getString(R.string.overSpeeding);

        Gps.send(Gps.fix(0, 13, 1000)); // 46.8 km/h: under the limit
        assertEquals("", text(screen, R.id.status));
        Gps.send(Gps.fix(0, 20, 2000)); // 72 km/h
        assertEquals(warning, text(screen, R.id.status));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(screen.mP).getState());
        // The warning still shows 3 s after the over-speed fix and is cleared once 4 s have
        // passed.
        Gps.idle(3000);
        assertEquals(warning, text(screen, R.id.status));
        Gps.idle(1000);
        assertEquals("", text(screen, R.id.status));
    }

    @Test
    public void colourPickersStoreAndApplyColours() {
        YaSahehMaWala screen = open(R.string.button_digital_1, YaSahehMaWala.class).get();
        view(screen, screen.getString(R.string.meter_color)).performClick();
        pick(Color.RED);
        // The meter colour is stored as #AARRGGBB under speedocolor and tints both the speed text
        // and border1.
        assertEquals("#FFFF0000", prefs.getString("speedocolor", ""));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.currentSpeed)).getCurrentTextColor());
        assertEquals(Color.RED, ((ColorDrawable) screen.findViewById(R.id.border1).getBackground()).getColor());

        view(screen, screen.getString(R.string.meter_background)).performClick();
        pick(Color.BLUE);
        // The background colour is stored under bk_color and applied to back_mainer.
        assertEquals("#FF0000FF", prefs.getString("bk_color", ""));
        assertEquals(Color.BLUE, ((ColorDrawable) screen.findViewById(R.id.back_mainer).getBackground()).getColor());
    }

    /** Picks the colour in the open picker dialog and presses its positive button. */
    private static void pick(int color) {
        // The colour dialog is the latest one shown, and the picker is found inside its view tree.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
        picker.setInitialColor(color);
        // Runs work the picker posted after the colour was set, before OK reads the selection.
        Gps.idle(0);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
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
                ColorPickerView found = findPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void saveTripStoresFiguresWithDotsForBlankTitle() {
        YaSahehMaWala screen = open(R.string.button_digital_1, YaSahehMaWala.class).get();
        Gps.idle(3500);
        screen.findViewById(R.id.save_data).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no trip recorded, the save dialog shows 0.00 km.
        assertEquals("0.00 km", ((TextView) dialog.findViewById(R.id.distance_dialog)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();

        String[] trip = new SQLiteHandler(screen).getAll().get(0);
        // The title was left blank, so the stored row begins with four dots and a newline; the
        // second column holds the distance line.
        assertTrue(trip[0].startsWith("....\n"));
        assertTrue(trip[1].contains(screen.getString(R.string.distance) + " = 0.00 km"));
        assertEquals(screen.getString(R.string.save), ShadowToast.getTextOfLatestToast());
        // Saving shows the save toast and closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void gpsOffPromptsLocationSettingsAndResultOkShowsReadings() {
        // GPS is off before the screen is built, so it asks for location settings and keeps fab
        // hidden.
        Gps.setUp(false);
        YaSahehMaWala screen = open(R.string.button_digital_1, YaSahehMaWala.class).get();
        Gps.idle(3500);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.fab).getVisibility());
        ShadowActivity.IntentForResult prompt = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());

        // The provider is switched on before RESULT_OK arrives; after 3.5 s fab shows and the
        // speed reads 0 km/h.
        shadowOf(Gps.manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(screen).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        Gps.idle(3500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fab).getVisibility());
        assertEquals("0 km/h", text(screen, R.id.currentSpeed));
    }
}
