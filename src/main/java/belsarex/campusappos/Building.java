/*
 * Holds one campus building: its identifier, name, address, coordinates, and the institutions and
 * entrances in it. The column constants name the database columns the values come from, and the
 * getters return the fields unchanged. getItemLatitude and getItemLongitude satisfy
 * SelectableLatLonItem by forwarding the stored coordinates. Because it is Serializable, a whole
 * building, lists included, can travel as an Intent extra, as the list adapter does when it hands
 * a picked building back to route planning.
 */
package belsarex.campusappos;

import java.io.Serializable;
import java.util.List;

public class Building implements SelectableLatLonItem, Serializable

{
    /**
     * Column names of the building rows that the fields are filled from.
     */
    public final static String BUILDING_ID_COLUMN = "_id";
    public final static String BUILDING_IDENTIFIER_COLUMN = "building_No";
    public final static String BUILDING_NAME_COLUMN = "name";
    public final static String BUILDING_ADDRESS_COLUMN = "adress";
    public final static String BUILDING_LAT_COLUMN = "Lat";
    public final static String BUILDING_LON_COLUMN = "Lon";


    private String mBuildingIdentifier;

    private String mBuildingName;

    private String mBuildingAddress;

    private double mBuildingLat;

    private double mBuildingLon;

    private List<Institution> mInstitutions;

    private List<Entrance> mEntrances;

    public Building(String mBuildingIdentifier, String mBuildingName, String mBuildingAddress, double mBuildingLat, double mBuildingLon, List<Institution> mInstitutions, List<Entrance> mEntrances) {
        this.mBuildingIdentifier = mBuildingIdentifier;
        // A missing name becomes the single space that marks a building without a name.
        this.mBuildingName = mBuildingName == null ? " " : mBuildingName;
        this.mBuildingAddress = mBuildingAddress;
        this.mBuildingLat = mBuildingLat;
        this.mBuildingLon = mBuildingLon;
        this.mInstitutions = mInstitutions;
        this.mEntrances = mEntrances;
    }

    /**
     * Two buildings match by identifier alone: two records for building "5" with different names
     * are equal. This building's identifier must not be null.
     */
    public boolean equals(Building building){
        if(building == this) return true;
        if(!(building instanceof Building)) return false;

        return this.mBuildingIdentifier.equals(building.mBuildingIdentifier);

    }
    @Override
    public int hashCode()
    {
        return mBuildingName.hashCode() ^ mBuildingName.hashCode();

    }

    public String getmBuildingIdentifier() {
        return mBuildingIdentifier;
    }

    public String getmBuildingName() {
        return mBuildingName;
    }

    public String getmBuildingAddress() {
        return mBuildingAddress;
    }

    public double getmBuildingLat() {
        return mBuildingLat;
    }

    public double getmBuildingLon() {
        return mBuildingLon;
    }

    public List<Institution> getmInstitutions() {
        return mInstitutions;
    }

    public List<Entrance> getmEntrances() {
        return mEntrances;
    }


    /**
     * The latitude and longitude for SelectableLatLonItem come straight from the stored building
     * coordinates.
     */
    @Override
    public double getItemLatitude() {
        return getmBuildingLat();
    }

    @Override
    public double getItemLongitude() {
        return getmBuildingLon();
    }
}
