package cn.valsaro.capture;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "cn.valsaro.capture";
  public static final String BUILD_TYPE = "debug";
}
