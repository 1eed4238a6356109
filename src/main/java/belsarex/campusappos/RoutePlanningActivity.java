package belsarex.campusappos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Lets the user choose a start and a destination, by name or address or from the building list,
 * and draws the route between them on the map. An empty start routes from the current position.
 */
public class RoutePlanningActivity extends AppCompatActivity {

    /** Result code the building list answers with, the building under "result". */
    static final int RESULT_BUILDING = 12345;

    private EditText mStartText;
    private EditText mDestinationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_planning);

        Toolbar toolbar = findViewById(R.id.toolbar_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mStartText = findViewById(R.id.route_start);
        mDestinationText = findViewById(R.id.route_destination);
        // Each chooser button records whether it fills the start field or the destination field.
        findViewById(R.id.choose_start).setOnClickListener(new ChooseListener(true));
        findViewById(R.id.choose_destination).setOnClickListener(new ChooseListener(false));
        findViewById(R.id.start_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRoute();
            }
        });
    }

    private class ChooseListener implements View.OnClickListener {
        private final boolean mSearchStart;

        ChooseListener(boolean searchStart) {
            mSearchStart = searchStart;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(RoutePlanningActivity.this, DisplayBuildingListForRoutePlanning.class);
            intent.putExtra("search_start", mSearchStart);
            // The request code tells which field the chosen building goes to.
            startActivityForResult(intent, mSearchStart ? 1 : 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the building list's own code counts. Back gives RESULT_CANCELED and leaves both
        // fields unchanged.
        if (resultCode == RESULT_BUILDING && data != null) {
            Building building = (Building) data.getSerializableExtra("result");
            // A single space stands for a building without a name; its address is used then.
            String text = building.getmBuildingName().equals(" ") ? building.getmBuildingAddress() : building.getmBuildingName();
            (requestCode == 1 ? mStartText : mDestinationText).setText(text);
        }
    }

    /**
     * The destination is checked first. An unknown destination, or a non-empty start matching no
     * building, shows a message and keeps this screen open. An empty start routes from the last
     * GPS fix.
     */
    private void startRoute() {
        DatabaseHandler dbHandler = DatabaseHandler.getInstance(getApplicationContext());
        String destinationText = mDestinationText.getText().toString();
        // A null result means no building matches the text.
        Building destination = dbHandler.getNavBuilding(destinationText);
        if (destination == null) {
            Toast.makeText(this, getString(R.string.not_found, destinationText), Toast.LENGTH_LONG).show();
            return;
        }
        String startText = mStartText.getText().toString();
        // Whitespace is not trimmed, so a start of only spaces is still looked up.
        boolean useStart = !startText.isEmpty();
        Building start = null;
        if (useStart) {
            start = dbHandler.getNavBuilding(startText);
            if (start == null) {
                Toast.makeText(this, getString(R.string.not_found, startText), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // true finishes this screen once the route is drawn, so the map is visible.
        NavigationHandler.getNavigationHandlerInstance(getApplicationContext()).startRoutingTo(destination, this, true, useStart, start);
    }

    /**
     * Up behaves like Back and returns to the map.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
