// Stand-in for the consent SDK's ConsentForm (com.google.android.ump), which needs the consent
// server. show records the dismissal in the stand-in's preferences file and reports it, with no
// FormError, posted on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        // No form is displayed, unlike the real show, which shows the form and reports only once
        // the user closes it.
        activity.getSharedPreferences(ConsentInformation.PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(ConsentInformation.KEY_DISMISSED, true).apply();
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
