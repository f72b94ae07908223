/*
 * Tells whether a timestamp falls on today's date in the device's calendar.
 */
package security.scan.antivirus.protection.util2;

import java.util.Calendar;

/**
 * 时间
 */
public class DateUtils {

    /**
     * 是否是同一天 时间差是否在24小时内
     */
    public static boolean isSameDay(long time) {
        // The 24-hour window keeps out the same day of year in another year: a time one year back
        // fails here before the day is compared. abs lets near-future times pass too.
        if (Math.abs(System.currentTimeMillis() - time) < 24 * 3600 * 1000) {
            Calendar now = Calendar.getInstance();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(time);
            if (now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return  false;
    }
}
