package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

/**
 * API invoke response sent from platform to the native layer.
 */
public class APIResponse {

  /**
   * callApiResponse overwrites this with the center's own id, so a value set by the caller is
   * discarded.
   */
  @SerializedName("client_id")
  public int clientId;

  @SerializedName("request_id")
  public String requestId = "";

  public String result = "";
}
