package belsarex.campusappos;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * Class that handles the process of displaying all availabe buildings
 * at the ListView
 */
public class DisplayBuildingList extends AppCompatActivity {

    private static final String TAG = DisplayBuildingList.class.getSimpleName();

    /**
     * Package-private so that the route-planning subclass can hand the same list to its own
     * adapter.
     */
    ArrayList<Building> mBuildingList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_display_search_result);

        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Must run before initListView, because the adapter is built from mBuildingList.
        getBuildings();

        TextView tx = findViewById(R.id.display_search_string);
        tx.setText("Liste aller Gebäude");

        initListView();
    }

    /**
     * Initialize the List of Stuff to be diplayed at list view.
     */
    void initListView() {
        // create custom adapter for listview
        CustomListViewAdapter cusAdapter = new CustomListViewAdapter(this, mBuildingList);

        // Set custom array adapter to list view
        ListView listView = findViewById(R.id.display_search_results_list);
        listView.setAdapter(cusAdapter);


    }

    /**
     * Queries the database to store all buildings at local list
     */
    private void getBuildings() {
        // Starts with an empty list, so if the database fails to open the screen shows an empty
        // list instead of crashing.
        this.mBuildingList = new ArrayList<Building>();
        DatabaseHandler dbHandler = DatabaseHandler.getInstance(getApplicationContext());
        if (dbHandler.openDatabase()) {
            // The order comes from the HashMap's values and is not sorted by id or name.
            for (Building b : dbHandler.getAllBuildings().values())
                this.mBuildingList.add(b);

            dbHandler.closeDatabase();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
