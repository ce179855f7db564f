// Stand-in for the native-ad template library's TemplateView
// (com.google.android.ads.nativetemplates), which is not available here. A View for layouts that
// takes the style's background and shows a plain "Ad" text once it holds a native ad.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackground(styles.getMainBackgroundColor());
    }

    /**
     * Shows a fixed "Ad" text; the library fills headline, icon and button views from the ad.
     */
    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        if (nativeAd != null) {
            TextView text = new TextView(getContext());
            text.setText("Ad");
            text.setGravity(Gravity.CENTER);
            addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
