/*
 * Formats the current moment or parses text with SimpleDateFormat under the China locale. The
 * three current-time methods differ only in the pattern they pass to format.
 */
package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式化和解析
 */
public class DateUtils {

    /**
     * A new SimpleDateFormat is built on every call because that class is not safe to share
     * between threads. The pattern is applied to the time of the call.
     */
    private static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String currentDate() {
        return format("yyyy-MM-dd");
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String currentTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 当前时间 yyyy-MM-dd HH:mm，与时间选择框的格式相同
     */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm");
    }

    /**
     * 按 pattern 解析，格式不符时为 null
     */
    public static Date parse(String text, String pattern) {
        // Only ParseException is caught. A date-only text parsed with a pattern that also needs
        // the time fails and gives null, while extra text after a match is ignored.
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
