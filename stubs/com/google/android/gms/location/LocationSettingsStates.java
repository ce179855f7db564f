// Stand-in for the Google Play services location-settings states that a settings resolution
// returns in its result Intent. The stand-in resolution is the system settings screen, whose
// result carries no states, so fromIntent finds none and returns null (a null Intent included).
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationSettingsStates {

    private LocationSettingsStates() {
    }

    /**
     * This always gives null here, whatever the Intent, unlike the real method, which reads the
     * states from the Intent's extras.
     */
    public static LocationSettingsStates fromIntent(Intent intent) {
        return null;
    }
}
