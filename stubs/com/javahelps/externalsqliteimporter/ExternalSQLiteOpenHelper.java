/*
 * Stand-in for ExternalSQLiteOpenHelper of the external SQLite importer library, which no
 * registry here serves: only the members this app calls. It copies the asset of the same name as
 * the database into the app's database folder the first time the database is opened.
 */
package com.javahelps.externalsqliteimporter;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ExternalSQLiteOpenHelper extends SQLiteOpenHelper {

    private final Context mContext;
    private final String mName;

    public ExternalSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
        mName = name;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        copyFromAssets();
        return super.getReadableDatabase();
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        copyFromAssets();
        return super.getWritableDatabase();
    }

    private void copyFromAssets() {
        File target = mContext.getDatabasePath(mName);
        if (target.exists()) {
            return;
        }
        target.getParentFile().mkdirs();
        try (InputStream in = mContext.getAssets().open(mName); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
            throw new SQLException("cannot copy asset " + mName, e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
