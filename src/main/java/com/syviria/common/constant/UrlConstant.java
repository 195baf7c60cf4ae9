/*
 * A single mutable static URL string, which starts empty and can be reassigned at runtime.
 */
package com.syviria.common.constant;

public class UrlConstant {

    public static String EGG_URL = "";

}
