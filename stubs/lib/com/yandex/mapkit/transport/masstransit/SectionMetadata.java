// Stand-in for Yandex MapKit's masstransit SectionMetadata (what a route section is: a ride or a walk).
package com.yandex.mapkit.transport.masstransit;

import java.util.List;

public class SectionMetadata {
    /** The section's content: the transports of a ride, or none for a walk. */
    public static class SectionData {
        private final List<Transport> mTransports;

        public SectionData(List<Transport> transports) {
            mTransports = transports;
        }

        /** The transports that serve the section, or null for a walking section. */
        public List<Transport> getTransports() {
            return mTransports;
        }
    }

    private final SectionData mData;

    public SectionMetadata(SectionData data) {
        mData = data;
    }

    public SectionData getData() {
        return mData;
    }
}
