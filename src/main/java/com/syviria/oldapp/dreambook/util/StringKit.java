/*
 * Whitespace-only text counts as empty, so "  " gives isEmpty true.
 */
package com.syviria.oldapp.dreambook.util;

public class StringKit {

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
