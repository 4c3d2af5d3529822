/*
 * Static helpers that format the current time, convert date strings between patterns and compute
 * elapsed minutes. Each call builds its own SimpleDateFormat, so no formatter is shared between
 * calls. Methods that pass Locale.ENGLISH ignore the device language, while date2String,
 * string2Date and getCurDate use the default locale.
 */
package com.melrivel.roundtable.mobile.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Returns whole minutes elapsed since occupyTime, truncated: 90 seconds ago gives 1. Unparsable
     * or null input, a future time, and anything over 999 minutes all give 999.
     */
    public static int getOccupyDuration(String occupyTime) {
        long dur = 0;
        //默认时间格式
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        Date startTime = null;
        try {
            startTime = sdf.parse(occupyTime);
            Date curTime = new Date();
            long intervalMilli = curTime.getTime() - startTime.getTime();
            dur = intervalMilli / (60 * 1000);
            if (dur > 999 || dur < 0) {
                return 999;
            }
        } catch (Exception e) {
            return 999;
        }
        return (int) dur;
    }

    /**
     * Formats the current time with the given pattern. An invalid pattern throws
     * IllegalArgumentException from the SimpleDateFormat constructor.
     */
    public static String getFormat(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return sdf.format(new Date());
    }

    public static String transFormat(String create_time) {
        //默认时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        //转换成指定格式的时间
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.ENGLISH);

        Date parse = null;
        try {
            // Turns the stored yyyy-MM-dd HH:mm:ss form into yyyy/MM/dd HH:mm, dropping seconds. A
            // parse failure or null input is printed and gives an empty string.
            parse = sdf.parse(create_time);
            return sdf1.format(parse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String transFormat(String create_time, String sourcePattern, String targetPattern) {
        //默认时间格式
        SimpleDateFormat sdf = new SimpleDateFormat(sourcePattern, Locale.ENGLISH);
        //转换成指定格式的时间
        SimpleDateFormat sdf1 = new SimpleDateFormat(targetPattern, Locale.ENGLISH);

        Date parse = null;
        try {
            // DateFormat.parse reads from the start of the text and may leave trailing text
            // unread, so extra characters after a valid date do not make it fail.
            parse = sdf.parse(create_time);
            return sdf1.format(parse);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when create_time is null or does not match sourcePattern.
        return "";
    }

    /**
     * 将Date类型转换为指定格式的String类型
     *
     * @param pattern yyyy-MM-dd HH:mm:ss
     */
    public static String date2String(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 将符合指定格式的字符串转化为Data类型，解析失败时返回当前时间
     *
     * @param pattern yyyy-MM-dd HH:mm:ss
     */
    public static Date string2Date(String dateStr, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            // Only ParseException is caught. A null dateStr makes parse throw
            // NullPointerException, which propagates to the caller.
            return sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * 获取当前的格式化时间
     */
    public static String getCurSimpleDate() {
        // Uses the same pattern that getOccupyDuration and the one-argument transFormat parse, so
        // its output can be fed back to them.
        return getCurDate("yyyy-MM-dd HH:mm:ss");
    }


    /**
     * 获取当前的格式化时间
     */
    public static String getCurDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }
}
