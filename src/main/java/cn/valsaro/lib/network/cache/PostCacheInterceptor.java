package cn.valsaro.lib.network.cache;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

/**
 * A disk cache for requests (POST ones too) that carry a "Cache-Control" header from
 * {@link CacheControlStrategy}: a successful answer (body code equal to {@link #getSuccessCode()})
 * is stored under the key of the {@link CacheKeyGenerator}, and a force-cache request is answered
 * from it when a copy exists. The folder is kept under maxSize bytes, oldest copies going first.
 */
public class PostCacheInterceptor implements Interceptor {

    /**
     * A request with this header set to "true" is cached for every user alike.
     */
    public static final String HEADER_CACHE_GLOBAL = "Cache-Global";

    private final File cacheDir;

    private final long maxSize;

    private String successCode = "1";

    private CacheKeyGenerator cacheKeyGenerator = new CacheKeyGenerator();

    public PostCacheInterceptor(String cachePath, long maxSize) {
        this.cacheDir = new File(cachePath);
        this.maxSize = maxSize;
    }

    public String getSuccessCode() {
        return successCode;
    }

    public void setSuccessCode(String successCode) {
        this.successCode = successCode;
    }

    public void setCacheKeyGenerator(CacheKeyGenerator generator) {
        this.cacheKeyGenerator = generator == null ? new CacheKeyGenerator() : generator;
    }

    public boolean needCacheGlobal(Request request) {
        return "true".equalsIgnoreCase(request.header(HEADER_CACHE_GLOBAL));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String cacheControl = request.header("Cache-Control");
        if (cacheControl == null) {
            return chain.proceed(request);
        }
        String key = cacheKeyGenerator.generateKey(request);
        File file = new File(cacheDir, key);
        if (CacheControlStrategy.isForceCache(cacheControl) && file.exists()) {
            byte[] cached = readBytes(file);
            if (cached != null) {
                return new Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK (cache)")
                        .header("Content-Type", "application/json; charset=utf-8")
                        .body(ResponseBody.create(cached, MediaType.parse("application/json; charset=utf-8")))
                        .build();
            }
        }
        Response response = chain.proceed(request);
        ResponseBody body = response.body();
        if (!response.isSuccessful() || body == null) {
            return response;
        }
        MediaType type = body.contentType();
        byte[] bytes = body.bytes();
        if (isSuccessBody(bytes)) {
            store(file, bytes);
        }
        return response.newBuilder().body(ResponseBody.create(bytes, type)).build();
    }

    private boolean isSuccessBody(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
            return successCode != null && successCode.equals(json.optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    private static byte[] readBytes(File file) {
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private synchronized void store(File file, byte[] bytes) {
        if (bytes.length > maxSize) {
            return;
        }
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        try {
            java.nio.file.Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (total <= maxSize) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= maxSize) {
                break;
            }
            total -= f.length();
            //noinspection ResultOfMethodCallIgnored
            f.delete();
        }
    }
}
