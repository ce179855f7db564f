// Stand-in for the Google Play services location entry point. Play services is not on this
// host: the settings check reads the device's own LocationManager instead. It answers SUCCESS
// when the GPS provider is on and RESOLUTION_REQUIRED when it is off; the resolution opens the
// system location-source settings screen.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class LocationServices {

    public static final Api API = new Api();

    public static final SettingsChecker SettingsApi = new SettingsChecker();

    private LocationServices() {
    }

    public static final class SettingsChecker {

        private SettingsChecker() {
        }

        /**
         * The request is ignored: only whether the GPS provider is on decides the outcome,
         * whatever priority was asked for.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            LocationManager locationManager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Status status;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                status = new Status(LocationSettingsStatusCodes.SUCCESS, null);
            } else {
                status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
            return new PendingResult<>(new LocationSettingsResult(status));
        }
    }
}
