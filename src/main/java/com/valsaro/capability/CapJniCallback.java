/*
 * Receives calls from native code as a function-type string plus a JSON payload. It parses the
 * payload with the supplied Gson and forwards the result to the matching CapPlatformProvider
 * method. callback compares the type against six names in turn. platform_callback payloads are
 * parsed twice: first as a map to read request_type, then into the request class that request_type
 * selects. Unknown types and request types are only logged as warnings. Any Exception from parsing
 * or from the provider is caught and logged at SEVERE, so none escapes callback.
 */
package com.valsaro.capability;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Non-public callback implementation for JNI bridge.
 *
 * <p>The native layer calls {@link #callback(String, String)} with a function type
 * and a JSON payload, which is dispatched to the {@link CapPlatformProvider}.</p>
 */
final class CapJniCallback {

  private static final Logger LOGGER = Logger.getLogger("cap_center");
  private static final String FUNC_LOG = "log";
  private static final String FUNC_EVENT = "event";
  private static final String FUNC_SEND_BLE_COMMAND = "send_ble_command";
  private static final String FUNC_PLATFORM_CALLBACK = "platform_callback";
  private static final String FUNC_OPEN_PROTOCOL = "open_protocol";
  private static final String FUNC_INVOKE_API = "invoke_api";
  private static final String TYPE_NET_DATA_REQUEST = "net_data_request";
  private static final String TYPE_DOUBLE_CHANNEL_REQUEST = "double_channel_request";
  private static final String TYPE_SEND_CLOUD_COMMAND = "send_cloud_command";
  private static final String TYPE_DYNAMIC_ACTION_REQUEST = "dynamic_action_request";
  /**
   * MAP_TYPE lets Gson parse a payload into Map<String, Object>. With CapabilityCenter's Gson,
   * whole numbers become Long and other numbers become Double.
   */
  private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
  }.getType();

  private final CapPlatformProvider provider;
  private final Gson gson;

  CapJniCallback(CapPlatformProvider provider, Gson gson) {
    this.provider = provider;
    this.gson = gson;
  }

  /**
   * Native callback entry.
   */
  public void callback(String type, String json) {
    try {
      if (FUNC_LOG.equals(type)) {
        log(json);
        return;
      }
      if (FUNC_EVENT.equals(type)) {
        event(json);
        return;
      }
      if (FUNC_SEND_BLE_COMMAND.equals(type)) {
        platformBleRequest(json);
        return;
      }
      if (FUNC_PLATFORM_CALLBACK.equals(type)) {
        platformCallback(json);
        return;
      }
      if (FUNC_OPEN_PROTOCOL.equals(type)) {
        platformOpenProtocol(json);
        return;
      }
      if (FUNC_INVOKE_API.equals(type)) {
        platformInvokeApi(json);
        return;
      }

      LOGGER.warning("unknown callback type: " + type);
    } catch (Exception e) {
      // The log line includes the full type and raw payload, so a malformed message can be
      // inspected afterwards.
      LOGGER.log(Level.SEVERE, "CapJniCallback error, type=" + type + ", params=" + json, e);
    }
  }

  private void log(String json) {
    Map<String, Object> params = gson.fromJson(json, MAP_TYPE);
    // A null parse result, for instance from a null or empty string, ends the call without any
    // log.
    if (params == null) {
      return;
    }

    Object tag = params.get("tag");
    Object msg = params.get("msg");
    // Both values must be strings, otherwise the entry is dropped silently. A numeric msg such as
    // 5 is never forwarded.
    if (tag instanceof String && msg instanceof String) {
      provider.log((String) tag, (String) msg);
    }
  }

  private void event(String json) {
    Map<String, Object> params = gson.fromJson(json, MAP_TYPE);
    if (params == null || params.isEmpty()) {
      return;
    }

    // remove takes the name out of the map so the provider gets only the event's own parameters.
    // {"__event_name__":"scan","count":2} becomes event("scan", {count=2}), with count as Long 2
    // under CapabilityCenter's Gson.
    Object eventName = params.remove("__event_name__");
    if (!(eventName instanceof String)) {
      return;
    }

    // A new HashMap copy of the remaining entries is what the provider receives.
    provider.event((String) eventName, new HashMap<>(params));
  }

  private void platformCallback(String json) {
    Map<String, Object> raw = gson.fromJson(json, MAP_TYPE);
    if (raw == null) {
      return;
    }

    Object requestTypeObj = raw.get("request_type");
    // A missing or non-string request_type is logged as a warning, and no provider method is
    // called.
    if (!(requestTypeObj instanceof String)) {
      LOGGER.warning("platformCallback missing request_type: " + json);
      return;
    }

    String requestType = (String) requestTypeObj;
    if (TYPE_NET_DATA_REQUEST.equals(requestType)) {
      // The same JSON is parsed again into the typed class, and request_type also fills that
      // class's inherited requestType field.
      provider.netRequest(gson.fromJson(json, NetDataRequest.class));
      return;
    }
    if (TYPE_DOUBLE_CHANNEL_REQUEST.equals(requestType)) {
      provider.doubleChannelRequest(gson.fromJson(json, DoubleChannelRequest.class));
      return;
    }
    if (TYPE_SEND_CLOUD_COMMAND.equals(requestType)) {
      provider.cloudCommandRequest(gson.fromJson(json, CloudCommandRequest.class));
      return;
    }
    if (TYPE_DYNAMIC_ACTION_REQUEST.equals(requestType)) {
      provider.dynamicActionRequest(gson.fromJson(json, DynamicActionRequest.class));
      return;
    }

    LOGGER.warning("unsupported request_type: " + requestType);
  }

  private void platformBleRequest(String json) {
    // Unlike platformCallback, this method and the two below forward the typed parse directly,
    // with no map-level checks first.
    provider.bleRequest(gson.fromJson(json, BleDataRequest.class));
  }

  private void platformOpenProtocol(String json) {
    provider.openProtocol(gson.fromJson(json, OpenProtocolRequest.class));
  }

  private void platformInvokeApi(String json) {
    provider.invokeAPI(gson.fromJson(json, APIRequest.class));
  }
}
