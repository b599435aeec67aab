/*
 * Shows one department's address and its spot on a Yandex map, with a transit route from the
 * device's location. loadData shows a progress frame and starts GetDepartmentAsyncLoader, which
 * fetches the department through WebServiceManager off the main thread. DepartmentCallback then
 * hides progress, swaps in the additional issue point matching App.getIssuePointId() when one
 * exists, fills the address, drops a pin and moves the camera; with a known device location it
 * asks the masstransit router for routes. drawSection draws each section of the first route as a
 * coloured polyline. Tapping the address copies it to the clipboard.
 */
package ru.alrevik.client.activity.contactlist;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.RequestPoint;
import com.yandex.mapkit.RequestPointType;
import com.yandex.mapkit.geometry.Point;
import com.yandex.mapkit.geometry.Polyline;
import com.yandex.mapkit.geometry.SubpolylineHelper;
import com.yandex.mapkit.map.CameraPosition;
import com.yandex.mapkit.map.IconStyle;
import com.yandex.mapkit.map.PlacemarkMapObject;
import com.yandex.mapkit.map.PolylineMapObject;
import com.yandex.mapkit.mapview.MapView;
import com.yandex.mapkit.transport.TransportFactory;
import com.yandex.mapkit.transport.masstransit.MasstransitOptions;
import com.yandex.mapkit.transport.masstransit.MasstransitRouter;
import com.yandex.mapkit.transport.masstransit.Route;
import com.yandex.mapkit.transport.masstransit.Section;
import com.yandex.mapkit.transport.masstransit.SectionMetadata;
import com.yandex.mapkit.transport.masstransit.Session;
import com.yandex.mapkit.transport.masstransit.TimeOptions;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ru.alrevik.client.App;
import ru.alrevik.client.R;
import ru.alrevik.client.fragment.base.BaseFragment;
import ru.alrevik.client.ws.WebServiceManager;
import ru.alrevik.client.ws.response.DepartmentFullResponse;

public class ContactListMapFragment extends BaseFragment {
    public static final int LOADER_ID_DEPARTMENT = 1;

    private TextView tvAddress;
    private LinearLayout llForm;
    private FrameLayout flProgress;
    private MapView mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters of the root element are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_contact_list_map, null);
    }

    @Override
    protected void initControls(View view) {
        tvAddress = (TextView) view.findViewById(R.id.tvAddress);
        llForm = (LinearLayout) view.findViewById(R.id.llForm);
        flProgress = (FrameLayout) view.findViewById(R.id.flProgress);
        mMap = (MapView) view.findViewById(R.id.map);

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the address view currently shows, including the error text after
                // a failed load, and confirms with a toast.
                App.vibrate(50);
                App.copyToClipboard(tvAddress.getText().toString());
                Toast.makeText(App.getContext(), "Адрес скопирован", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void loadData() {
        Bundle args = new Bundle();
        // Needs arguments to be set; a missing "department_id" reads as 0.
        args.putInt(GetDepartmentAsyncLoader.ARG_DEPARTMENT_ID, getArguments().getInt("department_id"));

        // Progress stays visible and the form hidden until onLoadFinished runs.
        flProgress.setVisibility(View.VISIBLE);
        llForm.setVisibility(View.GONE);

        // On recreation initLoader hands back the existing loader and, if it has data, delivers it
        // to the new callback instead of starting another request.
        getLoaderManager().initLoader(LOADER_ID_DEPARTMENT, args, new DepartmentCallback());
    }

    private void BuildRouteToShop(Point desPoint) {
        TransportFactory.initialize(App.getContext());
        List<String> transportTypes = new ArrayList<String>();
        transportTypes.add("suburban");
        final MasstransitOptions mtOptions = new MasstransitOptions(transportTypes, new ArrayList<String>(), new TimeOptions());
        final List<RequestPoint> points = new ArrayList<RequestPoint>();
        // Needs App.getLocation() to be non-null; the only caller checks this first.
        Point startPoint = new Point(App.getLocation().getLatitude(), App.getLocation().getLongitude());
        points.add(new RequestPoint(startPoint, RequestPointType.WAYPOINT, null));
        // Two waypoints in order, from the device's position to the department.
        points.add(new RequestPoint(desPoint, RequestPointType.WAYPOINT, null));
        final Session.RouteListener routeListener = new Session.RouteListener() {
            @Override
            public void onMasstransitRoutes(List<Route> routes) {
                // Only the first route is drawn; an empty result draws nothing.
                if (routes.size() > 0) {
                    for (Section section : routes.get(0).getSections()) {
                        // Cuts the part of the whole route's geometry that belongs to this
                        // section.
                        drawSection(section.getMetadata().getData(),
                                SubpolylineHelper.subpolyline(routes.get(0).getGeometry(), section.getGeometry()));
                    }
                }
            }

            @Override
            public void onMasstransitRoutesError(com.yandex.runtime.Error error) {
                // Routing errors are only logged; the user sees the pin without a route.
                Log.e("TAGG", error.toString());
            }
        };
        MasstransitRouter mtRouter = TransportFactory.getInstance().createMasstransitRouter();
        // Results arrive later through routeListener.
        mtRouter.requestRoutes(points, mtOptions, routeListener);
    }

    private void drawSection(SectionMetadata.SectionData data,
                             Polyline geometry) {
        // Draw a section polyline on a map
        PolylineMapObject polyline = mMap.getMap().getMapObjects().addPolyline(geometry);

        // And change its color to the one received from the server
        if (data.getTransports() != null) {
            for (com.yandex.mapkit.transport.masstransit.Transport transport : data.getTransports()) {

                if (transport.getLine().getStyle() != null) {
                    // Takes the colour of the first transport whose line has a style; OR-ing with
                    // 0xFF000000 forces full opacity, e.g. 0x3BB53D becomes 0xFF3BB53D.
                    polyline.setStrokeColor(transport.getLine().getStyle().getColor().intValue() | 0xFF000000);
                    return;
                }
            }

            // If the color is not provided by the server,
            // pick one by the transport type of the first transport
            HashSet<String> knownVehicleTypes = new HashSet<String>();
            knownVehicleTypes.add("bus");
            knownVehicleTypes.add("tramway");
            knownVehicleTypes.add("suburban");
            knownVehicleTypes.add("trolleybus");
            knownVehicleTypes.add("minibus");
            knownVehicleTypes.add("underground");

            for (com.yandex.mapkit.transport.masstransit.Transport transport : data.getTransports()) {

                String sectionVehicleType = getVehicleType(transport, knownVehicleTypes);
                // Bus, tramway, trolleybus and minibus all get the same green.
                if (sectionVehicleType != null && sectionVehicleType.matches("bus|tramway|trolleybus|minibus")) {
                    polyline.setStrokeColor(0xFF3BB53D);
                    return;
                }

                if (sectionVehicleType != null && sectionVehicleType.equals("tramway")) {
                    polyline.setStrokeColor(0xFFFF0000);
                    return;
                }

                if (sectionVehicleType != null && sectionVehicleType.equals("suburban")) {
                    polyline.setStrokeColor(0xFFA00060);
                    return;
                }

                if (sectionVehicleType != null && sectionVehicleType.equals("underground")) {
                    polyline.setStrokeColor(0xFFA00060);
                    return;
                }

                // Reached when getVehicleType finds no known type, since every known type returns
                // above; it gets the walking blue.
                polyline.setStrokeColor(0xFF5DA1CC);
                return;
            }

            polyline.setStrokeColor(0xFA0000FF);
        }

        // Sections without transports (pedestrian)
        polyline.setStrokeColor(0xFF5DA1CC);
    }

    /**
     * Returns the first of the line's vehicle types that is in the known set, or null; e.g.
     * ["ferry", "bus"] yields "bus".
     */
    private String getVehicleType(
            com.yandex.mapkit.transport.masstransit.Transport transport,
            HashSet<String> knownVehicleTypes) {
        for (String type : transport.getLine().getVehicleTypes()) {
            if (knownVehicleTypes.contains(type)) {
                return type;
            }
        }
        return null;
    }

    private class DepartmentCallback implements LoaderManager.LoaderCallbacks<DepartmentFullResponse> {
        @Override
        public Loader<DepartmentFullResponse> onCreateLoader(int id, Bundle args) {
            // Any id other than LOADER_ID_DEPARTMENT gets no loader.
            if (id == LOADER_ID_DEPARTMENT)
                return new GetDepartmentAsyncLoader(getActivity(), args);
            else
                return null;
        }

        @Override
        public void onLoadFinished(Loader<DepartmentFullResponse> loader,
                                   DepartmentFullResponse data) {
            if (loader.getId() == LOADER_ID_DEPARTMENT) {
                flProgress.setVisibility(View.GONE);

                if (data.isSuccess()) {
                    // When an additional issue point's id equals App.getIssuePointId(), its data
                    // replaces the department's for the rest of this method; with no match the
                    // department's own data stays.
                    if (data.getAdditionIssuePoints() != null && data.getAdditionIssuePoints().size() > 0) {
                        List<DepartmentFullResponse> items = data.getAdditionIssuePoints();
                        for (int i=0; i<items.size(); i++) {
                            if (items.get(i).getId() == App.getIssuePointId()) {
                                data = items.get(i);
                                break;
                            }
                        }
                    }
                    // Show UI
                    llForm.setVisibility(View.VISIBLE);

                    tvAddress.setText(data.getOfficeAddress());

                    // Without a latitude the address is still shown, but no pin is placed, the
                    // camera doesn't move and no route is requested.
                    if (data.getLatitude() != null) {
                        Point point = new Point(data.getLatitude(), data.getLongitude());

                        PlacemarkMapObject pm = mMap.getMap().getMapObjects().addPlacemark(point);
                        pm.setIcon(ImageProvider.fromResource(App.getContext(), R.drawable.ic_pin_flat), new IconStyle().setScale(1.2f));

                        mMap.getMap().getUserLocationLayer().setEnabled(true);
                        // Centres on the pin at zoom 13.5 with no rotation or tilt, animated
                        // linearly over half a second.
                        mMap.getMap().move(new CameraPosition(point, 13.5f, 0, 0),
                                new Animation(Animation.Type.LINEAR, 0.5f), null);

                        // The route is requested only when a device location is known, as
                        // BuildRouteToShop requires.
                        if (App.getLocation() != null) {
                            BuildRouteToShop(point);
                        }
                    }
                } else {
                    // Failure
                    tvAddress.setVisibility(View.VISIBLE);
                    tvAddress.setText("Произошла ошибка при загрузке данных!");
                }
            }
        }

        /**
         * The callback holds no loader data, so there is nothing to release.
         */
        @Override
        public void onLoaderReset(Loader<DepartmentFullResponse> loader) {

        }
    }

    /**
     * Static, so the loader keeps no reference to the fragment while a request runs.
     */
    private static class GetDepartmentAsyncLoader extends AsyncTaskLoader<DepartmentFullResponse> {
        public static final String ARG_DEPARTMENT_ID = "department_id";
        private Context mContext;
        private int mDepartmentId;

        public GetDepartmentAsyncLoader(Context context, Bundle args) {
            super(context);
            // Keeps the application context, so a loader that outlives its activity does not hold
            // the activity.
            mContext = context.getApplicationContext();
            // Null args leave the department id at 0.
            if (args != null)
                mDepartmentId = args.getInt(ARG_DEPARTMENT_ID, 0);
        }

        @Override
        public DepartmentFullResponse loadInBackground() {
            // Runs on a background thread; App.getDepartmentId() goes to the WebServiceManager
            // constructor, while the requested department comes from the arguments.
            return new WebServiceManager(mContext, App.getDepartmentId()).getDepartmentFull(mDepartmentId);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            // Each start runs a fresh web request, since forceLoad is called every time and no
            // earlier result is kept.
            forceLoad();
        }
    }
}
