// Stand-in for Yandex MapKit's masstransit Section (one leg of a route: metadata and its part of the route geometry).
package com.yandex.mapkit.transport.masstransit;

import com.yandex.mapkit.geometry.Subpolyline;

public class Section {
    private final SectionMetadata mMetadata;
    private final Subpolyline mGeometry;

    public Section(SectionMetadata metadata, Subpolyline geometry) {
        mMetadata = metadata;
        mGeometry = geometry;
    }

    public SectionMetadata getMetadata() {
        return mMetadata;
    }

    /** The section's span of the route geometry. */
    public Subpolyline getGeometry() {
        return mGeometry;
    }
}
