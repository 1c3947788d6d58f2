/* Stand-in for Google Maps (not served: a renderer): keeps what the app gives the map, draws nothing. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
