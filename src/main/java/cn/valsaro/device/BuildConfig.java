package cn.valsaro.device;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.valsaro.device";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "domestic";
  public static final boolean DEBUG_CONFIG = false;
}
