/*
 * Robolectric tests for the main map screen. They cover the start position and zoom, one tappable
 * marker per building, the licence and GPS dialogs, the permission request, the location overlay
 * across lifecycle changes, building and entrance bubbles, cluster taps and the database links
 * between buildings, institutions and entrances. Most tests start the main screen through
 * TestSupport and read state back through the static MainActivity.getMapView() and
 * MainActivity.wholebuildings. The expected counts and texts depend on the five buildings the
 * database supplies.
 */
package belsarex.campusappos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Finds a building by its identifier. When none matches, the test fails with that identifier
     * as its message instead of running on with a null.
     */
    private static Building building(String identifier) {
        for (Building b : MainActivity.wholebuildings) {
            if (b.getmBuildingIdentifier().equals(identifier)) return b;
        }
        throw new AssertionError(identifier);
    }

    /**
     * Asserts that exactly one info window is open on the map and returns it. A tap that opened a
     * second bubble without closing the first would fail here.
     */
    private static InfoWindow openWindow() {
        List<InfoWindow> open = InfoWindow.getOpenedInfoWindowsOn(MainActivity.getMapView());
        assertEquals(1, open.size());
        return open.get(0);
    }

    @Test
    public void startShowsMapWithAMarkerPerBuilding() {
        TestSupport.startMain();
        MapView map = MainActivity.getMapView();
        assertEquals(15.0, map.getZoomLevelDouble(), 0.01);
        assertEquals(52.285019, map.getMapCenter().getLatitude(), 1e-4);
        assertEquals(8.037092, map.getMapCenter().getLongitude(), 1e-4);
        assertEquals(5, MainActivity.wholebuildings.size());
        for (Building b : MainActivity.wholebuildings) {
            // Closing the previous bubble keeps openWindow's single-window check valid for each
            // building. Zoom 18 and centring on the building keep the tap on that building's own
            // marker.
            InfoWindow.closeAllInfoWindowsOn(map);
            map.getController().setZoom(18.0);
            map.getController().setCenter(new GeoPoint(b.getmBuildingLat(), b.getmBuildingLon()));
            assertTrue(TestSupport.tap(new GeoPoint(b.getmBuildingLat(), b.getmBuildingLon())));
            // The bubble title is the building identifier after the word Gebäude.
            assertEquals("Gebäude " + b.getmBuildingIdentifier(), TestSupport.text(openWindow().getView(), R.id.bubble_title));
        }
    }

    @Test
    public void licenceDialogShowsUntilConfirmed() {
        TestSupport.startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming stores the string true under isshown. ShadowDialog.reset then clears the
        // first dialog, so getLatestDialog can only see a dialog from the second start, and there
        // must be none.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(app).getString("isshown", ""));

        ShadowDialog.reset();
        TestSupport.startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionsAreAskedForAndGrantingStartsTheMap() {
        // Singletons are reset so that no map or handler left over from an earlier test can
        // satisfy the checks below.
        TestSupport.resetSingletons();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // Until the permissions are granted, no map view is found in the activity.
        assertNull(activity.findViewById(R.id.osm_map));
        // Leaving the app while it asks starts nothing that needs the map.
        controller.pause().stop().restart().start().resume();

        // The shadow grants both permissions, and then the result is delivered by hand. 0 is
        // PackageManager.PERMISSION_GRANTED, once for each of the two permissions.
        TestSupport.grantPermissions();
        activity.onRequestPermissionsResult(42, asked, new int[]{0, 0});
        MapView map = activity.findViewById(R.id.osm_map);
        // With the data connection off, the map does not fetch tiles over the network during the
        // test.
        map.setUseDataConnection(false);
        // The static accessor must return this very view, because NavigationHandler and the tests
        // reach the map only through MainActivity.getMapView().
        assertSame(MainActivity.getMapView(), map);
        assertEquals(15.0, map.getZoomLevelDouble(), 0.01);
    }

    @Test
    public void backIsIgnored() {
        MainActivity activity = TestSupport.startMain();
        // Back on the map screen does nothing, so the activity is not finishing afterwards.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void firstFixHidesTheProgressView() {
        ActivityController<MainActivity> controller = TestSupport.mainController();
        MainActivity activity = controller.get();
        // Leaving the screen and coming back keeps one location overlay, still following the position.
        controller.pause().stop().restart().start().resume();
        // Two full cycles would leave two or more location overlays if each return added one.
        // Exactly one must remain, and it must still be enabled.
        controller.pause().stop().restart().start().resume();
        List<Overlay> located = MainActivity.getMapView().getOverlays().stream()
                .filter(o -> o instanceof MyLocationNewOverlay).collect(Collectors.toList());
        assertEquals(1, located.size());
        assertTrue(((MyLocationNewOverlay) located.get(0)).isMyLocationEnabled());
        View progress = activity.findViewById(R.id.layout_progress_bar);
        // Until a first position arrives, the progress view stays visible.
        assertEquals(View.VISIBLE, progress.getVisibility());

        // A GPS fix close to the campus with 5 metres accuracy. simulateLocation hands it to the
        // listeners registered on the location manager.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.2851);
        fix.setLongitude(8.0371);
        fix.setAccuracy(5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The view is hidden later, not during simulateLocation, so the test polls until it turns
        // INVISIBLE.
        TestSupport.waitFor(() -> progress.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void withoutProvidersADialogOffersTheLocationSettings() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off before the start, so the main screen shows the GPS dialog. Its
        // positive button must start the system's location settings screen.
        shadowOf(lm).setLocationEnabled(false);
        MainActivity activity = TestSupport.startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GPS ist nicht aktiviert!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void buildingAndEntranceMarkersOpenTheirBubbles() {
        TestSupport.startMain();
        MapView map = MainActivity.getMapView();
        map.getController().setZoom(18.0);
        // Building 31 is the one with two institutions and two entrances, as
        // databaseLinksBuildingsInstitutionsAndEntrances checks.
        Building b = building("31");
        assertTrue(TestSupport.tap(new GeoPoint(b.getmBuildingLat(), b.getmBuildingLon())));
        InfoWindow bubble = openWindow();
        assertTrue(bubble instanceof CustomMarkerInfoWindow);
        assertEquals("Name: Hörsaalgebäude\nAdresse: Campusallee 1", TestSupport.text(bubble.getView(), R.id.bubble_description));
        assertEquals("Institutionen:\n• Institut für Informatik\n• Institut für Mathematik", TestSupport.text(bubble.getView(), R.id.bubble_subdescription));
        // The tap at zoom 18 has also moved the map to zoom 19.
        assertEquals(19.0, map.getZoomLevelDouble(), 0.01);

        // The building's entrance markers are now on the map. The text and icon of each entrance
        // bubble follow ismIsAccessible.
        for (Entrance e : b.getmEntrances()) {
            assertTrue(TestSupport.tap(new GeoPoint(e.getmEntranceLat(), e.getmEntranceLon())));
            InfoWindow entrance = openWindow();
            assertTrue(entrance instanceof CustomEntranceMarkerInfoWindow);
            assertEquals(e.getmEntranceName(), TestSupport.text(entrance.getView(), R.id.bubble_title));
            assertEquals(e.ismIsAccessible() ? "Eingang ist barrierefrei" : "Eingang ist NICHT barrierefrei",
                    TestSupport.text(entrance.getView(), R.id.bubble_description));
            ImageView icon = entrance.getView().findViewById(R.id.imageview_accessibility);
            assertEquals(e.ismIsAccessible() ? R.drawable.ic_accessible : R.drawable.ic_not_accessible,
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // A tap on empty map closes the bubble.
        assertTrue(TestSupport.tap(new GeoPoint(52.2895, 8.0300)));
        // The empty-map tap leaves no bubble open at all.
        assertTrue(InfoWindow.getOpenedInfoWindowsOn(map).isEmpty());

        // Tapping another building replaces the entrances of the first with its own.
        Building other = building("32");
        map.getController().setCenter(new GeoPoint(other.getmBuildingLat(), other.getmBuildingLon()));
        TestSupport.tap(new GeoPoint(other.getmBuildingLat(), other.getmBuildingLon()));
        // Only markers whose related object is an Entrance are counted, so building markers are
        // left out. The count must equal the second building's entrances, which shows that the
        // first building's entrances were taken off.
        long entrances = map.getOverlays().stream()
                .filter(o -> o instanceof Marker && ((Marker) o).getRelatedObject() instanceof Entrance).count();
        assertEquals(other.getmEntrances().size(), entrances);
    }

    @Test
    public void clusterMarkerTapAnimatesToIt() {
        TestSupport.startMain();
        MapView map = MainActivity.getMapView();
        // At zoom 1 the whole world fits in view, and the tap at the first building's position
        // lands on a grouping marker. The test waits until the map centre has moved to within 0.5
        // degrees of latitude of it.
        map.getController().setZoom(1.0);
        map.getController().setCenter(new GeoPoint(40.0, 0.0));
        Building first = MainActivity.wholebuildings.get(0);
        GeoPoint cluster = new GeoPoint(first.getmBuildingLat(), first.getmBuildingLon());
        TestSupport.tap(cluster);
        TestSupport.waitFor(() -> Math.abs(map.getMapCenter().getLatitude() - cluster.getLatitude()) < 0.5);
    }

    @Test
    public void databaseLinksBuildingsInstitutionsAndEntrances() {
        // Reads the database directly, without any activity, after a reset so that a fresh handler
        // opens it.
        TestSupport.resetSingletons();
        DatabaseHandler db = DatabaseHandler.getInstance(app);
        assertTrue(db.openDatabase());
        Map<Integer, Building> buildings = db.getAllBuildings();
        assertEquals(5, buildings.size());
        // Key 1 holds building 31, with one accessible and one non-accessible entrance, in that
        // order.
        Building first = buildings.get(1);
        assertEquals("31", first.getmBuildingIdentifier());
        assertEquals(2, first.getmInstitutions().size());
        assertEquals(2, first.getmEntrances().size());
        assertTrue(first.getmEntrances().get(0).ismIsAccessible());
        assertFalse(first.getmEntrances().get(1).ismIsAccessible());
        // Building 4 carries the single-space name that RoutePlanningActivity replaces with the
        // address, and it has no entrances.
        assertEquals(" ", buildings.get(4).getmBuildingName());
        assertTrue(buildings.get(4).getmEntrances().isEmpty());

        List<Institution> institutions = db.getAllInstitutions();
        assertEquals(4, institutions.size());
        // Each institution must point at a building whose own institution list holds the same
        // German name, so the link is checked in both directions.
        for (Institution i : institutions) {
            assertNotNull(i.getmBuilding());
            assertTrue(i.getmBuilding().getmInstitutions().stream()
                    .anyMatch(own -> own.getmInstitutionNameDE().equals(i.getmInstitutionNameDE())));
        }
        db.closeDatabase();
    }
}
