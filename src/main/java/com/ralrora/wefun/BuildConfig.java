package com.ralrora.wefun;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lejing.good";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "squash";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.4";
}
