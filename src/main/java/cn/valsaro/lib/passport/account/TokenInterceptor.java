/*
 * Implements an OkHttp interceptor that reads each passport response envelope and renews an
 * expired access token. It buffers the body and parses a copy with Gson. Every parsed code and
 * description goes to the listener, successes included. When the code is ACCESS_TOKEN_EXPIRES, it
 * refreshes the token synchronously through PassportApiClient and sends the request again with the
 * new Authorization header. Otherwise, or when the body is not valid JSON, the original response
 * comes back with its body still readable.
 */
package cn.valsaro.lib.passport.account;

import android.text.TextUtils;

import cn.valsaro.lib.network.core.CommonServerResponse;
import cn.valsaro.lib.passport.account.beans.RefreshTokenResult;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

class TokenInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private PassportHttpClient.ResponseListener mResponseListener;

    public void setResponseListener(PassportHttpClient.ResponseListener listener) {
        mResponseListener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        final ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // The whole body is buffered so it can be parsed here and still passed on unread.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        // Reading from a clone leaves the buffered body intact for whoever consumes the returned
        // response.
        String responseBodyString = buffer.clone().readString(charset);
        try {
            final Gson gson = new Gson();
            CommonServerResponse serverResponse = gson.fromJson(responseBodyString, CommonServerResponse.class);
            // Gson returns null for an empty body, so no callback or refresh happens for it.
            if (serverResponse != null) {
                if (mResponseListener != null) {
                    // This callback fires for every parsed envelope, whatever its code, including
                    // "90000".
                    mResponseListener.onResponseError(serverResponse.getCode(), serverResponse.getDesc());
                }
                if (PassportResponseCode.ACCESS_TOKEN_EXPIRES.equals(serverResponse.getCode())) {
                    // The refresh runs synchronously on the current network thread. The retry
                    // happens only when the refresh itself returns SUCCESS.
                    CommonServerResponse<RefreshTokenResult> rsp = PassportApiClient.getInstance().refreshAccessToken();
                    if (rsp != null && TextUtils.equals(PassportResponseCode.SUCCESS, rsp.getCode())) {
                        String newToken = rsp.getData().getAccessToken();
                        Request newRequest = request.newBuilder().header("Authorization", newToken).build();
                        // The old body is closed before the second proceed, and only the retried
                        // response is returned.
                        responseBody.close();
                        return chain.proceed(newRequest);
                    }
                }
            }
        } catch (JsonSyntaxException exception) {
            // A body that is not JSON is logged, and the response is returned as received.
            exception.printStackTrace();
        }
        return response;
    }
}
