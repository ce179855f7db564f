/*
 * Starts the app the way the launcher does: it asks the package manager for the launch intent and
 * builds that activity class, then runs the main looper so the first-launch consent flow can
 * finish. It checks that the consent flag is stored and the maps button is on screen, draws the
 * window into a bitmap and writes it as a PNG, and prints the path and the visible texts. Native
 * graphics mode is needed so drawing produces real pixels.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the launcher does: the activity that the manifest names for MAIN/LAUNCHER,
 * through the first-launch consent flow, then writes a screenshot of the first screen under target/
 * and prints its path and the texts on screen. This is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensFirstScreenAfterConsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launch intent, so this checks whichever
        // activity is declared there. The cast is unchecked.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        // Running the looper lets the posted steps of the consent flow finish before anything is
        // checked.
        ShadowLooper.idleMainLooper();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("privacyChecked1", false));
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.contains(activity.getString(R.string.button_maps)));

        View root = activity.getWindow().getDecorView();
        // The view tree must be measured and laid out before it is drawn. Both use the fixed 1080
        // × 1920 size of the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If the target folder is missing, opening
        // the stream throws FileNotFoundException and the test fails.
        File png = new File("target/first-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        System.out.println("Texts on screen: " + texts);
        // This confirms that the consent flow left the launcher's own activity in place and did
        // not replace it with another one.
        assertEquals(launch.getComponent().getClassName(), activity.getClass().getName());
    }

    /**
     * Walks the tree depth-first and adds each non-empty TextView text in order. It stops at any
     * view that is not VISIBLE, so the children of a hidden or gone group are skipped even if they
     * are visible themselves.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
