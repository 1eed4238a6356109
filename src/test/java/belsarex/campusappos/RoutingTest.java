/*
 * Robolectric tests for walking routes. They start routes from a building bubble, an entrance
 * bubble, the building and institution lists and the route planning screen. They also check how
 * the routing answer is read into a Road, and they cover the error paths. One test server runs for
 * the whole class. Its URL reaches the app through the ors.url system property, which is cleared
 * after each test. Route state is read back from the shared map's overlays: the Polyline is the
 * route, markers without a related object are the steps, and a visible stop button marks a drawn
 * route.
 */
package belsarex.campusappos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.OrsStandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    private static OrsStandInServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // A single server instance answers the requests of every test in the class and is stopped
        // after the last one.
        server = new OrsStandInServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void resetUrl() {
        // Clearing the property keeps one test's URL, such as the closed port in
        // routingErrorPaths, from reaching the next test.
        System.clearProperty("ors.url");
    }

    private static MainActivity startMainAt(double lat, double lon) {
        // Points route requests at the test server, then simulates one GPS fix, so routes can
        // start from the current position.
        System.setProperty("ors.url", server.getUrl());
        MainActivity main = TestSupport.startMain();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return main;
    }

    private static Polyline route() {
        return (Polyline) MainActivity.getMapView().getOverlays().stream()
                .filter(o -> o instanceof Polyline).findFirst().orElse(null);
    }

    private static List<String> stepTitles() {
        // Step markers are told apart from building and entrance markers only by having no related
        // object.
        return MainActivity.getMapView().getOverlays().stream()
                .filter(o -> o instanceof Marker && ((Marker) o).getRelatedObject() == null)
                .map(o -> ((Marker) o).getTitle()).collect(Collectors.toList());
    }

    private static void waitForRoute() {
        // drawRoad shows the stop button on the main thread after the background request returns,
        // so the test polls for it.
        TestSupport.waitFor(() -> MainActivity.stopNavigationButton.getVisibility() == View.VISIBLE);
    }

    private static void assertRouteEndsAt(SelectableLatLonItem target) {
        List<GeoPoint> points = route().getActualPoints();
        // The last route point must equal the target within 1e-6 degrees, the same check for a
        // building, an entrance or an institution's building.
        GeoPoint end = points.get(points.size() - 1);
        assertEquals(target.getItemLatitude(), end.getLatitude(), 1e-6);
        assertEquals(target.getItemLongitude(), end.getLongitude(), 1e-6);
    }

    private static Building building(String identifier) {
        return MainActivity.wholebuildings.stream()
                .filter(b -> b.getmBuildingIdentifier().equals(identifier)).findFirst().get();
    }

    @Test
    public void buildingBubbleRoutesFromThePositionAndStopRemovesTheRoute() {
        startMainAt(52.2840, 8.0390);
        MainActivity.getMapView().getController().setZoom(18.0);
        Building target = building("31");
        TestSupport.tap(new GeoPoint(target.getmBuildingLat(), target.getmBuildingLon()));
        InfoWindow.getOpenedInfoWindowsOn(MainActivity.getMapView()).get(0).getView()
                .findViewById(R.id.bubble_navigation).performClick();
        waitForRoute();

        assertRouteEndsAt(target);
        // The first point is the simulated fix, so the route began at the current position.
        assertEquals(new GeoPoint(52.2840, 8.0390), route().getActualPoints().get(0));
        // North first, then west: a left turn.
        assertEquals(Arrays.asList("Losgehen", "Links abbiegen", "Ziel erreicht"), stepTitles());
        // Starting a route closes the bubble it was started from.
        assertTrue(InfoWindow.getOpenedInfoWindowsOn(MainActivity.getMapView()).isEmpty());

        // Stopping takes the line and every step marker off the map and hides the button again.
        MainActivity.stopNavigationButton.performClick();
        assertNull(route());
        assertTrue(stepTitles().isEmpty());
        assertEquals(View.INVISIBLE, MainActivity.stopNavigationButton.getVisibility());
    }

    @Test
    public void entranceBubbleRoutesToTheEntrance() {
        startMainAt(52.2840, 8.0390);
        MainActivity.getMapView().getController().setZoom(18.0);
        Building building = building("31");
        TestSupport.tap(new GeoPoint(building.getmBuildingLat(), building.getmBuildingLon()));
        // Tapping the building first puts its entrance markers on the map. Index 1 is its second
        // entrance, the non-accessible one.
        Entrance entrance = building.getmEntrances().get(1);
        TestSupport.tap(new GeoPoint(entrance.getmEntranceLat(), entrance.getmEntranceLon()));
        InfoWindow bubble = InfoWindow.getOpenedInfoWindowsOn(MainActivity.getMapView()).get(0);
        assertTrue(bubble instanceof CustomEntranceMarkerInfoWindow);
        bubble.getView().findViewById(R.id.bubble_navigation).performClick();
        waitForRoute();
        assertRouteEndsAt(entrance);
    }

    @Test
    public void buildingListRowRoutesAndTheListCloses() {
        MainActivity main = startMainAt(52.2840, 8.0390);
        DisplayBuildingList list = TestSupport.openFromDrawer(main, R.id.nav_buildings, DisplayBuildingList.class);
        ListView rows = TestSupport.list(list);
        // The first row's route button draws a three-step route from the fix and finishes the
        // list, so the map shows.
        TestSupport.row(rows, 0).findViewById(R.id.navigation_list_button).performClick();
        waitForRoute();
        assertTrue(list.isFinishing());
        assertEquals(3, stepTitles().size());
    }

    @Test
    public void institutionListRowRoutesToItsBuildingAndTheListCloses() {
        MainActivity main = startMainAt(52.2840, 8.0390);
        DisplayInstitutionList list = TestSupport.openFromDrawer(main, R.id.nav_institutions, DisplayInstitutionList.class);
        View row = TestSupport.row(TestSupport.list(list), 0);
        // The institution list writes the institution's name into the building_identifier view.
        // The expected target is the building whose institutions include that name.
        String institution = ((TextView) row.findViewById(R.id.building_identifier)).getText().toString();
        row.findViewById(R.id.navigation_list_button).performClick();
        waitForRoute();
        assertTrue(list.isFinishing());
        Building target = MainActivity.wholebuildings.stream().filter(b -> b.getmInstitutions().stream()
                .anyMatch(i -> i.getmInstitutionNameDE().equals(institution))).findFirst().get();
        assertRouteEndsAt(target);
    }

    /** Opens the building chooser from the planning screen, picks the row with the given identifier. */
    private static void choose(RoutePlanningActivity planning, int button, String identifier, String expectedButton) {
        // The click starts the chooser for a result. The chooser is then built from the captured
        // intent, because the shadow only records the started activity.
        planning.findViewById(button).performClick();
        Intent request = shadowOf(planning).getNextStartedActivityForResult().intent;
        DisplayBuildingListForRoutePlanning chooser =
                Robolectric.buildActivity(DisplayBuildingListForRoutePlanning.class, request).setup().get();
        ListView rows = TestSupport.list(chooser);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = TestSupport.row(rows, i);
            // Rows are matched by their shown text, Gebäude plus the identifier. The button label
            // shows whether the chooser was opened for the start or for the destination.
            if (((TextView) row.findViewById(R.id.building_identifier)).getText().toString().equals("Gebäude " + identifier)) {
                Button pick = row.findViewById(R.id.navigation_list_button);
                assertEquals(expectedButton, pick.getText().toString());
                pick.performClick();
            }
        }
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are handed back under the original request, so
        // onActivityResult fills the field that the request code names.
        shadowOf(planning).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    @Test
    public void routePlanningDrawsTheRouteBetweenTwoChosenBuildings() {
        MainActivity main = startMainAt(52.2840, 8.0390);
        RoutePlanningActivity planning = TestSupport.openFromDrawer(main, R.id.nav_navigation, RoutePlanningActivity.class);
        choose(planning, R.id.choose_start, "50", "Als Start übernehmen");
        choose(planning, R.id.choose_destination, "35_2", "Als Ziel übernehmen");
        // Building 50 has a name, so its name is written into the start field.
        assertEquals("Laborgebäude", ((TextView) planning.findViewById(R.id.route_start)).getText().toString());
        // A building without a name is written as its address.
        assertEquals("Campusallee 7", ((TextView) planning.findViewById(R.id.route_destination)).getText().toString());

        planning.findViewById(R.id.start_route).performClick();
        waitForRoute();
        // The planning screen finishes after the route is drawn, and the route starts at building
        // 50 instead of the fix.
        assertTrue(planning.isFinishing());
        Building start = building("50");
        assertEquals(new GeoPoint(start.getmBuildingLat(), start.getmBuildingLon()), route().getActualPoints().get(0));
        assertRouteEndsAt(building("35_2"));
    }

    @Test
    public void answerReading() {
        System.setProperty("ors.url", server.getUrl());
        Context context = RuntimeEnvironment.getApplication();
        CustomORSRoadManager manager = new CustomORSRoadManager(context, "key", "foot-walking");
        // The test route turns at a right angle: the expected length adds the two legs through the
        // corner, in kilometres, with a tolerance of 0.005 km, that is 5 metres.
        GeoPoint from = new GeoPoint(52.2840, 8.0356), to = new GeoPoint(52.2861, 8.0389);
        Road road = manager.getRoad(new ArrayList<>(Arrays.asList(from, to)));
        GeoPoint corner = new GeoPoint(to.getLatitude(), from.getLongitude());
        assertEquals((from.distanceToAsDouble(corner) + corner.distanceToAsDouble(to)) / 1000.0, road.mLength, 0.005);
        assertEquals(3, road.mRouteHigh.size());
        assertEquals(3, road.mNodes.size());
        assertEquals(11, road.mNodes.get(0).mManeuverType);
        assertEquals(1, road.mNodes.get(1).mManeuverType);
        assertEquals(corner, road.mNodes.get(1).mLocation);
        assertEquals("Ziel erreicht", road.mNodes.get(2).mInstructions);
        // The bounding box runs from the start's latitude in the south to the destination's
        // latitude in the north.
        assertEquals(to.getLatitude(), road.mBoundingBox.getLatNorth(), 1e-9);
        assertEquals(from.getLatitude(), road.mBoundingBox.getLatSouth(), 1e-9);

        // An error other than an unroutable point (here no end given) gives the straight road.
        Road refused = manager.getRoad(new ArrayList<>(Arrays.asList(from)));
        assertEquals(Arrays.asList(from), refused.mRouteHigh);
        assertTrue(refused.mNodes.isEmpty());

        // buildInstructions puts the street on a new line, leaves it out when the street is a
        // dash, and returns null for an unknown maneuver type.
        assertEquals("Rechts abbiegen\n auf Campusallee", manager.buildInstructions(1, "Campusallee"));
        assertEquals("Rechts abbiegen", manager.buildInstructions(1, "-"));
        assertNull(manager.buildInstructions(99, "Campusallee"));
    }

    @Test
    public void routingErrorPaths() throws IOException {
        // A destination the server can't route to (code 2010): a message and no route.
        MainActivity main = startMainAt(52.2840, 8.0390);
        NavigationHandler navigation = NavigationHandler.getNavigationHandlerInstance(main);
        // finishActivity false keeps the main screen open, since it is also the activity the
        // result is posted to.
        navigation.startRoutingTo(new Entrance("Fern", 48.0, 11.0, true), main, false, false, null);
        TestSupport.waitFor(() -> "Keine Route gefunden".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(route());
        assertEquals(View.INVISIBLE, MainActivity.stopNavigationButton.getVisibility());

        // An unreachable server: the road runs straight through the waypoints, with no steps.
        int closedPort;
        // The socket is opened on a free port and closed at once, leaving a port where nothing
        // listens, so the route request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ors.url", "http://127.0.0.1:" + closedPort + "/v2/directions/");
        Building target = building("32");
        navigation.startRoutingTo(target, main, false, false, null);
        waitForRoute();
        // The straight fallback road holds only the two waypoints, the fix and the target.
        assertEquals(2, route().getActualPoints().size());
        assertRouteEndsAt(target);
        assertTrue(stepTitles().isEmpty());
        // Stopping clears this route so it does not linger on the shared map for the next step.
        main.findViewById(R.id.stop_navigation).performClick();

        // A destination name that matches nothing: a message and no route.
        RoutePlanningActivity planning = Robolectric.buildActivity(RoutePlanningActivity.class).setup().get();
        ((TextView) planning.findViewById(R.id.route_destination)).setText("Turnhalle");
        planning.findViewById(R.id.start_route).performClick();
        // getNavBuilding finds nothing, so startRoute shows the not-found message and returns
        // without finishing the screen.
        assertEquals("Kein Gebäude gefunden: Turnhalle", ShadowToast.getTextOfLatestToast());
        assertFalse(planning.isFinishing());
    }

    @Test
    public void noKnownPositionGivesNoRoute() {
        System.setProperty("ors.url", server.getUrl());
        MainActivity main = TestSupport.startMain();
        // No fix was simulated here, so there is no last known position, and startRoutingTo
        // returns before starting any request.
        NavigationHandler.getNavigationHandlerInstance(main).startRoutingTo(building("31"), main, false, false, null);
        // No background thread is started in this case, so idling the main looper is enough for
        // the toast to appear.
        TestSupport.idle();
        assertEquals("Aktuelle Position unbekannt", ShadowToast.getTextOfLatestToast());
        assertNull(route());
    }
}
