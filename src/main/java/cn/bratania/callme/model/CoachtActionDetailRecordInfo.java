/*
 * Plain record with a row id, a user id, a times count, an op id, start and end values held as
 * long, and a day string, with no logic.
 */
package cn.bratania.callme.model;

public class CoachtActionDetailRecordInfo {

    private int id;
    private int uid;
    private int times;
    private int opId;
    private long startAt;
    private long endAt;
    private String day;

    /**
     * The row id accessors read and write the field named id; there is no getId or setId.
     */
    public void setRowId(int rowId) {
        this.id = rowId;
    }

    public int getRowId() {
        return id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setOpId(int opId) {
        this.opId = opId;
    }

    /**
     * Nothing checks order, so endAt may be set lower than startAt.
     */
    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getUid() {
        return uid;
    }

    public int getTimes() {
        return times;
    }

    public int getOpId() {
        return opId;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getEndAt() {
        return endAt;
    }

    public String getDay() {
        return day;
    }
}
