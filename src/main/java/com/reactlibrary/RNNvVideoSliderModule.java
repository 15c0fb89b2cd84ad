/*
 * Registers a React Native bridge module with no methods under the JavaScript name
 * "RNNvVideoSlider", keeping the context it was given.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNNvVideoSliderModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext reactContext;

  public RNNvVideoSliderModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "RNNvVideoSlider";
  }
}
