// Stand-in for a Google Maps marker image. It keeps the drawable resource id; the map decodes it
// with its Context when a marker is added.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
