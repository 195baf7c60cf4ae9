/*
 * Parses and formats the server's date strings and turns millisecond play positions into mm:ss.
 * Each call makes a new SimpleDateFormat in the China locale, since that class keeps state between
 * uses.
 */
package com.syviria.oldapp.dreambook.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the server writes them ("yyyy-MM-dd HH:mm:ss") and play times. */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date parse(String date) throws ParseException {
        return parse(date, PATTERN);
    }

    public static Date parse(String date, String pattern) throws ParseException {
        if (date == null) {
            // A null date raises ParseException at offset 0, so callers handle it along with their
            // other parse failures.
            throw new ParseException("no date", 0);
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
    }

    public static String formatDate(Date date) throws ParseException {
        return formatDate(date, PATTERN);
    }

    public static String formatDate(Date date, String pattern) throws ParseException {
        if (date == null) {
            throw new ParseException("no date", 0);
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** A play position in milliseconds as mm:ss. */
    public static String calculate(int millis) {
        // Minutes are not capped at 59. 125400 gives 125 seconds and "02:05", while 3725000 gives
        // "62:05".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
