// Stand-in for Yandex MapKit's geometry Polyline (an ordered list of points).
package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Polyline {
    private final List<Point> mPoints;

    public Polyline(List<Point> points) {
        mPoints = Collections.unmodifiableList(new ArrayList<Point>(points));
    }

    public List<Point> getPoints() {
        return mPoints;
    }
}
