// Stand-in for Yandex MapKit's TransportFactory (gives the routers; here they route locally, with no server).
package com.yandex.mapkit.transport;

import android.content.Context;

import com.yandex.mapkit.transport.masstransit.MasstransitRouter;

public final class TransportFactory {
    private static TransportFactory sInstance;

    private TransportFactory() {
    }

    public static void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new TransportFactory();
        }
    }

    public static TransportFactory getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("TransportFactory.initialize must be called first");
        }
        return sInstance;
    }

    public MasstransitRouter createMasstransitRouter() {
        return new MasstransitRouter();
    }
}
