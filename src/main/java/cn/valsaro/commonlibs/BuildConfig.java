package cn.valsaro.commonlibs;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "cn.valsaro.commonlibs";
  public static final String BUILD_TYPE = "release";
  public static final String JAVA2_FIX_LOCAL = "";
  public static final String internalTestTag = "rn_upgrade";
  public static final String rnBranchName = "";
  public static final boolean rnBranchSupport = false;
  public static final String rnEnv = "";
  public static final Boolean HIDDEN_DOKIT = false;
  public static final boolean feedbackEnable = false;
  public static final boolean thirdPartsDev = false;
  public static final int thirdPartsDevPort = 0;
  public static final boolean watermarkEnable = false;
}
