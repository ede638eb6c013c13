package com.dorlenex.hyadxsdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.dorlenex.hyadxsdk";
  public static final String BUILD_TYPE = "loadapk";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100030003;
  public static final String VERSION_NAME = "1.3.3";
  public static final String LIBRARY_PACKAGE_NAME = "com.dorlenex.hyadxsdk";
}
