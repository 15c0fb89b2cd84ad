package cn.valsaro.react.nbturbomodule;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * Initialize the native part of a NativeModule with this class, to ensure that both the Java and JS
 * side of the NativeModule have implemented the correct methods.
 */
public abstract class NativeNBTurboModuleSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  /**
   * The module is registered and looked up under this name, so the JS side must use exactly the
   * same string.
   */
  public static final String NAME = "RTNNBTurboModule";

  public NativeNBTurboModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Single entry point from JS. The implementation must resolve or reject the promise, or the
   * awaiting JS call never completes.
   */
  @ReactMethod
  public abstract void callNative(ReadableMap params, Promise promise);
}
