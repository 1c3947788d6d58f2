/*
 * Holds a latitude and longitude pair. It can be built from two numbers, from JSON, from two
 * strings, or as 0, 0 by default.
 */
package com.brademex.washiocore.objects;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class LatLng extends BaseObject {
    private final double latitude;
    private final double longitude;

    public LatLng() {
        this.latitude = 0;
        this.longitude = 0; 
    }
    
    @JsonCreator
    public LatLng(@JsonProperty("latitude") double latitude, @JsonProperty("longitude") double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Parses latitude first, so a bad latitude throws before longitude is read. Each failure
     * prints its message and is rethrown, which keeps both final fields assigned on every normal
     * path. Text such as " 12.5 " parses to 12.5, while null or non-numeric text throws.
     */
    public LatLng(String latitude, String longitude) throws Exception {
        try {
            this.latitude = Double.parseDouble(latitude);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw e;
        }
        try {
            this.longitude = Double.parseDouble(longitude);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw e;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
