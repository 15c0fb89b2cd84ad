package com.valsaro.capability;

/**
 * Callback interface for native capability invocation via JNI.
 */
public interface CapabilityCallback {

  /**
   * Invoked with the result payload after capability execution completes.
   *
   * @param resultJson A JSON string containing the execution result.
   */
  void onResult(String resultJson);
}
