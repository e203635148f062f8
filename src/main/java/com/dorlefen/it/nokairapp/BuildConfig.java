package com.dorlefen.it.nokairapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorlefen.it.nokairapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 58;
  public static final String VERSION_NAME = "6.1.25";
}
