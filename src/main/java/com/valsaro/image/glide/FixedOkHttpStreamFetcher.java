/*
 * Fetches Glide image streams through an OkHttp Call.Factory exactly as the parent does. Only
 * cleanup differs: it prints any Exception from the parent instead of letting it reach Glide.
 */
package com.valsaro.image.glide;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import okhttp3.Call;

public class FixedOkHttpStreamFetcher extends OkHttpStreamFetcher {
  public FixedOkHttpStreamFetcher(Call.Factory client, GlideUrl url) {
    super(client, url);
  }

  /** Swallows exceptions thrown while releasing the underlying call. */
  @Override
  public void cleanup() {
    try {
      super.cleanup();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
