package belsarex.campusappos;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.javahelps.externalsqliteimporter.ExternalSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one shared database connection for the whole app. Callers open it with openDatabase, run
 * queries, then call closeDatabase; every query method except getNavBuilding expects mDB to be
 * open already.
 */
public class DatabaseHandler {

    private static final String TAG = DatabaseHandler.class.getSimpleName();

    private ExternalSQLiteOpenHelper mExternalHelper;

    // Singleton because only one database is used
    private static DatabaseHandler dbInstance;

    private SQLiteDatabase mDB;

    private DatabaseHandler(Context context) {

        // create DB
        this.mExternalHelper = new ExternalDatabaseHelper(context);
    }

    /**
     * Lazily creates the single instance and is not synchronized, so it must only be called from
     * one thread. Only the first caller's context is kept; callers pass the application context so
     * that no activity is held on to.
     */
    public static DatabaseHandler getInstance(Context context){
        if(dbInstance == null) {
            dbInstance = new DatabaseHandler(context);
        }
        return dbInstance;
    }

    /**
     * Returns false instead of throwing when the helper cannot open the file, so callers check the
     * result and skip their queries. Calling it again while the database is open just reassigns
     * mDB.
     */
    public boolean openDatabase() {
        try {
            // open db
            this.mDB = mExternalHelper.getReadableDatabase();
            return true;
        } catch(SQLException e) {
            return false;
        }
    }

    /**
     * Safe to call before any open, because a null mDB is skipped. mDB is not cleared afterwards,
     * so a later query without reopening runs against a closed database.
     */
    public void closeDatabase() {
        if (this.mDB != null){
            this.mDB.close();
        }
    }

    /**
     * Keyed by the row's _id. A row that throws while being read is left out silently, so the map
     * can be smaller than the cursor count used for its initial capacity.
     */
    public Map<Integer, Building> getAllBuildings() {
        Cursor buildingCursor = mDB.rawQuery("SELECT * FROM buildings", new String[]{});

        Map<Integer, Building> buildingHashMap = new HashMap<>(buildingCursor.getCount());

        // go through all buildings
        while (buildingCursor.moveToNext()) {
            try {
                // create new Building object and add all parameters
                int building_id = buildingCursor.getInt(buildingCursor.getColumnIndex("_id"));

                String buildingIdentifier = buildingCursor.getString(buildingCursor.getColumnIndex("building_No"));
                String buildingName = null;

                // A failure reading the name leaves it null, so the building is kept without a
                // name instead of being dropped.
                try {
                    buildingName = buildingCursor.getString(buildingCursor.getColumnIndex("name"));

                } catch (Exception e) {
                    // no name, leave null
                }

                String buildingAddress = buildingCursor.getString(buildingCursor.getColumnIndex("adress"));

                double buildingLat = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lat"));
                double buildingLon = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lon"));

                // lookup associated Institutions and Entrances in corresponding table
                List<Institution> mInstitutions = getInstitutionsForBuilding(building_id);
                List<Entrance> mEntrances = getEntrancesForBuilding(building_id);

                // add Objects to HashMap
                buildingHashMap.put(
                        building_id,
                        new Building(buildingIdentifier, buildingName, buildingAddress, buildingLat, buildingLon, mInstitutions, mEntrances));

            } catch (Exception e) {
                // skip rows that can't be read
            }
        }

        buildingCursor.close();
        return buildingHashMap;
    }


    /**
     * Builds the same objects as getAllBuildings, but as a list in cursor order without ids, so
     * duplicate rows are kept.
     */
    public ArrayList<Building> getsArrayListBuildings() {
        Cursor buildingCursor = mDB.rawQuery("SELECT * FROM buildings", new String[]{});

        ArrayList<Building> buildingList = new ArrayList<Building>();

        // go through all buildings
        while (buildingCursor.moveToNext()) {
            try {
                // create new Building object and add all parameters
                int building_id = buildingCursor.getInt(buildingCursor.getColumnIndex("_id"));

                String buildingIdentifier = buildingCursor.getString(buildingCursor.getColumnIndex("building_No"));
                String buildingName = null;

                try {
                    buildingName = buildingCursor.getString(buildingCursor.getColumnIndex("name"));

                } catch (Exception e) {
                    // no name, leave null
                }

                String buildingAddress = buildingCursor.getString(buildingCursor.getColumnIndex("adress"));

                double buildingLat = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lat"));
                double buildingLon = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lon"));

                // lookup associated Institutions and Entrances in corresponding table
                List<Institution> mInstitutions = getInstitutionsForBuilding(building_id);
                List<Entrance> mEntrances = getEntrancesForBuilding(building_id);

                // add Objects to list
                buildingList.add(
                        new Building(buildingIdentifier, buildingName, buildingAddress, buildingLat, buildingLon, mInstitutions, mEntrances));

            } catch (Exception e) {
                // skip rows that can't be read
            }
        }

        buildingCursor.close();
        return buildingList;
    }


    /**
     * Lookups associated Institutions. This method is private
     * because the list of Institutions only makes sense with the corresponding Building.
     *
     * @param bId = building's id
     * @return list of associated Institutions
     */
    private List<Institution> getInstitutionsForBuilding(int bId) {
        List<Institution> mInstitutions = new ArrayList<>();

        // bId is an int, so concatenating it into the SQL cannot change the query. The join
        // matches links on FK_instute_id against the institution id column.
        Cursor institutionCursor = mDB.rawQuery("SELECT * FROM building2institution, institutions WHERE FK_building_id = " + bId + " AND FK_instute_id = institutions." + Institution.INSTITUTION_ID_COLUMN, new String[]{});

        while (institutionCursor.moveToNext()) {
            try {
                String mInstitutionNameDE = institutionCursor.getString(institutionCursor.getColumnIndex(Institution.INSTITUTION_NAME_DE_COLUMN));
                mInstitutions.add(new Institution(mInstitutionNameDE));
            } catch (Exception e) {
                // skip rows that can't be read
            }
        }

        institutionCursor.close();
        return mInstitutions;
    }

    /**
     * Lookups associated Entrance. This method is private, because the list of Entrances only
     * makes sense with the corresponding Building.
     *
     * @param bId = building's id
     * @return list of associated Entrances
     */
    private List<Entrance> getEntrancesForBuilding(int bId) {
        List<Entrance> mEntrances = new ArrayList<>();

        Cursor entranceCursor = mDB.rawQuery("SELECT * FROM building2entrance, entrances WHERE FK_building_id = " + bId + " AND FK_entrance_id = entrances._id", new String[]{});

        while (entranceCursor.moveToNext()) {
            try {
                // gather all information and add the object to the list
                double entranceLat = entranceCursor.getDouble(entranceCursor.getColumnIndex(Entrance.ENTRANCE_LAT_COLUMN));

                double entranceLon = entranceCursor.getDouble(entranceCursor.getColumnIndex(Entrance.ENTRANCE_LON_COLUMN));
                String entranceName = entranceCursor.getString(entranceCursor.getColumnIndex(Entrance.ENTRANCE_NAME_COLUMN));
                // Any nonzero value in the accessibility column counts as wheelchair accessible,
                // and zero counts as not accessible.
                boolean entranceAccessibleByWheelchair = entranceCursor.getInt(entranceCursor.getColumnIndex(Entrance.ENTRANCE_ACCESSIBILITY_COLUMN)) != 0;
                mEntrances.add(new Entrance(entranceName, entranceLat, entranceLon, entranceAccessibleByWheelchair));

            } catch (Exception e) {
                // skip rows that can't be read
            }
        }

        entranceCursor.close();
        return mEntrances;
    }

    /**
     * Returns all institutions together with the building they belong to.
     *
     * @return list containing all institutions
     */
    public List<Institution> getAllInstitutions() {

        // Goes through the static instance, which is this same object once it exists. All
        // buildings are loaded first so that each institution can be linked to its Building by id.
        Map<Integer, Building> idToBuildingHashMap = dbInstance.getAllBuildings();
        List<Institution> institutions = new ArrayList<>();

        Cursor institutionCursor = mDB.rawQuery("SELECT * FROM building2institution, institutions WHERE FK_instute_id = institutions." + Institution.INSTITUTION_ID_COLUMN, new String[]{});

        // go through query
        while (institutionCursor.moveToNext()) {
            try {
                String mInstitutionNameDE = institutionCursor.getString(institutionCursor.getColumnIndex(Institution.INSTITUTION_NAME_DE_COLUMN));
                int buildingId = institutionCursor.getInt(institutionCursor.getColumnIndex("FK_building_id"));
                // If a link points to a building whose row was skipped or is missing, the map
                // gives null and the institution is kept without a building.
                Institution institution = new Institution(mInstitutionNameDE, idToBuildingHashMap.get(buildingId));
                institutions.add(institution);
            } catch (Exception e) {
                // skip rows that can't be read
            }
        }

        institutionCursor.close();
        return institutions;
    }


    /**
     * Looks up by exact name first and falls back to an exact address match only when no name
     * matches. If several rows match, the last readable one wins. Returns null when nothing
     * matches or the database cannot be opened. It opens the database itself and never closes it.
     */
    public Building getNavBuilding(String lookup) {

        Building nodeBuilding = null;

        if (openDatabase()) {

            // The lookup is passed as a bound argument, so user text is never concatenated into
            // the SQL.
            Cursor buildingCursor = mDB.rawQuery(
                    "SELECT * FROM buildings WHERE name=?",
                    new String[]{lookup});

            // check if cursor contains results
            if (buildingCursor.getCount() != 0) {

                // go through all buildings, the last readable one is kept
                while (buildingCursor.moveToNext()) {
                    try {
                        // create new Building object and add all parameters
                        int building_id = buildingCursor.getInt(buildingCursor.getColumnIndex("_id"));

                        String buildingIdentifier = buildingCursor.getString(buildingCursor.getColumnIndex("building_No"));
                        String buildingName = null;

                        try {
                            buildingName = buildingCursor.getString(buildingCursor.getColumnIndex("name"));

                        } catch (Exception e) {
                            // no name, leave null
                        }

                        String buildingAddress = buildingCursor.getString(buildingCursor.getColumnIndex("adress"));

                        double buildingLat = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lat"));
                        double buildingLon = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lon"));

                        // lookup associated Institutions and Entrances in corresponding table
                        List<Institution> institutions = getInstitutionsForBuilding(building_id);
                        List<Entrance> entrances = getEntrancesForBuilding(building_id);

                        nodeBuilding = new Building(buildingIdentifier, buildingName, buildingAddress, buildingLat, buildingLon, institutions, entrances);

                    } catch (Exception e) {
                        // skip rows that can't be read
                    }
                }
            } else {
                // The first cursor is closed before the variable is reused, so only the second
                // cursor is left for the close below.
                buildingCursor.close();
                buildingCursor = mDB.rawQuery("SELECT * FROM buildings WHERE adress=?",
                        new String[]{lookup});

                if (buildingCursor.getCount() != 0) {
                    while (buildingCursor.moveToNext()) {
                        try {
                            // create new Building object and add all parameters
                            int building_id = buildingCursor.getInt(buildingCursor.getColumnIndex("_id"));

                            String buildingIdentifier = buildingCursor.getString(buildingCursor.getColumnIndex("building_No"));
                            String buildingName = null;

                            try {
                                buildingName = buildingCursor.getString(buildingCursor.getColumnIndex("name"));

                            } catch (Exception e) {
                                // no name, leave null
                            }

                            String buildingAddress = buildingCursor.getString(buildingCursor.getColumnIndex("adress"));

                            double buildingLat = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lat"));
                            double buildingLon = buildingCursor.getDouble(buildingCursor.getColumnIndex("Lon"));

                            // lookup associated Institutions and Entrances in corresponding table
                            List<Institution> institutions = getInstitutionsForBuilding(building_id);
                            List<Entrance> entrances = getEntrancesForBuilding(building_id);

                            nodeBuilding = new Building(buildingIdentifier, buildingName, buildingAddress, buildingLat, buildingLon, institutions, entrances);

                        } catch (Exception e) {
                            // skip rows that can't be read
                        }
                    }
                }
            }
            buildingCursor.close();
        }
        return nodeBuilding;
    }

}
