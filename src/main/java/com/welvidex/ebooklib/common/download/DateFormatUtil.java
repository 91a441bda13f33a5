/*
 * Formats Date values as text, through shared static SimpleDateFormat patterns or a display
 * pattern built on each call.
 */
package com.welvidex.ebooklib.common.download;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateTimeMillisFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDateTime(Date date) {
        // Output follows yyyy-MM-dd HH:mm:ss on a 24-hour clock, in the default time zone.
        return dateTimeFormat.format(date);
    }

    public static String formatDisplayDateTime(Date date) {
        // A new formatter is made on each call, and MMM gives the month's short name in the
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        return format.format(date.getTime());
    }

}
