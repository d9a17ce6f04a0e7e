/*
 * Groups one day's images; only the image list has a getter, which returns the stored list itself.
 */
package cn.bratania.callme.model;

import java.util.ArrayList;

public class CoachtTodayDietImageListInfo {
    int dayindex;//第几天
    String day;//日期
    ArrayList<CoachtTodayImageInfo> images;

    public ArrayList<CoachtTodayImageInfo> getCoachtDietImageList() {
        return images;
    }
}
