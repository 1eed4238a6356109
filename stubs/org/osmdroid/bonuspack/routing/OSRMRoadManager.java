/*
 * Stand-in for osmbonuspack's OSRMRoadManager, which no registry here serves: the members that
 * CustomORSRoadManager overrides or calls. The OSRM requests themselves are left to the subclass.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import org.osmdroid.util.GeoPoint;

/**
 * Abstract here; the library's class requests OSRM itself.
 */
public abstract class OSRMRoadManager {

    public OSRMRoadManager(Context context) {
    }

    protected abstract String getUrl(ArrayList<GeoPoint> waypoints, boolean getAlternate);

    public abstract Road[] getRoads(ArrayList<GeoPoint> waypoints);

    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    protected abstract String buildInstructions(int maneuverType, String roadName);

    /** The point as "lon,lat". */
    protected String geoPointAsString(GeoPoint p) {
        return String.format(Locale.ROOT, "%.10f,%.10f", p.getLongitude(), p.getLatitude());
    }
}
