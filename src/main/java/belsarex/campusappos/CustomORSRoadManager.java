/*
 * Fetches a route from the openrouteservice directions API and turns its GeoJSON reply into an
 * osmdroid Road. getUrl builds the request from the profile given as options, the API key and the
 * waypoints. getRoad fetches the reply and reads the route line, the first segment's length,
 * duration and steps, and the bounding box. buildInstructions turns each step's type into
 * localized text. getRoads wraps the single route, so no alternatives are offered, and MANEUVERS
 * is public so other code can pick a turn icon by step type.
 */
package belsarex.campusappos;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadNode;
import org.osmdroid.bonuspack.utils.BonusPackHelper;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

public class CustomORSRoadManager extends OSRMRoadManager
{
    private static final String TAG = CustomORSRoadManager.class.getSimpleName();
    /**
     * Maps step type to turn icon. Types 0 to 11 have entries, and types 7 and 8 share the
     * roundabout icon.
     */
    public static final HashMap<Integer,Integer> MANEUVERS = new HashMap<Integer, Integer>();
    /**
     * Profile path given by options is appended to this base, e.g. "foot-walking" gives
     * ".../directions/foot-walking". The system property ors.url points it at another server.
     */
    private static final String OPENROUTE_GUIDANCE_SERVICE = "https://api.openrouteservice.org/v2/directions/";

    private final Context context;
    private final String mApiKey;
    private final String options;

    public CustomORSRoadManager(Context context, String apiKey, String options)
    {
        super(context);
        this.mApiKey = apiKey;
        this.options = options;
        this.context = context;
    }
    //maneuver type -> localized string resource
    private static final HashMap<Integer,Integer> DIRECTIONS = new HashMap<Integer, Integer>();
    static {
        // Types 0 to 13 have a text, two more types than have an icon; any other type gets no
        // instruction.
        DIRECTIONS.put(0,R.string.manouver_0);
        DIRECTIONS.put(1,R.string.manouver_1);
        DIRECTIONS.put(2,R.string.manouver_2);
        DIRECTIONS.put(3,R.string.manouver_3);
        DIRECTIONS.put(4,R.string.manouver_4);
        DIRECTIONS.put(5,R.string.manouver_5);
        DIRECTIONS.put(6,R.string.manouver_6);
        DIRECTIONS.put(7,R.string.manouver_7);
        DIRECTIONS.put(8,R.string.manouver_8);
        DIRECTIONS.put(9,R.string.manouver_9);
        DIRECTIONS.put(10,R.string.manouver_10);
        DIRECTIONS.put(11,R.string.manouver_11);
        DIRECTIONS.put(12,R.string.manouver_12);
        DIRECTIONS.put(13,R.string.manouver_13);
    }
    static {
        MANEUVERS.put(0, R.drawable.ic_turn_left);
        MANEUVERS.put(1, R.drawable.ic_turn_right);
        MANEUVERS.put(2, R.drawable.ic_sharp_left);
        MANEUVERS.put(3, R.drawable.ic_sharp_right);
        MANEUVERS.put(4, R.drawable.ic_slight_left);
        MANEUVERS.put(5, R.drawable.ic_slight_right);
        MANEUVERS.put(6, R.drawable.ic_continue);
        MANEUVERS.put(7, R.drawable.ic_roundabout);
        MANEUVERS.put(8, R.drawable.ic_roundabout);
        MANEUVERS.put(9, R.drawable.ic_u_turn);
        MANEUVERS.put(10, R.drawable.ic_arrived);
        MANEUVERS.put(11, R.drawable.ic_empty);

    }
    @Override
    protected String getUrl (ArrayList<GeoPoint> waypoints, boolean getAlternate) {
        // When set, the system property replaces the base URL, and options is appended directly
        // after it.
        final StringBuilder url = new StringBuilder(System.getProperty("ors.url", OPENROUTE_GUIDANCE_SERVICE));

        url.append(options).append("?api_key=").append(mApiKey);
        // The first waypoint is the start and each later one adds its own end parameter, so three
        // waypoints give one start and two end parameters.
        url.append("&start=").append(geoPointAsString(waypoints.get(0)));
        for (int i=1; i<waypoints.size(); i++){
            final GeoPoint gp = waypoints.get(i);
            url.append("&end=").append(geoPointAsString(gp));
        }
        return url.toString();
    }
    @Override
    public Road[] getRoads (ArrayList<GeoPoint> waypoints) {

             Road[] road = new Road[1];
             road[0] = getRoad(waypoints);
             return road;
    }

    @Override
    public Road getRoad (ArrayList<GeoPoint> waypoints) {
        String url = getUrl(waypoints, false);
        String jString = BonusPackHelper.requestStringFromUrl(url);
        // When there is no reply, the result is a Road built from the waypoints alone rather than
        // null.
        if (jString == null) {
            Log.d("err1", "error");
            return new Road(waypoints);
        }
        Road road = new Road();
        try {
            JSONObject jRoot = new JSONObject(jString);
            JSONObject jError = jRoot.optJSONObject("error");
            if (jError != null){
            int jerror = jError.getInt("code");
            // Error code 2010 is the only case that returns null, so callers of getRoad and
            // getRoads must handle a null road.
            if(jerror == 2010) {
                Log.d("err", String.valueOf(jerror));
                return null;
            }
            }

            // Any other error has no features, which ends in the JSONException handler below.
            JSONArray jGeoArr = jRoot.getJSONArray("features");
            JSONObject jFeature = jGeoArr.getJSONObject(0);
            JSONArray jCoordArr = jFeature.getJSONObject("geometry").getJSONArray("coordinates");
            final int numPoints = jCoordArr.length();
            road.mRouteHigh = new ArrayList<GeoPoint>(numPoints);
            JSONObject jProperties = jFeature.getJSONObject("properties");
            JSONArray jSegments = jProperties.getJSONArray("segments");
            final JSONObject jLeg = jSegments.getJSONObject(0);
            // Only the first feature and its first segment are read. The distance is divided by
            // 1000, so 1250 becomes 1.25, and the duration is kept as given.
            road.mLength = jLeg.getDouble("distance")/1000.0;
            road.mDuration = jLeg.getDouble("duration");
            JSONArray jSteps = jLeg.getJSONArray("steps");
                //create the list of polyline points
                for (int i=0; i<numPoints; i++){
                    JSONArray point = jCoordArr.getJSONArray(i);
                    // GeoJSON stores each point as longitude then latitude, so the two are swapped
                    // for GeoPoint.
                    double longitude = point.getDouble(0);
                    double latitude = point.getDouble(1);
                    GeoPoint position = new GeoPoint(latitude, longitude);
                    road.mRouteHigh.add(position);
        }
            for (int i=0; i<jSteps.length(); i++) {
                RoadNode node = new RoadNode();
                final JSONObject jStep = jSteps.getJSONObject(i);
                // A step's first way point indexes the coordinate list just built, which is why
                // the route line must be filled before the steps are read.
                final int wp = jStep.getJSONArray("way_points").getInt(0);
                final int maneuverId = jStep.getInt("type");
                String roadname = jStep.getString("name");
                node.mLength = jStep.getDouble("distance")/1000.0;
                node.mDuration = jStep.getDouble("duration");
                node.mManeuverType = maneuverId;
                node.mLocation = road.mRouteHigh.get(wp);
                // A step type without a text gives null instructions.
                node.mInstructions = buildInstructions(node.mManeuverType, roadname);
                road.mNodes.add(node);
            }

                JSONArray jBBox = jRoot.getJSONArray("bbox");
                double minLon = jBBox.getDouble(0);
                double minLat = jBBox.getDouble(1);
                double maxLon = jBBox.getDouble(2);
                double maxLat = jBBox.getDouble(3);
                // bbox is ordered west, south, east, north, while BoundingBox takes north, east,
                // south, west.
                road.mBoundingBox = new BoundingBox(maxLat, maxLon, minLat, minLon);
                return road;
            }catch (JSONException e) {
            e.printStackTrace();
            Log.d("err1", "error");
            return new Road(waypoints);
        }
        }

        @Override
        protected String buildInstructions(int maneuverType, String roadName) {

            Integer directionId = DIRECTIONS.get(maneuverType);
            // An unknown type returns null before any string lookup.
            if (directionId == null) return  null;
            String instruct = this.context.getString(directionId);
                // A road name of "-" adds nothing. Any other name is appended on a new line after
                // " auf".
                if(!roadName.equals("-")) {
                    instruct = instruct.concat("\n auf ");
                    instruct = instruct.concat(roadName);
                }
        return instruct;

        }
    }
