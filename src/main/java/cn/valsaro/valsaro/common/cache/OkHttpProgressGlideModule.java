/*
 * Sends image downloads through an HTTP client whose interceptor wraps each response body in
 * ProgressResponseBody. As a result, every read of a body reports the running byte count and the
 * content length to ProgressDispatcher. The dispatcher finds the ProgressCallback by the URL's
 * string form, which callers register with addListener and drop with removeListener. It then thins
 * the updates by the callback's granularity and posts them to the main thread. The callback and
 * bucket maps are static, so a registration works no matter which dispatcher instance does the
 * reporting.
 */
package cn.valsaro.valsaro.common.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import c.ab;
import c.ad;
import c.ae;
import c.u;
import c.v;
import c.w;
import c.y;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;

import d.e;
import d.h;
import d.l;
import d.s;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过带进度拦截器的 OkHttp 客户端加载图片，并按 URL 将下载进度回调给已注册的监听器。
 */

@SuppressWarnings("All")
public class OkHttpProgressGlideModule implements com.bumptech.glide.f.a_2 {

    /**
     * The returned interceptor replaces the body of each response with a ProgressResponseBody over
     * the original body. Progress is therefore reported while the caller reads the body, not
     * inside the interceptor itself.
     */
    private static v ProgressInterceptor(final ProgressListener listener) {
        return new v() {
            @Override
            public ad intercept(v.a_2 chain) throws IOException {
                ab request = chain.a();
                ad response = chain.a(request);
                return response.h().a(new ProgressResponseBody(request.a(), response.g(), listener)).a();
            }
        };
    }

    /**
     * Also drops the stored percent bucket, so a later load of the same URL starts its reporting
     * fresh.
     */
    public static void removeListener(String url) {
        ProgressDispatcher.clearProgress(url);
    }

    /**
     * The key must equal the URL's toString() form as seen by the dispatcher. Registering the same
     * key again replaces the earlier callback.
     */
    public static void addListener(String url, ProgressCallback callback) {
        ProgressDispatcher.putListener(url, callback);
    }

    @Override
    public void a(Context context, f_2 glideBuilder) {
    }

    @Override
    public void a(Context context, e_2 glide) {
        // Each client gets a new dispatcher, but the dispatcher's maps are static, so it still
        // sees callbacks registered through addListener.
        y.a_2 okHttpClientBuilder = new y.a_2();
        // Add an interceptor that reports download progress.
        okHttpClientBuilder.a().add(ProgressInterceptor(new ProgressDispatcher()));
        y okHttpClient = okHttpClientBuilder.b();

        glide.a(com.bumptech.glide.d.c.d_2.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.b_2.a_2(okHttpClient));
    }


    private static class ProgressDispatcher implements ProgressListener {
        private static final Map<String, ProgressCallback> progressMap = new ConcurrentHashMap<>();
        private static final Map<String, Long> lastPercentMap = new ConcurrentHashMap<>();
        private final Handler handler;

        ProgressDispatcher() {
            // Bound to the main looper, so callbacks always run on the UI thread whichever thread
            // reads the body.
            this.handler = new Handler(Looper.getMainLooper());
        }

        static void clearProgress(String key) {
            progressMap.remove(key);
            lastPercentMap.remove(key);
        }

        static void putListener(String key, ProgressCallback listener) {
            progressMap.put(key, listener);
        }

        /**
         * Decides for each read whether to notify. Zero granularity, a byte count of zero and
         * completion always notify. Otherwise progress maps to a bucket of granularity percent,
         * and only a change of bucket notifies.
         */
        private boolean shouldNotify(String url, long progress, long total, float granularity) {
            if (granularity == 0 || progress == 0) {
                return true;
            }

            if (total == progress) {
                return true;
            }

            // 只有进度跨过一个粒度单位时才通知
            float currentPercent = progress * 100.0f / total;
            // Example: 530 of 2000 bytes at granularity 1 is 26.5 percent, which is bucket 26, so
            // later reads up to 599 bytes are suppressed. With an unknown total of -1, 500 bytes
            // gives bucket -50000, which changes on every read.
            long percent = (long) (currentPercent / granularity);
            Long oldPercent = lastPercentMap.get(url);
            if (oldPercent != null && percent == oldPercent) {
                return false;
            } else {
                lastPercentMap.put(url, percent);
                return true;
            }
        }

        @Override
        public void onProgress(u url, final long bytesRead, final long contentLength) {
            final String key = url.toString();
            final ProgressCallback callback = progressMap.get(key);
            if (callback == null) {
                return;
            }
            //已经下载完毕, 清除所有信息
            if (contentLength <= bytesRead && (contentLength != -1 || bytesRead == -1)) {
                // Unknown length: -1 <= 500 with 500 bytes read does not clear, but the final
                // report of -1 and -1 does. The callback was fetched first, so the final update is
                // still delivered.
                clearProgress(key);
            }

            if (shouldNotify(key, bytesRead, contentLength, callback.getGranularityPercentage())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(bytesRead, contentLength);
                    }
                });
            }
        }
    }

    private static class ProgressResponseBody extends ae {
        private final u url;
        private final ae responseBody;
        private final ProgressListener listener;
        private e bufferedSource;

        ProgressResponseBody(u url, ae responseBody, ProgressListener listener) {
            this.url = url;
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public w contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public e source() {
            // Wrapped once and cached, so repeated calls share one running byte count.
            if (bufferedSource == null) {
                bufferedSource = l.a(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private s wrapSource(s source) {
            return new h(source) {
                long totalBytes = 0L;


                @Override
                public long read(d.c_2 sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long contentLength = responseBody.contentLength();
                    if (bytesRead == -1) {  // this source is exhausted
                        // At end of stream the total jumps to the body's reported length, which is
                        // -1 when unknown. This is what lets the dispatcher's completion check
                        // fire for bodies of unknown length.
                        totalBytes = contentLength;
                    } else {
                        totalBytes += bytesRead;
                    }
                    // Reported on every read, including the last one that returns -1.
                    listener.onProgress(url, totalBytes, contentLength);

                    return bytesRead;
                }
            };
        }
    }

    private interface ProgressListener {
        void onProgress(u url, long bytesRead, long contentLength);
    }

    public interface ProgressCallback {

        void onProgress(long progress, long total);

        //要求的刷新频率, 1代表1%更新一次, 2代表2%更新一次 以此类推
        float getGranularityPercentage();
    }
}
