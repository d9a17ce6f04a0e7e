/*
 * One image record; only the image URL and type have getters, and the other fields stay
 * package-private.
 */
package cn.bratania.callme.model;

public class CoachtTodayImageInfo {
    String created_at;
    String image_url;//照片地址
    int status;
    String coach_remark;//教练意见
    int type;//饮食还是运动
    int id;
    String day;//日期

    int plan_id;
    int dayindex;

    public String getImageUrl() {
        return image_url;
    }

    public int getType() {
        return type;
    }
}
