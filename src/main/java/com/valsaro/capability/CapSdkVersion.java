package com.valsaro.capability;

/**
 * SDK version constants for the native capability center library.
 */
public class CapSdkVersion {

  /**
   * Human-readable version string.
   */
  public static final String SDK_VERSION = "1.0.8";

  /**
   * Integer version code.
   */
  public static final int SDK_VERSION_CODE = 100080289;

  /**
   * Build identifier.
   */
  public static final String SDK_BUILD = "eaff25e";
}
