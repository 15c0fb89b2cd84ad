/*
 * Loads a VerifySignatureUrl by building a new OkHttp client whose interceptor runs the model's
 * own check, then hands the fetch to Glide's OkHttpUrlLoader. The model's URL string becomes the
 * GlideUrl used as the fetch address and cache key.
 */
package com.valsaro.image.glide.verify;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.valsaro.network.track.OkHttp3Instrument;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 加载图片前，下载并校验成功才渲染出图片
 */
public class VerifySignatureModelLoader implements ModelLoader<VerifySignatureUrl, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull VerifySignatureUrl s, int width, int height, @NonNull Options options) {
        GlideUrl glideUrl = new GlideUrl(s.url);
        // One client per load is needed because the interceptor carries this model's checker;
        // unlike the GlideUrl loader, it adds no progress interceptor.
        OkHttpClient okHttpClient = OkHttp3Instrument.build(new OkHttpClient.Builder().addInterceptor(new VerifySignatureInterceptor(s)));

        OkHttpUrlLoader loader = new OkHttpUrlLoader(okHttpClient);
        return loader.buildLoadData(glideUrl, width, height, options);
    }

    @Override
    public boolean handles(@NonNull VerifySignatureUrl s) {
        // 自己处理校验
        return true;
    }

    /**
     * Package-private, so only code in this package can register it.
     */
    static class Factory implements ModelLoaderFactory<VerifySignatureUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<VerifySignatureUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new VerifySignatureModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
