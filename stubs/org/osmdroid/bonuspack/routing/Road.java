/*
 * Stand-in for osmbonuspack's Road, which no registry here serves: only the members this app uses.
 */
package org.osmdroid.bonuspack.routing;

import java.util.ArrayList;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

public class Road {
    /** Length in km, duration in s. */
    public double mLength;
    public double mDuration;
    public ArrayList<RoadNode> mNodes = new ArrayList<>();
    public ArrayList<GeoPoint> mRouteHigh = new ArrayList<>();
    public BoundingBox mBoundingBox;

    public Road() {
    }

    /** A road straight through the waypoints, for when no route could be had. */
    public Road(ArrayList<GeoPoint> waypoints) {
        mRouteHigh = new ArrayList<>(waypoints);
        for (int i = 1; i < waypoints.size(); i++) {
            mLength += waypoints.get(i - 1).distanceToAsDouble(waypoints.get(i)) / 1000.0;
        }
        mBoundingBox = BoundingBox.fromGeoPoints(waypoints);
    }
}
