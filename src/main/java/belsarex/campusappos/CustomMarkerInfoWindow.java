/*
 * Fills the map bubble for a building marker and lets the user start routing to that building.
 * onOpen reads the Building stored as the marker's related object and sets the title to its
 * identifier. It sets the description to an optional name plus the address, and the subdescription
 * to a bulleted institution list, then wires the navigation button. The click handler reads the
 * mBuilding field, so it routes to the building opened last.
 */
package belsarex.campusappos;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;

public class CustomMarkerInfoWindow extends MarkerInfoWindow {

    private static final String TAG = CustomMarkerInfoWindow.class.getSimpleName();
    private Activity mActivity;
    private Building mBuilding;
    private Context mContext;

    /**
     * @param mapView the MapView the info window is shown on
     * @param activity parent activity used to start the navigation
     */
    public CustomMarkerInfoWindow(MapView mapView, Activity activity) {
        super(R.layout.bonuspack_bubble, mapView);



        mContext = activity.getApplicationContext();

        mActivity = activity;
    }


    @Override
    public void onOpen(Object item) {
        super.onOpen(item);
        closeAllInfoWindowsOn(mMapView);

        mView.findViewById(R.id.bubble_navigation).setVisibility(View.VISIBLE);
        Marker marker = (Marker) item;
        // The marker's related object must be a Building; any other object fails this cast.
        mBuilding =  (Building) marker.getRelatedObject();


        ((TextView) mView.findViewById(R.id.bubble_title)).setText("Gebäude "+mBuilding.getmBuildingIdentifier());
        TextView descriptionView = mView.findViewById(R.id.bubble_description);
        StringBuilder prependToBuilder = new StringBuilder();

        String name = mBuilding.getmBuildingName();
        // The name line is left out when the name is null, empty or the single space that marks an
        // unnamed building, leaving only "Adresse: ...".
        if((name!= null) && !(name.equals("")) && !(name.equals(" "))) {
            prependToBuilder.append("Name: " + name);
            prependToBuilder.append("\n");
        }
        prependToBuilder.append("Adresse: "+mBuilding.getmBuildingAddress());


        descriptionView.setText(prependToBuilder.toString());

        TextView subdescriptionView = mView.findViewById(R.id.bubble_subdescription);
        subdescriptionView.setVisibility(View.VISIBLE);
        StringBuilder buildingInstitutionsStringBuilder = new StringBuilder();

        // The heading appears only when there is at least one institution; with none, the
        // subdescription is empty but still visible.
        if(mBuilding.getmInstitutions().size() >0) {
            buildingInstitutionsStringBuilder.append("Institutionen:");
        }
        for(Institution institution: mBuilding.getmInstitutions()){
            buildingInstitutionsStringBuilder.append("\n");
            buildingInstitutionsStringBuilder.append(Html.fromHtml("&#8226; "+institution.getmInstitutionNameDE()));
        }


        subdescriptionView.setText(buildingInstitutionsStringBuilder.toString());


        mView.requestLayout();
        mView.findViewById(R.id.bubble_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is the same routing call as in the entrance bubble, with the building as
                // the target; the bubble is closed afterwards.
                NavigationHandler.getNavigationHandlerInstance(mContext).startRoutingTo(mBuilding, mActivity, false, false, null);

                closeAllInfoWindowsOn(mMapView);
            }
        });
    }
}
