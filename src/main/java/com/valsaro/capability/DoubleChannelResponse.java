package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Double-channel response sent from platform to the native layer.
 */
public class DoubleChannelResponse {

  /**
   * callDoubleChannelResponse overwrites this with the center's id.
   */
  @SerializedName("client_id")
  public int clientId;

  @SerializedName("request_id")
  public String requestId = "";

  /**
   * A plain string here, unlike the JsonObject payload of CloudCommandResponse.
   */
  public String payload;

  @SerializedName("is_success")
  public boolean success;

  @SerializedName("fail_reason")
  public String failReason;
}
