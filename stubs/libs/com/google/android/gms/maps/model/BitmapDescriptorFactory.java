/* Stand-in for Google Maps (not served: a renderer): keeps what the app gives the map, draws nothing. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // Works before any map is ready here, while Google Maps throws until maps are initialized.
        return new BitmapDescriptor(resourceId);
    }
}
