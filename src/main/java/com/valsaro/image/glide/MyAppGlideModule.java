/*
 * Configures Glide for the app with manifest module parsing off, and lets outside code set a hook
 * through setApplyOptions that adjusts the GlideBuilder. The hook must be set before Glide
 * initializes.
 */
package com.valsaro.image.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
  private static volatile ApplyOptions applyOptionsHandler = null;

  public static void setApplyOptions(ApplyOptions options) {
    applyOptionsHandler = options;
  }

  public interface ApplyOptions {
    void applyOptions(Context context, GlideBuilder builder);
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    super.applyOptions(context, builder);
    // Read once into a local so a concurrent setApplyOptions(null) cannot clear it between the
    // check and the call.
    ApplyOptions applyOptions = applyOptionsHandler;
    if (applyOptions != null) {
      applyOptions.applyOptions(context, builder);
    }
  }

  // 表示不使用 AndroidManifest 文件中的 Glide 模块 META-DATA
  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }
}
