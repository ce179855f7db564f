/*
 * Robolectric tests of the launcher's window mode. setUp clears a static interstitial and the
 * active network and stores the privacy flag; openWindowMode then builds the launcher and clicks
 * its window-mode button. When overlay drawing is allowed, the click starts WindowModeService. The
 * first test runs that service by hand from the captured intent and checks the floating window's
 * speed text, its unit switch and its close button. When overlay drawing is denied, the second
 * test checks that the overlay screen and then the location screen come first, and that the
 * service starts only after both return.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Window mode from the launcher (job 7). */
@RunWith(RobolectricTestRunner.class)
public class WindowModeTest {

    private Context app;
    private PahliClassyaHa launcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A static field outlives a single test, so it is reset here; otherwise a value left by an
        // earlier test would reach this one.
        AAIntersAd.mInterstitialAd = null;
        // No network: no interstitial loads, so the service starts at once.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // commit writes at once, so the value is stored before openWindowMode builds the launcher.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("privacyChecked1", true).commit();
    }

    private void openWindowMode() {
        // setup() takes the launcher through create, start and resume, so its views exist for the
        // click below.
        launcher = Robolectric.buildActivity(PahliClassyaHa.class).setup().get();
        Gps.idle(0);
        OverSpeedTest.withText(launcher.getWindow().getDecorView(), launcher.getString(R.string.button_window_mode)).performClick();
        Gps.idle(0);
    }

    @Test
    public void windowShowsLiveSpeedAndCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        Gps.setUp(true);
        openWindowMode();
        // Robolectric only records started services, so the test builds WindowModeService from
        // this intent and starts it with flags 0 and start id 1.
        Intent started = shadowOf(launcher).getNextStartedService();
        assertEquals(WindowModeService.class.getName(), started.getComponent().getClassName());
        ServiceController<WindowModeService> service =
                Robolectric.buildService(WindowModeService.class, started).create().startCommand(0, 1);

        // Exactly one window is expected: the service added its view once.
        List<View> views = windowViews();
        assertEquals(1, views.size());
        TextView speed = views.get(0).findViewById(R.id.windowSpeed);
        Gps.send(Gps.fix(0, 10, 1000));
        // Both expected texts fit a speed of 10 m/s: 10 × 3.6 = 36 km/h, and 10 × 2.237 ≈ 22.4,
        // shown as 22 mph.
        assertEquals("36 km/h", speed.getText().toString());
        // The unit changes between two fixes with no restart, so the window must read the setting
        // on each update.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("Unit", 1).commit();
        Gps.send(Gps.fix(10, 10, 2000));
        assertEquals("22 mph", speed.getText().toString());

        views.get(0).findViewById(R.id.windowClose).performClick();
        // Closing both removes the view from the WindowManager and has the service stop itself.
        assertTrue(windowViews().isEmpty());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void overlayGrantThenLocationSettingsComeBeforeTheService() {
        ShadowSettings.setCanDrawOverlays(false);
        Gps.setUp(false);
        openWindowMode();
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        // Overlay drawing is denied, so the click first opens the overlay-permission screen for a
        // result with request code 2.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertEquals(2, overlay.requestCode);

        // The grant is set before the result arrives as RESULT_CANCELED, and the flow still goes
        // on, so the launcher checks canDrawOverlays rather than the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        Gps.idle(0);
        ShadowActivity.IntentForResult location = shadow.getNextStartedActivityForResult();
        assertEquals(PahliClassyaHa.REQUEST_LOCATION, location.requestCode);
        // The location screen is still pending, so no service has started yet.
        assertNull(shadow.getNextStartedService());

        shadow.receiveResult(location.intent, Activity.RESULT_OK, null);
        Gps.idle(0);
        // The service starts only after the location screen returns RESULT_OK.
        assertEquals(WindowModeService.class.getName(), shadow.getNextStartedService().getComponent().getClassName());
    }

    /** The floating windows of the service among the WindowManager's views. */
    private List<View> windowViews() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>();
        // getViews lists every view added to the WindowManager, so the service's window is picked
        // out by its speed view.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews())
            if (view.findViewById(R.id.windowSpeed) != null)
                windows.add(view);
        return windows;
    }
}
