package cn.valsaro.lib.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Per-request timeouts: a request may carry CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT headers
 * (milliseconds, as an API method's @Headers or @Header sets them); each one present replaces the
 * client's timeout for this call, and the headers are not sent on.
 */
public class TimeoutSettingInterceptor implements Interceptor {

    // the header names of RetrofitStrategy's READ_TIMEOUT, WRITE_TIMEOUT and CONNECT_TIMEOUT
    private static final String READ_TIMEOUT = "READ_TIMEOUT";
    private static final String WRITE_TIMEOUT = "WRITE_TIMEOUT";
    private static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        Long connect = millis(request.header(CONNECT_TIMEOUT));
        Long read = millis(request.header(READ_TIMEOUT));
        Long write = millis(request.header(WRITE_TIMEOUT));
        builder.removeHeader(CONNECT_TIMEOUT)
                .removeHeader(READ_TIMEOUT)
                .removeHeader(WRITE_TIMEOUT);
        if (connect != null) {
            chain = chain.withConnectTimeout(connect.intValue(), TimeUnit.MILLISECONDS);
        }
        if (read != null) {
            chain = chain.withReadTimeout(read.intValue(), TimeUnit.MILLISECONDS);
        }
        if (write != null) {
            chain = chain.withWriteTimeout(write.intValue(), TimeUnit.MILLISECONDS);
        }
        return chain.proceed(builder.build());
    }

    private static Long millis(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            long ms = Long.parseLong(value.trim());
            return ms > 0 ? ms : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
