package com.torlalio.rummygamea;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlalio.rummygamea";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100175;
  public static final String VERSION_NAME = "1.00.175";
}
