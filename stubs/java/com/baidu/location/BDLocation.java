// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves and whose
// service can't be had here: one location fix.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String city;

    public BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city name, or null when the address is not known. */
    public String getCity() {
        return city;
    }
}
