/*
 * Immutable pair of latitude and longitude; the constructor checks no range, so any double values
 * are kept as given.
 */
package com.welriren.washio.pojo;

public class DriverLocation {
    private final double latitude;
    private final double longitude;

    public DriverLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
