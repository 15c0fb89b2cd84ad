package com.valsaro.capability;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Cloud command request sent from the native layer to platform.
 */
public class CloudCommandRequest extends BasePlatformRequest {

  /**
   * Cloud command payload.
   */
  public JsonObject cmd;

  /**
   * Defaults to false when wait_response is missing from the JSON.
   */
  @SerializedName("wait_response")
  public boolean waitResponse;

  /**
   * Id of the instance that issued the command.
   */
  @SerializedName("client_id")
  public int clientId;
}
