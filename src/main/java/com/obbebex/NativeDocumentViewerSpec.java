/*
 * Declares the abstract React Native bridge module registered as "RNDocumentViewer". A subclass
 * supplies the one abstract method, which opens a document from a URL and settles the given
 * Promise.
 */
package com.obbebex;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReactModuleWithSpec;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeDocumentViewerSpec extends ReactContextBaseJavaModule implements ReactModuleWithSpec, TurboModule {
  public static final String NAME = "RNDocumentViewer";

  public NativeDocumentViewerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    // NAME holds the same string as this literal, so keep both equal when renaming.
    return "RNDocumentViewer";
  }

  /**
   * Callable from JavaScript; toField, ccField and bccField may be null.
   */
  @ReactMethod
  public abstract void viewDocument(String url, String fileName, @Nullable String toField, @Nullable String ccField, @Nullable String bccField, Promise promise);
}
