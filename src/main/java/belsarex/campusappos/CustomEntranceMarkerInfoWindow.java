/*
 * Fills the map bubble for an entrance marker and lets the user start routing to that entrance.
 * onOpen reads the Entrance stored as the marker's related object, writes its name plus an
 * accessibility sentence and icon into the shared bubble layout, then wires the navigation button.
 * The click handler reads the mEntrance field, so it routes to whichever entrance was opened last.
 */
package belsarex.campusappos;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class CustomEntranceMarkerInfoWindow extends MarkerInfoWindow {

    private static final String TAG = CustomEntranceMarkerInfoWindow.class.getSimpleName();
    private Activity mActivity;
    private Entrance mEntrance;
    private Context mContext;

    /**
     * @param mapView the MapView the info window is shown on
     * @param activity parent activity used to start the navigation
     */
    public CustomEntranceMarkerInfoWindow(MapView mapView, Activity activity) {
        super(R.layout.bonuspack_bubble, mapView);

        // The application context is kept for the NavigationHandler lookup, while the activity
        // itself is passed into the routing call.
        mContext = activity.getApplicationContext();
        mActivity = activity;
    }


    @Override
    public void onOpen(Object item) {
        super.onOpen(item);
        closeAllInfoWindowsOn(mMapView);

        mView.findViewById(R.id.bubble_navigation).setVisibility(View.VISIBLE);
        Marker marker = (Marker) item;
        // The marker's related object must be an Entrance; any other object fails this cast.
        mEntrance =  (Entrance) marker.getRelatedObject();

        ((TextView) mView.findViewById(R.id.bubble_title)).setText(mEntrance.getmEntranceName());
        TextView descriptionView = mView.findViewById(R.id.bubble_description);

        // The two inserts keep the spacing right either way: an accessible entrance gives "Eingang
        // ist barrierefrei", otherwise "Eingang ist NICHT barrierefrei".
        descriptionView.setText("Eingang ist"+(mEntrance.ismIsAccessible()? " ": " NICHT ")+"barrierefrei");
        mView.findViewById(R.id.horizontal_line).setVisibility(View.INVISIBLE);


        ImageView accessibilityImageView = mView.findViewById(R.id.imageview_accessibility);
        accessibilityImageView.setImageResource(mEntrance.ismIsAccessible()? R.drawable.ic_accessible: R.drawable.ic_not_accessible);
        accessibilityImageView.setVisibility(View.VISIBLE);






        mView.requestLayout();
        mView.findViewById(R.id.bubble_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NavigationHandler.getNavigationHandlerInstance(mContext).startRoutingTo(mEntrance, mActivity, false, false, null);

                closeAllInfoWindowsOn(mMapView);
            }
        });
    }
}
