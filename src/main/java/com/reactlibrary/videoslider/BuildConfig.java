package com.reactlibrary.videoslider;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.reactlibrary.videoslider";
  public static final String BUILD_TYPE = "debug";
}
