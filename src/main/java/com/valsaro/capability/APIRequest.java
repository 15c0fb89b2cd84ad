package com.valsaro.capability;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * API invoke request sent from the native layer to platform.
 */
public class APIRequest extends BasePlatformRequest {

  /**
   * Id of the instance the call belongs to, read from client_id.
   */
  @SerializedName("client_id")
  public int clientId;

  public String name = "";

  /**
   * Kept as a raw JSON tree, so any shape of request_params is accepted.
   */
  @SerializedName("request_params")
  public JsonElement params;
}
