/*
 * Stand-in for osmbonuspack's RoadNode, which no registry here serves: one step of a road, only
 * the fields this app uses.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

public class RoadNode {
    /** Length of the step in km, duration in s. */
    public double mLength;
    public double mDuration;
    public int mManeuverType;
    public GeoPoint mLocation;
    public String mInstructions;
}
