/*
 * Keeps one shared instance whose synchronized methods let only one call at a time touch the
 * records table. A row is inserted when an action starts and its id is returned, and that id later
 * gets its end time. Finished rows not yet sent are read in id order, and after an upload those
 * rows are flagged as sent in one transaction. The constructor creates the table on first use, so
 * every method can assume it exists.
 */
package cn.bratania.callme.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bratania.callme.model.CoachtActionDetailRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 训练动作明细记录（每做一个动作一行），存在 MajiaxianDBHelper 的数据库里；
 * RecordService 把已结束、未上传的记录上传后标记为已上传。
 */
public class RecordsDB {

    public static final String TABLE_NAME = "coachtActionDetailRecord";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_START_AT = "startAt";
    public static final String COLUMN_END_AT = "endAt";
    public static final String COLUMN_OP_ID = "opId";// 动作 id
    public static final String COLUMN_TIMES = "times";
    public static final String COLUMN_SENT = "sent";// 0：未上传；1：已上传

    /**
     * endAt 为 0 表示动作还没结束
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ( "
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COLUMN_UID + " TEXT, "
            + COLUMN_DAY + " TEXT, "
            + COLUMN_START_AT + " INTEGER NOT NULL, "
            + COLUMN_END_AT + " INTEGER DEFAULT 0, "
            + COLUMN_OP_ID + " INTEGER NOT NULL, "
            + COLUMN_TIMES + " INTEGER NOT NULL, "
            + COLUMN_SENT + " INTEGER DEFAULT 0"
            + " )";

    /**
     * Created lazily in getInstance and kept for the life of the process.
     */
    private static RecordsDB recordsDB;

    private MajiaxianDBHelper dbHelper;

    private RecordsDB(Context context) {
        dbHelper = new MajiaxianDBHelper(context);
        // MajiaxianDBHelper.onCreate only makes the course tables, so this table is added here.
        dbHelper.getWritableDatabase().execSQL(CREATE_TABLE);
    }

    public static synchronized RecordsDB getInstance(Context context) {
        if (recordsDB == null) {
            // Built on the application context so the long-lived instance keeps no Activity alive;
            // later calls ignore their context argument.
            recordsDB = new RecordsDB(context.getApplicationContext());
        }
        return recordsDB;
    }

    /**
     * 开始一个动作时插入一条记录
     *
     * @return 记录的行 id
     */
    public synchronized int insertCoachtActionDetailRecord(String uid, String day, long startAt, long endAt, int actionId, int times) {
        // sent is not set, so the column default 0 marks the row as not uploaded.
        ContentValues values = new ContentValues();
        values.put(COLUMN_UID, uid);
        values.put(COLUMN_DAY, day);
        values.put(COLUMN_START_AT, startAt);
        values.put(COLUMN_END_AT, endAt);
        values.put(COLUMN_OP_ID, actionId);
        values.put(COLUMN_TIMES, times);
        // insert returns the new _id, or -1 on error, which reaches the caller as -1.
        return (int) dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
    }

    /**
     * 动作结束：结束时间记为当前时间
     */
    public synchronized void updateCoachtActionDetailRecordEndTime(int rowId) {
        ContentValues values = new ContentValues();
        // The time is taken here rather than passed in; an id that matches no row changes nothing
        // and raises no error.
        values.put(COLUMN_END_AT, System.currentTimeMillis());
        dbHelper.getWritableDatabase().update(TABLE_NAME, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(rowId)});
    }

    /**
     * 已结束、未上传的记录
     */
    public synchronized List<CoachtActionDetailRecordInfo> getUnsentCoachtActionDetailRecords() {
        List<CoachtActionDetailRecordInfo> records = new ArrayList<>();
        // Both bound values are the text '0', compared as numbers because of the columns' INTEGER
        // affinity; a row with endAt 0 (still running) or sent 1 is skipped.
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_NAME, null,
                COLUMN_SENT + " = ? AND " + COLUMN_END_AT + " > ?", new String[]{"0", "0"},
                null, null, COLUMN_ID);
        // The finally block closes the cursor even when a column read throws.
        try {
            while (cursor.moveToNext()) {
                CoachtActionDetailRecordInfo record = new CoachtActionDetailRecordInfo();
                record.setRowId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                // uid is stored as TEXT but the model takes an int, hence the conversion.
                record.setUid(toInt(cursor.getString(cursor.getColumnIndex(COLUMN_UID))));
                record.setDay(cursor.getString(cursor.getColumnIndex(COLUMN_DAY)));
                record.setStartAt(cursor.getLong(cursor.getColumnIndex(COLUMN_START_AT)));
                record.setEndAt(cursor.getLong(cursor.getColumnIndex(COLUMN_END_AT)));
                record.setOpId(cursor.getInt(cursor.getColumnIndex(COLUMN_OP_ID)));
                record.setTimes(cursor.getInt(cursor.getColumnIndex(COLUMN_TIMES)));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * 标记为已上传
     */
    public synchronized void setCoachtActionDetailRecordsSent(List<CoachtActionDetailRecordInfo> records) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One ContentValues serves every update, since each row gets the same sent = 1.
        ContentValues values = new ContentValues();
        values.put(COLUMN_SENT, 1);
        // One transaction, so either all listed rows are marked or, if an update throws, none are;
        // an empty list commits with no change.
        db.beginTransaction();
        try {
            for (CoachtActionDetailRecordInfo record : records) {
                // Rows are matched by the rowId read in getUnsentCoachtActionDetailRecords.
                db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(record.getRowId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The record model keeps uid as an int; a uid that is not a number is kept as 0.
     */
    private static int toInt(String uid) {
        // Example: "42" gives 42, while "abc" or a null uid makes parseInt throw
        // NumberFormatException, which gives 0.
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
