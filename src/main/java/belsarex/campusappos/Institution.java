/*
 * Holds an institution's German name and, optionally, the Building it belongs to; the two
 * constants are the column names DatabaseHandler reads from the institutions table.
 */
package belsarex.campusappos;

import java.io.Serializable;

public class Institution implements Serializable {

    public static final String INSTITUTION_NAME_DE_COLUMN = "name_de";
    public static final String INSTITUTION_ID_COLUMN = "_id";

    private String mInstitutionNameDE;
    /**
     * This is null when the object is made with the one-argument constructor, as per-building
     * lookups do.
     */
    private Building mBuilding;

    public Institution(String institutionNameDE) {
        this(institutionNameDE, null);
    }

    public Institution(String institutionNameDE, Building building) {
        this.mInstitutionNameDE = institutionNameDE;
        this.mBuilding = building;
    }

    public String getmInstitutionNameDE() {
        return mInstitutionNameDE;
    }

    public Building getmBuilding() {
        return this.mBuilding;
    }
}
