package belsarex.campusappos;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Class that displays a list of possible start/ziel for the route planning.
 * The list is the same, only the adapter is told whether the start or the
 * ziel of the route is being chosen.
 */
public class DisplayBuildingListForRoutePlanning extends DisplayBuildingList {

    private static final String TAG = DisplayBuildingListForRoutePlanning.class.getSimpleName();

    // indicates if this was called to set start for route or ziel
    private boolean mSearchForStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, because the parent calls the overridden initListView during
        // onCreate and that needs this flag. There must be an extras bundle, otherwise getExtras
        // returns null and this line throws.
        mSearchForStart = getIntent().getExtras().getBoolean("search_start");
        super.onCreate(savedInstanceState);

        TextView tx = findViewById(R.id.display_search_string);
        // Overwrites the title text the parent set during onCreate.
        tx.setText(mSearchForStart ? "Start wählen..." : "Ziel wählen");
    }

    @Override
    void initListView() {
        // create custom adapter for listview
        CustomListViewAdapter cusAdapter = new CustomListViewAdapter(this, mBuildingList, true, mSearchForStart);

        // Set custom array adapter to list view
        ListView listView = findViewById(R.id.display_search_results_list);
        listView.setAdapter(cusAdapter);
    }
}
