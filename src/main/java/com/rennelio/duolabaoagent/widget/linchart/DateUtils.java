/*
 * Turns date strings from the chart data into "MM-dd" axis labels. The text is parsed as either a
 * date with a time or a plain date, then reformatted. Any parse failure quietly becomes the
 * current time instead of raising an error.
 */
package com.rennelio.duolabaoagent.widget.linchart;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
    /**
     * Expects "yyyy-MM-dd HH:mm:ss". On any exception, including null, it returns the current
     * time, so a bad key is drawn as today's date.
     */
    public static Date parseDateTime(String dateTime) {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime);
        } catch (Exception e) {
            date = new Date();
        }
        return date;
    }
    public static Date parseDate(String date) {
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (Exception e) {
            time = new Date();
        }
        return time;
    }

    /**
     * Formats in the device's default time zone, the same zone the parsers use.
     */
    public static String formatMonthDay(long time){
        Date date = new Date(time);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        return format.format(calendar.getTime());
    }
    /**
     * Empty or null text gives an empty label rather than today's date.
     */
    public static String formatMonthDayText(String time){
        return TextUtils.isEmpty(time)?"":formatMonthDay(parseToMillis(time));
    }
    /**
     * Counts spaces: exactly one space means date plus time, e.g. "2-digit fields HH:mm:ss". Zero
     * spaces, or two or more, falls through to the date-only parser. A null string throws here, so
     * formatMonthDayText checks for it first.
     */
    public static long parseToMillis(String dateTime){
        // 由于空格自身占一位，所以如果是无空格则不作变化
        if (dateTime.replace(" ","").length() + 1 == dateTime.length()){
            // 有空格
            return parseDateTime(dateTime).getTime();
        }else {
            return parseDate(dateTime).getTime();
        }
    }
}
