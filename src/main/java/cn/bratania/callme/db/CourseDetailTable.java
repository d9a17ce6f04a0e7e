/*
 * Defines the SQLite table that stores course details, one course id plus its actions as text per
 * row. createTable runs the DDL statement against the given database.
 */
package cn.bratania.callme.db;

import android.database.sqlite.SQLiteDatabase;

public class CourseDetailTable {
    public static final String TABLE_NAME = "courseDetailTable";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_COURSE_ID = "courseId";
    public static final String COLUMN_COURSE_ACTIONS = "courseActions";

    /**
     * Because of IF NOT EXISTS, a second call on an existing database does nothing. courseId has
     * no UNIQUE constraint, so one course can have several rows.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_COURSE_ID + " INTEGER NOT NULL, "
            + COLUMN_COURSE_ACTIONS + " TEXT NOT NULL"
            + " )";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }
}
