/*
 * Defines the SQLite table that stores course summaries: id, name, descriptions, image URL and a
 * lock flag. createTable runs the DDL statement against the given database.
 */
package cn.bratania.callme.db;

import android.database.sqlite.SQLiteDatabase;

public class CourseTable {

    public static final String TABLE_NAME = "courseTable";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_COURSE_ID = "courseId";
    public static final String COLUMN_COURSE_NAME = "courseName";
    public static final String COLUMN_COURSE_DESC = "courseDesc";
    public static final String COLUMN_COURSE_SUB_DESC = "courseSubDesc";
    public static final String COLUMN_COURSE_IMAGE_URL = "courseImageUrl";
    public static final String COLUMN_COURSE_LOCK = "courseLock";

    /**
     * Public, unlike the DDL string in CourseDetailTable. courseSubDesc is the only text column
     * that may be NULL. The lock default '1' goes into an INTEGER column, and SQLite's integer
     * affinity stores it as 1. courseId is not unique.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_COURSE_ID + " INTEGER NOT NULL, "
            + COLUMN_COURSE_NAME + " TEXT NOT NULL, "
            + COLUMN_COURSE_DESC + " TEXT NOT NULL, "
            + COLUMN_COURSE_SUB_DESC + " TEXT, "
            + COLUMN_COURSE_IMAGE_URL + " TEXT NOT NULL, "
            + COLUMN_COURSE_LOCK + " INTEGER DEFAULT '1'"
            + " )";

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }
}
