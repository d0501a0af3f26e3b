package com.cynolia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cynolia.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "atl";
  public static final int VERSION_CODE = 296;
  public static final String VERSION_NAME = "2.9.6";
}
