/*
 * Implements an OkHttp interceptor that, once enabled, encrypts JSON request bodies and can
 * decrypt flagged responses. For each POST or PUT request whose path is not excluded and whose
 * body type contains "json", it adds a Valsaro-Version header and replaces the body with the
 * encrypted form of the parsed JSON. The response goes back through the same exclusion check. It
 * is decrypted only when the server sets a need_decrypt header and the interceptor was built with
 * decryptAll. When the interceptor is disabled, requests and responses pass through unchanged.
 */
package cn.valsaro.lib.passport.account;

import android.text.TextUtils;

import cn.valsaro.library.network.encrypt.netease.NeteaseDecrypt;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEncryptInterceptor implements Interceptor {


  /**
   * The interceptor starts disabled. PassportHttpClient switches it on or off through setEnable.
   */
  private boolean enable = false;

  /**
   * When false, responses are never decrypted, even if the server sends the need_decrypt header.
   */
  private final boolean decryptAll ;

  private final NeteaseDecrypt neteaseDecrypt;

  public JsonEncryptInterceptor(boolean decryptAll) {
    this.decryptAll = decryptAll;
    this.neteaseDecrypt = NeteaseDecrypt.instance();
  }


  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    if (!enable) {
      return chain.proceed(chain.request());
    }

    Request request = chain.request();

    boolean needEncrypt = isNeedEncryption(request);

    // The version header goes only on requests picked for encryption. If the body later turns out
    // to be empty or not valid JSON, the request still carries the header but keeps its plain
    // body.
    Request processedRequest = needEncrypt ? addValsaroVersionHeader(request) : request;

    if (needEncrypt) {
      processedRequest = processRequestEncryption(processedRequest);
    }

    // The original request, not the processed one, goes to decryption. Only its path is read, and
    // that path is the same in both.
    Response response = chain.proceed(processedRequest);

    // 处理响应
    return processResponseDecryption(request, response);
  }

  /**
   * 是否需要加密
   */
  private boolean isNeedEncryption(Request request) {
    // Excluded paths such as the file upload are never encrypted. The same check in
    // processResponseDecryption keeps their responses plain as well.
    if (EncryptionConfig.isExcluded(request.url().encodedPath())) {
      return false;
    }

    String method = request.method();
    // 只处理POST和PUT请求
    if (!"POST".equals(method) && !"PUT".equals(method)) {
      return false;
    }
    // isJsonContentType is reached only for POST and PUT requests, the methods that carry a body
    // here.
    return isJsonContentType(request);
  }


  /**
   * 添加 Valsaro-Version header
   * @param request 原始请求
   * @return 添加 header 后的请求
   */
  private Request addValsaroVersionHeader(Request request) {
    Request.Builder builder = request.newBuilder();
    builder.header("Valsaro-Version", "3");
    return builder.build();
  }

  private Request processRequestEncryption(Request request) throws IOException {
    RequestBody originalBody = request.body();
    String json = bodyToString(originalBody);
    // bodyToString returns "" when writing the body fails. An empty body is sent as it is rather
    // than encrypted.
    if (TextUtils.isEmpty(json)) {
      return request;
    }
    try {
      JSONObject jsonObject = new JSONObject(json);
      String encryptedJson = neteaseDecrypt.encrypt(jsonObject);

      // 创建新的请求体
      RequestBody newBody = RequestBody.create(
          MediaType.parse("application/json;charset=UTF-8"),
          encryptedJson
      );

      // 构建新的请求
      Request.Builder builder = request.newBuilder();
      // The builder needs the method call to attach the new body. isNeedEncryption lets only POST
      // and PUT through, so one of these two branches always runs.
      if ("POST".equals(request.method())) {
        builder.post(newBody);
      } else if ("PUT".equals(request.method())) {
        builder.put(newBody);
      }
      return builder.build();
    } catch (JSONException e) {
      // Invalid JSON is logged, and the request goes on with its original body.
      e.printStackTrace();
    }
    return request;
  }


  private Response processResponseDecryption(Request request, Response response) throws IOException {
    if (EncryptionConfig.isExcluded(request.url().encodedPath())) {
      return response;
    }
    String need_decrypt = response.header("need_decrypt");
    // The header only needs to be non-empty; its value is not checked.
    if (TextUtils.isEmpty(need_decrypt) || !decryptAll) {
      return response;
    }
    ResponseBody body = response.body();
    if (body == null) {
      return response;
    }
    BufferedSource source = body.source();
    // Asking for Long.MAX_VALUE bytes pulls the whole body into the source's buffer.
    source.request(Long.MAX_VALUE);
    Buffer buffer = source.getBuffer();
    MediaType contentType = body.contentType();
    Charset charset = Charset.forName("UTF-8");
    if (contentType != null) {
      charset = contentType.charset(charset);
    }
    // Reading from a clone leaves the original buffer whole. If decryption yields nothing, the
    // untouched response can still be returned and read.
    String responseBodyString = buffer.clone().readString(charset);
    String decrypt = neteaseDecrypt.decrypt(responseBodyString);
    if (TextUtils.isEmpty(decrypt)) {
      return response;
    }
    // The decrypted text replaces the body under the original content type.
    ResponseBody responseBody = ResponseBody.create(contentType, decrypt);
    return response.newBuilder().body(responseBody).build();
  }

  /**
   * 判断是否是 JSON 类型
   */
  private boolean isJsonContentType(Request request) {
    MediaType contentType = request.body().contentType();
    // The check matches on the subtype. "application/json; charset=utf-8" has the subtype "json"
    // and passes, and so does any subtype containing json, such as "vnd.api+json".
    return contentType != null &&
        contentType.subtype().contains("json");
  }

  private String bodyToString(RequestBody body) {
    try {
      Buffer buffer = new Buffer();
      body.writeTo(buffer);
      // Writing the body into a fresh Buffer reads it without sending it. The text is then decoded
      // as UTF-8.
      return buffer.readUtf8();
    } catch (IOException e) {
      return "";
    }
  }
}
