/*
 * Provides static helpers for day boundaries and for turning milliseconds or timestamps into
 * Chinese date and duration text. Day helpers all go through getDate, which clears the time fields
 * in the default time zone. Duration formatters split milliseconds with integer division and
 * modulo. The relative-time helpers compare against the current time: getDateString takes
 * milliseconds and convertTimeToFormat takes seconds.
 */
package cn.bratania.callme.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class DateUtil {

    public static final long ONE_MINUTE = 60 * 1000;
    public static final long TEN_SENCOND = 10 * 1000;

    public static final long COUNT_DOWN_MAX_COUNT = 21600000L;
    public static final long COUNT_DOWN_D = 15000L;
    public static final long COUNT_DOWN_INTERVAL = 10L;
    public static final long ONE_DAY = 1000L * 3600L * 24L;

    /**
     * 获取指定时间所在日期的零点
     *
     * @param time
     *            指定时间
     */
    public static long getDate(long time) {
        // Uses the default time zone, e.g. 15:42:10.500 becomes 00:00:00.000 of the same day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 获取当前日期
     */
    public static long getCurDate() {
        return getDate(System.currentTimeMillis());
    }

    /**
     * Formats as year-month-day, e.g. 2014-10-28.
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToString(long date) {
        return dateToString(date, "yyyy-MM-dd");
    }

    public static String dateToString(long date, String format) {
        // Builds a new formatter per call in the default locale and zone; an invalid pattern
        // throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(date));
    }

    /**
     * 获取某段时间内的日期，包括当天
     *
     * @param size
     *            指定多少天
     */
    public static List<Long> getDates(int size) {
        // Inserting at the head gives oldest first. Size 3 gives [today-2 days, today-1 day,
        // today], and a size of zero or less gives an empty list.
        List<Long> dates = new LinkedList<Long>();
        long curDate = getCurDate();
        for (int i = 0; i < size; i++) {
            long date = curDate - i * ONE_DAY;
            if (date < 0) {
                break;
            }
            dates.add(0, date);
        }
        return dates;
    }

    /**
     * 将指定毫秒数时间转换为 分:秒.百分秒 的时间格式
     *
     * @param time
     */
    @SuppressLint("DefaultLocale")
    public static String longToTimeMSs(long time) {
        // For example, 125340 ms gives m=2, s=5, w=34, so "02:05.34". Minutes are not capped at
        // 60.
        int m = (int) (time / ONE_MINUTE);
        int s = (int) ((time % ONE_MINUTE) / 1000);
        int w = (int) ((time % 1000) / 10);
        return String.format("%02d:%02d.%02d", m, s, w);
    }

    /**
     * 时 / 分 时间格式
     * @param time (单位毫秒)
     * @return 时：分，分：秒
     */
    public static String longToTimeHM(long time){
        // Under an hour shows minutes and seconds, otherwise hours and minutes. For example,
        // 3725000 ms gives H=1 and M=2, so "01时02分".
        int H = (int) (time / 3600000);
        int M = (int) ((time % 3600000) / ONE_MINUTE);
        int s = (int) ((time % ONE_MINUTE) / 1000);
        String str;
        if(H < 1){
            str = String.format("%02d分%02d秒", M, s);
        }else{
            str = String.format("%02d时%02d分", H, M);
        }
        return str;
    }

    /**
     * 将指定毫秒数时间转换为 分:秒 的时间格式
     *
     * @param time
     */
    public static String longToTimeMS(long time) {
        // For example, 125340 ms gives "02:05"; minutes are not capped.
        int m = (int) (time / ONE_MINUTE);
        int s = (int) ((time % ONE_MINUTE) / 1000);
        return String.format("%02d:%02d", m, s);
    }

    /**
     * 将毫秒转成时间
     *
     * @param time
     * @return
     */
    public static String longToTimeString(long time) {
        // For example, 65000 gives "1分5秒", 120000 gives "2分钟", 5000 gives "5秒" and 0 gives "0秒".
        int m = (int) (time / ONE_MINUTE);
        int s = (int) ((time % ONE_MINUTE) / 1000);
        String result = "";
        if (m != 0)
            result = m + "分";
        if (s != 0)
            result += s + "秒";
        else {
            if (m == 0)
                result = "0秒";
            else
                result += "钟";
        }
        return result;
    }

    /**
     *  毫秒转时间
     * @param time
     * @return 00:00:00
     */
    public static String longToTimeStringHMS(long time){
        // Pads each part to two digits, and hours are not capped. For example, 3725000 ms gives
        // "01:02:05".
        int h = (int) (time /1000 / 60 / 60);
        int m = (int) ((time /1000 /60) % 60);
        int s = (int) ((time % ONE_MINUTE) / 1000);
        String result = "";

        if(h < 10)
            result += "0" +h + ":";
        else
            result += h + ":";
        if(m<10)
            result += "0" + m + ":";
        else
            result += m + ":";
        if (s < 10)
            result += "0" +s;
        else
            result += s;
        return result;
    }

    /**
     * 获取当前时间 如 10月28日
     *
     */
    public static String getCurrentDate() {
        return getCurrentDate("MM月dd日");
    }

    public static String getCurrentDate(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * 获取当前时间 如 2014年10月28日
     */
    public static String getCurrentDateEx() {
        return getCurrentDate("yyyy年MM月dd日");
    }

    /**
     * 获取当前是星期几
     *
     */
    public static String getCurrentWeek() {
        // Always uses GMT+8, not the device zone. DAY_OF_WEEK 1 is Sunday, giving "星期天".
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String weekDay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekDay)) {
            weekDay = "天";
        } else if ("2".equals(weekDay)) {
            weekDay = "一";
        } else if ("3".equals(weekDay)) {
            weekDay = "二";
        } else if ("4".equals(weekDay)) {
            weekDay = "三";
        } else if ("5".equals(weekDay)) {
            weekDay = "四";
        } else if ("6".equals(weekDay)) {
            weekDay = "五";
        } else if ("7".equals(weekDay)) {
            weekDay = "六";
        }
        return "星期" + weekDay;
    }

    /**
     * 获取输入日期中的第一毫秒
     */
    public static Date getDay(Date date) {
        return new Date(getDate(date.getTime()));
    }

    /**
     * 获取输入日期之后一天的第一毫秒
     */
    public static Date getNextDay(Date date) {
        // Adds 24 hours, then truncates to that day's midnight.
        return new Date(getDate(date.getTime() + ONE_DAY));
    }

    /**
     * 获取输入日期之前一天的第一毫秒
     */
    public static Date getPreDay(Date date) {
        return new Date(getDate(date.getTime() - ONE_DAY));
    }

    /**
     * 是否为同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // Compares calendar days in the default time zone, ignoring the time of day.
        return getDay(date1).getTime() == getDay(date2).getTime();
    }

    /**
     * 获取一个月前的日期
     */
    public static Date getMonthAgo() {
        // 29 days before today's midnight, so the span covers 30 days including today.
        return new Date(getCurDate() - 29 * ONE_DAY);
    }

    // 获取一星期第一天
    public static Date getWeekStart() {
        // Moves to Sunday of the current calendar week and keeps the time of day. Which Sunday
        // depends on the locale's first day of week.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return calendar.getTime();
    }

    /**
     * 是否为这个星期
     */
    public static boolean isInThisWeek(Date date) {
        // Has no upper bound, so future dates also count as this week.
        return date.getTime() >= getDay(getWeekStart()).getTime();
    }

    /**
     * 对动态显示的时间进行处理
     *
     * @param time
     * @return
     */
    public static String getDateString(long time) {
        // Works on year-month-day strings. In the same month, the same day gives relative seconds,
        // minutes or hours, and one or two days earlier gives 昨天 or 前天. Any other date is written
        // out, with the year only when it differs, so yesterday in the previous month prints as
        // MM月dd日.
        String pT = dateToString(time, "yyyy-MM-dd");
        String cT = dateToString(System.currentTimeMillis(), "yyyy-MM-dd");
        String[] pts = pT.split("-");
        String[] cts = cT.split("-");
        // 同年同月
        if (pts[0].equals(cts[0]) && pts[1].equals(cts[1])) {
            // Whole seconds between now and the time, negative for a future time.
            long seconds = System.currentTimeMillis() / 1000 - time / 1000;
            if (pts[2].equals(cts[2])) {
            	String suffix;
            	// A future time gets 后 and a past one 前; the sign is dropped so the magnitude is
            	// printed.
            	if (seconds < 0){
            		suffix="后";
                    seconds = -seconds;
            	}else{
            		suffix="前";
            	}
                // For example, 45 gives "45秒前", 90 gives "1分钟前" and 7200 gives "2小时前".
                return seconds < 60 ? (seconds + "秒" + suffix) : seconds < 3600 ? (seconds / 60
                        + "分钟" + suffix) : seconds / 3600 + "小时" + suffix;
            } else if (Integer.valueOf(cts[2]) - Integer.valueOf(pts[2]) == 1) {
                return "昨天";
            } else if (Integer.valueOf(cts[2]) - Integer.valueOf(pts[2]) == 2) {
                return "前天";
            }
        }
        return !pts[0].equals(cts[0]) ? dateToString(time, "yyyy年MM月dd日")
                : dateToString(time, "MM月dd日");
    }

    /**
     * 将时间戳转为字符串
     *
     * @param timeStamp
     * @return
     */
    public static String convertTimeToFormat(long timeStamp) {
        // timeStamp is in seconds. Months count as 30 days and years as 360 days, e.g. 100000 s
        // ago gives "1天前". Any future timestamp falls to the last branch and gives "刚刚".
        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - timeStamp;

        if (time < 60 && time >= 0) {
            return "刚刚";
        } else if (time >= 60 && time < 3600) {
            return time / 60 + "分钟前";
        } else if (time >= 3600 && time < 3600 * 24) {
            return time / 3600 + "小时前";
        } else if (time >= 3600 * 24 && time < 3600 * 24 * 30) {
            return time / 3600 / 24 + "天前";
        } else if (time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 + "个月前";
        } else if (time >= 3600 * 24 * 30 * 12) {
            return time / 3600 / 24 / 30 / 12 + "年前";
        } else {
            return "刚刚";
        }
    }
}
