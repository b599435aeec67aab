// Stand-in for Yandex MapKit's IconStyle (how a placemark icon is drawn; only the scale here).
package com.yandex.mapkit.map;

public class IconStyle {
    private float mScale = 1f;

    public IconStyle() {
    }

    /** Sets the icon scale and returns this style, for chaining. */
    public IconStyle setScale(float scale) {
        mScale = scale;
        return this;
    }

    public float getScale() {
        return mScale;
    }
}
