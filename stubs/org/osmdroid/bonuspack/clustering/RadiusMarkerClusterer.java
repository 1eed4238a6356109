/*
 * Stand-in for osmbonuspack's RadiusMarkerClusterer, which no registry here serves: only the
 * members this app calls or overrides. An overlay holding markers; at or below the max clustering
 * zoom level it groups the markers that lie within a radius on screen, drawing a lone marker as
 * itself and a group as the marker that buildClusterMarker returns. Taps go to the markers shown.
 */
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

public class RadiusMarkerClusterer extends Overlay {

    private static final int RADIUS_IN_PIXELS = 100;
    private static final int ICON_SIZE = 48;

    private final ArrayList<Marker> mItems = new ArrayList<>();
    private final ArrayList<Marker> mShown = new ArrayList<>();
    private int mMaxClusteringZoomLevel = 17;

    public RadiusMarkerClusterer(Context ctx) {
        super();
    }

    public void setMaxClusteringZoomLevel(int zoom) {
        mMaxClusteringZoomLevel = zoom;
    }

    public void add(Marker marker) {
        mItems.add(marker);
    }

    /** The marker that stands for a group: at its first marker, a circle with the group's size. */
    public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
        String size = String.valueOf(cluster.getSize());
        Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
        canvas.drawCircle(ICON_SIZE / 2f, ICON_SIZE / 2f, ICON_SIZE / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ICON_SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(size, ICON_SIZE / 2f, ICON_SIZE / 2f - (paint.ascent() + paint.descent()) / 2, paint);

        Marker m = new Marker(mapView);
        m.setPosition(cluster.getPosition());
        m.setTitle(size);
        m.setInfoWindow(null);
        m.setIcon(new BitmapDrawable(mapView.getResources(), icon));
        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
        return m;
    }

    private ArrayList<StaticCluster> clusterer(MapView mapView) {
        ArrayList<StaticCluster> clusters = new ArrayList<>();
        boolean grouping = mapView.getZoomLevelDouble() <= mMaxClusteringZoomLevel;
        Projection projection = mapView.getProjection();
        ArrayList<Marker> left = new ArrayList<>(mItems);
        while (!left.isEmpty()) {
            Marker first = left.remove(0);
            StaticCluster cluster = new StaticCluster(first.getPosition());
            cluster.add(first);
            if (grouping) {
                Point center = projection.toPixels(first.getPosition(), null);
                for (int i = left.size() - 1; i >= 0; i--) {
                    Point p = projection.toPixels(left.get(i).getPosition(), null);
                    double dx = p.x - center.x, dy = p.y - center.y;
                    if (dx * dx + dy * dy <= RADIUS_IN_PIXELS * RADIUS_IN_PIXELS) {
                        cluster.add(left.remove(i));
                    }
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /**
     * This stub regroups on every draw; osmbonuspack's MarkerClusterer regroups only when the zoom
     * level changes and the map is not animating.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        mShown.clear();
        for (StaticCluster cluster : clusterer(mapView)) {
            mShown.add(cluster.getSize() == 1 ? cluster.getItem(0) : buildClusterMarker(cluster, mapView));
        }
        for (Marker marker : mShown) {
            marker.draw(canvas, mapView.getProjection());
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        // The marker drawn last lies on top, so it gets the tap first.
        for (int i = mShown.size() - 1; i >= 0; i--) {
            if (mShown.get(i).onSingleTapConfirmed(event, mapView)) {
                return true;
            }
        }
        return false;
    }
}
