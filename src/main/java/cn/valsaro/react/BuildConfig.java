package cn.valsaro.react;

/**
 * Build settings of the react module, as for the app's other modules (release, domestic);
 * the RN dev tools stay reachable like commonlibs' HIDDEN_DOKIT.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.valsaro.react";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "domestic";
  public static final boolean HIDDEN_RN_DEVTOOL = false;
}
