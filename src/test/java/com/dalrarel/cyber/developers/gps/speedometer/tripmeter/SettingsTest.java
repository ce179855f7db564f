/*
 * Drives SettingsWala: the unit radio buttons that read and write the "Unit" preference, the
 * over-speed and history buttons that wait for a loaded interstitial before opening their screen,
 * the privacy button, the native ad area, and up and back. Both ad holders are static, so setUp
 * empties them before each test, and Gps.idle(0) is used to run ad loading and show callbacks that
 * are posted rather than done at once.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static com.dalrarel.cyber.developers.gps.speedometer.tripmeter.LauncherTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings (SettingsWala): unit, over-speed and history through the interstitial, privacy page, native ad, up and back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AAIntersAd.mInterstitialAd = null;
        AANativeAder.nativeAd = null;
        // This marks the first-launch consent as done, which is the flag StartAppTest sees set
        // after consent.
        prefs().edit().putBoolean("privacyChecked1", true).commit();
    }

    @Test
    public void unitButtonsShowStoredUnitAndStoreNewOne() {
        // The index into ids equals the stored unit: 0 is km, 1 is mph and 2 is knots.
        int[] ids = {R.id.radioButtonKm, R.id.radioButtonMph, R.id.radioButtonKnot};
        for (int unit = 0; unit < 3; unit++) {
            prefs().edit().putInt("Unit", unit).commit();
            SettingsWala settings = Robolectric.buildActivity(SettingsWala.class).setup().get();
            for (int i = 0; i < 3; i++)
                assertEquals(i == unit, ((RadioButton) settings.findViewById(ids[i])).isChecked());
            // Clicking the next button stores its index. From unit 2, (2 + 1) % 3 wraps back to 0,
            // which is km.
            settings.findViewById(ids[(unit + 1) % 3]).performClick();
            assertEquals((unit + 1) % 3, prefs().getInt("Unit", -1));
        }
    }

    @Test
    public void fromLauncherShowsNativeAdOpensOverSpeedAfterInterstitialThenStatsAndPrivacyPage() {
        PahliClassyaHa launcher = Robolectric.buildActivity(PahliClassyaHa.class).setup().get();
        Gps.idle(0); // the launcher loads the interstitial and the native ad
        click(launcher, R.string.button_settings);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingsWala.class.getName(), intent.getComponent().getClassName());

        SettingsWala settings = Robolectric.buildActivity(SettingsWala.class, intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_template).getVisibility());
        // The ad area's background uses the ad background color.
        assertEquals(app.getColor(R.color.ad_color_bk),
                ((ColorDrawable) settings.ad_color_background.getBackground()).getColor());

        click(settings, R.string.button_over_speed);
        // While an interstitial is loaded, the tap shows the ad first and nothing is opened yet.
        assertNull(shadowOf(settings).getNextStartedActivity());
        Gps.idle(0); // the interstitial is shown and dismissed
        assertEquals(OverSpeed.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.string.button_history); // the shown ad is gone: Stats opens at once
        assertEquals(Stats.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        click(settings, R.string.button_privacy);
        // The privacy button starts an activity that carries the policy address as its data.
        assertEquals("https://app-legal.example/policy/", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void upClosesAfterInterstitialBackClosesAtOnceWithoutOne() {
        // An interstitial is loaded here and the idle completes the load, so the screen built next
        // finds one ready.
        new AAIntersAd(app).LoadIntersAd1();
        Gps.idle(0);
        SettingsWala settings = Robolectric.buildActivity(SettingsWala.class).setup().get();
        // Pressing up with an ad loaded does not finish the screen at once. It finishes only after
        // the ad has been shown and dismissed.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertFalse(settings.isFinishing());
        Gps.idle(0);
        assertTrue(settings.isFinishing());

        // The ad was used by the first screen, so back on this screen finishes it right away.
        SettingsWala again = Robolectric.buildActivity(SettingsWala.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void buttonsAndBackGoOnWhenInterstitialFailsToShow() {
        new AAIntersAd(app).LoadIntersAd1();
        Gps.idle(0);
        SettingsWala settings = Robolectric.buildActivity(SettingsWala.class).setup().get();
        AAIntersAd.mInterstitialAd.show(settings); // used up: the screen's own show fails
        Gps.idle(0);
        // Even when showing the ad fails, each button still opens its screen and back still
        // closes, once the posted callbacks have run.
        click(settings, R.string.button_over_speed);
        Gps.idle(0);
        assertEquals(OverSpeed.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.string.button_history);
        Gps.idle(0);
        assertEquals(Stats.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.onBackPressed();
        Gps.idle(0);
        assertTrue(settings.isFinishing());
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }
}
