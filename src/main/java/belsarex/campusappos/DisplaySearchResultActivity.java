package belsarex.campusappos;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

/**
 * Activity that handles the process of displaying search results
 */
public class DisplaySearchResultActivity extends AppCompatActivity {

    private static final String TAG = DisplaySearchResultActivity.class.getSimpleName();

    private ArrayList<Building> mSearchResultBuildingList;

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


        // With no search extra the title and list are never filled in, and the screen stays empty.
        String searchString = getIntent().getStringExtra("search");

        if (searchString != null) {

            findBuildings(searchString);

            // display how many results were found
            TextView tx = findViewById(R.id.display_search_string);
            // The count wording is singular only for exactly 1; for example 0 gives "0 Ergebnisse"
            // and 1 gives "1 Ergebnis".
            tx.setText(
                    mSearchResultBuildingList.size() + " " +
                    (mSearchResultBuildingList.size() == 1 ? "Ergebnis" : "Ergebnisse") +
                    " für \"" + searchString + "\"");

            initListView();
        }
    }

    /**
     * Initialize the List of Stuff to be diplayed at list view.
     */
    private void initListView() {
        // create custom array adapter (adapts data model to view)
        CustomListViewAdapter adapter = new CustomListViewAdapter(this, mSearchResultBuildingList);

        // Set custom array adapter to list view
        ListView listView = findViewById(R.id.display_search_results_list);
        listView.setAdapter(adapter);
    }

    /**
     * finds all buildings whose building_name/address/number/Institution name contains the search string
     * @param searchString string taken from search field
     */
    private void findBuildings(String searchString) {
        this.mSearchResultBuildingList = new ArrayList<Building>();
        DatabaseHandler dbHandler = DatabaseHandler.getInstance(getApplicationContext());
        if(dbHandler.openDatabase()) {
            for(Building b : dbHandler.getAllBuildings().values()) {
                if (b.getmBuildingName().toLowerCase().contains(searchString.toLowerCase())) {
                    // Building's name includes the search string
                    // add to the results list
                    addToListIfNotAlreadyAdded(b);

                } else if (b.getmBuildingAddress().contains(searchString)) {
                    // address has a match
                    addToListIfNotAlreadyAdded(b);

                } else if (b.getmBuildingIdentifier().contains(searchString)) {
                    // building number has a match
                    addToListIfNotAlreadyAdded(b);

                } else {
                    // check if searchString matches Institutions' name
                    for(Institution i :b.getmInstitutions())
                        if (i.getmInstitutionNameDE().contains(searchString)) addToListIfNotAlreadyAdded(b);
                }
            }
            dbHandler.closeDatabase();
        }
    }

    /**
     * Duplicates are found with List.contains, which uses Building.equals, and the check costs
     * linear time for each insert.
     */
    private void addToListIfNotAlreadyAdded(Building b) {
        if(this.mSearchResultBuildingList != null && !this.mSearchResultBuildingList.contains(b))
            this.mSearchResultBuildingList.add(b);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
