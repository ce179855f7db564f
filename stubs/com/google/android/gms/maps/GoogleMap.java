// Stand-in for the Google Maps map object. Nothing is rendered: the map keeps what it is given
// (markers, polylines, camera, style, settings) so that what was drawn can be read back.
// Marker icons are decoded from their resource with the map's Context when they are added.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private float maxZoomPreference = Float.MAX_VALUE;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private OnMarkerClickListener onMarkerClickListener;
    private MapStyleOptions mapStyle;

    GoogleMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // The my-location layer needs a location permission, as on a device.
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my-location layer needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        this.myLocationEnabled = enabled;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = maxZoomPreference;
    }

    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    /**
     * The listener is stored but never called here, since nothing on this map can be tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * This returns nothing and never parses the JSON, unlike the real setMapStyle, which returns
     * whether the style could be parsed.
     */
    public void setMapStyle(MapStyleOptions style) {
        this.mapStyle = style;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, context);
        markers.add(marker);
        return marker;
    }

    // Applied at once; the zoom is kept within the max zoom preference.
    public void animateCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, Math.min(update.zoom, maxZoomPreference));
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    // Read-back for tests: what is on the map now.
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    // The JSON of the style last set, or null when none was set.
    public String getMapStyle() {
        return mapStyle == null ? null : mapStyle.getJson();
    }
}
