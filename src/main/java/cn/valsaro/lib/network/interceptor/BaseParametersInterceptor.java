package cn.valsaro.lib.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the common parameters of a ParametersProvider to every request and, with an Encrypt, sends
 * the body encrypted and (with decryptAll) reads answers decrypted.
 * <ul>
 * <li>A request without a body gets the parameters as query parameters.</li>
 * <li>A form or JSON body becomes one JSON object holding its fields and the parameters; with an
 * Encrypt it is sent as the encrypted text, else as JSON. Other bodies (multipart, files) pass
 * unchanged.</li>
 * <li>Parameters the request already carries are kept, not replaced.</li>
 * </ul>
 */
public class BaseParametersInterceptor implements Interceptor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface ParametersProvider {
        Map<String, String> parameters();
    }

    public interface Encrypt {
        /**
         * The encrypted text of the content, or null when it can't be encrypted.
         */
        String encrypt(JSONObject content);

        /**
         * The plain text of an encrypted answer, or null when it can't be decrypted.
         */
        String decrypt(String content);
    }

    private final ParametersProvider mBodyParametersProvider;
    private final Encrypt mEncrypt;
    private final boolean mDecryptAll;

    private BaseParametersInterceptor(Builder builder) {
        mBodyParametersProvider = builder.bodyParametersProvider;
        mEncrypt = builder.encrypt;
        mDecryptAll = builder.decryptAll;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> parameters = mBodyParametersProvider == null ? null : mBodyParametersProvider.parameters();
        RequestBody body = request.body();
        Request.Builder builder = request.newBuilder();
        if (body == null) {
            if (parameters != null && !parameters.isEmpty()) {
                HttpUrl.Builder url = request.url().newBuilder();
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    if (request.url().queryParameter(entry.getKey()) == null) {
                        url.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
                builder.url(url.build());
            }
        } else {
            JSONObject content = toJson(body);
            if (content != null) {
                try {
                    if (parameters != null) {
                        for (Map.Entry<String, String> entry : parameters.entrySet()) {
                            if (!content.has(entry.getKey())) {
                                content.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                String text = mEncrypt == null ? null : mEncrypt.encrypt(content);
                builder.method(request.method(), text != null
                        ? RequestBody.create(text, body.contentType())
                        : RequestBody.create(content.toString(), JSON));
            }
        }

        Response response = chain.proceed(builder.build());
        ResponseBody responseBody = response.body();
        if (!mDecryptAll || mEncrypt == null || responseBody == null) {
            return response;
        }
        MediaType contentType = responseBody.contentType();
        String text = responseBody.string();
        String plain = TextUtils.isEmpty(text) ? null : mEncrypt.decrypt(text);
        return response.newBuilder()
                .body(ResponseBody.create(plain != null ? plain : text, plain != null ? JSON : contentType))
                .build();
    }

    /**
     * The fields of a form body, or a JSON object body (empty for an empty body); null for any other body.
     */
    private static JSONObject toJson(RequestBody body) throws IOException {
        try {
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                JSONObject json = new JSONObject();
                for (int i = 0; i < form.size(); i++) {
                    json.put(form.name(i), form.value(i));
                }
                return json;
            }
            MediaType type = body.contentType();
            // a POST without fields (Retrofit's empty body) carries the common parameters too
            if (type == null && body.contentLength() == 0) {
                return new JSONObject();
            }
            if (type != null && "json".equalsIgnoreCase(type.subtype())) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                String text = buffer.readUtf8();
                return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }

    public static class Builder {
        private ParametersProvider bodyParametersProvider;
        private Encrypt encrypt;
        private boolean decryptAll;

        public Builder setBodyParametersProvider(ParametersProvider provider) {
            this.bodyParametersProvider = provider;
            return this;
        }

        public Builder setEncrypt(Encrypt encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder setDecryptAll(boolean decryptAll) {
            this.decryptAll = decryptAll;
            return this;
        }

        public BaseParametersInterceptor build() {
            return new BaseParametersInterceptor(this);
        }
    }
}
