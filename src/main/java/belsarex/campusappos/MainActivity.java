/*
 * Runs the main screen: an OpenStreetMap view with one marker per building from the local
 * database, a search field with suggestions, a navigation drawer and the user's live position.
 * onCreate first checks location and storage permissions; only when both are granted does it build
 * the map, the layout and the location overlay, and otherwise the same three steps run from the
 * permission callback, or the app exits if a permission is denied. Building data flows from
 * DatabaseHandler into mBuildingList, which feeds both the autocomplete suggestions and the
 * clustered markers, and tapping a marker adds that building's entrance markers and zooms in.
 * Search input, suggestion picks and drawer items clear the current route and close info windows
 * before another activity is started. The map view, the stop button and the building lists are
 * static fields, so they can be reached without an activity instance.
 */
package belsarex.campusappos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.osmdroid.api.IMapController;
import org.osmdroid.bonuspack.clustering.RadiusMarkerClusterer;
import org.osmdroid.bonuspack.clustering.StaticCluster;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.infowindow.MarkerInfoWindow;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

/**
 * Activity that owns the map and acts as its tap receiver, so taps on empty map areas come back
 * through singleTapConfirmedHelper and longPressHelper.
 */
@SuppressWarnings("RedundantStringToString")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, MapEventsReceiver {
    /**
     * Taken from mapView in initializeMapView, so it is null until that has run.
     */
    private IMapController mapController;
    /**
     * Request code matched in onRequestPermissionsResult to tell this permission request apart
     * from others.
     */
    private static final int REQUEST_FINE_LOCATION_CODE = 42;
    private static final String TAG = "Lifecycle";
    /**
     * Static so the nested clusterer, and any code holding only the class, reaches the map through
     * getMapView; it is replaced each time initializeMapView runs.
     */
    private static MapView mapView;
    private MyLocationNewOverlay mUserLocationOverlay;
    /**
     * Application context stored at the start of onCreate, before the permission check, so it is
     * set even when initialization is postponed.
     */
    public static Context mainContext;
    /**
     * Building id to building map loaded in getDataFromDatabase; it stays null if the database
     * cannot be opened, and it is the source for both the suggestions and the markers.
     */
    Map<Integer, Building> mBuildingList;
    /**
     * Public static so it can be reached without an instance; it is filled from the database in
     * getDataFromDatabase.
     */
    public static ArrayList<Building> wholebuildings;
    /**
     * Hidden by its own click handler, by a search and by a suggestion pick, each after the
     * current route is removed.
     */
    public static Button stopNavigationButton;
    /**
     * List of favored Buildings
     */
    public static ArrayList<Building> Favbuildinglist;
    /**
     * a copy of the building list from DB
     */
    public static Map<Integer, Building> copybuildlist;
    private Button helpButton;
    private ToggleButton tb;
    public static boolean showme;
    public  boolean hasOverlay = true;
    private Boolean hasShown=false;

    public boolean isClicked=false;

    /**
     * Method to get the MapView
     * @return mapView
     */
    public static MapView getMapView(){
        // Returns null until initializeMapView has run at least once.
        return mapView;
    }


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mainContext = getApplicationContext();
        // Without the permissions nothing is built here; the same three calls run later from
        // onRequestPermissionsResult. initializeMapView must come first because it calls
        // setContentView, which the findViewById calls in the other two depend on.
        if ( checkPermissions() ) {
            initializeMapView();
            initializeLayout();
            initializeLocationOnMap();
        }
    }

    /**
     * Method for initializing the layout
     */
    private void initializeLayout( ) {
        Context ctx = getApplicationContext();

        // Loads the map library configuration from the default preferences, the same call
        // initializeMapView makes.
        Configuration.getInstance().load(ctx , PreferenceManager.getDefaultSharedPreferences(ctx));
        // The favourites list is static, so it is created only once and a later instance keeps its
        // entries.
        if ( Favbuildinglist == null ) {
            Favbuildinglist = new ArrayList<Building>();
        }

        Toolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        // Hide the title of the actionbar
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Button for help
        helpButton = findViewById(R.id.helpbut);
        helpButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HelpMain.class);
                startActivity(intent);
            }
        } );

        // this object is for the licence agreement
        SharedPreferences myprefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The agreement flag is stored as the string "true"; the empty default means it was never
        // confirmed.
        String isshown = myprefs.getString("isshown", "");

        final EditText mEditText = findViewById( R.id.enter_search_text );
        // The labelled key sends IME_ACTION_SEARCH, the action the listener below reacts to.
        mEditText.setImeActionLabel("Suche", EditorInfo.IME_ACTION_SEARCH);
        mEditText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
                // Only the search action starts a search; other editor actions are ignored.
                if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
                    handleSearchInput( mEditText );
                }
                // Returning false leaves the action to the default handling as well.
                return false;
            }


        } );

        //initialize menu object
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        // Connects the toolbar's home button to the drawer; syncState sets the icon to match the
        // drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close );
        drawer.addDrawerListener( toggle );
        toggle.syncState();

        NavigationView navigationView = findViewById( R.id.nav_view );
        navigationView.setNavigationItemSelectedListener( this );

        // Boolean.valueOf of anything but "true" (ignoring case), including the empty default, is
        // false, so the dialog appears on each start until the button is pressed once.
        if ((Boolean.valueOf(isshown) != true)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogeTheme);
            builder.setTitle(R.string.license);
            builder.setMessage(R.string.licenceagreement);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The flag is only written from the confirm button, so closing the dialog any
                    // other way shows it again on the next start.
                    SharedPreferences.Editor editor = myprefs.edit();
                    editor.putString("isshown", "true");
                    editor.apply();
                    if ((myprefs.getString("name", "") != "true")){
                        drawer.setVisibility(View.VISIBLE);
                    }
                }
            });
            builder.create().show();
        }
    }


    /**
     * Method to initialize the MapView
     */
    private void initializeMapView( ) {
        Context ctx = getApplicationContext();

        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));

        // The layout is set here rather than in initializeLayout, so this method has to run before
        // any view lookup.
        setContentView( R.layout.activity_main );

        //initializing osm and setting center and zoom level

        mapView = findViewById( R.id.osm_map );
        // Tiles come from the standard OpenStreetMap tile source, and pinch zoom is turned on
        // below.
        mapView.setTileSource( TileSourceFactory.MAPNIK );
        mapView.getTileProvider().getTileCache().getProtectedTileComputers().clear();
        mapView.getTileProvider().getTileCache().setAutoEnsureCapacity(false);
        mapView.setMultiTouchControls( true );

        // Inserted at index 0 so it sits beneath every other overlay; taps are handed to overlays
        // from the top down, so markers get them first and only taps on empty map reach this
        // receiver.
        MapEventsOverlay mapEventsOverlay = new MapEventsOverlay( this );
        mapView.getOverlayManager().add( 0, mapEventsOverlay );


        mapController = mapView.getController();
        mapController.setZoom( 15.0 );
        // Starting center of the map at zoom 15.
        GeoPoint startPoint = new GeoPoint( 52.285019, 8.037092 );
        mapController.setCenter( startPoint );


        stopNavigationButton = findViewById( R.id.stop_navigation );
        stopNavigationButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Removes the drawn route through the shared navigation handler, then hides the
                // button itself.
                NavigationHandler.getNavigationHandlerInstance( getApplicationContext() ).removeExistingRoute();
                stopNavigationButton.setVisibility( View.INVISIBLE );
            }
        } );

        // Markers are only built when the building map was loaded; if the database could not be
        // opened the map is shown without them.
        if ( getDataFromDatabase() ) {
            getMarkerDataFromDatabase();
        }



        mapView.invalidate();
    }


    @Override
    protected void onStart( ) {
        super.onStart();
    }

    /**
     * Writes the flag with commit, which is synchronous, so the value is stored when the method
     * returns.
     */
    public void removehasOverlay(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean( "ischanged", true );
        editor.commit();

    }


    /**
     * Loads the buildings from the internal database and initializes the search suggestions
     * @return true if the database could be opened
     */
    private boolean getDataFromDatabase( ) {
        DatabaseHandler dbHandler = DatabaseHandler.getInstance( this.getApplicationContext() );

        // the database could not be opened
        if ( !dbHandler.openDatabase() ) {
            Toast.makeText( getApplicationContext(), "cannot access internal database", Toast.LENGTH_LONG ).show();
            return false;
        }
        // Both views are read before the database is closed again.
        mBuildingList = dbHandler.getAllBuildings();
        wholebuildings = dbHandler.getsArrayListBuildings();
        // Assigns the same map object, so changes through either field are seen through both.
        copybuildlist = mBuildingList;
        dbHandler.closeDatabase();
        // Runs only after mBuildingList is filled, since the suggestions are built from it.
        initAutoCompleteTextView();
        return true;
    }

    /**
     * When using the autocomplete text view searchview, it is necessary to initialize the drop down menu
     */
    private void initAutoCompleteTextView( ) {
        ArrayList<String> allNames = new ArrayList<>();
        final AutoCompleteTextView autoCompleteTextView = findViewById( R.id.enter_search_text );

        // Gathers each building's name, address and identifier plus the German names of its
        // institutions; the contains checks keep every string once, so two buildings with the same
        // address add a single entry.
        for ( final Building building : mBuildingList.values() ) {
            if ( !allNames.contains( building.getmBuildingName() ) ) {
                allNames.add( building.getmBuildingName() );
            }
            if ( !allNames.contains( building.getmBuildingAddress() ) ) {
                allNames.add( building.getmBuildingAddress() );
            }
            if (!allNames.contains(building.getmBuildingIdentifier())){
                allNames.add((building.getmBuildingIdentifier()));
            }
            for ( Institution institution : building.getmInstitutions() ) {
                if ( !allNames.contains( institution.getmInstitutionNameDE() ) ) {
                    allNames.add( institution.getmInstitutionNameDE() );
                }
            }

        }



        //For the drop-down list
        final String[] elements = new String[allNames.size()];

        // The array is sized to the list, so toArray fills it and the adapter gets exactly the
        // gathered strings.
        ArrayAdapter<String> adapter = new ArrayAdapter<>( this, R.layout.custom_spinner_item, allNames.toArray( elements ) );
        autoCompleteTextView.setAdapter( adapter );
        autoCompleteTextView.toString();
        autoCompleteTextView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            public void onItemClick( AdapterView<?> parent, View itemView, int position, long id ) {
                // The picked suggestion is sent as the "search" extra, the same key
                // handleSearchInput uses.
                String searchString = parent.getItemAtPosition(position).toString();
                NavigationHandler.getNavigationHandlerInstance( getApplicationContext() ).removeExistingRoute();
                stopNavigationButton .setVisibility( View.INVISIBLE );
                MarkerInfoWindow.closeAllInfoWindowsOn( mapView );
                Intent intent = new Intent(getApplicationContext(), DisplaySearchResultActivity.class);
                intent.putExtra("search", searchString);
                startActivity(intent);
                // Emptied after the result screen is started, so the field is blank when the user
                // returns.
                autoCompleteTextView.setText("");
            }
        } );
    }

    /**
     * this method is used to fill the map with markers which resemble the location of the existing buildings,
     * using the building as related object so that the marker can be clicked to retrieve the corresponding building data
     */
    private void getMarkerDataFromDatabase( ) {

        //initialize the Clusterer
        CustomRadiusMarkerClusterer clusterer = new CustomRadiusMarkerClusterer( this );
        // Clustering applies only at zoom level 1 or below, so at the starting zoom of 15 each
        // building shows its own marker.
        int maxZoom = 1;
        clusterer.setMaxClusteringZoomLevel( maxZoom );

        for ( final Building b : mBuildingList.values() ) {
            Marker m = new Marker( mapView );
            m.setPosition( new GeoPoint( b.getmBuildingLat(), b.getmBuildingLon() ) );
            m.setAnchor( Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM );
            String identifier;
            // Only the part before the first underscore is put on the marker, so an identifier
            // like "AB_2" is shown as "AB".
            if (b.getmBuildingIdentifier().contains("_")){
                String[] sepratedIdentifier = b.getmBuildingIdentifier().split("_");
                identifier = sepratedIdentifier[0];
            }else{identifier = b.getmBuildingIdentifier();}

            m.setIcon( createCustomMarkerDrawable(identifier));
            m.setInfoWindow( new CustomMarkerInfoWindow( mapView, this ) );
            // The building is attached to the marker so its info window can read that building's
            // data.
            m.setRelatedObject(b);

            clusterer.add(m);

            m.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    // Entrance markers of a previously tapped building are removed first, so only
                    // one building's entrances are shown at a time.
                    removeExistingEntryMarkers();
                    marker.showInfoWindow();
                    // Each entrance becomes a marker whose related object is an Entrance, which is
                    // how removeExistingEntryMarkers later finds it.
                    for (Entrance entrance : (b.getmEntrances())){
                        Marker m = new Marker(mapView);
                        m.setRelatedObject(entrance);
                        m.setPosition(new GeoPoint(entrance.getmEntranceLat(),entrance.getmEntranceLon()));
                        m.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER);
                        Drawable icon = getDrawable(R.drawable.ic_entrance_small);
                        m.setIcon(icon);
                        m.setInfoWindow(new CustomEntranceMarkerInfoWindow(mapView, MainActivity.this));
                        mapView.getOverlays().add(m);
                    }

                    // Centers on the tapped building and zooms to 19 so its entrances can be told
                    // apart.
                    mapController.setCenter(marker.getPosition());
                    mapView.invalidate();
                    mapController.setZoom(19.0);
                    // Returning true consumes the tap, so the overlays below, including the map
                    // events receiver, do not get it.
                    return true;
                }
            });
        }

        // The clusterer is added after all markers, and above the map events overlay.
        mapView.getOverlays().add( clusterer );
    }


    /**
     * Scales a bitmap drawable by scaleFactor on both axes: a 32 by 32 icon with factor 1.5
     * becomes 48 by 48. A null or non-bitmap drawable comes back unchanged, and the false flag
     * scales without filtering.
     */
    public Drawable scaleImage (Drawable image, float scaleFactor) {

        if ((image == null) || !(image instanceof BitmapDrawable)) {
            return image;
        }

        Bitmap b = ((BitmapDrawable)image).getBitmap();

        int sizeX = Math.round(image.getIntrinsicWidth() * scaleFactor);
        int sizeY = Math.round(image.getIntrinsicHeight() * scaleFactor);

        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, sizeX, sizeY, false);

        return new BitmapDrawable(getResources(), bitmapResized);

    }

    //removes all entry markers stored in the mapView
    private void removeExistingEntryMarkers() {
        // Walks the map's overlay list and removes each marker whose related object is an
        // Entrance; building markers and the other overlays stay.
        for (Overlay overlay: mapView.getOverlays()){
            //check if the marker is an Entry of a building and if it is then remove it from the overlay
            if (overlay instanceof Marker){
                if ( ((Marker) overlay).getRelatedObject() instanceof Entrance){
                    mapView.getOverlays().remove(overlay);
                }
            }
        }
    }

    @Override
    protected void onPause( ) {
        super.onPause();
    }

    // Creating custom marker for the map
    private Drawable createCustomMarkerDrawable(String markerName) {
        try {
            // Builds the marker icon in two layers, the circle below and the text drawable above.
            TextDrawable drawable = new TextDrawable (getApplicationContext());
            drawable.setText(markerName); // Setting the text
            // The text color is transparent, so the label is not visible, yet the text drawable's
            // size still sets the inset below.
            drawable.setTextColor(Color.TRANSPARENT); // Setting the text color
            drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            Drawable circle = MainActivity.this.getDrawable(R.drawable.circle); // Set the circle for it as a background

            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{circle, drawable});
            // Centers the text layer inside the circle: a 40 pixel circle and 20 pixel text give
            // an inset of (40 - 20) / 2 = 10 on that side.
            layerDrawable.setLayerInsetLeft(1, (circle.getIntrinsicWidth()-drawable.getIntrinsicWidth())/2);
            layerDrawable.setLayerInsetTop(1, (circle.getIntrinsicHeight()-drawable.getIntrinsicHeight())/2);
            return layerDrawable;

        }   catch (NullPointerException e){
            // On a NullPointerException the trace is printed and null is returned as the marker
            // icon.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onResume( ) {
        super.onResume();
    }

    @Override
    protected void onStop( ) {
        // The location overlay is replaced each time the activity stops; there is none yet while
        // the permissions are still being asked for.
        if ( mUserLocationOverlay != null ) {
            // Turns off location updates on the old overlay before it leaves the map.
            mUserLocationOverlay.disableMyLocation();
            mapView.getOverlays().remove( mUserLocationOverlay );
            // Builds and enables a new overlay right away, so a tracking overlay is on the map
            // again while the activity is stopped.
            initializeLocationOnMap();
        }
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.main, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The toolbar's confirm button searches with the current text of the same field the
        // keyboard action uses.
        if ( id == R.id.confirm_search ) {
            TextView enterTextView = findViewById( R.id.enter_search_text );
            handleSearchInput( enterTextView );
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    @SuppressWarnings( "StatementWithEmptyBody" )
    @Override
    public boolean onNavigationItemSelected( MenuItem item ) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Before any drawer action the route, the entrance markers and the open info windows are
        // cleared, even for an item that opens no screen.
        NavigationHandler.getNavigationHandlerInstance( getApplicationContext() ).removeExistingRoute();
        removeExistingEntryMarkers();
        MarkerInfoWindow.closeAllInfoWindowsOn( mapView );
        if ( id == R.id.nav_navigation ) {
            Intent mIntent = new Intent( MainActivity.this, RoutePlanningActivity.class );
            startActivity( mIntent );
        } else if ( id == R.id.nav_buildings ) {
            Intent mIntent = new Intent( MainActivity.this, DisplayBuildingList.class );
            startActivity( mIntent );
        } else if ( id == R.id.nav_institutions ) {
            Intent mIntent = new Intent( MainActivity.this, DisplayInstitutionList.class );
            startActivity( mIntent );
        }
        else if (id == R.id.imprint){
            Intent mIntent = new Intent(MainActivity.this, Imprint.class);
            startActivity(mIntent);
        }

        // The drawer is closed for each item, and returning true shows the item as selected.
        DrawerLayout drawer = findViewById( R.id.drawer_layout );
        drawer.closeDrawer( GravityCompat.START );
        return true;
    }

    private void initializeLocationOnMap() {
        // The listener is handed to the overlay as its location source, and afterwards it decides
        // whether a progress display is needed while waiting for a precise fix.
        WaitForAccuracyListener waitForAccuracyListener = new WaitForAccuracyListener( this, getApplicationContext() );

        Bitmap mUserImage = BitmapFactory.decodeResource(getResources(), R.drawable.person);
        Bitmap mUserArrow = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_green2);
        mUserLocationOverlay = new MyLocationNewOverlay( waitForAccuracyListener, mapView );
        mUserLocationOverlay.setDirectionArrow( mUserImage, mUserArrow );
        // The person image's anchor is placed at half its width and two thirds of its height: a 60
        // by 90 image gets the hotspot (30, 60).
        mUserLocationOverlay.setPersonHotspot( mUserImage.getWidth() /2, mUserImage.getHeight() /1.5f);
        mapView.getOverlays().add( mUserLocationOverlay );

        // If location cannot be enabled, the dialog below is shown, and only when GPS is switched
        // off.
        if ( !mUserLocationOverlay.enableMyLocation() ) {
            initializeLocationNotFoundDialog();
        }


        // Look if progress bar for waiting for accuracy needs to be initialized
        waitForAccuracyListener.createWaitForAccuracyProgressDialog( findViewById( R.id.layout_progress_bar ) );
    }

    private void initializeLocationNotFoundDialog(){
        // Look if GPS provider is enabled
        LocationManager mLocationManager = (LocationManager) getSystemService( LOCATION_SERVICE);
        boolean gpsEnabled = mLocationManager.isProviderEnabled ( LocationManager.GPS_PROVIDER );
        // With GPS on, nothing is shown here even though enabling location failed.
        if ( !gpsEnabled ) {
            //Ask user if GPS provider should be enabled
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("GPS ist nicht aktiviert!");
            builder.setMessage("Ohne GPS funktioniert die App nicht einwandfrei. " +
                    "Aktivieren Sie GPS im Menü Einstellungen Ihres Smartphones!");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //Open the location settings
                    Intent i = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS );
                    startActivity( i );
                }
            });
            AlertDialog dialog = builder.create();
            // The dialog closes only through the button, which opens the system location settings.
            dialog.setCanceledOnTouchOutside( false );
            dialog.show();
        }
    }

    /**
     * This method is called to handle the input string when the search button is clicked
     *
     * @param enterTextView - the view the search string is input
     */
    private void handleSearchInput( TextView enterTextView ) {
        // A null view leaves everything unchanged and no search is started.
        if ( enterTextView != null ) {
            // The text is read before the field is cleared, then the keyboard is hidden, the route
            // and info windows are cleared, and the result screen receives the text under
            // "search".
            CharSequence searchString = enterTextView.getText();
            enterTextView.setText( "" );
            enterTextView.clearFocus();
            InputMethodManager in = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            in.hideSoftInputFromWindow( enterTextView.getWindowToken(), 0 );
            NavigationHandler.getNavigationHandlerInstance( getApplicationContext() ).removeExistingRoute();
            stopNavigationButton.setVisibility( View.INVISIBLE );
            MarkerInfoWindow.closeAllInfoWindowsOn( mapView );
            Intent mIntent = new Intent( this, DisplaySearchResultActivity.class );
            mIntent.putExtra( "search", searchString.toString() );
            startActivity( mIntent );
        }
    }

    //this method checks if the required permissions (ACCESS_FINE_LOCATION and WRITE_EXTERNAL_STORAGE) are granted by the user
    private boolean checkPermissions( ) {
        // Both permissions are needed; if either is missing, the whole array is requested again,
        // and the answer arrives in onRequestPermissionsResult.
        String[] requestPermissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> requiredPermissions = new ArrayList<>();

        for ( String s : requestPermissions ) {

            if ( ContextCompat.checkSelfPermission( this, s ) != PackageManager.PERMISSION_GRANTED ) {
                requiredPermissions.add( s );
            }
        }
        if ( requiredPermissions.size() > 0 ) {
            ActivityCompat.requestPermissions( this, requestPermissions, REQUEST_FINE_LOCATION_CODE );
            // False tells onCreate to build nothing yet.
            return false;
        } else {
            return true;
        }
    }

    //initializes the map once all requested permissions are granted, otherwise closes the app
    @Override
    public void onRequestPermissionsResult( int requestCode,
                                            @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if ( requestCode == REQUEST_FINE_LOCATION_CODE ) {
            List<String> errorMessages = new ArrayList<>();

            // Any permission not granted is collected; one refusal is enough to end the app.
            for ( int i = 0; i < permissions.length; i++ ) {
                if ( grantResults[i] != PackageManager.PERMISSION_GRANTED ) {
                    errorMessages.add( permissions[i] );
                }
            }
            if ( errorMessages.isEmpty() ) {
                // Same order as in onCreate, since initializeMapView sets the layout the other two
                // look up.
                initializeMapView();
                initializeLayout();
                initializeLocationOnMap();

            } else {
                try {
                    // After a two second pause the activity is finished and the process
                    // terminated.
                    Thread.sleep(2000);
                    Toast.makeText(mainContext, "Its me Luigi", Toast.LENGTH_LONG);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
                System.exit(0);
            }
        }
    }



    /**
     * This method close all infowindows when clicking on a free space in the map
     * @param geoPoint - the geoPoint where the map has been clicked
     * @return true, the tap is consumed
     */
    @Override
    public boolean singleTapConfirmedHelper( GeoPoint geoPoint ) {
        // Reached only for taps no marker consumed, closing every open info window; returning true
        // ends the tap here.
        MarkerInfoWindow.closeAllInfoWindowsOn( mapView );
        return true;
    }

    @Override
    public boolean longPressHelper( GeoPoint geoPoint ) {
        // Long presses are not handled, so false passes them on.
        return false;
    }

    /**
     * Cluster builder that adds a click handler to each cluster marker it creates.
     */
    private class CustomRadiusMarkerClusterer extends RadiusMarkerClusterer {

        /**
         * Constructor.
         * @param ctx
         */
        public CustomRadiusMarkerClusterer(Context ctx) {
            super(ctx);
        }

        /**
         * Method to build the custom cluster icon markers.
         * @param cluster
         * @param mapView
         * @return cluster marker
         */
        @Override
        public Marker buildClusterMarker(StaticCluster cluster, MapView mapView) {
            // The marker is built by the base class; only the click handler is added here.
            Marker m = super.buildClusterMarker(cluster, mapView);

            m.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    // Goes through the static getMapView instead of the mapView parameter; both
                    // refer to the map the cluster was built for.
                    MainActivity.getMapView().getController().animateTo(marker.getPosition());

                    // Returning false leaves the tap unconsumed, so the default handling still
                    // runs after the map has moved.
                    return false;
                }
            });
            return m;
        }
    }

    // The back button is ignored on the main screen
    @Override
    public void onBackPressed() {

    }
}
