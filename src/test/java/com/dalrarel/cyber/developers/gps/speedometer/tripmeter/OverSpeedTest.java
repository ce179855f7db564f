/*
 * Saves over-speed settings through the Settings screen and the OverSpeed form, then checks what
 * is stored and how Analog2 uses it. It covers the alarm status text raised by a fast fix, a limit
 * that is not a whole number being refused, and the motion average shown while the auto-average
 * option is on. setUp registers the alarm sound with the media shadow so the alarm can get a
 * player.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Over-speed settings (job 9) and what the meter screens do with them (jobs c and f). */
@RunWith(RobolectricTestRunner.class)
public class OverSpeedTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // With no interstitial loaded, the Settings button opens OverSpeed at once, which
        // saveFromSettings relies on when it reads the next started activity straight after the
        // click.
        AAIntersAd.mInterstitialAd = null;
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Lets MediaPlayer.create give a player for the alarm sound, as on a device.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.audiofull),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Gps.setUp(true);
    }

    @Test
    public void limitSavedInOverSpeedRaisesTheAlarmOnAnalog2() {
        // This saves with the alarm on, a limit of 50 and auto-average off, and the limit is
        // stored as the int 50.
        saveFromSettings(true, "50", false);
        assertEquals(50, prefs.getInt("OverSpeed", 0));

        Analog2 meter = Robolectric.buildActivity(Analog2.class).setup().get();
        Gps.idle(3500);
        TextView status = meter.findViewById(R.id.status);
        // 60 / 3.6 m/s shows as 60 km/h, which is over the limit of 50, so the status text reads
        // over-speeding as soon as the fix arrives.
        Gps.send(Gps.fix(0, 60 / 3.6f, 1000));
        assertEquals(meter.getString(R.string.overSpeeding), status.getText().toString());
        // Four seconds later the status text has been cleared again.
        Gps.idle(4000);
        assertEquals("", status.getText().toString());
        // At 40 km/h, below the limit, the reading updates but the status stays empty.
        Gps.send(Gps.fix(10, 40 / 3.6f, 2000));
        assertTrue(((TextView) meter.findViewById(R.id.currentSpeed)).getText().toString().startsWith("40"));
        assertEquals("", status.getText().toString());
    }

    @Test
    public void limitThatIsNotAWholeNumberIsRefused() {
        for (String limit : new String[]{"abc", ""}) {
            saveFromSettings(true, limit, true);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.overspeed_invalid),
                    ShadowToast.getTextOfLatestToast());
            // None of the three keys is written after a refusal, so a save stores all of its
            // settings or none of them.
            assertFalse(prefs.contains("OverSpeed") || prefs.contains("speedLimit") || prefs.contains("auto_average"));
        }
    }

    @Test
    public void autoAverageShowsTheAverageWhileMoving() {
        // The alarm is off and auto-average is on. The limit of 250 is never reached by the 72
        // km/h fixes.
        saveFromSettings(false, "250", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Analog2 meter = Robolectric.buildActivity(Analog2.class).setup().get();
        Gps.idle(3500);
        meter.findViewById(R.id.fab).performClick();
        Intent started = shadowOf(meter).getNextStartedService();
        assertEquals(ServiceAnalog2.class.getName(), started.getComponent().getClassName());
        // The service is started from the recorded intent, so it receives the same extras the
        // screen put in.
        Robolectric.buildService(ServiceAnalog2.class, started).create().startCommand(0, 1);

        // 100 m in 5 s of motion: 72 km/h, whatever the trip clock says.
        Gps.send(Gps.fix(0, 20, 1000));
        Gps.send(Gps.fix(100, 20, 6000));
        // With auto-average on, the average field shows the motion average.
        assertEquals("72 km/h", ((TextView) meter.findViewById(R.id.averageSpeed)).getText().toString());
    }

    /** Settings -> OverSpeed (no interstitial loaded), fills the form and taps save. */
    private void saveFromSettings(boolean alert, String limit, boolean autoAverage) {
        Activity settings = Robolectric.buildActivity(SettingsWala.class).setup().get();
        // The button is found by its label, so a change to that string resource also changes what
        // this lookup matches.
        withText(settings.getWindow().getDecorView(), settings.getString(R.string.button_over_speed)).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(OverSpeed.class.getName(), next.getComponent().getClassName());
        OverSpeed overSpeed = Robolectric.buildActivity(OverSpeed.class, next).setup().get();
        // The form's fields are set directly before save is pressed, so the save reads exactly
        // these values.
        overSpeed.speedLimitCheck.setChecked(alert);
        overSpeed.overSpeedLimit.setText(limit);
        overSpeed.autoAverageCheck.setChecked(autoAverage);
        overSpeed.findViewById(R.id.saveOverSpeed).performClick();
    }

    /**
     * Searches depth-first and returns the first view, in child order, whose text equals the given
     * string, or null if none does. contentEquals compares against any CharSequence, so styled
     * text matches as well. The caller clicks the result directly, so a missing label ends in a
     * NullPointerException.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
