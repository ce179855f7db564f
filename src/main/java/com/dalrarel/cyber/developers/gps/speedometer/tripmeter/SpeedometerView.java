/*
 * Draws an animated speedometer dial on a canvas. Callers set up the scale with setMaxSpeed,
 * setMajorTickStep, setMinorTicks, coloured ranges and a label converter, each of which triggers a
 * redraw, and move the needle with setSpeed. onDraw recomputes all geometry from the view size and
 * padding on every pass, so the dial fits any size. Every value reaches an angle through angleFor,
 * which divides by maxSpeed, so nothing is drawn while maxSpeed is 0 or less. The needle follows
 * needleSpeed, which a ValueAnimator moves toward the last speed set.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a 240° dial from 0 to the max speed: major ticks with labels at every step, minor ticks
 * between them, coloured ranges along the rim and a needle at the current speed. Canvas angles
 * run clockwise from 3 o'clock, so 0 sits at the bottom-left (150°) and the max speed at the
 * bottom-right (390°).
 */
public class SpeedometerView extends View {

    /**
     * Gives the text drawn at a major tick. progress is the tick's value, maxProgress the max speed.
     */
    public interface LabelConverter {
        /**
         * Called once per major tick on every draw.
         */
        String getLabelFor(double progress, double maxProgress);
    }

    /**
     * 150 plus a 240 sweep ends at 390, which is 30° below 3 o'clock, leaving a 120° gap at the
     * bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    /**
     * Needle swing duration in milliseconds.
     */
    private static final int ANIMATION_TIME = 400;

    /**
     * The defaults give a 0..100 dial with labels every 20 and one minor tick halfway between
     * them.
     */
    private double maxSpeed = 100;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    /**
     * The clamped speed last set. needleSpeed is the value actually drawn, which follows it through
     * the animation.
     */
    private double speed = 0;
    private double needleSpeed = 0;
    private LabelConverter labelConverter;
    /**
     * Drawn in insertion order, so a later range paints over an earlier one where they overlap.
     */
    private final List<ColoredRange> ranges = new ArrayList<>();

    /**
     * Only one swing runs at a time; setSpeed cancels the current one before starting another.
     */
    private ValueAnimator speedAnimator;

    /**
     * The paints are made once and only their sizes change in onDraw, so drawing allocates no
     * Paint.
     */
    private final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw for the arc bounds.
     */
    private final RectF arcRect = new RectF();

    private static class ColoredRange {
        final double begin;
        final double end;
        final int color;

        ColoredRange(double begin, double end, int color) {
            this.begin = begin;
            this.end = end;
            this.color = color;
        }
    }

    public SpeedometerView(Context context) {
        super(context);
        init();
    }

    public SpeedometerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A dark face keeps the white ticks and labels readable on any background colour.
        facePaint.setStyle(Paint.Style.FILL);
        facePaint.setColor(Color.rgb(33, 33, 33));

        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setColor(Color.GRAY);

        rangePaint.setStyle(Paint.Style.STROKE);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setColor(Color.WHITE);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);

        needlePaint.setColor(Color.rgb(255, 152, 0));
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The speed already set is not clamped again; the next setSpeed clamps to the new max.
     */
    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * A step of 0 or less draws no ticks and no labels.
     */
    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    /**
     * The number of minor ticks between two major ticks. 1 puts one in the middle of each step.
     */
    public void setMinorTicks(int minorTicks) {
        // 0 leaves only the major ticks.
        this.minorTicks = minorTicks;
        invalidate();
    }

    /**
     * The range may reach past 0 or the max speed. Only the part on the dial is drawn.
     */
    public void addColoredRange(double begin, double end, int color) {
        ranges.add(new ColoredRange(begin, end, color));
        invalidate();
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    /**
     * The speed is clamped to 0..max speed. With animate the needle swings from where it is to the
     * new value, otherwise it jumps there. A new speed cancels a swing still running.
     */
    public void setSpeed(double speed, boolean animate) {
        // For example, on a 0..250 dial, -5 becomes 0 and 300 becomes 250.
        final double target = Math.max(0, Math.min(maxSpeed, speed));
        this.speed = target;

        // A cancelled swing leaves needleSpeed where it stopped, and the new swing starts from
        // there, so the needle does not jump back.
        if (speedAnimator != null) {
            speedAnimator.cancel();
            speedAnimator = null;
        }

        if (animate) {
            final double from = needleSpeed;
            // The animator runs a fraction from 0 to 1. The last frame sets the target exactly.
            speedAnimator = ValueAnimator.ofFloat(0f, 1f);
            speedAnimator.setDuration(ANIMATION_TIME);
            speedAnimator.setInterpolator(new DecelerateInterpolator());
            speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    // From 20 to 100, a fraction of 0.5 draws 60; the decelerate interpolator
                    // makes the fraction rise fast at first and then slow down.
                    needleSpeed = fraction >= 1f ? target : from + (target - from) * fraction;
                    invalidate();
                }
            });
            speedAnimator.start();
        } else {
            needleSpeed = target;
            invalidate();
        }
    }

    /**
     * The clamped speed last passed to setSpeed, even while the needle is still moving there.
     */
    public double getSpeed() {
        return speed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every angle divides by maxSpeed, so the view draws nothing, not even the face, unless
        // maxSpeed is positive.
        if (maxSpeed <= 0) {
            return;
        }

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The dial fits the smaller side, so a 300 by 200 content area gives radius 100, centred
        // in the area.
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;

        canvas.drawCircle(cx, cy, radius, facePaint);

        // The rim and the coloured ranges share one arc near the edge.
        float arcRadius = radius * 0.9f;
        // With radius 100 the arc runs at 90 with an 8 px stroke, covering 86 to 94 from the
        // centre.
        float arcWidth = radius * 0.08f;
        arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        rimPaint.setStrokeWidth(arcWidth);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, rimPaint);

        rangePaint.setStrokeWidth(arcWidth);
        for (ColoredRange range : ranges) {
            // Clipped to the dial. For example -10..140 on a 0..250 dial draws 0..140.
            double begin = Math.max(0, range.begin);
            double end = Math.min(maxSpeed, range.end);
            if (end <= begin) {
                continue;
            }
            rangePaint.setColor(range.color);
            // The sweep is the range's share of 240°: 0..140 on a 0..250 dial sweeps 134.4°.
            canvas.drawArc(arcRect, angleFor(begin), (float) ((end - begin) / maxSpeed * SWEEP_ANGLE), false, rangePaint);
        }

        // All sizes are fractions of the radius: major ticks run 0.74 to 0.94, minor ticks 0.84 to
        // 0.94, labels sit at 0.6 and the needle is 0.85 long.
        tickPaint.setStrokeWidth(radius * 0.015f);
        labelPaint.setTextSize(radius * 0.11f);
        float labelRadius = radius * 0.6f;
        // Centres the text vertically on its point.
        float labelOffset = (labelPaint.descent() + labelPaint.ascent()) / 2f;

        if (majorTickStep > 0) {
            // Ticks stop at the last multiple of the step not above maxSpeed: a step of 20 on a
            // 0..250 dial gives 0, 20, ... 240 and no major tick at 250.
            for (int i = 0; i * majorTickStep <= maxSpeed; i++) {
                double value = i * majorTickStep;
                drawTick(canvas, cx, cy, value, radius * 0.74f, radius * 0.94f);

                String label = labelConverter != null
                        ? labelConverter.getLabelFor(value, maxSpeed)
                        : String.valueOf((int) Math.round(value));
                double labelAngle = Math.toRadians(angleFor(value));
                canvas.drawText(label,
                        (float) (cx + Math.cos(labelAngle) * labelRadius),
                        (float) (cy + Math.sin(labelAngle) * labelRadius) - labelOffset,
                        labelPaint);

                // Minor ticks split the step into minorTicks + 1 equal parts, for example one
                // tick at 10 between 0 and 20.
                for (int j = 1; j <= minorTicks; j++) {
                    // With 3 minor ticks and a step of 20, the ticks after 40 fall at 45, 50 and
                    // 55.
                    double minor = value + majorTickStep * j / (minorTicks + 1);
                    // With 3 minor ticks after 240 on a 0..250 dial, 245 and 250 are drawn and 255
                    // is skipped.
                    if (minor > maxSpeed) {
                        break;
                    }
                    drawTick(canvas, cx, cy, minor, radius * 0.84f, radius * 0.94f);
                }
            }
        }

        // Uses needleSpeed, not speed, so the drawn needle follows the animation.
        double needleAngle = Math.toRadians(angleFor(needleSpeed));
        float needleLength = radius * 0.85f;
        needlePaint.setStrokeWidth(radius * 0.03f);
        canvas.drawLine(cx, cy,
                (float) (cx + Math.cos(needleAngle) * needleLength),
                (float) (cy + Math.sin(needleAngle) * needleLength),
                needlePaint);
        // The hub is drawn last so it covers the needle's root.
        canvas.drawCircle(cx, cy, radius * 0.06f, needlePaint);
    }

    /**
     * Canvas angle in degrees for a value on the dial. For example on a 0..250 dial, 125 gives
     * 150 + 120 = 270, straight up.
     */
    private float angleFor(double value) {
        // Linear in value: each unit of speed is 240 / maxSpeed degrees.
        return (float) (START_ANGLE + value / maxSpeed * SWEEP_ANGLE);
    }

    /**
     * inner and outer are distances from the centre; the tick is the segment between them along
     * the value's ray.
     */
    private void drawTick(Canvas canvas, float cx, float cy, double value, float inner, float outer) {
        double angle = Math.toRadians(angleFor(value));
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        canvas.drawLine(cx + cos * inner, cy + sin * inner, cx + cos * outer, cy + sin * outer, tickPaint);
    }
}
