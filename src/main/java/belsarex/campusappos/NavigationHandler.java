package belsarex.campusappos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadNode;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

/**
 * Asks the routing server for a walking route and draws it on the map of MainActivity: the route
 * as a line and a marker for each step. Only one route is shown at a time.
 */
public class NavigationHandler {

    /**
     * Created on first use and then shared. It keeps the drawn overlays, so a new route or Stop
     * can remove the previous one.
     */
    private static NavigationHandler sInstance;

    private final Context mContext;
    private Polyline mRouteLine;
    private final List<Marker> mStepMarkers = new ArrayList<>();

    private NavigationHandler(Context context) {
        // The application context is kept rather than the activity, because this static instance
        // outlives the calling screen.
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance unchanged.
     */
    public static NavigationHandler getNavigationHandlerInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NavigationHandler(context);
        }
        return sInstance;
    }

    /**
     * Routes to target, from start when useStart is true, else from the last known GPS position.
     * The server is asked on a background thread; the route is drawn on the main thread, and the
     * calling activity is finished then when finishActivity is true, so the map shows.
     */
    public void startRoutingTo(SelectableLatLonItem target, final Activity activity, final boolean finishActivity,
                               boolean useStart, SelectableLatLonItem start) {
        GeoPoint from;
        if (useStart) {
            from = new GeoPoint(start.getItemLatitude(), start.getItemLongitude());
        } else {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Only the last GPS fix is read, and no new fix is awaited. Before any fix it is null,
            // which gives a message and no route.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                Toast.makeText(mContext, R.string.no_position, Toast.LENGTH_LONG).show();
                return;
            }
            from = new GeoPoint(location);
        }
        final ArrayList<GeoPoint> waypoints = new ArrayList<>();
        waypoints.add(from);
        waypoints.add(new GeoPoint(target.getItemLatitude(), target.getItemLongitude()));

        // getRoad asks the routing server over the network, which Android does not allow on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Road road = new CustomORSRoadManager(mContext, mContext.getString(R.string.ors_api_key),
                        "foot-walking").getRoad(waypoints);
                // Map overlays and views may only be changed on the main thread. A null road still
                // goes to drawRoad, which shows the message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        drawRoad(road);
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                });
            }
        }).start();
    }

    private void drawRoad(Road road) {
        // The old route is removed first, even when the new one failed, so a stale route never
        // stays on the map.
        removeExistingRoute();
        if (road == null) {
            Toast.makeText(mContext, R.string.no_route, Toast.LENGTH_LONG).show();
            return;
        }
        MapView mapView = MainActivity.getMapView();
        mRouteLine = new Polyline();
        mRouteLine.setPoints(road.mRouteHigh);
        mRouteLine.getOutlinePaint().setColor(Color.BLUE);
        mapView.getOverlays().add(mRouteLine);
        for (RoadNode node : road.mNodes) {
            Marker marker = new Marker(mapView);
            marker.setPosition(node.mLocation);
            marker.setTitle(node.mInstructions);
            // Maneuver types with no entry keep the default marker icon.
            Integer icon = CustomORSRoadManager.MANEUVERS.get(node.mManeuverType);
            if (icon != null) {
                marker.setIcon(ContextCompat.getDrawable(mContext, icon));
            }
            mStepMarkers.add(marker);
            mapView.getOverlays().add(marker);
        }
        if (road.mBoundingBox != null) {
            mapView.zoomToBoundingBox(road.mBoundingBox, true);
        }
        // The stop button is shown only once a route has been drawn.
        MainActivity.stopNavigationButton.setVisibility(View.VISIBLE);
        mapView.invalidate();
    }

    /**
     * Takes the route line and its step markers off the map; does nothing when there is no route.
     */
    public void removeExistingRoute() {
        // A null mRouteLine means no route is shown; step markers exist only together with it.
        if (mRouteLine == null) {
            return;
        }
        MapView mapView = MainActivity.getMapView();
        mapView.getOverlays().remove(mRouteLine);
        mapView.getOverlays().removeAll(mStepMarkers);
        mRouteLine = null;
        mStepMarkers.clear();
        mapView.invalidate();
    }
}
