/*
 * Checks a successful response body in full before passing it on, and fails the call with
 * VerifyFailedException when the check in the given VerifySignatureUrl rejects it.
 */
package com.valsaro.image.glide.verify;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 签名校验 Interceptor
 */
public class VerifySignatureInterceptor implements Interceptor {
    private final VerifySignatureUrl verifySignatureUrl;

    public VerifySignatureInterceptor(VerifySignatureUrl verifySignatureUrl) {
        this.verifySignatureUrl = verifySignatureUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final String url = request.url().toString();
        Response response = chain.proceed(request);

        // Error responses and responses with a null body pass through unverified.
        if (!response.isSuccessful()) {
            // 下载图片失败
            return response;
        }
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            BufferedSource source = responseBody.source();
            // The bytes stay in the source's buffer, so Glide still reads the full body after
            // hashing; the whole image is held in memory meanwhile.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            if (!verifySignatureUrl.verify.verify(buffer)) {
                throw new VerifyFailedException("image verify failed, url:" + url);
            }
        }
        return response;
    }
}
