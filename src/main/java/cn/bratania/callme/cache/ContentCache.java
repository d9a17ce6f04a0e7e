package cn.bratania.callme.cache;

/**
 * Process-wide values shared between screens.
 */
public class ContentCache {

    /**
     * Row id (RecordsDB) of the action record opened in TrainActivity.onResume; the end time is
     * set on that row when the action finishes.
     */
    public static int recordId;
}
