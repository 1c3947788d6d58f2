/* Stand-in for Google Maps (not served: a renderer): keeps what the app gives the map, draws nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, width, height) -> position);
    }

    /** Centres the bounds, at the largest zoom (256-pixel world tiles) that shows them within the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> {
            double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
            double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
            double pixels = Math.max(Math.min(width, height) - 2 * padding, 1);
            double zoom = Math.log(pixels * 360 / (256 * Math.max(lngSpan, latSpan))) / Math.log(2);
            return new CameraPosition(bounds.getCenter(), (float) Math.max(0, Math.min(21, zoom)));
        });
    }
}
