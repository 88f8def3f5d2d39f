package net.fenvorio.main;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.fenvorio.main";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 526;
  public static final String VERSION_NAME = "1.16.526";
}
