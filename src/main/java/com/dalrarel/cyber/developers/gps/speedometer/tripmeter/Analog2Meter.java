/*
 * Draws a circular speedometer as a custom View, made of a 270-degree ring of dots and a stroked
 * arc whose length follows the animated speed, with min, max, speed and unit text. meter_init
 * reads the XML attributes and builds the paints, and onMeasure sets the center and the radii of
 * the ring and the dot circle. onDraw rotates the canvas so that angle 0 is the dial start at
 * lower left, and bulid_speedo draws everything in degrees from there. speed_setter clamps a value
 * into mSpeed, and animation_progress moves mCurrentSpeed toward it, redrawing on each frame.
 */
package com.dalrarel.cyber.developers.gps.speedometer.tripmeter;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Analog2Meter extends View {


    /**
     * Built once in meter_init; bulid_speedo and multi_color_init change the colours of
     * mProgressBarPaint and mAlertDotCirclePaint while drawing.
     */
    private Paint mSmallDotCirclePaint, mBigDotCirclePaint, mSpeedTextPaint, mSpeedUnitPaint, mSpeedLimitTextPaint,
            mProgressBarPaint, mAlertDotCirclePaint;

    // radius and center of main circle
    private float mRadius;
    /**
     * Set in onMeasure, in pixels.
     */
    private float mCircleCenterX;
    private float mCircleCenterY;

    // speed variables
    private float mMinSpeed = 0.0f;
    private float mMaxSpeed = 0.0f;
    private float mSafeSpeedLimit = 0.0f;
    /**
     * mSpeed is the clamped target value; the drawn value is mCurrentSpeed, which the animator
     * moves toward it.
     */
    private float mSpeed = 0.0f;
    private String measureUnit = "";

    // animation time
    private int mAnimationTime = 0;

    // text sizes
    private float speedSizeText, speedUnitsizeText;
    private float speedLimitSizeText;


    /**
     * Pixel widths converted from dp attributes; they set how far inside mRadius the arc and the
     * dots sit.
     */
    private float speedoRingWidth, speedoPadding;
    private float prgBarRadius, dotedCircleRadius;

    /**
     * Colours of the 270-degree base track and of the 90-degree bottom segment that closes the
     * ring; XML attributes may replace both.
     */
    private int speedometerInactive = Color.parseColor("#ffffff");
    private int speedometerActive = Color.parseColor("#ffffff");


    private int speedoColor = Color.RED;
    /**
     * The default comes from the colour resource R.color.transparent. Field initializers run after
     * the View super constructor, so getResources is usable here.
     */
    private int speedoAlertColor = getResources().getColor(R.color.transparent);
    private int subDivisionCircleColor = Color.WHITE;
    private int divisionCircleColor = Color.WHITE;
    private int speedColor = Color.WHITE;
    private int unitColor = getResources().getColor(R.color.transparent);
    private int speedLimitColor = Color.WHITE;

    private RectF prgbar = new RectF();
    /**
     * Speed thresholds and their colours for a multi-colour arc; bulid_speedo uses them only when
     * both are non-null and of equal length.
     */
    private float[] mChangeValues;
    private int[] mColors;

    private float mCurrentSpeed = 0.0f;
    /**
     * Speed units per degree of the dial. Example: a 0..250 range gives 250 / 270 ≈ 0.926. Equal
     * min and max make it 0, and every division by it then yields an infinite or NaN angle.
     */
    private float mPerDegreeSpeed = 0.0f;
    private ValueAnimator valueAnimator;

    /**
     * Without XML attributes, meter_init gives every attribute its default.
     */
    public Analog2Meter(Context context) {
        super(context);
        meter_init(context, null);
    }


    /**
     * Each constructor passes attrs, or null, on to meter_init, so the view is set up whichever
     * way it is created.
     */
    public Analog2Meter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        meter_init(context, attrs);
    }

    public Analog2Meter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        meter_init(context, attrs);
    }

    public Analog2Meter(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        meter_init(context, attrs);
    }

    /**
     * Reads each attribute with its default (max 250, min 0, safe limit 5000, 400 ms animation),
     * converts dp defaults to pixels and builds each paint from the resulting colours and sizes.
     */
    private void meter_init(Context context, @Nullable AttributeSet attrs){

        try {

            // getting attributes from the attribute.xml

            TypedArray meter_attr_typeArray = context.obtainStyledAttributes(attrs, R.styleable.analog2metera);

            mMaxSpeed = meter_attr_typeArray.getFloat(R.styleable.analog2metera_am2_maxSpeed,250);
            mMinSpeed = meter_attr_typeArray.getFloat(R.styleable.analog2metera_am2_minSpeed,0);
            mSpeed = meter_attr_typeArray.getFloat(R.styleable.analog2metera_am2_speed,0);
            mSafeSpeedLimit = meter_attr_typeArray.getFloat(R.styleable.analog2metera_am2_safeSpeedLimit,5000);
            mAnimationTime = meter_attr_typeArray.getInt(R.styleable.analog2metera_am2_animationTime,400);

            measureUnit = meter_attr_typeArray.getString(R.styleable.analog2metera_am2_unit);

            // getString gives null for a missing attribute; this turns it into an empty string so
            // drawText always gets a non-null value.
            if(TextUtils.isEmpty(measureUnit)) { measureUnit = ""; }

            // text size

            speedSizeText = meter_attr_typeArray.getDimension(R.styleable.analog2metera_am2_speedTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getDisplayMetrics()));
            // Example: the 30 dp default at density 2.0 becomes 60 px; defaults apply only when
            // the XML omits the size.
            speedUnitsizeText = meter_attr_typeArray.getDimension(R.styleable.analog2metera_am2_unitTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getDisplayMetrics()));
            speedLimitSizeText = meter_attr_typeArray.getDimension(R.styleable.analog2metera_am2_limitTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getDisplayMetrics()));

            // stroke of the circle

            speedoRingWidth = meter_attr_typeArray.getDimension(R.styleable.analog2metera_am2_ringWidth, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getDisplayMetrics()));

            // padding of the division circle
            speedoPadding = meter_attr_typeArray.getDimension(R.styleable.analog2metera_am2_padding, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getDisplayMetrics()));


            // getting colors from attr.xml and for setting default values

            speedometerInactive = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_inactiveColor, speedometerInactive);
            speedometerActive = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_activeColor, speedometerActive);
            speedoColor = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_arcColor, speedoColor);
            speedoAlertColor = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_alertColor, speedoAlertColor);
            subDivisionCircleColor = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_subDivisionColor, subDivisionCircleColor);
            divisionCircleColor = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_divisionColor, divisionCircleColor);
            speedColor = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_speedTextColor, speedColor);
            unitColor = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_unitColor, unitColor);
            speedLimitColor = meter_attr_typeArray.getColor(R.styleable.analog2metera_am2_limitTextColor, speedLimitColor);

            // initialize paints

            mSmallDotCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mSmallDotCirclePaint.setColor(subDivisionCircleColor);
            mSmallDotCirclePaint.setStyle(Paint.Style.FILL);


            mBigDotCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBigDotCirclePaint.setColor(divisionCircleColor);
            mBigDotCirclePaint.setStyle(Paint.Style.FILL);


            mAlertDotCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mAlertDotCirclePaint.setColor(speedoAlertColor);
            mAlertDotCirclePaint.setStyle(Paint.Style.FILL);


            mProgressBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mProgressBarPaint.setColor(speedoColor);
            mProgressBarPaint.setStyle(Paint.Style.STROKE);
            mProgressBarPaint.setStrokeWidth(speedoRingWidth);


            mSpeedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mSpeedTextPaint.setColor(speedColor);
            mSpeedTextPaint.setStyle(Paint.Style.FILL);
            mSpeedTextPaint.setTextAlign(Paint.Align.CENTER);
            mSpeedTextPaint.setTextSize(speedSizeText);
            mSpeedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);


            mSpeedUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mSpeedUnitPaint.setColor(unitColor);
            mSpeedUnitPaint.setStyle(Paint.Style.FILL);
            mSpeedUnitPaint.setTextAlign(Paint.Align.CENTER);
            mSpeedUnitPaint.setTextSize(speedUnitsizeText);
            mSpeedUnitPaint.setTypeface(Typeface.DEFAULT_BOLD);



            mSpeedLimitTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mSpeedLimitTextPaint.setColor(speedLimitColor);
            mSpeedLimitTextPaint.setStyle(Paint.Style.FILL);
            mSpeedLimitTextPaint.setTextAlign(Paint.Align.LEFT);
            mSpeedLimitTextPaint.setTextSize(speedLimitSizeText);



            // speed per degree over the 270 degree arc

            mPerDegreeSpeed = (mMaxSpeed - mMinSpeed) / 270.0f;
            // Recycled after the last read, because a TypedArray must not be used after recycle.
            meter_attr_typeArray.recycle();


        }
        catch (Exception e) {e.printStackTrace();}

    }



    // display metrics used for dp conversion
    private DisplayMetrics getDisplayMetrics() { return getResources().getDisplayMetrics(); }

    // measuring the speedometer view
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // default size of 300dp converted to pixels

            int default_space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getDisplayMetrics());
            // Example: 300 dp at density 2.0 is 600 px, so 20 px padding on each side gives a
            // preferred width of 640.
            int calculated_width = default_space + getPaddingLeft() + getPaddingRight();
            int calculated_height = default_space + getPaddingTop() + getPaddingBottom();

            // The center and radius below come from these sizes, and the radius fits the smaller side.
            // The ring path sits half a stroke inside the radius so the stroke stays within it.
            // The dots sit a full stroke plus speedoPadding inside.
            int width = handler_the_measure(widthMeasureSpec,calculated_width);
            // Example: width 640 with 20 px left and right padding gives center x (640 + 20 - 20)
            // / 2 = 320. In a square view the radius is (640 - 40) / 2 = 300. With a 30 px ring
            // and 20 px padding, the arc path sits at 285 and the dots at 250.
            int height = handler_the_measure(heightMeasureSpec,calculated_height);

            // center X
            mCircleCenterX = (width + getPaddingLeft()  - getPaddingRight()) / 2f;

            // center Y
            mCircleCenterY = (height + getPaddingTop()  - getPaddingBottom()) / 2f;

            // radius

            mRadius = Math.min(width - getPaddingLeft()  - getPaddingRight(), height - getPaddingTop()  - getPaddingBottom()) / 2f;

            // progress bar is drawn inside the mainRadius

            prgBarRadius = mRadius - (speedoRingWidth / 2f);

            // the dotted circle sits inside the speed ring, separated by the padding

            dotedCircleRadius = mRadius - speedoRingWidth - speedoPadding;

            // the measure of the drawing object

            setMeasuredDimension(width, height);
        }
        catch (Exception e) { e.printStackTrace(); }
    }


    // resolves a size from the measure spec
    private int handler_the_measure(int measureSpec, int calculated){
        // UNSPECIFIED takes the preferred size, AT_MOST the smaller of preferred and offered, and
        // EXACTLY the offered size. Example: preferred 640 under AT_MOST 500 gives 500.
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Stays 0 for any mode outside the three handled.
        int result = 0;

        switch(mode){
            case MeasureSpec.UNSPECIFIED: result = calculated; break;
            case MeasureSpec.AT_MOST: result = Math.min(calculated,size); break;
            case MeasureSpec.EXACTLY: result = size; break;
        }
        return result;
    }


    // on draw the meter view
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A -225-degree turn puts drawing angle 0 at the lower left and angle 270 at the lower
        // right, so positive sweeps run clockwise over the top.
        try {

            // rotate meter view
            canvas.rotate(-225,mCircleCenterX,mCircleCenterY);
            // create the speedo meter
            bulid_speedo(canvas);

        }
        catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * Assumes the rotated frame set by onDraw. It draws the dots, the warning dot and the arcs at
     * angles 0 to 270 from the dial start, then rotates back by 225 to draw the texts upright. A
     * caller other than onDraw must rotate first for the dial to line up.
     */
    public void bulid_speedo(Canvas canvas){

        try {
            // offset between divisions
            // 5 degree for every division

            for (int i=0; 270>=i ;i+=5){

                // i runs 0, 5, …, 270 inclusive, which is 55 small dots; radius 8 is in pixels,
                // not dp.
                double angle = Math.toRadians(i);

                float circle_x = (float)(mCircleCenterX + dotedCircleRadius * Math.cos(angle));
                float circle_y = (float)(mCircleCenterY + dotedCircleRadius * Math.sin(angle));

                canvas.drawCircle(circle_x, circle_y, 8, mSmallDotCirclePaint);
            }

            // offset for bigger divisions
            // 45 degree for every division
            for (int i=0; 270>=i ; i+=45){

                // Seven large dots at 0, 45, …, 270 land on small-dot positions with the same 8 px
                // radius, so they repaint those dots in the division colour.
                double angle = Math.toRadians(i);

                float circle_x = (float)(mCircleCenterX + dotedCircleRadius * Math.cos(angle));
                float circle_y = (float)(mCircleCenterY + dotedCircleRadius * Math.sin(angle));

                canvas.drawCircle(circle_x, circle_y, 8, mBigDotCirclePaint);
            }


            // position of warning circle
            float warningDegree = (mSafeSpeedLimit - mMinSpeed) / mPerDegreeSpeed;
            // Angles are measured from mMinSpeed, the start of the dial. With the
            // default limit of 5000 and range 0..250 this is 5400°, which cos and sin wrap to 0°,
            // the start of the dial.
            double warning_angle = Math.toRadians(warningDegree);

            float warning_circle_x = (float) (mCircleCenterX + dotedCircleRadius * Math.cos(warning_angle));
            float warning_circle_y = (float) (mCircleCenterY + dotedCircleRadius * Math.sin(warning_angle));

            // Drawn after the division dots so it sits on top, at 6 px, smaller than any dot it
            // covers.
            canvas.drawCircle(warning_circle_x, warning_circle_y, 6, mAlertDotCirclePaint);

            // base line color
            prgbar.set(mCircleCenterX - prgBarRadius, mCircleCenterY - prgBarRadius,
                    mCircleCenterX + prgBarRadius, mCircleCenterY + prgBarRadius);

            // The full 270-degree track in the inactive colour, drawn first so the speed arc
            // overlays it.
            mProgressBarPaint.setColor(speedometerInactive);
            canvas.drawArc(prgbar, 0, 270, false, mProgressBarPaint);


            mProgressBarPaint.setColor(speedometerActive);
            // Starting at 270 and sweeping 90 degrees covers the bottom gap between dial end and
            // start, closing the ring in the active colour.
            canvas.drawArc(prgbar, 270, 90, false, mProgressBarPaint);


            // arc color according to speed

            if (mChangeValues != null && mColors != null) {

                // Unequal lengths skip the speed arc entirely; the else branch runs only when an
                // array is null.
                if (mChangeValues.length == mColors.length) {

                    // multiple color arc based on speed limit
                    float[] angles = new float[mChangeValues.length];

                    for (int i = 0; i < mChangeValues.length; i++) {
                        // Each threshold speed becomes a degree: 60 / 0.926 ≈ 64.8 with a 0..250
                        // range.
                        angles[i] = mChangeValues[i] / mPerDegreeSpeed;
                    }
                    multi_color_init(canvas, mColors, angles);
                }
            }

            else {

                // if speed is less than warning speed
                float angle = Math.max(mCurrentSpeed - mMinSpeed, 0) / mPerDegreeSpeed;

                // Example with 0..250: mCurrentSpeed 100 gives 108 degrees. With the default
                // limit, warningDegree is 5400, so the arc stays in speedoColor.
                if(angle <= warningDegree){
                    mProgressBarPaint.setColor(speedoColor);
                    canvas.drawArc(prgbar, 0, angle, false, mProgressBarPaint);
                }
                else {
                    // Past the warning angle, the whole arc from the start takes the alert colour,
                    // not just the part beyond the limit.
                    mProgressBarPaint.setColor(speedoAlertColor);
                    canvas.drawArc(prgbar, 0, angle, false, mProgressBarPaint);
                }

            }

            // bring back the angle if needed
            canvas.rotate(225, mCircleCenterX, mCircleCenterY);

            // minSpeedText
            mSpeedLimitTextPaint.setTextAlign(Paint.Align.LEFT);
            // With the rotation undone, the dial start lies at -225 degrees (lower left) on the
            // dot circle; the min label is shifted 10 px right and up from there.
            double minSpeedTextX = mCircleCenterX + dotedCircleRadius * Math.cos(Math.toRadians(-225));
            double minSpeedTextY = mCircleCenterY + dotedCircleRadius * Math.sin(Math.toRadians(-225));
            canvas.drawText("" + (int) mMinSpeed, (float) minSpeedTextX + 10, (float) minSpeedTextY - 10, mSpeedLimitTextPaint);

            // max Speed Text
            mSpeedLimitTextPaint.setTextAlign(Paint.Align.RIGHT);
            // 45 degrees is the dial end at lower right; right alignment and a 10 px shift left
            // put the max label just inside that point.
            double maxSpeedTextX = mCircleCenterX + dotedCircleRadius * Math.cos(Math.toRadians(45));
            double maxSpeedTextY = mCircleCenterY + dotedCircleRadius * Math.sin(Math.toRadians(45));
            canvas.drawText("" + (int) mMaxSpeed, (float) maxSpeedTextX - 10, (float) maxSpeedTextY - 10, mSpeedLimitTextPaint);

            // speed
            float textY = mCircleCenterY - (mSpeedTextPaint.descent() + mSpeedTextPaint.ascent()) / 2;
            // ascent is negative, so subtracting half of descent + ascent lowers the baseline by
            // half the text height and centres the digits. The int cast truncates, so 99.7 shows
            // as 99.
            canvas.drawText("" + (int) (mCurrentSpeed), mCircleCenterX, textY, mSpeedTextPaint);

            // Unit text
            float unitTextY = (float) (mCircleCenterY + dotedCircleRadius * Math.sin(Math.toRadians(-225)));
            // The unit sits at the height of the min and max labels, sin(-225°) ×
            // dotedCircleRadius below the center, and is centred vertically like the speed.
            canvas.drawText(measureUnit ,mCircleCenterX, unitTextY - ((mSpeedUnitPaint.descent() + mSpeedUnitPaint.ascent()) / 2), mSpeedUnitPaint);

        }
        catch (Exception e) { e.printStackTrace(); }



    }


    /**
     * Draws one segment per threshold in colors[i], from the previous threshold angle (mMinSpeed /
     * mPerDegreeSpeed for the first) to angles[i], with a marker dot at angles[i]. The segment
     * holding the current angle is cut there and ends the loop. Example with thresholds 64.8 and
     * 129.6 at 108 degrees: the first segment sweeps 0 to 64.8, nextStart becomes 43.2, and the
     * second sweeps 43.2 from 64.8, ending at 108.
     */
    public void multi_color_init(Canvas canvas, int[] colors, float[] angles){
        try {

            boolean shouldProcess = false;
            for (int i = 0; i < angles.length; i++) {
                if (angles[i] > mMaxSpeed) {
                    shouldProcess = true;
                }
            }

            int j;
            float startingPosition;

            float currentAngle = mCurrentSpeed / mPerDegreeSpeed;
            // Holds the sweep still to draw, counted from the previous threshold; before any
            // threshold it is the whole current angle.
            float nextStart = currentAngle;

            for (int i = 0; i < angles.length; i++) {

                float position = angles[i];
                int color = colors[i];
                // Both shared paints take this segment's colour, so the marker dot and the arc
                // match.
                mAlertDotCirclePaint.setColor(color);
                mProgressBarPaint.setColor(color);

                float warning_circle_x = (float) (mCircleCenterX + dotedCircleRadius * Math.cos(Math.toRadians(position)));
                float warning_circle_y = (float) (mCircleCenterY + dotedCircleRadius * Math.sin(Math.toRadians(position)));

                canvas.drawCircle(warning_circle_x, warning_circle_y, 6, mAlertDotCirclePaint);

                j = i - 1;

                if (j < 0) {
                    startingPosition = mMinSpeed / mPerDegreeSpeed;
                    if(currentAngle <= position){
                        canvas.drawArc(prgbar, startingPosition, nextStart, false, mProgressBarPaint);
                        break;
                    }else{
                        canvas.drawArc(prgbar, startingPosition, position, false, mProgressBarPaint);
                    }

                } else {
                    startingPosition = angles[j];
                    if(currentAngle <= position){
                        canvas.drawArc(prgbar, startingPosition, nextStart, false, mProgressBarPaint);
                        break;
                    } else {
                        canvas.drawArc(prgbar, startingPosition, (position - startingPosition), false, mProgressBarPaint);
                    }
                }
                // remaining sweep measured from this division
                nextStart = currentAngle - position;

            }

            // Sets the shared dot paint, which the loop recoloured, to speedoColor; the next
            // frame's warning dot is drawn in that colour.
            mAlertDotCirclePaint.setColor(speedoColor);

        }
        catch (Exception e) { e.printStackTrace(); }


    }


    // animate the speed progress when new value is applied to progress bar
    // and the progress bar will expand to the progress as a sequence now

    public void animation_progress(float speed){

        try {

            // Cancelling first stops an earlier animator from writing mCurrentSpeed alongside the
            // new one.
            if (valueAnimator != null) valueAnimator.cancel();
            // Starting from mCurrentSpeed rather than mSpeed lets a change made mid-animation
            // continue from the value on screen.
            valueAnimator = ValueAnimator.ofFloat(mCurrentSpeed, speed);
            valueAnimator.setDuration(mAnimationTime);
            valueAnimator.setEvaluator(new FloatEvaluator());
            valueAnimator.setInterpolator(new DecelerateInterpolator());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    // Each frame stores the interpolated speed, and invalidate schedules an onDraw
                    // that reads it.
                    mCurrentSpeed = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            // A repeat count of 0 plays once, so the repeat mode set above has no effect.
            valueAnimator.setRepeatCount(0);
            valueAnimator.start();

        }
        catch (Exception e) { e.printStackTrace(); }

    }


    public void speed_setter(float speed){
        try {

            // Clamping keeps the arc on the dial: with max 250, a reading of 300 animates to 250,
            // and a value below mMinSpeed animates to mMinSpeed.
            if(speed > mMaxSpeed) speed = mMaxSpeed;
            if(speed < mMinSpeed) speed = mMinSpeed;

            mSpeed = speed;
            animation_progress(mSpeed);

        }
        catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // On regaining focus, it replays the move from mCurrentSpeed to mSpeed; when the two are
        // equal, the animation changes nothing visible.
        if(hasWindowFocus){
            try { animation_progress(mSpeed); }
            catch (Exception e) { e.printStackTrace(); }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


}
