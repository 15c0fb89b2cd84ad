/*
 * Wraps the passport account HTTP API. Each public method builds a map of string parameters, signs
 * it into a header map and sends it through the inherited service, either as a JSON body or as
 * query parameters. It then converts the raw CommonServerResponse into a typed result, or into one
 * that keeps only code and desc. A single instance is built by init and reached through
 * getInstance; it holds the client credentials, the tokens (in memory and in SharedPreferences),
 * two extra header maps, a per-account region cache and two flags that choose endpoint versions.
 * Login-style calls save tokens on a "90000" response and clear them otherwise, and logout clears
 * them once it ends. Many calls are wrapped in Observable.defer, so their timestamp, signature and
 * stored access token are read at subscription rather than when the method is called.
 */
package cn.valsaro.lib.passport.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import cn.valsaro.lib.network.core.ApiServiceSource;
import cn.valsaro.lib.network.core.CommonServerResponse;
import cn.valsaro.lib.passport.account.beans.BiometricDeviceListResultBean;
import cn.valsaro.lib.passport.account.beans.ChallengeResult;
import cn.valsaro.lib.passport.account.beans.CheckAccountResult;
import cn.valsaro.lib.passport.account.beans.CountryResultBean;
import cn.valsaro.lib.passport.account.beans.CurrentCountryInfoBean;
import cn.valsaro.lib.passport.account.beans.PassportLoginResult;
import cn.valsaro.lib.passport.account.beans.PassportRegisterResult;
import cn.valsaro.lib.passport.account.beans.PassportUser;
import cn.valsaro.lib.passport.account.beans.RefreshTokenResult;
import cn.valsaro.lib.passport.account.beans.RegisterAndBindThirdPartyResult;
import cn.valsaro.lib.passport.account.beans.SelfAuthResult;
import cn.valsaro.lib.passport.account.beans.UploadFileResult;
import cn.valsaro.lib.passport.account.utils.SignUtil;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 账号 network request 类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class PassportApiClient extends ApiServiceSource<PassportApiService> {

    // Public template names sent as customTemplate by the two-argument email code requests. For
    // example, getEmailCodeForRegister(mail, lang) sends ORV_PASSPORT_REGISTER, while the reset
    // and modify variants both send ORV_PASSPORT_VERIFY.
    public static final String ORV_PASSPORT_REGISTER = "orv_passport_register";
    public static final String ORV_PASSPORT_BIND_EMAIL = "orv_passport_bind_email";
    public static final String ORV_PASSPORT_VERIFY = "orv_passport_verify";
    public static final String ORV_PASSPORT_EMAIL_LOGIN = "orv_passport_email_login";
    // rawTemplate values shared by the phone and email code requests for registration and password
    // recovery; other template names are written inline at their call sites.
    private static final String TEMPLATE_REGISTER = "register";
    private static final String TEMPLATE_FIND_PWD = "find_pwd";
    // Used only as the path inside the upload signature; the upload call itself is given headers
    // and the file part but no path from here.
    public static final String UPLOAD_FILE_PATH = "/v3/file/upload";

    // Sent as the "device" body field by the login, bind, refresh and password-change requests.
    private static final String DEVICE = "ANDROID";
    private static final String ENCRYPT_SEED = "passport_account_token";

    // clientId goes into every header map built here. clientKey is only put into the signature
    // input and is never placed in a header map by this class.
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_CLIENT_KEY = "clientKey";

    // Package-visible header name under which generateAuthorizationHeaders puts the stored access
    // token.
    static final String KEY_AUTHORIZATION = "Authorization";

    // Keys the request path inside the signature input only; the path itself is never sent as a
    // parameter.
    private static final String KEY_URL = "url";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TYPE = "type";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_UNIONID = "unionid";
    private static final String KEY_ID_CARD = "idCard";
    private static final String KEY_RANDOM_CODE = "randomCode";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_NEW_PWD = "newPwd";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_RAW_TEMPLATE = "rawTemplate";
    private static final String KEY_CUSTOMTEMPLATE = "customTemplate";
    private static final String EMAIL = "email";
    private static final String KEY_USERNAME = "username";
    public static final String KEY_COUNTRY = "country";
    private static final String KEY_REGION = "region";
    private static final String PHONE = "phone";
    private static final String KEY_AREA_CODE = "areaCode";
    private static final String KEY_OLD_PHONE = "oldPhone";
    private static final String KEY_CODE = "code";
    // These snake_case keys serve twice: as SharedPreferences keys for the stored tokens, and as
    // body field names in refreshAccessToken and modifyPhoneWithAccessToken.
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_VALIDATE = "validate";
    private static final String KEY_USER_UUID = "userUuid";
    private static final String KEY_DEVICE_UUID = "deviceUuid";
    private static final String KEY_DEVICE_BRAND = "deviceBrand";
    private static final String KEY_DEVICE_MODEL = "deviceModel";
    private static final String KEY_PUBLIC_KEY = "publicKey";
    private static final String KEY_DEVICE_MODELS = "deviceModels";
    private static final String MULTIPART_FORM_DATA = "multipart/form-data";


    // Custom header entries. generateHeaders copies them into every header map and also adds them
    // to every signature input, so the server sees them both as headers and as signed values.
    private final Map<String, String> mParams = new HashMap<>();
    // Singleton assigned once by init; getInstance returns null until then.
    private static PassportApiClient sPassportApiClient;
    // Static guard set on the first init that passes validation; every later init returns early.
    private static boolean mInited;
    // Maps an account string to the region returned by a successful getRegion. It lives only in
    // memory and is keyed by the exact account text.
    private Map<String, PassportServerRegion> mPassportAccountRegionCacheMap;
    // The private "passport_account" preferences file that holds both tokens across process
    // restarts.
    private SharedPreferences mSharedPreferences;
    // Client handed to the Builder by init; a default is created there only when none was set
    // beforehand.
    private static PassportHttpClient sHttpClient;
    // In-memory token copies. An empty or null value makes the getters reload from preferences.
    private String accessToken;
    private String refreshToken;
    private String clientId;
    private String clientKey;
    // Optional source of language and template prefix; only putCustomParams reads it.
    private CustomInfoListener mCustomInfoListener;
    // Base headers are added last to every header map from generateHeaders. They override
    // same-named entries there and are not part of the signature.
    private final Map<String, String> mBaseHeaders = new HashMap<>();
    private boolean encrypt = false;
    // When true, region, user info, logout, country list and user lookups use v5 paths and POST a
    // JSON body instead of v3 GET with query parameters. The value is also forwarded to the HTTP
    // client.
    private boolean enableNewApi;
    // Besides the v5 password reset paths, this flag also switches registration, password login,
    // third-party login, code login and biometric login to their v6 paths, and one-click login
    // from v4 to v6.
    private boolean enableResetPwdV5;

    // Only Builder.build calls this constructor. The builder's context must be non-null because
    // the preferences file is opened here.
    private PassportApiClient(Builder builder) {
        super(PassportApiService.class, builder.mRetrofitPassport);
        clientId = builder.mClientId;
        clientKey = builder.mClientKey;
        mSharedPreferences = builder.mContext.getSharedPreferences("passport_account", Context.MODE_PRIVATE);
        mPassportAccountRegionCacheMap = new HashMap<>(2);
    }


    // Takes effect only if called before the first init. The instance built by init keeps the
    // client it was given, and getHttpClient returns that one.
    public static void setHttpClient(PassportHttpClient httpClient) {
        sHttpClient = httpClient;
    }

    /**
     * sdk 初始化。
     *
     * @param context        context对象
     * @param id           申请的参数
     * @param clientKey    clientKey
     */
    public static void init(Context context, String id, String clientKey) {
        // Both arguments are checked before the mInited guard, so an empty key or id throws even
        // on a repeated call.
        if (TextUtils.isEmpty(clientKey)) {
            throw new IllegalArgumentException("缺少 clientKey");
        }

        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("缺少 clientId");
        }

        // A repeat call returns here, so credentials passed to a later init are ignored and the
        // first ones stay.
        if (mInited) {
            return;
        }

        mInited = true;

        if (sHttpClient == null) {
            sHttpClient = new PassportHttpClient();
        }
        // Passing the application context means the singleton does not hold on to the caller's
        // Activity or Service.
        sPassportApiClient = new Builder(context.getApplicationContext())
                .setClientId(id)
                .setClientKey(clientKey)
                .setHttpClient(sHttpClient)
                .build();
    }

    // The flag is stored for path choice here and pushed to the HTTP client; the null check skips
    // forwarding when the client is absent.
    public void setEnableNewApi(boolean enableNewApi) {
        this.enableNewApi = enableNewApi;
        if(getHttpClient() != null){
            getHttpClient().setEnableNewApi(enableNewApi);
        }
    }

    // The flag is read when each request is built. For deferred calls, a change made before
    // subscription changes the path used.
    public void setEnableResetPwdV5(boolean enableResetPwdV5) {
        this.enableResetPwdV5 = enableResetPwdV5;
    }

    // Entries replace existing custom headers with the same key, and from then on they are
    // included in every signature; a null map is ignored.
    public void addCustomHeader(Map<String, String> map) {
        if (map == null) {
            return;
        }
        mParams.putAll(map);
    }

    // A null key or value is dropped without error, so nothing is added in that case.
    public void addCustomHeader(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mParams.put(key, value);
    }

    // Base headers are sent but never signed. They win over custom headers and over the clientId,
    // timestamp and sign entries when keys clash.
    public void addBaseHeader(Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        mBaseHeaders.putAll(headers);
    }

    public void addBaseHeader(String key, String value) {
        if (key == null || value == null) {
            return;
        }
        mBaseHeaders.put(key, value);
    }

    // Returns null until init has run.
    public static PassportApiClient getInstance() {
        return sPassportApiClient;
    }

    // The fields are updated at once, while apply() writes to disk asynchronously. Passing a null
    // token to putString removes that key on Android.
    private void saveToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        mSharedPreferences
                .edit()
                .putString(KEY_ACCESS_TOKEN, encrypt(accessToken))
                .putString(KEY_REFRESH_TOKEN, encrypt(refreshToken))
                .apply();
    }

    // Both the fields and the preference entries are cleared; otherwise getAccessToken would
    // reload the old value from disk.
    public void clearToken() {
        accessToken = null;
        refreshToken = null;
        mSharedPreferences
                .edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_REFRESH_TOKEN)
                .apply();
    }

    // Lazy load: when the field is empty or null, it is read from preferences with an empty-string
    // default. Tokens saved in an earlier process are therefore picked up on first use.
    @Nullable
    public String getAccessToken() {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = decrypt(mSharedPreferences.getString(KEY_ACCESS_TOKEN, ""));
        }

        return accessToken;
    }

    // Same lazy reload as getAccessToken, applied to the refresh token.
    @Nullable
    public String getRefreshToken() {
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = decrypt(mSharedPreferences.getString(KEY_REFRESH_TOKEN, ""));
        }

        return refreshToken;
    }

    // Delegates to the HTTP client; getHttpClient must not return null when this is called.
    public boolean isTestServer() {
        return getHttpClient().isTestServer();
    }

    // Region switching lives in the HTTP client; the boolean result is whatever the client
    // reports.
    public boolean changeRegion(PassportServerRegion region) {
        return getHttpClient().changeRegion(region);
    }

    /**
     * 获取当前环境
     */
    public PassportServerRegion getCurrentServerRegion() {
        return getHttpClient().getCurrentServerRegion();
    }

    // Casts the strategy object held by the superclass, which is the PassportHttpClient passed in
    // through the Builder.
    public PassportHttpClient getHttpClient() {
        return (PassportHttpClient) mRetrofitStrategy;
    }

    @CheckResult
    public Observable<CommonServerResponse<CheckAccountResult>> getRegion(final String account) {
        // The path and the HTTP method below both follow enableNewApi.
        String path;
        if (enableNewApi){
            path = "/v5/region";
        }else {
            path = "/v3/region";
        }
        final Map<String, String> param = new HashMap<>(1);
        param.put(KEY_ACCOUNT, account);
        Observable<CommonServerResponse<Object>> observable;
        // This call is not deferred, so its headers (timestamp and signature) are computed when
        // getRegion is called, not when it is subscribed.
        if (enableNewApi) {
            observable = service.post(path,
                    generateHeaders(path, param),
                    createRequestBody(param)
            );
        } else {
            observable = service.get(path, generateHeaders(path, param), param);
        }
        return observable
                .flatMap(new JsonConvertFunc<>(CheckAccountResult.class))
                .doOnEach(new Observer<CommonServerResponse<CheckAccountResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Not implemented.
                    }

                    @Override
                    public void onNext(CommonServerResponse<CheckAccountResult> value) {
                        if ("90000".equals(value.getCode())) {
                            PassportServerRegion region = value.getData().getRegion();
                            cachePassportAccountRegion(account, region);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Not implemented.
                    }

                    @Override
                    public void onComplete() {
                        // Not implemented.
                    }
                });
    }

    // A later successful lookup for the same account overwrites the earlier region.
    private void cachePassportAccountRegion(String account, PassportServerRegion region) {
        mPassportAccountRegionCacheMap.put(account, region);
    }

    // Returns null if getRegion has not yet succeeded for exactly this account string; "+8613…"
    // and "8613…" count as different keys.
    public PassportServerRegion getCachedPassportAccountRegion(String account) {
        return mPassportAccountRegionCacheMap.get(account);
    }


    // Phone and email resets differ only in path; both build the same three-field body in
    // resetPassword.
    @CheckResult
    public Observable<CommonServerResponse<Void>> resetPasswordByPhone(String account, String code, String newPwd) {
        String path;
        if (enableResetPwdV5) {
            path = "/v5/user/pwd/findByPhone";
        } else {
            path = "/v3/user/pwd/findByPhone";
        }
        return resetPassword(path, account, code, newPwd);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> resetPasswordByEmail(String account, String code, String newPwd) {
        String path;
        if (enableResetPwdV5) {
            path = "/v5/user/pwd/findByEmail";
        } else {
            path = "/v3/user/pwd/findByEmail";
        }
        return resetPassword(path, account, code, newPwd);
    }

    // Deferred, so each subscription signs the request with a fresh timestamp; a retry does not
    // resend a stale signature. There is no Authorization header here, because the reset is backed
    // by the verification code.
    @CheckResult
    private Observable<CommonServerResponse<Void>> resetPassword(final String path, final String account, final String code, final String newPwd) {
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<CommonServerResponse<Void>> call() throws Exception {
                final Map<String, String> param = new HashMap<>(3);
                param.put(KEY_ACCOUNT, account);
                param.put(KEY_CODE, code);
                param.put(KEY_NEW_PWD, newPwd);

                return service.put(path,
                        generateHeaders(path, param),
                        createRequestBody(param))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // Requires a stored access token, which generateAuthorizationHeaders reads at subscription;
    // the path is fixed and ignores both version flags.
    @CheckResult
    public Observable<CommonServerResponse<Void>> changePassword(final String oldPwd, final String newPwd) {
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<CommonServerResponse<Void>> call() throws Exception {
                final String path = "/v3/user/pwd/reset";

                final Map<String, String> param = new HashMap<>(3);
                param.put("oldPwd", oldPwd);
                param.put(KEY_NEW_PWD, newPwd);
                param.put(KEY_DEVICE, DEVICE);

                return service.put(path,
                        generateAuthorizationHeaders(path, param),
                        createRequestBody(param))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // The accessToken argument is the third-party token and goes into the body under "token". The
    // Authorization header still carries the stored passport token.
    @CheckResult
    public Observable<CommonServerResponse<Void>> bindAccount(String displayName, String accessToken, String openId, String unionId) {
        final Map<String, String> postParams = new HashMap<>(4);
        postParams.put(KEY_TOKEN, accessToken);
        postParams.put(KEY_OPENID, openId);
        postParams.put(KEY_UNIONID, unionId);
        postParams.put(KEY_DEVICE, DEVICE);
        // displayName is lowercased with Locale.ROOT, so "ThirdParty" becomes
        // "/v3/user/bind/thirdparty" whatever the device locale is.
        String path = String.format("/v3/user/bind/%s", displayName.toLowerCase(Locale.ROOT));
        return postAuthorizationResultNull(postParams, path);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> unbindAccount(String displayName) {
        // Sends an empty JSON object. The signature then covers only clientKey, timestamp, url and
        // the custom headers.
        final String path = String.format("/v3/user/unbind/%s", displayName.toLowerCase(Locale.ROOT));
        return postAuthorizationResultNull(Collections.<String, String>emptyMap(), path);
    }

    // Not deferred: the Authorization token and timestamp are read when modifyPhone is called. A
    // null areaCode throws in formatPhoneAreaCode.
    @CheckResult
    public Observable<CommonServerResponse<Void>> modifyPhone(final String areaCode, final String phone, String code) {
        // 构造request body params
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_AREA_CODE, formatPhoneAreaCode(areaCode));
        param.put(PHONE, phone);
        param.put(KEY_CODE, code);

        final String url = "/v3/user/phone";
        Map<String, String> headers = generateAuthorizationHeaders(url, param);

        // 请求服务端
        Observable<CommonServerResponse<JsonNull>> flow = service.put(
                url,
                headers,
                createRequestBody(param)
        );
        // 转换结果类型
        return flow.flatMap(mBeanObservableFunc1);
    }

    // Same as modifyPhone, but the given access token is also sent in the body under
    // "access_token"; the header still carries the stored token.
    @CheckResult
    public Observable<CommonServerResponse<Void>> modifyPhoneWithAccessToken(final String areaCode, final String phone, String code, String accessToken) {
        // 构造request body params
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_AREA_CODE, formatPhoneAreaCode(areaCode));
        param.put(PHONE, phone);
        param.put(KEY_CODE, code);
        param.put(KEY_ACCESS_TOKEN, accessToken);
        final String url = "/v3/user/phone";
        Map<String, String> headers = generateAuthorizationHeaders(url, param);

        // 请求服务端
        Observable<CommonServerResponse<JsonNull>> flow = service.put(
                url,
                headers,
                createRequestBody(param)
        );
        // 转换结果类型
        return flow.flatMap(mBeanObservableFunc1);
    }

    // Not deferred, like modifyPhone, so the headers are fixed when the method is called.
    @CheckResult
    public Observable<CommonServerResponse<Void>> modifyEmail(String mail, String code) {
        // 构造request body
        final Map<String, String> param = new HashMap<>();
        param.put(EMAIL, mail);
        param.put(KEY_CODE, code);

        // 生成带有鉴权信息的header
        final String url = "/v3/user/email";
        Map<String, String> headers = generateAuthorizationHeaders(url, param);

        // 请求服务端
        Observable<CommonServerResponse<JsonNull>> flow = service.put(
                url,
                headers,
                createRequestBody(param)
        );
        // 转换结果类型
        return flow.flatMap(mBeanObservableFunc1);
    }

    // Serialises the map with Gson into a flat JSON object of strings. For example, {account=x,
    // code=1} becomes {"account":"x","code":"1"}, and an empty map becomes {}.
    private RequestBody createRequestBody(Map<String, String> params) {
        MediaType mediaType = MediaType.parse("application/json;charset=UTF-8");
        String json = new Gson().toJson(params);
        return RequestBody.create(mediaType, json);
    }

    private Map<String, String> createBaseRequestParams(String account, String requestPath) {
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_CLIENT_ID, clientId);
        param.put(KEY_ACCOUNT, account);
        param.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));

        param.put("resturl", requestPath);

        return param;
    }

    // Variants without validate go through the three-argument getPhoneCode, which applies the
    // listener's language and template prefix. Variants with validate do not apply them.
    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForRegister(final String areaCode, final String phone) {
        return getPhoneCode(areaCode, phone, TEMPLATE_REGISTER);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForRegister(final String areaCode, final String phone, final String validate) {
        return getPhoneCode(areaCode, phone, TEMPLATE_REGISTER, validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForResetPassword(String areaCode, String phone) {
        return getPhoneCode(areaCode, phone, TEMPLATE_FIND_PWD);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForResetPassword(String areaCode, String phone, String validate) {
        return getPhoneCode(areaCode, phone, TEMPLATE_FIND_PWD, validate);
    }

    /**
     * 获取修改手机号 验证码
     *
     * @param areaCode 区号。例如：86 或者 86852
     * @param phone    手机号码
     */
    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForModify(String areaCode, String phone) {
        // "modify_phone", "verify" and "login" are the template names sent as rawTemplate for
        // these flows.
        return getPhoneCode(areaCode, phone, "modify_phone");
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForModify(String areaCode, String phone, String validate) {
        return getPhoneCode(areaCode, phone, "modify_phone", validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForVerify(String areaCode, String phone) {
        return getPhoneCode(areaCode, phone, "verify");
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForVerify(String areaCode, String phone, String validate) {
        return getPhoneCode(areaCode, phone, "verify", validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForLogin(String areaCode, String phone) {
        return getPhoneCode(areaCode, phone, "login");
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCodeForLogin(String areaCode, String phone, String validate) {
        return getPhoneCode(areaCode, phone, "login", validate);
    }

    // For email codes, the variant with validate goes through getEmailCodeV4 with no
    // customTemplate. The variant without validate sends a fixed customTemplate constant.
    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForLogin(String mail, String lang, String validate) {
        return getEmailCodeV4(mail, "login", lang, validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForLogin(String mail, String lang) {
        return getEmailCode(mail, "login", lang, ORV_PASSPORT_EMAIL_LOGIN);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForVerify(String mail, String lang, String validate) {
        return getEmailCodeV4(mail, "verify", lang, validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForVerify(String mail, String lang) {
        return getEmailCode(mail, "verify", lang, ORV_PASSPORT_BIND_EMAIL);
    }

    // This is the only place putCustomParams is applied, so the listener's language and prefix
    // reach only phone code requests made without validate.
    @CheckResult
    private Observable<CommonServerResponse<Void>> getPhoneCode(String areaCode, String account, String template) {
        final String path = "/v4/code/phone";
        final Map<String, String> param = new HashMap<>(5);
        param.put(KEY_AREA_CODE, formatPhoneAreaCode(areaCode));
        param.put(KEY_ACCOUNT, account);
        param.put(KEY_RAW_TEMPLATE, template);
        putCustomParams(param);

        return getCode(path, param);
    }

    // The caller supplies language and customTemplate directly, and they are put into the map as
    // given, including null values.
    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCode(String areaCode, String account, String rawTemplate, String language, String customTemplate) {
        final String path = "/v4/code/phone";
        final Map<String, String> param = new HashMap<>(5);
        param.put(KEY_AREA_CODE, formatPhoneAreaCode(areaCode));
        param.put(KEY_ACCOUNT, account);
        param.put(KEY_RAW_TEMPLATE, rawTemplate);
        param.put(KEY_LANGUAGE, language);
        param.put(KEY_CUSTOMTEMPLATE, customTemplate);
        return getCode(path, param);
    }

    // validate is left out only when it is null; an empty string is still sent. getEmailCodeV4, by
    // contrast, skips empty values too.
    @CheckResult
    public Observable<CommonServerResponse<Void>> getPhoneCode(String areaCode, String account, String rawTemplate, String validate) {
        final String path = "/v4/code/phone";
        final Map<String, String> param = new HashMap<>(5);
        param.put(KEY_AREA_CODE, formatPhoneAreaCode(areaCode));
        param.put(KEY_ACCOUNT, account);
        param.put(KEY_RAW_TEMPLATE, rawTemplate);
        if(validate != null){
            param.put(KEY_VALIDATE, validate);
        }
        return getCode(path, param);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForRegister(String mail, String lang, String validate) {
        return getEmailCodeV4(mail, "register", lang, validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForRegister(String mail, String lang) {
        return getEmailCode(mail, TEMPLATE_REGISTER, lang, ORV_PASSPORT_REGISTER);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForResetPassword(String mail, String lang, String validate) {
        return getEmailCodeV4(mail, "find_pwd", lang, validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForResetPassword(String mail, String lang) {
        return getEmailCode(mail, TEMPLATE_FIND_PWD, lang, ORV_PASSPORT_VERIFY);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForModify(String mail, String lang, String validate) {
        return getEmailCodeV4(mail, "modify_email", lang, validate);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForModify(String mail, String lang) {
        return getEmailCode(mail, "modify_email", lang, ORV_PASSPORT_VERIFY);
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCodeForMerge(String mail, String lang, String validate) {
        return getEmailCodeV4(mail, "merge", lang, validate);
    }

    // validate is included only when non-empty; no customTemplate is sent on this path.
    @CheckResult
    private Observable<CommonServerResponse<Void>> getEmailCodeV4(String account, String rawTemplate, String language, String validate) {
        final String path = "/v4/code/email";
        final Map<String, String> param = new HashMap<>(4);
        param.put(KEY_ACCOUNT, account);
        param.put(KEY_RAW_TEMPLATE, rawTemplate);
        param.put(KEY_LANGUAGE, language);
        if(!TextUtils.isEmpty(validate)){
            param.put(KEY_VALIDATE, validate);
        }

        return getCode(path, param);
    }

    // All four fields are put as given; the two-argument email helpers call this with one of the
    // ORV_ constants.
    @CheckResult
    public Observable<CommonServerResponse<Void>> getEmailCode(String account, String rawTemplate, String language, String customTemplate) {
        final String path = "/v4/code/email";
        final Map<String, String> param = new HashMap<>(4);
        param.put(KEY_ACCOUNT, account);
        param.put(KEY_RAW_TEMPLATE, rawTemplate);
        param.put(KEY_LANGUAGE, language);
        param.put(KEY_CUSTOMTEMPLATE, customTemplate);
        return getCode(path, param);
    }

    // Not deferred: the signature and timestamp are fixed when the code request is created, so
    // resubscribing resends the same headers. mBeanObservableFunc1 keeps only code and desc.
    @CheckResult
    private Observable<CommonServerResponse<Void>> getCode(String path, Map<String, String> param) {
        return service.postResultNull(
                path,
                generateHeaders(path, param),
                createRequestBody(param)
        ).flatMap(mBeanObservableFunc1);
    }

    // region must be non-null because getName() is called on it. username and country are added
    // only when non-empty.
    @CheckResult
    public Observable<CommonServerResponse<PassportRegisterResult>> registerByEmail(String mail, String code, String pwd, String username, String country, PassportServerRegion region) {
        final Map<String, String> param = new HashMap<>(4);
        param.put(EMAIL, mail);
        param.put(KEY_REGION, region.getName());
        param.put(KEY_CODE, code);
        param.put(KEY_PASSWORD, pwd);
        if (!TextUtils.isEmpty(username)) {
            param.put(KEY_USERNAME, username);
        }
        if (!TextUtils.isEmpty(country)) {
            param.put(KEY_COUNTRY, country);
        }
        String path;
        if (enableResetPwdV5) {
            path = "/v6/user/register/email";
        } else {
            path = "/v3/user/register/email";
        }
        return register(path, param);
    }


    // Like registerByEmail, but the area code is stripped of '+' and the phone is sent under
    // "phone"; region must be non-null.
    @CheckResult
    public Observable<CommonServerResponse<PassportRegisterResult>> registerByPhone(String areaCode, String phone, String code, String pwd, String username, String country, PassportServerRegion region) {
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_AREA_CODE, formatPhoneAreaCode(areaCode));
        param.put(PHONE, phone);
        param.put(KEY_CODE, code);
        param.put(KEY_PASSWORD, pwd);
        param.put(KEY_REGION, region.getName());
        if (!TextUtils.isEmpty(username)) {
            param.put(KEY_USERNAME, username);
        }
        if (!TextUtils.isEmpty(country)) {
            param.put(KEY_COUNTRY, country);
        }
        String path;
        if (enableResetPwdV5) {
            path = "/v6/user/register/phone";
        } else {
            path = "/v3/user/register/phone";
        }
        return register(path, param);
    }

    // Removes every '+', so "+86" becomes "86" and "+852" becomes "852". A null areaCode throws
    // NullPointerException.
    private String formatPhoneAreaCode(String areaCode) {
        return areaCode.replace("+", "");
    }

    // The response type is passed through unconverted, and no tokens are saved, unlike the login
    // calls.
    @CheckResult
    private Observable<CommonServerResponse<PassportRegisterResult>> register(final String path, final Map<String, String> params) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportRegisterResult>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<PassportRegisterResult>> call() throws Exception {
                return service.register(path, generateHeaders(path, params), createRequestBody(params));
            }
        });
    }

    // Only non-empty arguments are put into the body, so an empty or null field is simply omitted.
    // gender is sent as "sex" and nickName as "username".
    @CheckResult
    public Observable<CommonServerResponse<Void>> editUserInfo(final String avatar, final String birthday, final String gender, final String nickName) {
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<CommonServerResponse<Void>> call() {
                final Map<String, String> param = new HashMap<>();
                if (!TextUtils.isEmpty(avatar)) {
                    param.put("avatar", avatar);
                }
                if (!TextUtils.isEmpty(birthday)) {
                    param.put("birthday", birthday);
                }
                if (!TextUtils.isEmpty(gender)) {
                    param.put("sex", gender);
                }

                if (!TextUtils.isEmpty(nickName)) {
                    param.put(KEY_USERNAME, nickName);
                }

                final String path = "/v3/user/info";
                Map<String, String> headers = generateAuthorizationHeaders(path, param);
                // 请求服务端

                Observable<CommonServerResponse<JsonNull>> source = service.put(
                        path,
                        headers,
                        createRequestBody(param));
                // 转换结果类型
                return source.flatMap(mBeanObservableFunc1);
            }
        });
    }

    // Emits the file URL when the code is "90000". Otherwise it fails with a Throwable whose
    // message is the server's desc.
    @CheckResult
    @SuppressWarnings("UnnecessaryReturnStatement")
    public Observable<String> uploadFile(final String filePath) {
        return Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public Observable<String> call() {
                // With null params, the upload signature covers only clientKey, timestamp, the
                // upload path and the custom headers.
                final Map<String, String> headers = generateAuthorizationHeaders(UPLOAD_FILE_PATH, null);
                return service
                        .uploadFile(headers, prepareFilePart("file", filePath))
                        .flatMap(new Function<CommonServerResponse<UploadFileResult>, ObservableSource<? extends String>>() {
                            @Override
                            public ObservableSource<? extends String> apply(@NonNull CommonServerResponse<UploadFileResult> bean) throws Exception {
                                return (TextUtils.equals(bean.getCode(), "90000"))
                                        ? Observable.just(bean.getData().getFileUrl())
                                        : Observable.<String>error(new Throwable(bean.getDesc()));

                            }
                        });
            }
        });
    }

    // Returns null when the path is empty or does not name an existing regular file. Otherwise the
    // part is named partName and uses the file's own name, so "/x/a.png" is sent with the filename
    // "a.png".
    private MultipartBody.Part prepareFilePart(String partName, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(MULTIPART_FORM_DATA),
                        file
                );

        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    // The third-party access token is placed in the URL path itself, for example
    // "/v5/region/<token>". Headers are built immediately rather than at subscription.
    @CheckResult
    public Observable<CommonServerResponse<CheckAccountResult>> getThirdPartyRegion(String accessToken, String openId, String unionId) {
        String path;
        if (enableNewApi) {
            path = String.format("/v5/region/%s", accessToken);
        } else {
            path = String.format("/v3/region/%s", accessToken);
        }

        final Map<String, String> param = new HashMap<>(1);
        param.put(KEY_OPENID, openId);
        param.put(KEY_UNIONID, unionId);
        param.put(KEY_DEVICE, DEVICE);

        Observable<CommonServerResponse<Object>> source;
        if (enableNewApi) {
            source = service.post(
                    path,
                    generateHeaders(path, param),
                    createRequestBody(param)
            );
        } else {
            source = service.get(path, generateHeaders(path, param), param);
        }
        return source.flatMap(new JsonConvertFunc<>(CheckAccountResult.class));
    }

    // Path version follows enableResetPwdV5 and displayName is lowercased. saveTokenAction stores
    // or clears tokens depending on the response.
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> loginByThirdParty(final String displayName, final String openid, final String accessToken, final String unionid) {
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<PassportLoginResult>>>() {
            @Override
            public ObservableSource<CommonServerResponse<PassportLoginResult>> call() {
                String path;
                if (enableResetPwdV5) {
                    path = String.format("/v6/user/login/%s", displayName.toLowerCase(Locale.ROOT));
                } else {
                    path = String.format("/v3/user/login/%s", displayName.toLowerCase(Locale.ROOT));
                }

                final Map<String, String> param = new HashMap<>();
                param.put(KEY_OPENID, openid);
                param.put(KEY_TOKEN, accessToken);
                param.put(KEY_UNIONID, unionid);
                param.put(KEY_DEVICE, DEVICE);
                Observable<CommonServerResponse<Object>> source = service.post(
                        path,
                        generateHeaders(path, param),
                        createRequestBody(param));

                // 转换结果类型
                return source.flatMap(new JsonConvertFunc<>(PassportLoginResult.class))
                        .doOnNext(saveTokenAction);
            }
        });
    }


    /**
     * 手机号登陆绑定三方账号
     *
     * @param phone
     * @param areaCode   区号
     * @param code
     * @param displayName
     * @param openid
     * @param unionid
     * @param username 用户昵称
     * @param accessToken
     * @param regionName
     * @param country    国家
     */
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> bindPhoneAndLogin(final String phone, final String areaCode, final String code, final String displayName, final String openid, final String unionid, final String username, final String accessToken, final String regionName, final String country) {
        // Unlike registerByPhone, areaCode is sent exactly as given, without stripping '+'.
        // username and country are optional and skipped when empty.
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<PassportLoginResult>>>() {
            @Override
            public ObservableSource<CommonServerResponse<PassportLoginResult>> call() {
                // v4版本路径：domain/v4/user/register/phone/{type}
                String path = String.format("/v4/user/register/phone/%s", displayName.toLowerCase(Locale.ROOT));
                final Map<String, String> param = new HashMap<>();
                param.put(PHONE, phone);
                param.put(KEY_AREA_CODE, areaCode);
                param.put(KEY_CODE, code);
                param.put(KEY_OPENID, openid);
                param.put(KEY_UNIONID, unionid);
                if (!TextUtils.isEmpty(username)) {
                    param.put(KEY_USERNAME, username); // 可选
                }
                param.put(KEY_TOKEN, accessToken);
                param.put(KEY_REGION, regionName);
                if (!TextUtils.isEmpty(country)) {
                    param.put(KEY_COUNTRY, country); // 可选
                }
                param.put(KEY_DEVICE, DEVICE);

                Observable<CommonServerResponse<Object>> source = service.post(
                        path,
                        generateHeaders(path, param),
                        createRequestBody(param));
                // 转换结果类型
                return source.flatMap(new JsonConvertFunc<>(PassportLoginResult.class))
                        .doOnNext(saveTokenAction);
            }
        });
    }


    // The region field here comes from region.name() lowercased in the default locale, whereas the
    // email variant uses region.getName().
    @CheckResult
    public Observable<CommonServerResponse<RegisterAndBindThirdPartyResult>> registerPhoneAndBindThirdParty(
            String areaCode, String phone, String code, String password, String displayName,
            String openid, String unionid, String accessToken, PassportServerRegion region, String username, String country) {

        final Map<String, String> params = generateRegisterAndBindThirdPartyBaseParams(openid, unionid, accessToken, username, region.name().toLowerCase(), code, password, country);
        params.put(KEY_AREA_CODE, formatPhoneAreaCode(areaCode));
        params.put(PHONE, phone);

        // type is "phone", so a displayName of "ThirdParty" gives
        // "/v3/user/register/phone/thirdparty".
        return registerAndBindThirdParty(PHONE, displayName.toLowerCase(Locale.ROOT), params);
    }

    @CheckResult
    public Observable<CommonServerResponse<RegisterAndBindThirdPartyResult>> registerEmailAndBindThirdParty(
            String mail, String code, String pwd, String displayName,
            String openid, String unionid, String accessToken, PassportServerRegion region, String username, String country) {

        final Map<String, String> params = generateRegisterAndBindThirdPartyBaseParams(openid, unionid, accessToken, username, region.getName(), code, pwd, country);
        params.put(EMAIL, mail);

        // type is "email"; registerAndBindThirdParty lowercases displayName when it builds the
        // path.
        return registerAndBindThirdParty(EMAIL, displayName, params);
    }

    // Deferred, so signing happens per subscription; the result is converted to
    // RegisterAndBindThirdPartyResult and no tokens are saved.
    @CheckResult
    private Observable<CommonServerResponse<RegisterAndBindThirdPartyResult>> registerAndBindThirdParty(final String type, final String displayName, final Map<String, String> params) {
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<RegisterAndBindThirdPartyResult>>>() {
            @Override
            public ObservableSource<CommonServerResponse<RegisterAndBindThirdPartyResult>> call() {
                String path = String.format("/v3/user/register/%s/%s", type, displayName.toLowerCase(Locale.ROOT));

                final Observable<CommonServerResponse<Object>> flow = service.post(path, generateHeaders(path, params), createRequestBody(params));
                return flow.flatMap(new JsonConvertFunc<>(RegisterAndBindThirdPartyResult.class));
            }
        });
    }

    // Fills the fields shared by the phone and email variants; each caller then adds its own
    // identifier (phone with area code, or email).
    @CheckResult
    private Map<String, String> generateRegisterAndBindThirdPartyBaseParams(final String openid, final String unionid, final String accessToken, final String username, final String region, final String code, final String password, final String country) {
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_OPENID, openid);
        param.put(KEY_UNIONID, unionid);
        param.put(KEY_TOKEN, accessToken);

        if (!TextUtils.isEmpty(username)) {
            param.put(KEY_USERNAME, username);
        }
        param.put(KEY_REGION, region);
        param.put(KEY_CODE, code);
        param.put(KEY_PASSWORD, password);
        if (!TextUtils.isEmpty(country)) {
            param.put(KEY_COUNTRY, country);
        }
        param.put(KEY_DEVICE, DEVICE);
        return param;
    }

    // Delegates with a null areaCode, so no areaCode field is sent.
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> login(String account, String password) {
        return login(null, account, password);
    }


    // The account is sent under "username"; a non-empty areaCode is sent as given, '+' included.
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> login(final String areaCode, final String account, final String password) {
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<PassportLoginResult>>>() {
            @Override
            public Observable<CommonServerResponse<PassportLoginResult>> call() {
                // 构造request body params
                Map<String, String> param = new HashMap<>();
                if (!TextUtils.isEmpty(areaCode)) {
                    param.put(KEY_AREA_CODE, areaCode);
                }
                param.put(KEY_USERNAME, account);
                param.put(KEY_PASSWORD, password);
                param.put(KEY_DEVICE, DEVICE);
                String path;
                if (enableResetPwdV5) {
                    path = "/v6/user/login";
                } else {
                    path = "/v3/user/login";
                }
                // 请求服务端
                Observable<CommonServerResponse<Object>> flow = service.post(
                        path,
                        generateHeaders(path, param),
                        createRequestBody(param)
                );

                // 转换结果类型
                return flow.flatMap(new JsonConvertFunc<>(PassportLoginResult.class))
                        // 保存token
                        .doOnNext(saveTokenAction);
            }
        });
    }

    // token and accessToken are sent as separate fields, "token" and "accessToken". region is sent
    // as a plain string, not a PassportServerRegion.
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> oneClick(final String token, final String accessToken, final String region, final String areaCode, final String country) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportLoginResult>>>() {
            @Override
            public Observable<CommonServerResponse<PassportLoginResult>> call() {
                Map<String, String> param = new HashMap<>();
                param.put(KEY_TOKEN, token);
                param.put("accessToken", accessToken);
                param.put(KEY_REGION, region);
                if (!TextUtils.isEmpty(areaCode)) {
                    param.put(KEY_AREA_CODE, areaCode);
                }
                if (!TextUtils.isEmpty(country)) {
                    param.put(KEY_COUNTRY, country);
                }
                param.put(KEY_DEVICE, DEVICE);

                String path;
                if (enableResetPwdV5) {
                    path = "/v6/login/oneClick";
                } else {
                    path = "/v4/login/oneClick";
                }
                // 请求服务端
                Observable<CommonServerResponse<Object>> flow = service.post(
                        path,
                        generateHeaders(path, param),
                        createRequestBody(param)
                );

                // 转换结果类型
                return flow.flatMap(new JsonConvertFunc<>(PassportLoginResult.class))
                        // 保存token
                        .doOnNext(saveTokenAction);
            }
        });
    }

    // Shared by every login-style call through doOnNext. A "90000" response with data saves both
    // tokens; any other response clears the stored tokens, so a rejected login also drops an
    // earlier session. Network errors never reach this consumer, so they leave the tokens
    // unchanged.
    private Consumer<CommonServerResponse<PassportLoginResult>> saveTokenAction = new Consumer<CommonServerResponse<PassportLoginResult>>() {
        @Override
        public void accept(@NonNull CommonServerResponse<PassportLoginResult> bean) throws Exception {
            if ("90000".equals(bean.getCode()) && bean.getData() != null) {
                PassportLoginResult result = bean.getData();
                saveToken(result.getAccessToken(), result.getRefreshToken());
            } else {
                clearToken();
            }
        }
    };

    // Synchronous: call.execute blocks, hence the worker-thread requirement. It sends the current
    // stored tokens and needs no Authorization header.
    @WorkerThread
    @CheckResult
    public CommonServerResponse<RefreshTokenResult> refreshAccessToken() {
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_ACCESS_TOKEN, getAccessToken());
        param.put(KEY_REFRESH_TOKEN, getRefreshToken());
        param.put(KEY_DEVICE, DEVICE);

        final String path = "/v3/user/refresh";
        final Call<CommonServerResponse<Object>> call = service.postCall(
                path,
                generateHeaders(path, param),
                createRequestBody(param)
        );

        CommonServerResponse<RefreshTokenResult> resultBean = new CommonServerResponse<>();
        try {
            final Response<CommonServerResponse<Object>> jsonObjectResponse = call.execute();

            final CommonServerResponse<Object> body = jsonObjectResponse.body();
            // A missing body returns an empty response whose code is null; callers must treat that
            // as a failure.
            if (body == null) {
                return resultBean;
            }

            resultBean.setDesc(body.getDesc());
            resultBean.setCode(body.getCode());

            // 转换与保存token
            final Object data = body.getData();
            // Round-trips the generic data through Gson to build RefreshTokenResult. Null data
            // serialises to "null" and parses back to null, so nothing is saved in that case.
            Gson gson = new Gson();
            RefreshTokenResult result = gson.fromJson(gson.toJson(data), RefreshTokenResult.class);

            // Tokens are saved whenever the data parses to a non-null object; the response code is
            // not checked here.
            if (result != null) {
                saveToken(result.getAccessToken(), result.getRefreshToken());
            }

            resultBean.setData(result);

        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    // Requires a stored token. The v5 path posts "{}" while v3 sends a GET with no query
    // parameters.
    @CheckResult
    public Observable<CommonServerResponse<PassportUser>> getUserInfo() {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportUser>>>() {
            @Override
            public Observable<CommonServerResponse<PassportUser>> call() {
                String path;
                if (enableNewApi) {
                    path = "/v5/user";
                } else {
                    path = "/v3/user";
                }
                final Map<String, String> param = Collections.emptyMap();
                Map<String, String> headers = generateAuthorizationHeaders(path, param);

                Observable<CommonServerResponse<Object>> source;
                if (enableNewApi) {
                    source = service.post(path, headers, createRequestBody(param));
                } else {
                    source = service.get(path, headers, param);
                }
                // 转换结果类型
                return source.flatMap(new JsonConvertFunc<>(PassportUser.class));

            }
        });
    }

    // With null params, the signature covers only the base values. The v5 path posts a null body,
    // and v3 sends a DELETE.
    @CheckResult
    public Observable<CommonServerResponse<Void>> logout() {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public Observable<CommonServerResponse<Void>> call() {
                String path;
                if (enableNewApi) {
                    path = "/v5/user/logout";
                } else {
                    path = "/v3/user/logout";
                }
                final Map<String, String> param = null;
                Map<String, String> headers = generateAuthorizationHeaders(path, param);

                // 请求服务端
                Observable<CommonServerResponse<JsonNull>> source;
                if (enableNewApi) {
                    source = service.postResultNull(path, headers, null);
                } else {
                    source = service.deleteResultNull(path, headers, Collections.<String, String>emptyMap());
                }
                // 转换结果类型
                return source
                        .flatMap(mBeanObservableFunc1)
                        .doAfterTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                clearToken();
                            }
                        });
            }
        });
    }

    // No Authorization header; the empty parameter map posts "{}" and signs only the base values.
    @CheckResult
    public Observable<CommonServerResponse<CurrentCountryInfoBean>> getCurrentCountryInfo() {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<CurrentCountryInfoBean>>>() {
            @Override
            public Observable<CommonServerResponse<CurrentCountryInfoBean>> call() {
                String path = "/v4/ipseachCountryInfo";

                final Map<String, String> param = Collections.emptyMap();
                Map<String, String> headers = generateHeaders(path, param);

                // 请求服务端
                Observable<CommonServerResponse<Object>> source = service.post(
                        path,
                        headers,
                        createRequestBody(param)
                );
                // 转换结果类型
                return source.flatMap(new JsonConvertFunc<>(CurrentCountryInfoBean.class));
            }
        });
    }

    // Sent without an Authorization header; checks an account and code pair.
    @CheckResult
    public Observable<CommonServerResponse<Void>> checkVerificationCode(String account, String code) {
        String path = "/v3/code/verify";
        Map<String, String> params = new HashMap<>(2);
        params.put(KEY_ACCOUNT, account);
        params.put(KEY_CODE, code);
        return postResultNull(params, path);
    }

    // Unlike checkVerificationCode, this call carries the stored access token.
    @CheckResult
    public Observable<CommonServerResponse<Void>> verifyPassword(String account, String password) {
        final String path = "/v3/user/pwd/verify";
        final Map<String, String> params = new HashMap<>(2);
        params.put(KEY_ACCOUNT, account);
        params.put(KEY_PASSWORD, password);
        return postAuthorizationResultNull(params, path);
    }

    // region must be non-null, and areaCode is sent as given. Tokens are saved or cleared through
    // saveTokenAction.
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> loginByPhoneCode(final String areaCode, final String phone, final String code, final PassportServerRegion region, final String country) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportLoginResult>>>() {
            @Override
            public Observable<CommonServerResponse<PassportLoginResult>> call() {
                String path;
                if (enableResetPwdV5) {
                    path = "/v6/user/phoneCodeLogin";
                } else {
                    path = "/v3/user/phoneCodeLogin";
                }
                final Map<String, String> params = new HashMap<>(5);
                params.put(KEY_AREA_CODE, areaCode);
                params.put(PHONE, phone);
                params.put(KEY_CODE, code);
                params.put(KEY_REGION, region.getName());
                if (!TextUtils.isEmpty(country)) {
                    params.put(KEY_COUNTRY, country);
                }
                params.put(KEY_DEVICE, DEVICE);

                final Observable<CommonServerResponse<Object>> flow = service.post(
                        path,
                        generateHeaders(path, params),
                        createRequestBody(params)
                );

                return flow
                        .flatMap(new JsonConvertFunc<>(PassportLoginResult.class))
                        .doOnNext(saveTokenAction);
            }
        });
    }

    // region must be non-null, and country is added only when non-empty; tokens are handled by
    // saveTokenAction.
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> loginByEmailCode(final String mail, final String code, final PassportServerRegion region, final String country) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportLoginResult>>>() {
            @Override
            public Observable<CommonServerResponse<PassportLoginResult>> call() {
                String path;
                if (enableResetPwdV5) {
                    path = "/v6/user/emailCodeLogin";
                } else {
                    path = "/v3/user/emailCodeLogin";
                }
                final Map<String, String> params = new HashMap<>(5);
                params.put(EMAIL, mail);
                params.put(KEY_CODE, code);
                params.put(KEY_REGION, region.getName());
                if (!TextUtils.isEmpty(country)) {
                    params.put(KEY_COUNTRY, country);
                }
                params.put(KEY_DEVICE, DEVICE);

                final Observable<CommonServerResponse<Object>> flow = service.post(
                        path,
                        generateHeaders(path, params),
                        createRequestBody(params)
                );

                return flow.flatMap(new JsonConvertFunc<>(PassportLoginResult.class))
                        .doOnNext(saveTokenAction);
            }
        });
    }


    // Sent without an Authorization header; the uuid alone identifies the user in the body.
    @CheckResult
    public Observable<CommonServerResponse<Void>> deleteUser(final String uuid) {
        final String path = "/v3/user/delete";
        final Map<String, String> param = new HashMap<>(1);
        param.put("uuid", uuid);
        return postResultNull(param, path);
    }

    // Uses the default ordering (isOrderByChinese false).
    @CheckResult
    public Observable<CountryResultBean> getCountryList(final int version) {
        return getCountryList(version, false);
    }

    // Carries the stored access token and posts an empty JSON object.
    @CheckResult
    public Observable<CommonServerResponse<CountryResultBean>> getUserLimit() {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<CountryResultBean>>>() {
            @Override
            public Observable<CommonServerResponse<CountryResultBean>> call() {
                final String path = "/v3/user/limit";
                Map<String, String> headers = generateAuthorizationHeaders(path, new HashMap<String, String>());

                // 请求服务端
                Observable<CommonServerResponse<Object>> source = service.post(path, headers, createRequestBody(new HashMap<String, String>()));

                // 转换结果类型
                return source.flatMap(new JsonConvertFunc<>(CountryResultBean.class));
            }
        });
    }

    /**
     * 获取国家和区号列表
     *
     * @param version 当前本地版本号，需要本地持久化
     * @param isOrderByChinese  是否根据中文顺序返回
     */
    @CheckResult
    public Observable<CountryResultBean> getCountryList(final int version, final boolean isOrderByChinese) {
        // Four paths come from the two flags. version is sent as the string "v", so 12 becomes
        // "12". The result is the bean itself rather than a CommonServerResponse.
        return Observable.defer(new Callable<ObservableSource<? extends CountryResultBean>>() {
            @Override
            public Observable<CountryResultBean> call() {
                String path;
                if (enableNewApi) {
                    if (isOrderByChinese) {
                        path = "/v5/country_mutil_cn.json";
                    } else {
                        path = "/v5/country_mutil_c.json";
                    }
                } else {
                    if (isOrderByChinese) {
                        path = "/v4/country_mutil_cn.json";
                    } else {
                        path = "/v4/country_mutil_c.json";
                    }
                }

                final Map<String, String> params = new HashMap<>();
                params.put("v", version + "");
                final Map<String, String> headers = generateHeaders(path, params);
                if (enableNewApi) {
                    return service.getCountryListNew(path, headers, createRequestBody(params));
                } else {
                    return service.getCountryListOld(path, headers, params);
                }
            }
        });
    }

    // This path has no version prefix and no Authorization header; the response type is returned
    // directly by the service.
    @CheckResult
    public Observable<BiometricDeviceListResultBean> getBiometricDeviceList(final String userUuid, final String deviceUuid) {
        return Observable.defer(new Callable<ObservableSource<? extends BiometricDeviceListResultBean>>() {
            @Override
            public ObservableSource<? extends BiometricDeviceListResultBean> call() throws Exception {
                String path = "/biometric/device/list";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_UUID, userUuid);
                params.put(KEY_DEVICE_UUID, deviceUuid);
                return service.getBiometricDeviceList(path, generateHeaders(path, params), createRequestBody(params));
            }
        });
    }

    // New API posts a JSON body; the old path sends the phone as a query parameter. Both return
    // the typed response without conversion here.
    @CheckResult
    public Observable<CommonServerResponse<PassportUser>> getUserInfoByPhone(final String phone) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportUser>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<PassportUser>> call() throws Exception {
                final Map<String, String> params = new HashMap<>();
                params.put(PHONE, phone);
                String path;
                if (enableNewApi) {
                    path = "/v5/user/getUserInfoByPhone";
                } else {
                    path = "/v3/user/getUserInfoByPhone";
                }
                if (enableNewApi) {
                    return service.getUserInfoByPhoneNew(path, generateHeaders(path, params), createRequestBody(params));
                }
                return service.getUserInfoByPhoneOld(path, generateHeaders(path, params), params);
            }
        });
    }

    // Same GET or POST choice as getUserInfo, but unauthenticated and keyed by email; the data is
    // converted to PassportUser.
    @CheckResult
    public Observable<CommonServerResponse<PassportUser>> getUserInfoByEmail(final String mail) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportUser>>>() {
            @Override
            public Observable<CommonServerResponse<PassportUser>> call() {
                String path;
                if (enableNewApi) {
                    path = "/v5/user/getUserInfoByEmail";
                } else {
                    path = "/v3/user/getUserInfoByEmail";
                }
                final Map<String, String> params = new HashMap<>();
                params.put(EMAIL, mail);
                Map<String, String> headers = generateHeaders(path, params);
                Observable<CommonServerResponse<Object>> source;
                if (enableNewApi) {
                    source = service.post(path, headers, createRequestBody(params));
                } else {
                    source = service.get(path, headers, params);
                }
                return source.flatMap(new JsonConvertFunc<>(PassportUser.class));
            }
        });
    }

    // Sent without an Authorization header; all five fields are put as given, nulls included.
    @CheckResult
    public Observable<CommonServerResponse<SelfAuthResult>> selfAuth(final String oldPhone, final String userName, final String idCard, final String phone, final String code) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<SelfAuthResult>>>() {
            @Override
            public Observable<CommonServerResponse<SelfAuthResult>> call() {
                String path = "/v3/user/selfAuth";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_OLD_PHONE, oldPhone);
                params.put(KEY_USERNAME, userName);
                params.put(KEY_ID_CARD, idCard);
                params.put(PHONE, phone);
                params.put(KEY_CODE, code);
                return service.post(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(new JsonConvertFunc<>(SelfAuthResult.class));
            }
        });
    }

    // challengeReset is sent under the key "type".
    @CheckResult
    public Observable<CommonServerResponse<Void>> liveDetect(final String token, final String randomCode, final String challengeReset) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<Void>> call() {
                String path = "/v3/user/liveDetection";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_TOKEN, token);
                params.put(KEY_TYPE, challengeReset);
                params.put(KEY_RANDOM_CODE, randomCode);
                return service.postResultNull(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // 人脸检测 V4
    @CheckResult
    public Observable<CommonServerResponse<Void>> liveDetectV4(final String token, final String randomCode) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<Void>> call() {
                String path = "/v4/user/liveDetection";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_TOKEN, token);
                params.put(KEY_RANDOM_CODE, randomCode);
                return service.postResultNull(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // The data is converted to a String through Gson, so a JSON string in data arrives as its
    // plain value.
    @CheckResult
    public Observable<CommonServerResponse<String>> getRandomCode(final String username, final String idCard, final String phone) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<String>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<String>> call() {
                String path = "/v3/user/selfAuth/randomCode";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_USERNAME, username);
                params.put(KEY_ID_CARD, idCard);
                if (!TextUtils.isEmpty(phone)) {
                    params.put(PHONE, phone);
                }
                return service.post(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(new JsonConvertFunc<>(String.class));
            }
        });
    }

    // Unauthenticated; returns the challenge converted to ChallengeResult.
    @CheckResult
    public Observable<CommonServerResponse<ChallengeResult>> challenge(final String userUuid, final String deviceUuid) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<ChallengeResult>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<ChallengeResult>> call() throws Exception {
                String path = "/biometric/challenge";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_UUID, userUuid);
                params.put(KEY_DEVICE_UUID, deviceUuid);
                return service.post(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(new JsonConvertFunc<>(ChallengeResult.class));
            }
        });
    }

    // Carries the stored access token through postAuthorizationResultNull, which is itself
    // deferred, so the token is read at subscription.
    @CheckResult
    public Observable<CommonServerResponse<Void>> bioOpen(final String deviceUuid, final String deviceBrand, final String deviceModel, final String publicKey, final String sign) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<Void>> call() {
                String path = "/biometric/open";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_DEVICE_UUID, deviceUuid);
                params.put(KEY_DEVICE_BRAND, deviceBrand);
                params.put(KEY_DEVICE_MODEL, deviceModel);
                params.put(KEY_PUBLIC_KEY, publicKey);
                params.put(KEY_SIGN, sign);
                return postAuthorizationResultNull(params, path);
            }
        });
    }

    // The v6 path is used when enableResetPwdV5 is set, otherwise a path with no version prefix.
    // Tokens are handled by saveTokenAction, as for other logins.
    @CheckResult
    public Observable<CommonServerResponse<PassportLoginResult>> bioLogin(final String userUuid, final String deviceUuid, final String sign) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<PassportLoginResult>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<PassportLoginResult>> call() {
                String path;
                if (enableResetPwdV5) {
                    path = "/v6/biometric/login";
                } else {
                    path = "/biometric/login";
                }
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_UUID, userUuid);
                params.put(KEY_DEVICE_UUID, deviceUuid);
                params.put(KEY_SIGN, sign);
                params.put(KEY_DEVICE, DEVICE);
                return service.post(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(new JsonConvertFunc<>(PassportLoginResult.class))
                        .doOnNext(saveTokenAction);
            }
        });
    }

    // Unauthenticated; the sign value is sent in the body, not as the header signature.
    @CheckResult
    public Observable<CommonServerResponse<Void>> bioRemove(final String userUuid, final String deviceUuid, final String sign) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<Void>> call() {
                String path = "/biometric/remove";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_UUID, userUuid);
                params.put(KEY_DEVICE_UUID, deviceUuid);
                params.put(KEY_SIGN, sign);
                return service.postResultNull(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // deviceModels is sent as a single string field, as given.
    @CheckResult
    public Observable<CommonServerResponse<Void>> removeBiometricDevice(final String userUuid, final String deviceUuid, final String deviceModels) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<Void>> call() {
                String path = "/biometric/device/remove";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_UUID, userUuid);
                params.put(KEY_DEVICE_UUID, deviceUuid);
                params.put(KEY_DEVICE_MODELS, deviceModels);
                return service.postResultNull(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    @CheckResult
    public Observable<CommonServerResponse<Void>> removeBiometricDeviceHistory(final String userUuid, final String deviceUuid) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<? extends CommonServerResponse<Void>> call() {
                String path = "/biometric/device/history/remove";
                final Map<String, String> params = new HashMap<>();
                params.put(KEY_USER_UUID, userUuid);
                params.put(KEY_DEVICE_UUID, deviceUuid);
                return service.postResultNull(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // Deferred post without an Authorization header; the data is dropped and only code and desc
    // are kept.
    @CheckResult
    private Observable<CommonServerResponse<Void>> postResultNull(final Map<String, String> params, final String path) {
        return Observable.defer(new Callable<ObservableSource<? extends CommonServerResponse<Void>>>() {
            @Override
            public Observable<CommonServerResponse<Void>> call() {
                return service.postResultNull(path, generateHeaders(path, params), createRequestBody(params))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // Same as postResultNull but adds the stored access token, read at subscription.
    @CheckResult
    private Observable<CommonServerResponse<Void>> postAuthorizationResultNull(final Map<String, String> params, final String path) {
        return Observable.defer(new Callable<ObservableSource<CommonServerResponse<Void>>>() {
            @Override
            public ObservableSource<CommonServerResponse<Void>> call() throws Exception {
                return service.postResultNull(path, generateAuthorizationHeaders(path, params), createRequestBody(params))
                        .flatMap(mBeanObservableFunc1);
            }
        });
    }

    // The Authorization value is the stored token with no scheme prefix. It may be null or empty
    // when the user is not logged in.
    @CheckResult
    private Map<String, String> generateAuthorizationHeaders(String path, Map<String, String> params) {
        final Map<String, String> headers = generateHeaders(path, params);
        headers.put(KEY_AUTHORIZATION, getAccessToken());

        return headers;
    }

    // One millisecond timestamp is used both in the header and in the signature so the two match.
    // Later puts overwrite earlier ones: custom headers, then base headers, so
    // addBaseHeader("timestamp", …) would replace the signed timestamp.
    @CheckResult
    private Map<String, String> generateHeaders(String path, Map<String, String> params) {
        final long timestamp = System.currentTimeMillis();
        String sign = generateSignString(timestamp, path, params);

        final Map<String, String> headers = new HashMap<>();
        headers.put(KEY_CLIENT_ID, clientId);
        headers.put(KEY_TIMESTAMP, timestamp + "");
        headers.put(KEY_SIGN, sign);

        // 写入通用头部
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }

        headers.putAll(mBaseHeaders);

        return headers;
    }

    // The signature input is clientKey, timestamp and url, then the custom headers, then the
    // request params (named headers here). On a key clash the later put wins, so a param named
    // "url" replaces the path in the input.
    private String generateSignString(long timestamp, String path, Map<String, String> headers) {
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_CLIENT_KEY, clientKey);
        param.put(KEY_TIMESTAMP, timestamp + "");
        param.put(KEY_URL, path);
        param.putAll(mParams);
        if (headers != null && !headers.isEmpty()) {
            param.putAll(headers);
        }

        return SignUtil.sign(param);
    }

    // Public helper that returns only clientId, timestamp and sign, leaving out both custom and
    // base headers.
    @CheckResult
    public Map<String, String> generateHeadersExcludeCommon(String path, Map<String, String> params) {
        final long timestamp = System.currentTimeMillis();
        String sign = generateSignString(timestamp, path, params, null);

        final Map<String, String> headers = new HashMap<>();
        headers.put(KEY_CLIENT_ID, clientId);
        headers.put(KEY_TIMESTAMP, timestamp + "");
        headers.put(KEY_SIGN, sign);

        return headers;
    }

    // Called only from generateHeadersExcludeCommon, with headers null. On that path the signature
    // covers clientKey, timestamp, url and the given params, and custom headers are left out.
    private String generateSignString(long timestamp, String path, Map<String, String> commonHeaders, Map<String, String> headers) {
        final Map<String, String> param = new HashMap<>();
        param.put(KEY_CLIENT_KEY, clientKey);
        param.put(KEY_TIMESTAMP, timestamp + "");
        param.put(KEY_URL, path);
        if (headers != null && !headers.isEmpty()) {
            param.putAll(commonHeaders);
        }
        if (commonHeaders != null && !commonHeaders.isEmpty()) {
            param.putAll(commonHeaders);
        }

        return SignUtil.sign(param);
    }

    // Supplies the language and template prefix that putCustomParams adds to phone code requests.
    public interface CustomInfoListener {
        /**
         * 获取语言信息
         */
        String getLanguage();

        /**
         * 获取定制前缀
         */
        String getCustomPrefix();
    }

    /**
     * 设置定制接口
     */
    public void setCustomInfoListener(CustomInfoListener customInfoListener) {
        // Passing null turns the customisation off, because putCustomParams checks for null.
        mCustomInfoListener = customInfoListener;
    }

    /**
     * 发送短信/邮件或校验验证码时 增加语言和定制接口的参数设置
     */
    private Map<String, String> putCustomParams(final Map<String, String> param) {
        // Modifies and returns the same map. For example, language "en", prefix "ABC" and
        // rawTemplate "register" add language=en and customTemplate="abc_register"; the prefix is
        // lowercased in the default locale.
        if (null != mCustomInfoListener) {

            // 添加语言
            String language = mCustomInfoListener.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                param.put(KEY_LANGUAGE, language);
            }

            // 添加定制前缀
            String customPrefix = mCustomInfoListener.getCustomPrefix();
            if (!TextUtils.isEmpty(customPrefix)) {
                if (param.containsKey(KEY_RAW_TEMPLATE)) {
                    String rawTemplate = param.get(KEY_RAW_TEMPLATE);
                    if (!TextUtils.isEmpty(rawTemplate)) {
                        param.put(KEY_CUSTOMTEMPLATE, customPrefix.toLowerCase() + "_" + rawTemplate);
                    }
                }
            }
        }

        return param;
    }

    // Package-private builder used only by init; it does no validation of its own, because init
    // checks the id and key first.
    static final class Builder {
        PassportHttpClient mRetrofitPassport;
        Context mContext;
        String mClientKey;
        String mClientId;

        Builder(Context context) {
            mContext = context;
        }

        Builder setHttpClient(PassportHttpClient httpClient) {
            mRetrofitPassport = httpClient;
            return this;
        }

        Builder setClientKey(String clientKey) {
            mClientKey = clientKey;
            return this;
        }

        Builder setClientId(String clientId) {
            mClientId =  clientId;
            return this;
        }

        PassportApiClient build() {
            return new PassportApiClient(this);
        }
    }

    // Converts a data-less response by copying only code and desc. For example, {code "90000",
    // desc "ok"} becomes the same pair with no data.
    @SuppressWarnings("unchecked")
    private Function<CommonServerResponse<JsonNull>, Observable<CommonServerResponse<Void>>> mBeanObservableFunc1 = new Function<CommonServerResponse<JsonNull>,
            Observable<CommonServerResponse<Void>>>() {
        @Override
        public Observable<CommonServerResponse<Void>> apply(@NonNull CommonServerResponse<JsonNull> bean) throws Exception {
            final CommonServerResponse<Void> baseBean1 = new CommonServerResponse<>();
            baseBean1.setCode(bean.getCode());
            baseBean1.setDesc(bean.getDesc());

            return Observable.just(baseBean1);
        }
    };

    /**
     * Function<CommonServerResponse < Object>, CommonServerResponse < T>> 模式的转换类。
     */
    @SuppressWarnings("unchecked")
    private class JsonConvertFunc<T> implements Function<CommonServerResponse<Object>, Observable<CommonServerResponse<T>>> {
        /**
         * Target class Gson uses to rebuild the typed data.
         */
        private Class<T> clz;

        private JsonConvertFunc(Class<T> clz) {
            this.clz = clz;
        }

        /**
         * Round-trips the generic data through Gson into the target class. On ClassCastException
         * or JsonSyntaxException the data stays null, but code and desc are still emitted, so
         * subscribers must null-check the data.
         */
        @Override
        public Observable<CommonServerResponse<T>> apply(@NonNull CommonServerResponse<Object> bean) throws Exception {
            CommonServerResponse<T> resultBean = new CommonServerResponse<>();
            resultBean.setCode(bean.getCode());
            resultBean.setDesc(bean.getDesc());

            try {
                Gson gson = new Gson();
                resultBean.setData(gson.<T>fromJson(gson.toJson(bean.getData()), clz));
            } catch (ClassCastException | JsonSyntaxException e) {
                e.printStackTrace();
            }
            return Observable.just(resultBean);
        }
    }

    private String decrypt(String string) {
        return string;
    }

    private String encrypt(String string) {
        return string;
    }
}
