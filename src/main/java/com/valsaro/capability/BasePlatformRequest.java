package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Base request object used for native -> platform callback payloads.
 */
public class BasePlatformRequest {

  @SerializedName("request_id")
  public String requestId = "";

  /**
   * CapJniCallback reads this value to choose which request class the payload is parsed into.
   */
  @SerializedName("request_type")
  public String requestType = "";
}
