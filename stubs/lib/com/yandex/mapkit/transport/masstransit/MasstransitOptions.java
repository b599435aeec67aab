// Stand-in for Yandex MapKit's MasstransitOptions (transport types to use and to avoid, and time).
package com.yandex.mapkit.transport.masstransit;

import java.util.ArrayList;
import java.util.List;

/** The time options are accepted but not used: the stand-in router ignores time. */
public class MasstransitOptions {
    private final List<String> mAcceptTypes;
    private final List<String> mAvoidTypes;

    public MasstransitOptions(List<String> acceptTypes, List<String> avoidTypes, TimeOptions timeOptions) {
        mAcceptTypes = new ArrayList<String>(acceptTypes);
        mAvoidTypes = new ArrayList<String>(avoidTypes);
    }

    /** Vehicle types the route may use ("bus", "suburban", ...). */
    public List<String> getAcceptTypes() {
        return mAcceptTypes;
    }

    public List<String> getAvoidTypes() {
        return mAvoidTypes;
    }
}
