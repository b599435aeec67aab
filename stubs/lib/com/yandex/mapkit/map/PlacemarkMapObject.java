// Stand-in for Yandex MapKit's PlacemarkMapObject (a point with an icon on the map).
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

public class PlacemarkMapObject extends MapObject {
    private final Point mGeometry;
    private ImageProvider mIcon;
    private IconStyle mIconStyle = new IconStyle();

    PlacemarkMapObject(MapObjectCollection parent, Point geometry) {
        super(parent);
        mGeometry = geometry;
    }

    public Point getGeometry() {
        return mGeometry;
    }

    public void setIcon(ImageProvider image, IconStyle style) {
        mIcon = image;
        mIconStyle = style;
        changed();
    }

    ImageProvider getIcon() {
        return mIcon;
    }

    IconStyle getIconStyle() {
        return mIconStyle;
    }
}
