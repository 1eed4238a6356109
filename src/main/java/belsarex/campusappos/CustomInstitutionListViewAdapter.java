/*
 * Shows institutions in a ListView, one row each, with the building it is found in and a button
 * that starts routing to that building. getView reuses the building row layout through a view
 * holder, hides its address and institution fields, and stores the row position as the button's
 * tag. onClick reads that tag back to pick the institution from mDataList. The adapter keeps the
 * list it was given and reads it on every call, so the list and the positions must stay in step.
 */
package belsarex.campusappos;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
* CustomInstitutionListViewAdapter represents a user-defined adapter for ListViews to display institutions.
*/
public class CustomInstitutionListViewAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = CustomListViewAdapter.class.getSimpleName();

    private Activity mActivity;
    private ArrayList<Institution> mDataList;
    private LayoutInflater layoutInflater;


    public CustomInstitutionListViewAdapter(Activity activity, ArrayList<Institution> dataList)

    {

        this.mActivity = activity;
        mDataList = dataList;
        layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mDataList.size();
    }

    /**
     * Returns the position itself rather than the Institution; getView and onClick read mDataList
     * directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {


        // getView set this tag to the row position. An institution without a building does nothing
        // when clicked.
        int position = (Integer) v.getTag();
        Institution selectedInstitution = mDataList.get(position);
        if(selectedInstitution.getmBuilding()!= null) {

            NavigationHandler.getNavigationHandlerInstance(mActivity.getApplicationContext()).startRoutingTo(selectedInstitution.getmBuilding(), mActivity, true, false, null);
        }




    }

    public static class ListItemViewHolder {

        public TextView display_id;
        public TextView display_name;
        public TextView display_address;
        public TextView display_institutions;
        public Button nav_button;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        ListItemViewHolder holder;
        // Only a freshly inflated row looks up its views; a recycled row carries its holder in its
        // tag.
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.custom_list_view_item_layout, null);
            holder = new ListItemViewHolder();
            holder.display_id = rowView.findViewById(R.id.building_identifier);
            holder.display_name = rowView.findViewById(R.id.building_name);
            holder.display_address = rowView.findViewById(R.id.building_address);
            holder.display_institutions = rowView.findViewById(R.id.building_institutions);
            holder.nav_button = rowView.findViewById(R.id.navigation_list_button);
            rowView.setTag(holder);
        } else {
            holder = (ListItemViewHolder) rowView.getTag();
        }

        // With an empty list there is no entry to fill, so the view is returned as it is.
        if (mDataList.size() > 0) {

            Institution selectedInstitution = mDataList.get(position);

            // In this list the identifier field carries the institution's German name.
            holder.display_id.setText(selectedInstitution.getmInstitutionNameDE());
            String display_name;
            String buildingname;
            // A single space marks a building without a name; then only the identifier is shown,
            // e.g. "Gebäude 5" rather than "Gebäude 5 (Hall)". Without a building the row says
            // nothing of where to find it.
            if(selectedInstitution.getmBuilding() == null) {
                display_name = "";
            } else {
                if(!selectedInstitution.getmBuilding().getmBuildingName().equals(" ")) {
                    buildingname = " ("+selectedInstitution.getmBuilding().getmBuildingName()+")";
                }else{
                    buildingname = "";
                }
                display_name = "Zu finden in:\n"+"Gebäude "+selectedInstitution.getmBuilding().getmBuildingIdentifier()+buildingname;
            }

            holder.display_name.setText(display_name);

            // The row layout is shared with the building list, so its address and institution
            // fields are hidden here.
            holder.display_address.setVisibility(View.GONE);
            holder.display_institutions.setVisibility(View.GONE);
            // The listener and tag are set on every call because a recycled row may now show a
            // different position.
            holder.nav_button.setOnClickListener(this);
            holder.nav_button.setTag(position);


        }
        return rowView;
    }
}
