/*
 * Holds one building entrance as DatabaseHandler reads it from the entrances table: its name,
 * latitude, longitude and a wheelchair-accessibility flag, all fixed at construction. The
 * column-name constants are the keys that lookup uses, and the SelectableLatLonItem methods hand
 * the same coordinates to code that works with any located item.
 */
package belsarex.campusappos;

import java.io.Serializable;

public class Entrance implements SelectableLatLonItem, Serializable {

    // column names
    public static final String ENTRANCE_NAME_COLUMN = "name_de";
    public static final String ENTRANCE_LAT_COLUMN = "Lat";
    public static final String ENTRANCE_LON_COLUMN = "Lon";
    /**
     * This column is read as an integer, and any nonzero value becomes true.
     */
    public static final String ENTRANCE_ACCESSIBILITY_COLUMN = "accessibility";

    /** other parameters */
    private String mEntranceName;
    private double mEntranceLat;
    private double mEntranceLon;
    //true if accessible
    private boolean mIsAccessible;



    public Entrance(String entranceName, double entranceLat, double entranceLon, boolean isAccessible) {
        this.mEntranceName = entranceName;
        this.mEntranceLat = entranceLat;
        this.mEntranceLon = entranceLon;
        this.mIsAccessible = isAccessible;
    }

    public double getmEntranceLat() {
        return mEntranceLat;
    }

    public double getmEntranceLon() {
        return mEntranceLon;
    }

    public boolean ismIsAccessible() {
        return mIsAccessible;
    }

    public String getmEntranceName() {
        return mEntranceName;
    }

    /**
     * Delegates to the getter, so both ways of reading the coordinates always agree.
     */
    @Override
    public double getItemLatitude() {
        return this.getmEntranceLat();
    }

    @Override
    public double getItemLongitude() {
        return this.getmEntranceLon();
    }
}
