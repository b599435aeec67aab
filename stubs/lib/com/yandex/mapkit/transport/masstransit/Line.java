// Stand-in for Yandex MapKit's masstransit line (a transit line: vehicle types and an optional style).
package com.yandex.mapkit.transport.masstransit;

import java.util.List;

public class Line {
    /** Drawing style of a line as given by the routing server. */
    public static class Style {
        private final Integer mColor;

        public Style(Integer color) {
            mColor = color;
        }

        /** RGB color, or null when the server gives none. */
        public Integer getColor() {
            return mColor;
        }
    }

    private final List<String> mVehicleTypes;
    private final Style mStyle;

    public Line(List<String> vehicleTypes, Style style) {
        mVehicleTypes = vehicleTypes;
        mStyle = style;
    }

    public List<String> getVehicleTypes() {
        return mVehicleTypes;
    }

    /** The line style, or null when the server gives none. */
    public Style getStyle() {
        return mStyle;
    }
}
