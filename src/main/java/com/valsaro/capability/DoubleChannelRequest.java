package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Double-channel request sent from the native layer to platform.
 */
public class DoubleChannelRequest extends BasePlatformRequest {

  /**
   * Besides this id, the request carries only request_id and request_type from
   * BasePlatformRequest.
   */
  @SerializedName("client_id")
  public int clientId;

}
