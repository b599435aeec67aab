// Stand-in for Yandex MapKit's MapKit object (started and stopped with the activity that shows maps).
package com.yandex.mapkit;

/**
 * Counts the activities that have started MapKit and not yet stopped it.
 */
public class MapKit {
    private int mStartCount;

    MapKit() {
    }

    public void onStart() {
        mStartCount++;
    }

    public void onStop() {
        if (mStartCount > 0) {
            mStartCount--;
        }
    }
}
