// Stand-in for Yandex MapKit's SubpolylineHelper (cuts a section's geometry out of a route polyline).
package com.yandex.mapkit.geometry;

import java.util.ArrayList;
import java.util.List;

public final class SubpolylineHelper {
    private SubpolylineHelper() {
    }

    /**
     * Returns the points of {@code polyline} from the subpolyline's begin to its end: the
     * interpolated begin point, the whole vertices in between and the interpolated end point.
     */
    public static Polyline subpolyline(Polyline polyline, Subpolyline subpolyline) {
        List<Point> points = polyline.getPoints();
        PolylinePosition begin = subpolyline.getBegin();
        PolylinePosition end = subpolyline.getEnd();
        List<Point> result = new ArrayList<Point>();
        result.add(pointAt(points, begin));
        for (int i = begin.getSegmentIndex() + 1; i <= end.getSegmentIndex() && i < points.size(); i++) {
            result.add(points.get(i));
        }
        result.add(pointAt(points, end));
        return new Polyline(result);
    }

    private static Point pointAt(List<Point> points, PolylinePosition position) {
        int i = position.getSegmentIndex();
        if (i >= points.size() - 1) {
            return points.get(points.size() - 1);
        }
        Point a = points.get(i);
        Point b = points.get(i + 1);
        double t = position.getSegmentPosition();
        return new Point(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * t,
                a.getLongitude() + (b.getLongitude() - a.getLongitude()) * t);
    }
}
