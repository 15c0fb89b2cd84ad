/*
 * Holds the init settings that CapabilityCenter.init serializes to JSON for the native layer.
 */
package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Capability center init config.
 */
public class CapConfig {

  @SerializedName("trace_endpoint")
  public String traceEndpoint;

}
