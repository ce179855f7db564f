/*
 * Drives the launcher activity PahliClassyaHa through Robolectric. Shared preferences steer each
 * case: privacyChecked1 decides whether the privacy dialog shows, timesOpen2 counts launches, and
 * Rated stops the rating prompt. Network state is switched through the shadow ConnectivityManager,
 * and the main looper is advanced with Gps.idle to reach delayed ad work. Buttons are found by
 * their visible text through click and find. Permission results are fed straight into
 * onRequestPermissionsResult to check which meter screen starts for each request code.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launcher jobs: consent, launch count and rating prompt, help/privacy/pro pages, routing to the meter screens. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Passed as the permissions array to onRequestPermissionsResult; the grant and denial tests
     * pair it with one result per entry.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. Tests that need the privacy dialog clear the preferences themselves,
     * because this step marks privacy as already checked so the other tests skip the dialog.
     */
    @Before
    public void setUp() {
        // The loaded ads are static and would carry over from an earlier test.
        AAIntersAd.mInterstitialAd = null;
        AANativeAder.nativeAd = null;
        prefs().edit().putBoolean("privacyChecked1", true).commit();
    }

    @Test
    public void offlineFirstLaunchPrivacyDialogAcceptStoresAndShowsNativeAdSecondLaunchSkipsIt() {
        // Clearing removes privacyChecked1, so this launch counts as the first and the privacy
        // dialog shows.
        prefs().edit().clear().commit();
        NetworkInfo net = goOffline();
        PahliClassyaHa first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Offline at launch, the native ad has not loaded, so its template stays hidden.
        assertEquals(View.GONE, first.findViewById(R.id.my_template).getVisibility());

        // The network info saved by goOffline is put back, so the delayed native reload finds a
        // connection.
        shadowOf(cm()).setActiveNetworkInfo(net);
        Gps.idle(300_000); // the native loader tries again after 5 minutes, now online
        click(dialog.getWindow().getDecorView(), R.string.privacy_accept);
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("privacyChecked1", false));
        assertEquals(View.VISIBLE, first.findViewById(R.id.my_template).getVisibility());

        goOffline();
        launch();
        // The latest dialog is still the first one, which proves the second launch showed no new
        // privacy dialog. The open counter reads 2 after two launches.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, prefs().getLong("timesOpen2", 0));
    }

    @Test
    public void privacyDialogExitClosesApp() {
        prefs().edit().clear().commit();
        goOffline();
        PahliClassyaHa activity = launch();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.privacy_exit);
        assertTrue(activity.isFinishing());
        // Exit only closes the app; the privacy flag is never written, so the dialog will show
        // again on the next launch.
        assertFalse(prefs().contains("privacyChecked1"));
    }

    @Test
    public void consentAlreadyObtainedStoresPrivacyCheckAndShowsNativeAd() {
        prefs().edit().clear().commit();
        // A consent preferences file with formDismissed set lets the launcher skip the privacy
        // dialog and store the flag directly.
        app.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE).edit().putBoolean("formDismissed", true).commit();
        PahliClassyaHa activity = launch();
        assertTrue(prefs().getBoolean("privacyChecked1", false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_template).getVisibility());
    }

    @Test
    public void backClosesBeforeThirdLaunchOrOfflineElseShowsRatingDialog() {
        // With the counter starting from empty, the first two launches leave timesOpen2 at 1 and
        // 2, and back closes at once.
        for (int i = 1; i <= 2; i++) {
            PahliClassyaHa activity = launch();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
        // The third launch is offline, so back still closes and no rating dialog is created.
        NetworkInfo net = goOffline();
        PahliClassyaHa third = launch();
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // Back online, the fourth launch passes both conditions, so back keeps the activity open
        // and shows the rating dialog.
        shadowOf(cm()).setActiveNetworkInfo(net);
        PahliClassyaHa fourth = launch();
        fourth.onBackPressed();
        assertFalse(fourth.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ratingNoStoresRatedClosesAndIsNeverAskedAgain() {
        PahliClassyaHa activity = backOnThirdLaunch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.string.rating_no);
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean("Rated", false));
        assertTrue(activity.isFinishing());

        PahliClassyaHa later = launch();
        later.onBackPressed();
        assertTrue(later.isFinishing());
        // The same dialog object is still the latest, so no new rating prompt appeared once Rated
        // was stored.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ratingYesOpensStorePageWithoutStoreElseRunsReviewFlow() {
        PahliClassyaHa activity = backOnThirdLaunch();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.rating_yes);
        // The click's work is posted, so the looper runs before the result is checked.
        Gps.idle(0);
        assertTrue(prefs().getBoolean("Rated", false));
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Installing a package named com.android.vending switches Yes from opening the market URL
        // to the in-app review flow.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        // Rated must be reset; otherwise back would close without showing the dialog again.
        prefs().edit().putBoolean("Rated", false).commit();
        activity = backOnThirdLaunch();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.string.rating_yes);
        Gps.idle(0);
        // The review flow starts no activity and leaves the launcher open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void helpVideoOpensYouTubeAppElseWebPage() {
        PahliClassyaHa activity = launch();
        click(activity, R.string.button_help);
        assertEquals("vnd.youtube:gUEbOCr8-N4", shadowOf(activity).getNextStartedActivity().getDataString());

        // No app takes vnd.youtube any more; a browser takes the web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=gUEbOCr8-N4"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(activity, R.string.button_help);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void privacyAndProPages() {
        PahliClassyaHa activity = launch();
        click(activity, R.string.button_privacy);
        assertEquals("https://sites.example/privacy-policy/", shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity, R.string.button_pro);
        assertEquals("market://details?id=" + app.getPackageName() + ".pro",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the pro page also sets Rated, so that user is not shown the rating prompt
        // afterwards.
        assertTrue(prefs().getBoolean("Rated", false));
    }

    @Test
    public void meterButtonsStopWindowModeAndAskLocationWithOwnCode() {
        int[] buttons = {R.string.button_digital_1, R.string.button_digital_2, R.string.button_digital_3,
                R.string.button_analog_1, R.string.button_maps, R.string.button_analog_2};
        // Request codes expected per button, in the same order: the three digital designs share
        // code 0, and analog 1, maps and analog 2 use 1, 2 and 5.
        int[] codes = {0, 0, 0, 1, 2, 5};
        for (int i = 0; i < buttons.length; i++) {
            PahliClassyaHa activity = launch(); // one request at a time per activity
            click(activity, buttons[i]);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(codes[i], request.requestCode);
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
            // Robolectric records a permission request as a started activity with this action. It
            // must be consumed here so the later null check proves no meter screen started before
            // the grant.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
            assertEquals(WindowModeService.class.getName(),
                    shadowOf(app).getNextStoppedService().getComponent().getClassName());
            // Only the digital buttons store a design number, 1 to 3, by their position.
            if (i < 3) assertEquals(i + 1, prefs().getInt("design", 0));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void grantOpensScreenAfterInterstitialIsDismissed() {
        PahliClassyaHa activity = launch();
        int[] codes = {0, 1, 2, 5};
        // Each entry in screens matches the request code at the same index, so code 0 opens
        // YaSahehMaWala and code 5 opens Analog2.
        Class<?>[] screens = {YaSahehMaWala.class, YaSahehAnalog.class, Maps.class, Analog2.class};
        for (int i = 0; i < codes.length; i++) {
            Gps.idle(91_000); // the interstitial shown before is reloaded after 90 s
            activity.onRequestPermissionsResult(codes[i], FINE, new int[]{PackageManager.PERMISSION_GRANTED});
            // With an interstitial loaded, the grant shows it first, so no screen starts until the
            // looper runs the ad's posted callbacks.
            assertNull(shadowOf(activity).getNextStartedActivity());
            Gps.idle(0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void grantOpensScreenWhenInterstitialFailsToShow() {
        PahliClassyaHa activity = launch();
        // Showing the loaded interstitial here uses it up, so the launcher's later show fails and
        // the failure path must still open each screen.
        AAIntersAd.mInterstitialAd.show(activity); // used up: the launcher's own show fails
        Gps.idle(0);
        int[] codes = {0, 1, 2, 5};
        Class<?>[] screens = {YaSahehMaWala.class, YaSahehAnalog.class, Maps.class, Analog2.class};
        for (int i = 0; i < codes.length; i++) {
            activity.onRequestPermissionsResult(codes[i], FINE, new int[]{PackageManager.PERMISSION_GRANTED});
            Gps.idle(0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void grantWithoutNetworkOpensScreenAtOnce() {
        goOffline();
        PahliClassyaHa activity = launch();
        activity.onRequestPermissionsResult(2, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        // Offline, no interstitial is loaded, so the screen starts synchronously, without a looper
        // step.
        assertEquals(Maps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void denialShowsToastAndOpensNothing() {
        PahliClassyaHa activity = launch();
        for (int code : new int[]{0, 1, 2, 5}) {
            // The toast shadow is reset each round, so the check reads this denial's toast and not
            // an earlier one.
            ShadowToast.reset();
            activity.onRequestPermissionsResult(code, FINE, new int[]{PackageManager.PERMISSION_DENIED});
            Gps.idle(0);
            assertEquals(app.getString(R.string.GPSreq), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Sets the counter to 2 so that the launch below is the third, which the rating prompt needs.
     * Pressing back then shows the dialog while the network is on.
     */
    private PahliClassyaHa backOnThirdLaunch() {
        prefs().edit().putLong("timesOpen2", 2).commit();
        PahliClassyaHa activity = launch();
        activity.onBackPressed();
        return activity;
    }

    /**
     * setup() takes the activity through create, start and resume. The idle then runs whatever
     * those steps posted, such as dialogs and ad loads.
     */
    private PahliClassyaHa launch() {
        PahliClassyaHa activity = Robolectric.buildActivity(PahliClassyaHa.class).setup().get();
        Gps.idle(0);
        return activity;
    }

    /**
     * Returns the active network as it was before going offline, so a test can restore it later
     * with setActiveNetworkInfo.
     */
    private NetworkInfo goOffline() {
        NetworkInfo net = cm().getActiveNetworkInfo();
        shadowOf(cm()).setActiveNetworkInfo(null);
        return net;
    }

    private ConnectivityManager cm() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    static void click(Activity activity, int text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view that shows the given text. */
    static void click(View root, int text) {
        // The text is resolved through the root's context, so the search compares against the same
        // string the layout displays.
        View view = find(root, root.getContext().getString(text));
        // This assertion fails clearly when no view shows the text, rather than throwing a null
        // pointer on the click.
        assertTrue(view != null);
        view.performClick();
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the string, including
     * Buttons, which are TextViews. contentEquals compares character content, so styled
     * CharSequence text still matches; null means not found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
