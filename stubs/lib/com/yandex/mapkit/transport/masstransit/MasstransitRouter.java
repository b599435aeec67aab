// Stand-in for Yandex MapKit's MasstransitRouter: routes locally instead of asking the routing server.
package com.yandex.mapkit.transport.masstransit;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.RequestPoint;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.mapkit.geometry.PolylinePosition;
import com.yandex.mapkit.geometry.Subpolyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds one route straight through the request points in their order, one section per leg.
 * Each leg is a ride on a line of the accepted vehicle types (with no line style, as when the
 * server gives no color); with no accepted types it is a walk. Like a real asynchronous router,
 * the result reaches the listener later, on the main thread.
 */
public class MasstransitRouter {
    public MasstransitRouter() {
    }

    public Session requestRoutes(List<RequestPoint> points, MasstransitOptions options,
                                 final Session.RouteListener listener) {
        Runnable delivery;
        if (points.size() < 2) {
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onMasstransitRoutesError(
                            new com.yandex.runtime.Error("A route needs at least two request points"));
                }
            };
        } else {
            // Unlike MapKit, which routes on its server, the route is built here on the calling
            // thread before requestRoutes returns; only the delivery waits.
            final List<Route> routes = Collections.singletonList(buildRoute(points, options));
            delivery = new Runnable() {
                @Override
                public void run() {
                    listener.onMasstransitRoutes(routes);
                }
            };
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(delivery);
        return new Session(handler, delivery);
    }

    private static Route buildRoute(List<RequestPoint> points, MasstransitOptions options) {
        List<Point> geometry = new ArrayList<Point>();
        for (RequestPoint point : points) {
            geometry.add(point.getPoint());
        }
        List<Transport> transports = null;
        List<String> types = new ArrayList<String>(options.getAcceptTypes());
        types.removeAll(options.getAvoidTypes());
        if (!types.isEmpty()) {
            transports = Collections.singletonList(new Transport(new Line(types, null)));
        }
        List<Section> sections = new ArrayList<Section>();
        for (int i = 0; i < geometry.size() - 1; i++) {
            sections.add(new Section(new SectionMetadata(new SectionMetadata.SectionData(transports)),
                    new Subpolyline(new PolylinePosition(i, 0), new PolylinePosition(i, 1))));
        }
        return new Route(new Polyline(geometry), sections);
    }
}
