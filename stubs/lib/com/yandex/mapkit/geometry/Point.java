// Stand-in for Yandex MapKit's geometry Point (WGS 84 latitude and longitude in degrees).
package com.yandex.mapkit.geometry;

public class Point {
    private final double mLatitude;
    private final double mLongitude;

    public Point(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public String toString() {
        return "Point(" + mLatitude + ", " + mLongitude + ")";
    }
}
