package belsarex.campusappos;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class DisplayInstitutionList extends AppCompatActivity {

    /**
     * Uses DisplayBuildingList's name, so log entries from this screen carry that class name.
     */
    private static final String TAG = DisplayBuildingList.class.getSimpleName();
    /** List of all institutions */
    private ArrayList<Institution> mInstitutionList;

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

        // Loads the institutions before the adapter is built in initListView; the list is empty if
        // the database cannot be opened.
        getInstitutions();

        TextView tx = findViewById(R.id.display_search_string);
        tx.setText("Liste aller Institutionen");

        initListView();
    }

    /**
     * Initialize the List of Stuff to be diplayed at list view.
     */
    private void initListView() {
        // create custom adapter for listview
        CustomInstitutionListViewAdapter cusAdapter = new CustomInstitutionListViewAdapter(this, mInstitutionList);

        // Set custom array adapter to list view
        ListView listView = findViewById(R.id.display_search_results_list);
        listView.setAdapter(cusAdapter);
    }

    /**
     * Queries the database to store all institutions at local list
     */
    private void getInstitutions() {
        this.mInstitutionList = new ArrayList<Institution>();
        DatabaseHandler dbHandler = DatabaseHandler.getInstance(getApplicationContext());
        if(dbHandler.openDatabase()) {
            // Each institution already carries its building, because getAllInstitutions links them
            // while the database is open.
            for(Institution institution : dbHandler.getAllInstitutions())
                this.mInstitutionList.add(institution);

            dbHandler.closeDatabase();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
