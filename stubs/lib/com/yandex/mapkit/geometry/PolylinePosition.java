// Stand-in for Yandex MapKit's PolylinePosition (a place on a polyline: segment index plus a 0..1 fraction of it).
package com.yandex.mapkit.geometry;

public class PolylinePosition {
    private final int mSegmentIndex;
    private final double mSegmentPosition;

    public PolylinePosition(int segmentIndex, double segmentPosition) {
        mSegmentIndex = segmentIndex;
        mSegmentPosition = segmentPosition;
    }

    public int getSegmentIndex() {
        return mSegmentIndex;
    }

    /** Fraction of the segment, 0 at its first point and 1 at its second. */
    public double getSegmentPosition() {
        return mSegmentPosition;
    }
}
