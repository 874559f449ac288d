package com.evrotro.delivery;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.evrotro.delivery";

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 215;

  public static final String VERSION_NAME = "2.1.5";
}
