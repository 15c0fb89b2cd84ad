package com.valsaro.capability;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Cloud command response sent from platform to the native layer.
 */
public class CloudCommandResponse {

  /**
   * callCloudCommandResponse overwrites this with the center's id.
   */
  @SerializedName("client_id")
  public int clientId;

  @SerializedName("request_id")
  public String requestId = "";

  /**
   * Serialized as a nested JSON object, not a string, unlike DoubleChannelResponse.payload.
   */
  public JsonObject payload;

  @SerializedName("is_success")
  public boolean success;

  @SerializedName("fail_reason")
  public String failReason;
}
