/*
 * Checks the Analog2Meter dial by laying it out at fixed sizes and drawing it onto a Canvas that
 * records calls instead of painting. The draw helper returns arcs in the order they were drawn and
 * fills the caller's list with the centres of 6 px dots. The first test reads the first arc, which
 * is the ring track, under different padding and aspect ratios. The second test sets the minimum
 * speed and warning limit through attributes, pushes the speed past the top of the scale, then
 * reads the last arc's sweep and the first dot's position.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Analog2Meter dial: its ring's place and size, and angles from the minimum speed. */
@RunWith(RobolectricTestRunner.class)
public class Analog2MeterTest {

    /** Lays the dial out at w by h and draws it; each arc as {left, top, right, bottom, sweep}, each 6 px dot as {x, y}. */
    private static List<float[]> draw(Analog2Meter dial, int w, int h, List<float[]> dots) {
        // EXACTLY specs force the view to w by h whatever it asks for, so the ring geometry
        // depends only on these sizes and the padding.
        dial.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        dial.layout(0, 0, w, h);
        List<float[]> arcs = new ArrayList<>();
        dial.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF o, float start, float sweep, boolean useCenter, Paint paint) {
                arcs.add(new float[]{o.left, o.top, o.right, o.bottom, sweep});
            }

            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                // Only circles of radius 6 are kept, so other circles the dial draws stay out of
                // the dot list.
                if (radius == 6) dots.add(new float[]{x, y});
            }
        });
        return arcs;
    }

    private static Analog2Meter dial(AttributeSet attrs) {
        return new Analog2Meter(RuntimeEnvironment.getApplication(), attrs);
    }

    @Test
    public void ringIsCentredOnTheDialAndFitsTheView() {
        // 15 px ring, so its path lies 7.5 px inside the radius.
        Analog2Meter dial = dial(Robolectric.buildAttributeSet().build());
        dial.setPadding(40, 0, 0, 0);
        // Width left after padding is 260 and height is 300, so the radius is 130 and the centre
        // is at x 170; 170 - 130 + 7.5 gives 47.5.
        assertEquals(47.5f, draw(dial, 300, 300, new ArrayList<>()).get(0)[0], 0.01f);
        dial.setPadding(0, 0, 0, 0);
        // In 400 by 200 the height caps the radius at 100 and the dial is centred at x 200, so the
        // path spans 200 ± 92.5 across and 7.5 to 192.5 down.
        float[] track = draw(dial, 400, 200, new ArrayList<>()).get(0);
        assertEquals(107.5f, track[0], 0.01f);
        assertEquals(7.5f, track[1], 0.01f);
        assertEquals(292.5f, track[2], 0.01f);
        assertEquals(192.5f, track[3], 0.01f);
    }

    @Test
    public void arcAndWarningDotCountFromTheMinimumSpeed() {
        Analog2Meter dial = dial(Robolectric.buildAttributeSet().addAttribute(R.attr.am2_minSpeed, "50")
                .addAttribute(R.attr.am2_safeSpeedLimit, "150").build());
        dial.speed_setter(300);
        // One second of idle time lets the dial reach the set speed before it is drawn.
        Gps.idle(1000);
        List<float[]> dots = new ArrayList<>();
        List<float[]> arcs = draw(dial, 300, 300, dots);
        // 300 lies past the top of the scale, so the speed arc stops at the full 270° sweep.
        assertEquals(270, arcs.get(arcs.size() - 1)[4], 0.01f);
        // 150 is halfway from 50 to 250: 135° from the start, on the 125 px dotted circle.
        assertEquals(150 + 125 * Math.cos(Math.toRadians(135)), dots.get(0)[0], 0.01f);
        assertEquals(150 + 125 * Math.sin(Math.toRadians(135)), dots.get(0)[1], 0.01f);
    }
}
