// Stand-in for a Google Maps marker on a map: its position and its image, decoded from the
// image's resource with the map's Context.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Bitmap bitmap;

    public Marker(MarkerOptions options, Context context) {
        // A null position is accepted here, unlike the real addMarker, which throws
        // IllegalArgumentException when no position was set.
        this.position = options.position;
        this.icon = options.icon;
        if (icon == null) {
            this.bitmap = null;
        } else {
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), icon.getResourceId());
            if (bitmap == null) {
                throw new IllegalArgumentException("marker image is not a bitmap: " + icon.getResourceId());
            }
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
