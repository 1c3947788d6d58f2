package com.welriren.washio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welriren.washio";
  public static final String BUILD_TYPE = "production";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 623;
  public static final String VERSION_NAME = "3.0.40";
  public static final boolean STAGING = false;
  public static final boolean DEVELOPMENT = false;
  public static final boolean PRODUCTION = true;
}
