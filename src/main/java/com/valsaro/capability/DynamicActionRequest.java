package com.valsaro.capability;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Dynamic action request sent from the native layer to platform.
 */
public class DynamicActionRequest extends BasePlatformRequest {

  @SerializedName("client_id")
  public int clientId;

  /**
   * String fields default to empty when the JSON omits them. payload stays null in that case.
   */
  @SerializedName("feature_id")
  public String featureId = "";

  public String intent = "";

  @SerializedName("action_name")
  public String actionName = "";

  public JsonObject payload;
}
