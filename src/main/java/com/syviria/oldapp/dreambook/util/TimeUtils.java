package com.syviria.oldapp.dreambook.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Turns the server's date-times into comparable numbers. */
public class TimeUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /** The time in milliseconds; 0 where the text is empty or no date-time. */
    public static long timeToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getNowTimeStr() {
        return new SimpleDateFormat(PATTERNS[0], Locale.CHINA).format(new java.util.Date());
    }
}
