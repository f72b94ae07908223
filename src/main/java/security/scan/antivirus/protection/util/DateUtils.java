/*
 * Time helpers over epoch milliseconds: age checks against the current clock, day and hour
 * differences, the start of the current day, and formatting. The static pattern formatters use the
 * default locale and time zone and are single instances shared by every caller.
 */
package security.scan.antivirus.protection.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtils {

    public static final DateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final DateFormat DATE = new SimpleDateFormat("yyyy-MM-dd");
    public static final DateFormat SHORT_DATE_TIME = new SimpleDateFormat("MM/dd HH:mm");
    public static final DateFormat TIME = new SimpleDateFormat("HH:mm");
    public static final DateFormat MONTH_DAY = new SimpleDateFormat("MM-dd");
    /**
     * Keys are zero-based month indexes, matching Calendar.MONTH. Each value holds an English name
     * and a second form, separated by '#'.
     */
    public static final Map<Integer, String> MONTH_NAMES = new HashMap<Integer, String>() {
        {
            put(0, "January#\u4E00\u6708");
            put(1, "February#\u4E8C\u6708");
            put(2, "March#\u4E09\u6708");
            put(3, "April#\u56DB\u6708");
            put(4, "May#\u4E94\u6708");
            put(5, "June#\u516D\u6708");
            put(6, "July#\u4E03\u6708");
            put(7, "August#\u516B\u6708");
            put(8, "September#\u4E5D\u6708");
            put(9, "October#\u5341\u6708");
            put(10, "November#\u5341\u4E00\u6708");
            put(11, "December#\u5341\u4E8C\u6708");
        }
    };

    public static boolean isOlderThanTwoDays(long millis) {
        return System.currentTimeMillis() - millis >= 2 * 24 * 60 * 60 * 1000L;
    }

    public static boolean isOlderThanDays(long millis, int days) {
        // The 24L factor widens the product to long. Thirty days is 2,592,000,000 ms, which is
        // beyond int range.
        return (System.currentTimeMillis() - millis) >= (days * 24L * 60 * 60 * 1000);
    }

    public static String formatDate(long millis) {
        Date date = new Date(millis);
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH).format(date);
    }

    public static String formatDateTime(long millis) {
        Date date = new Date(millis);
        return new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH).format(date);
    }

    /**
     * Counts started days: a one millisecond after b gives 1, exactly 24 hours after gives 2, and
     * a not after b gives 0.
     */
    public static int daysBetween(long a, long b) {
        return a > b ? (int) ((a - b) / (24 * 60 * 60 * 1000)) + 1 : 0;
    }

    /**
     * Only instants less than 24 hours old (or in the future) pass the first test. Then
     * day-of-year is compared in the default zone, so 23:00 yesterday checked at 08:00 today is
     * false.
     */
    public static boolean isToday(long millis) {
        if (System.currentTimeMillis() - millis < 24 * 60 * 60 * 1000) {
            Calendar todayCal = Calendar.getInstance();
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTimeInMillis(millis);
            return todayCal.get(Calendar.DAY_OF_YEAR) == dateCal.get(Calendar.DAY_OF_YEAR);
        }
        return false;
    }

    public static long startOfToday() {
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        // Hours, minutes, seconds and milliseconds are removed. At 14:37:20.500 the result is 00:00:00.000 today.
        return now - calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 - calendar.get(Calendar.MINUTE) * 60 * 1000
                - calendar.get(Calendar.SECOND) * 1000 - calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Argument order does not matter, and partial hours are truncated, so 90 minutes apart gives
     * 1.
     */
    public static int hoursBetween(long millis1, long millis2) {
        long a = Math.max(millis1, millis2);
        long b = Math.min(millis1, millis2);
        return (int) ((a - b) / (60 * 60 * 1000));
    }
}
