// Stand-in for the rising-number TextView library, which is not served here. run() animates
// the text from the first number given to setNum to the second, shown with the set number of
// decimal places, over the set duration, and ends on the second number exactly.
package com.chrischeng.risenumbertextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RiseNumberTextView extends TextView {

    private int decimalPlace;
    private long duration;
    private float fromNumber;
    private float toNumber;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecimalPlace(int decimalPlace) {
        this.decimalPlace = decimalPlace;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNum(float fromNumber, float toNumber) {
        this.fromNumber = fromNumber;
        this.toNumber = toNumber;
    }

    public void run() {
        if (animator != null) {
            animator.cancel();
        }
        final float to = toNumber;
        animator = ValueAnimator.ofFloat(fromNumber, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction() >= 1f ? to : (Float) animation.getAnimatedValue();
                setText(format(value));
            }
        });
        animator.start();
    }

    private String format(float value) {
        return new BigDecimal(Float.toString(value)).setScale(decimalPlace, RoundingMode.HALF_UP).toPlainString();
    }
}
