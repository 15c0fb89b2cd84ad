/*
 * Fetches each GlideUrl over OkHttp, and when the URL carries an nbchecksignv1 query value, checks
 * the whole downloaded body against it before Glide decodes it. getNbSign selects the path. For
 * signed URLs, a dedicated client chains a verifying interceptor with a progress-reporting network
 * interceptor. The MD5 comparison also reports its outcome to the global listener in
 * VerifyImageUtils.
 */
package com.valsaro.image.glide.verify;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valsaro.valsaro.network.track.OkHttp3Instrument;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.valsaro.image.glide.FixedOkHttpStreamFetcher;
import com.valsaro.image.glide.progress.ProgressManager;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import okio.Buffer;

/**
 * 加载图片前，下载并校验成功才渲染出图片
 */
public class VerifyGlideUrlModelLoader implements ModelLoader<GlideUrl, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl glideUrl, int width, int height, @NonNull Options options) {
        String url = glideUrl.toStringUrl();
        String nbSign = VerifyImageUtils.getNbSign(url);
        OkHttpClient okHttpClient;
        if (TextUtils.isEmpty(nbSign)) {
            // no signature, no verification
            okHttpClient = ProgressManager.getOkHttpClient();
        } else {
            // A new client is built for each signed load because its interceptor holds this URL's
            // expected digest. Verification runs as an application interceptor, above the network
            // interceptor that counts progress.
            okHttpClient = OkHttp3Instrument.build(
                    new OkHttpClient.Builder()
                            .addInterceptor(new VerifySignatureInterceptor(new VerifySignatureUrl(url, new VerifyMd5Base64Callback(url, nbSign))))
                            .addNetworkInterceptor(new ProgressManager.ProgressNetworkInterceptor())
            );
        }
        // The GlideUrl is also the cache key, so signed and unsigned loads of the same URL share
        // cache entries.
        return new LoadData<>(glideUrl, new FixedOkHttpStreamFetcher(okHttpClient, glideUrl));
    }

    @Override
    public boolean handles(@NonNull GlideUrl glideUrl) {
        // 自己处理校验
        return true;
    }

    private static class VerifyMd5Base64Callback implements VerifySignatureUrl.IVerifySignature {
        public final String url;
        public final String expectMd5;

        public VerifyMd5Base64Callback(String url, String expectMd5) {
            this.url = url;
            this.expectMd5 = expectMd5;
        }

        @Override
        public boolean verify(Buffer responseBody) {
            // The expected value must equal the Base64 text of the body's 16-byte MD5 (24
            // characters ending in "=="), including case and padding.
            String actualMd5 = responseBody.md5().base64();
            boolean result = TextUtils.equals(actualMd5, expectMd5);
            VerifyImageUtils.callbackVerifyResult(result, url, expectMd5, actualMd5, responseBody.size()); // 这个是 md5 计算的 buffer.size()
            return result;
        }
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new VerifyGlideUrlModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
