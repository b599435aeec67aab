// Stand-in for Yandex MapKit's masstransit Transport (a line that serves a route section).
package com.yandex.mapkit.transport.masstransit;

public class Transport {
    private final Line mLine;

    public Transport(Line line) {
        mLine = line;
    }

    public Line getLine() {
        return mLine;
    }
}
