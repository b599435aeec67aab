// Stand-in for Yandex MapKit's RequestPointType (the role of a routing request point).
package com.yandex.mapkit;

public enum RequestPointType {
    /** A point the route stops at. */
    WAYPOINT,
    /** A point the route passes through. */
    VIAPOINT
}
