package cn.valsaro.screencast;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "cn.valsaro.screencast";
  public static final String BUILD_TYPE = "debug";
}
