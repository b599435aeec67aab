// Stand-in for Yandex MapKit's PolylineMapObject (a stroked line on the map).
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Polyline;

public class PolylineMapObject extends MapObject {
    private final Polyline mGeometry;
    private int mStrokeColor = 0xFF0066FF;

    PolylineMapObject(MapObjectCollection parent, Polyline geometry) {
        super(parent);
        mGeometry = geometry;
    }

    public Polyline getGeometry() {
        return mGeometry;
    }

    /** ARGB color of the line. */
    public void setStrokeColor(int color) {
        mStrokeColor = color;
        changed();
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}
