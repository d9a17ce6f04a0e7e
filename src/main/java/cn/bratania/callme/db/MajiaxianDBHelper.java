/*
 * Opens or creates the local database file majiaxian.db at version 1. When the file is first
 * created, onCreate builds the course table and the course-detail table in the same database.
 */
package cn.bratania.callme.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MajiaxianDBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "majiaxian.db";
    private static final int DB_VERSION = 1;

    public MajiaxianDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No foreign keys link the two tables, so the order of these two calls has no effect.
        CourseTable.createTable(db);
        CourseDetailTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVerion, int newVersion) {

    }
}
