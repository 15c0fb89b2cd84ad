/*
 * Reads each response body passing through intercept as text and parses it as JSON. A resultCode
 * of 90016 sends the stored access and refresh tokens to UserService.refreshToken through
 * PassportRetrofit, synchronously, inside intercept. A 90000 reply with non-empty data saves the
 * new tokens in appComponent and sends the original request again with the new Authorization
 * value. A 01901 or 01902 reply posts a login-expired toast through the handler. Every other path
 * returns the first response.
 */
package cn.valsaro.valsaro.common.retrofit;

import android.os.Handler;
import android.os.Message;

import c.ab;
import c.ac;
import c.ad;
import c.ae;
import c.v;
import c.w;

import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.service.UserService;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 如果接口返回accesstoken失败，则表示access过期，此时，就需要使用refreshToken去刷新access以及refresh
 * 如果refresh过期就会提示用户重新登录
 */
public class AuthInterceptor implements v {
    /**
     * Used as the charset when contentType is null, and passed to contentType.a otherwise.
     */
    private final static Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Bound to the looper of the thread that constructs the interceptor, so the toast runs there
     * rather than on the thread calling intercept. Only what == 1 shows the login_expire text, and
     * returning false leaves the message to the Handler's own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                ToastUtils.showToast(BaseApplication.getInstance().getApplicationContext(), R.string.login_expire);

            }
            return false;
        }
    });


    @Override
    public ad intercept(v.a_2 chain) throws IOException {
        ab originRequest = chain.a();
        ad response = chain.a(originRequest);
        ae responseBody = response.g();
        d.e source = responseBody.source();
        source.b(Long.MAX_VALUE); // Buffer the entire body.
        d.c_2 buffer = source.b();
        Charset charset = UTF8;
        w contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.a(UTF8);
        }
        String bodyString = buffer.s().a(charset);
        try {
            // A body that is not a JSON object throws JSONException, which the catch below logs
            // before the original response is returned.
            JSONObject jsonObject = new JSONObject(bodyString);

            String errorCode = jsonObject.optString("resultCode");
            // optString yields an empty string for a missing key, so a body without resultCode
            // skips the refresh; only an exact 90016 starts it.
            if (errorCode != null && errorCode.equals("90016")) {
                String accessToken = BaseApplication.appComponent.getAccessToken();
                String refreshToken = BaseApplication.appComponent.getRefreshToken();
                // PassportRetrofit's client also carries an AuthInterceptor, so the refresh reply
                // passes through an interceptor of this kind as well.
                UserService userService = PassportRetrofit.getInstance().getRetrofit().create(UserService.class);

                Gson gson = new Gson();
                HashMap<String, Object> jsonMap = new HashMap<>();
                jsonMap.put("access_token", accessToken);
                jsonMap.put("refresh_token", refreshToken);
                String json = gson.toJson(jsonMap);
                ac requestBody =
                        ac.create(w.a("application/json;charset=UTF-8"), json);
                // execute blocks until the refresh reply arrives; a null body returns the original
                // response.
                String body = (String) userService.refreshToken(requestBody).execute().body();
                if (body == null) {
                    return response;
                }

                JSONObject jsonObject1 = new JSONObject(body);
                String errorCode1 = jsonObject1.optString("resultCode");
                // Only 90000 with a non-empty data field leads to a retry; 90000 with empty data
                // falls through to return the original response.
                if (errorCode1 != null && errorCode1.equals("90000")) {
                    String data = new JSONObject(body).optString("data");
                    if (!StringUtils.isEmpty(data)) {
                        JSONObject jsonObject5 = new JSONObject(data);
                        // A missing key gives an empty string, which trim keeps empty and
                        // saveTokens then stores.
                        String access_token = jsonObject5.optString("access_token").trim();
                        String refresh_token = jsonObject5.optString("refresh_token").trim();
                        BaseApplication.appComponent.saveTokens(access_token, refresh_token);
                        // The retried request is derived from originRequest with Authorization set
                        // to the bare access token, no scheme prefix.
                        ab newRequest = originRequest.f()
                                .a("Authorization", access_token)
                                .b();  // 重新执行接口
                        // The first response's body is closed before the retry's response takes
                        // its place.
                        response.g().close();
                        return chain.a(newRequest);
                    }

                } else if (errorCode1 != null && (errorCode1.equals("01901") || errorCode1.equals("01902"))) {
                    // The 01901 or 01902 response itself is still returned to the caller; the
                    // toast only appears when the handler's looper runs message 1.
                    handler.sendEmptyMessage(1);
                    return response;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
