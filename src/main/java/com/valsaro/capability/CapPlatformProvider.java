/*
 * Declares the handlers that CapJniCallback calls for native callbacks, one for each dispatched
 * function or request_type. Implementations receive already-parsed objects, and CapJniCallback
 * catches and logs any Exception they throw.
 */
package com.valsaro.capability;

import java.util.Map;

/**
 * Platform provider consumed by capability center runtime.
 */
public interface CapPlatformProvider {

  void log(String tag, String message);

  void event(String eventName, Map<String, Object> params);

  void netRequest(NetDataRequest request);

  void doubleChannelRequest(DoubleChannelRequest request);

  void cloudCommandRequest(CloudCommandRequest request);

  void dynamicActionRequest(DynamicActionRequest request);

  void bleRequest(BleDataRequest request);

  void openProtocol(OpenProtocolRequest request);

  void invokeAPI(APIRequest request);
}
