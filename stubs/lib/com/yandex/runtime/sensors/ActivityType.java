// Stand-in for Yandex MapKit's runtime ActivityType (what the user is doing, as recognised by the device).
package com.yandex.runtime.sensors;

public enum ActivityType {
    UNKNOWN,
    STILL,
    TILTING,
    ON_FOOT,
    WALKING,
    RUNNING,
    ON_BICYCLE,
    IN_VEHICLE
}
