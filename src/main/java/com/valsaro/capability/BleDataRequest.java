package com.valsaro.capability;

import com.google.gson.annotations.SerializedName;

/**
 * BLE write request sent from the native layer to App.
 */
public class BleDataRequest {

  /**
   * This is not a BasePlatformRequest, so it has no request_id or request_type fields.
   */
  public String command = "";

  @SerializedName("client_id")
  public int clientId;

  /**
   * Payload string.
   */
  public String data;
}
