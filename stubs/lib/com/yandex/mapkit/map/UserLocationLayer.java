// Stand-in for Yandex MapKit's user location layer (shows the device position on the map).
package com.yandex.mapkit.map;

/**
 * Keeps the enabled flag only: with no location source of its own, this stand-in draws nothing.
 */
public class UserLocationLayer {
    private boolean mEnabled;

    UserLocationLayer() {
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
