// Stand-in for Yandex MapKit's RequestPoint (one point of a routing request).
package com.yandex.mapkit;

import com.yandex.mapkit.geometry.Point;

/** The point context (a routing hint) is not used by this stand-in. */
public class RequestPoint {
    private final Point mPoint;
    private final RequestPointType mType;

    public RequestPoint(Point point, RequestPointType type, String pointContext) {
        mPoint = point;
        mType = type;
    }

    public Point getPoint() {
        return mPoint;
    }

    public RequestPointType getType() {
        return mType;
    }
}
