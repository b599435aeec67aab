// Stand-in for Yandex MapKit's Subpolyline (the part of a polyline between two positions).
package com.yandex.mapkit.geometry;

public class Subpolyline {
    private final PolylinePosition mBegin;
    private final PolylinePosition mEnd;

    public Subpolyline(PolylinePosition begin, PolylinePosition end) {
        mBegin = begin;
        mEnd = end;
    }

    public PolylinePosition getBegin() {
        return mBegin;
    }

    public PolylinePosition getEnd() {
        return mEnd;
    }
}
