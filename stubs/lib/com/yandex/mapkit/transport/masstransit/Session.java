// Stand-in for Yandex MapKit's masstransit routing Session (one pending route request).
package com.yandex.mapkit.transport.masstransit;

import android.os.Handler;

import java.util.List;

/**
 * No retry here, unlike MapKit's Session.
 */
public class Session {
    /** Receives the result of a route request on the main thread. */
    public interface RouteListener {
        void onMasstransitRoutes(List<Route> routes);

        void onMasstransitRoutesError(com.yandex.runtime.Error error);
    }

    private final Handler mHandler;
    private final Runnable mDelivery;

    Session(Handler handler, Runnable delivery) {
        mHandler = handler;
        mDelivery = delivery;
    }

    /** Drops the result if it has not been delivered yet. */
    public void cancel() {
        mHandler.removeCallbacks(mDelivery);
    }
}
