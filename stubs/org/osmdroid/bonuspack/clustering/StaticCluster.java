/*
 * Stand-in for osmbonuspack's StaticCluster, which no registry here serves: a group of markers
 * that RadiusMarkerClusterer shows as one.
 */
package org.osmdroid.bonuspack.clustering;

import java.util.ArrayList;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

public class StaticCluster {

    private final ArrayList<Marker> mItems = new ArrayList<>();
    private final GeoPoint mCenter;

    public StaticCluster(GeoPoint center) {
        mCenter = center;
    }

    public void add(Marker marker) {
        mItems.add(marker);
    }

    public int getSize() {
        return mItems.size();
    }

    public Marker getItem(int index) {
        return mItems.get(index);
    }

    public GeoPoint getPosition() {
        return mCenter;
    }
}
