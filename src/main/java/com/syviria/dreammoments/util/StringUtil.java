package com.syviria.dreammoments.util;

/** Text helpers of the dream-moments part. */
public class StringUtil {
    /** The version in a pgc file's name, "pgc_<guid>_<n>.zip" gives n; 0 where the name has none. */
    public static int getKeyTime(String fileName, String guid) {
        String key = guid + "_";
        int start = fileName.indexOf(key);
        if (start < 0) {
            return 0;
        }
        String digits = fileName.substring(start + key.length()).replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
