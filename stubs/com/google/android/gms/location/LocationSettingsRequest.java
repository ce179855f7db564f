// Stand-in for the Google Play services location-settings request: the location requests a
// settings check is about.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * A null request is added here as given; the real addLocationRequest skips null requests.
 */
public final class LocationSettingsRequest {

    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }
}
