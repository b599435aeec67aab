// Stand-in for Yandex MapKit's masstransit TimeOptions (departure/arrival time; the default means "now").
package com.yandex.mapkit.transport.masstransit;

/** The stand-in router ignores time, so only the default ("leave now") exists. */
public class TimeOptions {
    public TimeOptions() {
    }
}
