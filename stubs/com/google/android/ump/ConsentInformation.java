// Stand-in for the consent SDK's ConsentInformation (com.google.android.ump), which needs the
// consent server. The update fails without a connected network; otherwise it succeeds with a
// form available. Consent stays REQUIRED until a form has been dismissed, which is kept in this
// stand-in's own preferences file. Results are posted on the main looper.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    static final String PREFS = "consent_stand_in";
    static final String KEY_DISMISSED = "formDismissed";

    /**
     * Only two states exist here; the real consent status also has UNKNOWN and NOT_REQUIRED.
     */
    public enum ConsentStatus {
        REQUIRED,
        OBTAINED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;
    private boolean formAvailable;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The params argument is ignored here, unlike the real update, which sends these settings to
     * the consent server.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                formAvailable = true;
                successListener.onConsentInfoUpdateSuccess();
            } else {
                failureListener.onConsentInfoUpdateFailure(new FormError("No network connection"));
            }
        });
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    public ConsentStatus getConsentStatus() {
        return prefs.getBoolean(KEY_DISMISSED, false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }
}
