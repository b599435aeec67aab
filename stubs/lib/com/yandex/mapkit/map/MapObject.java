// Stand-in for Yandex MapKit's MapObject (an object placed on a map, owned by a collection).
package com.yandex.mapkit.map;

public abstract class MapObject {
    private final MapObjectCollection mParent;

    MapObject(MapObjectCollection parent) {
        mParent = parent;
    }

    /** Asks the map to redraw after a change of this object. */
    void changed() {
        mParent.changed();
    }
}
