package cn.valsaro.library.screencast.view;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "cn.valsaro.library.screencast.view";
  public static final String BUILD_TYPE = "debug";
}
