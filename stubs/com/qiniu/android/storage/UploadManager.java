// Replacement for the Qiniu storage SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central):
// a form upload (multipart fields token, key, file and the extra params) to the upload host, on a
// worker thread, retried up to retryMax times, reporting progress while the body is written and the
// result on the main thread. The upload host is the service's own unless uploadHost is set.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class UploadManager {

    /**
     * Where uploads go; null means the service's default host.
     */
    public static volatile String uploadHost = null;

    private static final String DEFAULT_HOST = "upload.qiniup.com";

    private final Configuration config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration config) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        final UploadOptions opts = options == null ? new UploadOptions(null, null, false, null, null) : options;
        new Thread(() -> {
            ResponseInfo info;
            JSONObject json = null;
            String host = host();
            if (file == null || !file.exists()) {
                info = new ResponseInfo(-3, "file not found", host);
            } else if (token == null || token.isEmpty()) {
                info = new ResponseInfo(-4, "no token", host);
            } else {
                info = null;
                for (int attempt = 0; attempt <= config.retryMax && info == null; attempt++) {
                    if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                        info = new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", host);
                        break;
                    }
                    try (Response response = client.newCall(request(host, file, key, token, opts)).execute()) {
                        String body = response.body() == null ? "" : response.body().string();
                        try {
                            json = new JSONObject(body);
                        } catch (Exception ignored) {
                            json = null;
                        }
                        String error = response.isSuccessful() ? null
                                : (json != null ? json.optString("error", response.message()) : response.message());
                        info = new ResponseInfo(response.code(), error, host);
                    } catch (IOException e) {
                        if (attempt == config.retryMax) {
                            info = new ResponseInfo(ResponseInfo.NetworkError, e.getMessage(), host);
                        }
                    }
                }
            }
            final ResponseInfo result = info;
            final JSONObject response = json;
            mainHandler.post(() -> {
                if (completionHandler != null) {
                    completionHandler.complete(key, result, response);
                }
            });
        }, "qiniu-upload").start();
    }

    private String host() {
        String host = uploadHost;
        if (host != null && !host.isEmpty()) {
            return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        }
        return (config.useHttps ? "https://" : "http://") + DEFAULT_HOST;
    }

    private Request request(String host, File file, final String key, String token, final UploadOptions opts) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        for (Map.Entry<String, String> e : opts.params.entrySet()) {
            form.addFormDataPart(e.getKey(), e.getValue());
        }
        RequestBody fileBody = RequestBody.create(file, MediaType.parse(opts.mimeType));
        form.addFormDataPart("file", file.getName(), new Progress(fileBody, key, opts.progressHandler));
        return new Request.Builder().url(host + "/").post(form.build()).build();
    }

    private final class Progress extends RequestBody {
        private final RequestBody body;
        private final String key;
        private final UpProgressHandler handler;

        Progress(RequestBody body, String key, UpProgressHandler handler) {
            this.body = body;
            this.key = key;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (handler != null && total > 0) {
                        final double percent = Math.min(1.0, (double) written / total);
                        mainHandler.post(() -> handler.progress(key, percent));
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            body.writeTo(buffered);
            buffered.flush();
        }
    }
}
