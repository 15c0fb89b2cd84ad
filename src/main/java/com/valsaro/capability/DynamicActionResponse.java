package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

/**
 * Dynamic action response sent from platform to the native layer.
 */
public class DynamicActionResponse {

  /**
   * callDynamicActionResponse overwrites this with the center's id.
   */
  @SerializedName("client_id")
  public int clientId;

  @SerializedName("request_id")
  public String requestId = "";

  /**
   * Defaults to empty. Unlike the other responses, this one has no payload field.
   */
  @SerializedName("action_name")
  public String actionName = "";

  @SerializedName("is_success")
  public boolean success;

  @SerializedName("fail_reason")
  public String failReason;
}
