// Stand-in for Yandex MapKit's MapObjectCollection (the objects shown on a map, in drawing order).
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * This only adds; MapKit's collection can also remove and clear.
 */
public class MapObjectCollection {
    private final Map mMap;
    private final List<MapObject> mObjects = new ArrayList<MapObject>();

    MapObjectCollection(Map map) {
        mMap = map;
    }

    public PlacemarkMapObject addPlacemark(Point point) {
        return add(new PlacemarkMapObject(this, point));
    }

    public PolylineMapObject addPolyline(Polyline polyline) {
        return add(new PolylineMapObject(this, polyline));
    }

    private <T extends MapObject> T add(T object) {
        mObjects.add(object);
        changed();
        return object;
    }

    /** The objects in the order they were added (drawn in that order). */
    List<MapObject> getObjects() {
        return mObjects;
    }

    void changed() {
        mMap.redraw();
    }
}
