/*
 * Creates the projects and points tables when the database file is first made. On a version change
 * it drops both tables and recreates them, so every stored project and point is lost on upgrade.
 */
package net.quasavia.geo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context ,DBTable.DB_NAME ,null ,DBTable.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(DBTable.CREATE_TABLE_PROJ);
        db.execSQL(DBTable.CREATE_TABLE_POINTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db ,int oldVersion ,int newVersion) {
        db.execSQL(DBTable.DELETE_TABLE_POINTS);
        db.execSQL(DBTable.DELETE_TABLE_PROJ);
        onCreate(db);
    }
}
