package com.velrilor.bookstore.university;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velrilor.bookstore.university";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "1.2.2";
  //是否下载内置书籍
  public static final boolean DOWNLOAD_INTERNAL_BOOK = true;
  //内置书籍的index
  public static final String INTERNAL_BOOK_KEY = "38";
  public static final boolean IS_DREAMBOOK = true;
  public static final boolean s = true;
}
