package cn.valsaro.lib.network.cache;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Key of a cached response: the MD5 of the method, the URL and the request body.
 */
public class CacheKeyGenerator {

    public String generateKey(Request request) {
        StringBuilder builder = new StringBuilder(request.method()).append(' ').append(request.url());
        RequestBody body = request.body();
        if (body != null) {
            try {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                builder.append('\n').append(buffer.readUtf8());
            } catch (IOException ignored) {
                // a body that can't be read again keys by the URL alone
            }
        }
        return md5(builder.toString());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
