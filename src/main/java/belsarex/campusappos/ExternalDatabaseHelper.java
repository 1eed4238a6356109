package belsarex.campusappos;

import android.content.Context;

import com.javahelps.externalsqliteimporter.ExternalSQLiteOpenHelper;

/** This class creates an Helper instance for the database.
 * This helper class is needed by ExternalSQLiteOpenHelper
 */

public class ExternalDatabaseHelper extends ExternalSQLiteOpenHelper {

    /**
     * The database file name the helper opens. Raising DB_VERSION triggers the helper's upgrade
     * path.
     */
    private static final String DB_NAME = "campusdatabase.db";
    private static final int DB_VERSION = 1;

    public ExternalDatabaseHelper(Context context) {
        super(context, ExternalDatabaseHelper.DB_NAME, null, ExternalDatabaseHelper.DB_VERSION);
    }
}
