// Stand-in for Yandex MapKit's masstransit Route (the whole route geometry and its sections).
package com.yandex.mapkit.transport.masstransit;

import com.yandex.mapkit.geometry.Polyline;

import java.util.List;

public class Route {
    private final Polyline mGeometry;
    private final List<Section> mSections;

    public Route(Polyline geometry, List<Section> sections) {
        mGeometry = geometry;
        mSections = sections;
    }

    public Polyline getGeometry() {
        return mGeometry;
    }

    public List<Section> getSections() {
        return mSections;
    }
}
