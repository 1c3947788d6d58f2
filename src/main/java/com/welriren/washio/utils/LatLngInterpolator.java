package com.welriren.washio.utils;

import com.google.android.gms.maps.model.LatLng;

/** A position part of the way between two others, for moving a marker. */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /** Straight between the two, in latitude and longitude. */
    class Linear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            return new LatLng((b.latitude - a.latitude) * fraction + a.latitude, (b.longitude - a.longitude) * fraction + a.longitude);
        }
    }
}
