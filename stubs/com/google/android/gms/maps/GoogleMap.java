// Stand-in for Google Maps' GoogleMap (a renderer): keeps what it is told so that it can be read
// back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores its settings instead of drawing; setMyLocationEnabled is ignored, unlike Google Maps,
 * which shows the device location.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;
    private final List<Marker> markers = new ArrayList<>();

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public CameraUpdate getCamera() {
        return camera;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
