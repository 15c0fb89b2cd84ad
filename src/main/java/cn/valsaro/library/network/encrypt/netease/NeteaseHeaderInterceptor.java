package cn.valsaro.library.network.encrypt.netease;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the server which version of the encryption library the body was encrypted with
 * ({@link NeteaseDecrypt#VERSOIN}), so it decrypts the body with the same one.
 */
public class NeteaseHeaderInterceptor implements Interceptor {

    public static final String HEADER_ENCRYPT_VERSION = "Valsaro-Version";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header(HEADER_ENCRYPT_VERSION, NeteaseDecrypt.VERSOIN)
                .build();
        return chain.proceed(request);
    }
}
