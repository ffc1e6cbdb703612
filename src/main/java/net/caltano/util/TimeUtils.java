package net.caltano.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Milliseconds as "HH:mm:ss", or "mm:ss" under an hour. */
    public static String formatTime(int millis) {
        // Integer division drops the rest, so 59,999 ms reads "00:59".
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            // Example: 3,725,000 ms gives "01:02:05". Locale.US keeps the digits ASCII.
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** More than timeout ms have passed since time (ms). */
    public static boolean isTimeout(long time, int timeout) {
        // Strictly greater: exactly timeout ms later is not yet a timeout.
        return System.currentTimeMillis() - time > timeout;
    }

    /**
     * Same calendar day in the default time zone. Both year and day of year must match. Null is
     * never today.
     */
    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
