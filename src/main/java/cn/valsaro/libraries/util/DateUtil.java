/*
 * Converts between second-based timestamps and formatted strings, formats durations, and builds
 * relative-time labels such as just now, minutes, hours or days ago. Timestamps here are seconds,
 * multiplied by 1000 before building a Date. The relative-time methods read their unit words
 * through a static Context that only the constructor sets, so a DateUtil must be constructed
 * before they are called. They measure the gap by formatting both moments with a pattern and
 * parsing them back, so the pattern sets the precision.
 */
package cn.valsaro.libraries.util;

import android.content.Context;
import android.text.TextUtils;

import cn.valsaro.libraries.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    public static String defaultPattern = "yyyy-MM-dd HH:mm";

    private static String yearPattern = "yyyy";

    private static String monthDayPattern = "MM-dd HH:mm";

    /**
     * Shared by all callers; the context from the most recently constructed instance wins.
     */
    private static Context context;

    public DateUtil(Context context) {
        this.context = context;
    }

    /**
     * @param value   时间
     * @param pattern 格式
     * @return 秒
     */
    public static Long parseTimestamp(String value, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Date date = null;
        try {
            date = format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        // Milliseconds are truncated to whole seconds; null is returned when the value does not
        // match the pattern.
        return date.getTime() / 1000;
    }

    //format Current Time do filename
    public static String getCurrentFileName() {
        // The pattern has no colons or spaces, so the result fits in a file name.
        String dateformat = "yyyy-MM-dd-HHmmss";
        return formatNow(dateformat);
    }

    /**
     * 格式化倒计时
     *
     * @param time 毫秒
     *             返回 00:00:00
     *             HH:MM:SS
     */
    public static String formatClock(int time) {
        String hm = "";
        // Milliseconds drop to whole seconds, then split. 3723000 gives 3723 s, hour 1, remainder
        // 123, minute 2, second 3, so "01:02:03". Hours are not wrapped at 24.
        hm = time / 1000 + "";
        int hour = 0;
        int minute = 0;
        int second = 0;

        hour = Integer.parseInt(hm) / 3600;
        hm = Integer.parseInt(hm) - hour * 3600 + "";

        minute = Integer.parseInt(hm) / 60;
        second = Integer.parseInt(hm) - minute * 60;
        hm = "";
        hm += hour < 10 ? "0" + hour + ":" : hour + ":";
        hm += minute < 10 ? "0" + minute + ":" : minute + ":";
        hm += second < 10 ? "0" + second : second + "";

        return hm;
    }

    /**
     * @param time 需要格式化的时间 秒
     *             返回分钟以内  刚刚
     *             1小时以内    xxx分钟前
     *             同一天内     xxx小时前
     *             本年内       xx-xx xx:xx
     *             不同年       xxxx-xx-xx xx:xx
     */
    public static String formatRelativeTime(long time) {
        String dateformat = formatTimestamp(time, defaultPattern);
        String nowdate = formatCurrentTime(defaultPattern);

        String time1 = formatTimestamp(time, "yyyy-MM-dd");
        String time2 = formatCurrentTime("yyyy-MM-dd");

        // Same calendar day: the minute-precision strings are parsed back and subtracted. 150
        // minutes gives hour 2 and the hour label. Under 60 minutes gives the minute count. Under
        // 1, including a future time less than an hour ahead, gives the just-now label.
        if (TextUtils.equals(time1, time2)) {
            String a = dateformat;
            String b = nowdate;
            SimpleDateFormat df = new SimpleDateFormat(defaultPattern, Locale.getDefault());
            long cha = 0;
            try {
                Date d1 = df.parse(a);
                Date d2 = df.parse(b);
                cha = d2.getTime() - d1.getTime();
                cha = cha / 60000;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long hour = cha / 60;
            if (hour == 0) {
                if (cha < 1)
                    return context.getString(R.string.time_just);
                else
                    return cha + context.getString(R.string.time_min);
            } else
                return hour + context.getString(R.string.time_hour);


        } else {
            //来自不同天
            String refdate = formatTimestamp(time, yearPattern);
            // Different day: the same year shows month, day and time; any other year shows the
            // full default pattern.
            String currdate = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            if (refdate.equals(currdate)) {
                //来自同一年
                return formatTimestamp(time, monthDayPattern);
            } else {
                //来自不同年
                return dateformat;
            }
        }
    }

    /**
     * @param time    需要转换的时间，时间戳,单位是秒
     * @param pattern 格式
     */
    public static String formatTimestamp(long time, String pattern) {
        // The input is in seconds; multiplying by 1000 gives the milliseconds Date expects.
        Date date = new Date(time * 1000);
        return formatDate(date, pattern);
    }

    /**
     * #yyyy-MM-dd-HH:mm
     *
     * @param pattern 格式
     * @return String
     */
    public static String formatNow(String pattern) {
        SimpleDateFormat s = new SimpleDateFormat(pattern, Locale.getDefault());
        return s.format(new java.util.Date(System.currentTimeMillis()));
    }

    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat s = new SimpleDateFormat(pattern, Locale.getDefault());
        return s.format(date);
    }

    public static String currentTimestamp() {
        return "" + System.currentTimeMillis() / 1000;
    }

    /**
     * @param seconds 秒数
     * @return 1h 1m 1s
     */
    public static String formatDurationHms(int seconds) {
        int h, m, s;
        h = seconds / 3600;
        m = (seconds % 3600) / 60;
        s = seconds % 60;

        // 3725 gives "1h 2m 5s ", trailing space included.
        return h + "h " + m + "m " + s + "s ";
    }

    /**
     * @param time    需要转换的时间，时间戳
     * @param pattern 格式
     *                返回分钟以内  1min
     *                24小时以内  1小时前
     *                days  1天
     */
    public static String formatRelativeTimeWithPattern(long time, String pattern) {
        String dateformat = formatTimestamp(time, pattern);
        String nowdate = formatCurrentTime(pattern);

        String a = dateformat;
        String b = nowdate;
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        long cha = 0;
        long hour = 0;
        try {
            Date d1 = df.parse(a);
            Date d2 = df.parse(b);
            cha = d2.getTime() - d1.getTime();
            cha = cha / 60000;
            hour = cha / 60;

        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns the formatted time instead of a relative label.
            return dateformat;
        }

        // min is the gap in hours, the same as hour. Under an hour gives minutes or just now, and
        // 1 to 23 hours gives hours. 24 or more gives days: 4320 minutes is 72 hours, so 3 days,
        // but 7 or more days returns the formatted time. A gap of an hour or more into the future
        // falls to the last branch.
        long min = cha / 60;
        if (min == 0) { // 分钟以内
            if (cha < 1) {
                return context.getString(R.string.time_just);
            } else {
                return cha + context.getString(R.string.time_min);
            }
        } else if (min > 0 && min < 24) { // 小时以内
            return min + context.getString(R.string.time_hour);
        } else if (hour >= 24) { // 天以内
            long days = hour / 24;
            if (days >= 7) {
                return dateformat;
            } else
                return days + context.getString(R.string.time_day);
        } else {
            return dateformat;
        }
    }

    public static String formatCurrentTime(String dateFormatPattern) {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // Uses the default locale and time zone; it differs from formatNow only in that the locale
        // is not passed explicitly.
        SimpleDateFormat format = new SimpleDateFormat(dateFormatPattern);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(cal.getTime());
    }
}
