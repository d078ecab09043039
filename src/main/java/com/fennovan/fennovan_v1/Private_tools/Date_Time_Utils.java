/*
 * Date helpers built on SimpleDateFormat: formatting with any pattern, parsing one fixed pattern,
 * comparing by millisecond value, and turning the age of a date relative to now into a short
 * Chinese phrase.
 */
package com.fennovan.fennovan_v1.Private_tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Date_Time_Utils {
    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date gainCurrentDate() {
        return new Date();
    }

    public static String formatDateTime(Date date, String pattern) {
        // A new formatter is made on each call because a SimpleDateFormat instance holds mutable
        // state and is not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    //解析 "yyyy-MM-dd HH:mm:ss"，格式不对时返回null
    public static Date parseDate(String text) {
        try {
            // parse(String) stops at the end of a valid date, so trailing text is ignored; the
            // default lenient mode rolls out-of-range fields over instead of failing.
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    //a早于b时为true
    public static boolean compareDate(Date a, Date b) {
        // The comparison is strict, so equal times give false.
        return a.getTime() < b.getTime();
    }

    //友好时间：刚刚，N分钟前，N小时前，N天前，再早显示日期
    public static String formatFriendly(Date date) {
        // Integer division truncates, so a date in the future gives zero or a negative count and
        // lands on 刚刚.
        long minutes = (gainCurrentDate().getTime() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 60 * 24) {
            // For example, 150 minutes gives 150 / 60 = 2, shown as 2小时前.
            return minutes / 60 + "小时前";
        } else if (minutes < 60 * 24 * 30) {
            // Below 43200 minutes (30 days); for example, 2880 minutes gives 2天前. From 43200 on,
            // the plain date is shown.
            return minutes / (60 * 24) + "天前";
        }
        return formatDateTime(date, "yyyy-MM-dd");
    }
}
