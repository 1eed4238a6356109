/*
 * Shows buildings in a ListView with identifier, name, address and a bulleted list of
 * institutions, each row with one button. The mode is fixed at construction. By default the button
 * starts routing to the building. In route-planning mode it hands the building back to the calling
 * activity as a result and closes the picker, with the button labelled for start or destination.
 * getView stores each row's position as the button's tag, and onClick uses it to look the building
 * up in mDataList.
 */
package belsarex.campusappos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * CustomListViewAdapter represents a user-defined adapter for ListViews to display buildings.
 */

public class CustomListViewAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = CustomListViewAdapter.class.getSimpleName();

    private Activity mActivity;
    private ArrayList<Building> mDataList;
    private LayoutInflater layoutInflater;

    /**
     * True when the list serves as a picker for route planning; mChooseStart then only changes the
     * button label.
     */
    private boolean mUseForRoutePlanning;
    private boolean mChooseStart;

    public CustomListViewAdapter(Activity activity, ArrayList<Building> dataList)

    {
        // The short form shows the plain list with routing buttons, with neither route planning
        // nor start selection.
        this(activity, dataList, false, false);
    }

    public CustomListViewAdapter(Activity activity, ArrayList<Building> dataList, boolean useForRouting, boolean chooseStart)

    {

        this.mActivity = activity;
        mDataList = dataList;
        layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUseForRoutePlanning = useForRouting;
        mChooseStart = chooseStart;
    }

    public int getCount() {
        return mDataList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {


        int position = (Integer) v.getTag();
        Building selectedBuilding = mDataList.get(position);

        if(!mUseForRoutePlanning) {
            NavigationHandler.getNavigationHandlerInstance(mActivity.getApplicationContext()).startRoutingTo(selectedBuilding, mActivity, true, false, null);
        }else{
            Intent intent = new Intent();
            // The building goes back under the key "result" with RESULT_BUILDING as the result
            // code, which relies on Building being Serializable; onBackPressed then leaves the
            // picker.
            intent.putExtra("result", selectedBuilding);
            mActivity.setResult(RoutePlanningActivity.RESULT_BUILDING, intent);

            mActivity.onBackPressed();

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
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.custom_list_view_item_layout, null);
            holder = new ListItemViewHolder();
            holder.display_id = rowView.findViewById(R.id.building_identifier);
            holder.display_name = rowView.findViewById(R.id.building_name);
            holder.display_address = rowView.findViewById(R.id.building_address);
            holder.display_institutions = rowView.findViewById(R.id.building_institutions);
            holder.nav_button = rowView.findViewById(R.id.navigation_list_button);

            // The label is set only when a row is inflated, which is enough because the mode never
            // changes after construction.
            if(mUseForRoutePlanning)
            {
                holder.nav_button.setText(mChooseStart? "Als Start übernehmen" : "Als Ziel übernehmen");
            }

            rowView.setTag(holder);
        } else {
            holder = (ListItemViewHolder) rowView.getTag();
        }

        if (mDataList.size() > 0) {

            Building selectedBuilding = mDataList.get(position);

            holder.display_id.setText("Gebäude " +selectedBuilding.getmBuildingIdentifier());

            String display_name;

            // A name of a single space marks an unnamed building and is shown as "k. A.".
            if(selectedBuilding.getmBuildingName().equals(" ")){
                display_name = "k. A.";
            }else {
                display_name = selectedBuilding.getmBuildingName();
            }
            holder.display_name.setText("Name: "+display_name);

            holder.display_address.setText("Adresse: "+selectedBuilding.getmBuildingAddress());

            List<Institution> mInstitutions = selectedBuilding.getmInstitutions();

            // With institutions A and B, the field reads "Institutionen:" followed by "• A" and "•
            // B" on their own lines. A building without institutions clears the field, so a
            // recycled row keeps none of its old text. The list must not be null.
            if(mInstitutions.size() >0) {

                StringBuilder prependToBuilder = new StringBuilder();
                prependToBuilder.append("Institutionen:");
                for(Institution institution: mInstitutions){
                    prependToBuilder.append("\n");
                    // Html.fromHtml turns the entity into a bullet character before it is
                    // appended.
                    prependToBuilder.append(Html.fromHtml("&#8226; "+institution.getmInstitutionNameDE()));
                }


                holder.display_institutions.setText(prependToBuilder.toString());

            }else{
                holder.display_institutions.setText("");
            }

            holder.nav_button.setOnClickListener(this);
            holder.nav_button.setTag(position);


        }
        return rowView;
    }
}
