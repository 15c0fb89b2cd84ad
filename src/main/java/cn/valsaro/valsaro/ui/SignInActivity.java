/*
 * Sign-in screen offering username/password login plus Xiaomi OAuth, QQ through the Tencent SDK,
 * Weixin, Facebook and a separate phone-login activity. Most routes end in a post to the app
 * server, handled by a callback object that is given this activity. Results from launched
 * activities return through onActivityResult, which dispatches on the request code and always
 * forwards to the Facebook callback manager. Login results reach the handler as what=1 messages
 * built by sendLoginMessage, and a Weixin code arrives as what=3; SignInHandlerCallback receives
 * both. Several fields are static (tencent, weixinApi, the QQ token and openId, weixinOpenId,
 * facebookLoginButton), so they outlive a single instance and are shared with those callbacks.
 */
package cn.valsaro.valsaro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valsaro.http.Base64Util;
import cn.valsaro.http.HttpClient;
import cn.valsaro.http.RequestParams;
import cn.valsaro.util.DensityUtil;
import cn.valsaro.util.DialogUtils;
import cn.valsaro.util.NetworkUtils;
import cn.valsaro.valsaro.BaseActivity;
import cn.valsaro.valsaro.BaseApp;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiUrls;
import cn.valsaro.valsaro.listener.WeixinLoginListener;
import cn.valsaro.valsaro.wxapi.WXEntryActivity;
import cn.valsaro.widget.EditTextWithDel;
import cn.valsaro.widget.LoadingDialog;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.xiaomi.account.openauth.AuthorizeActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends BaseActivity implements View.OnClickListener, WeixinLoginListener {

    /**
     * Set by onCodeReceived and read by fetchWeixinUserInfo when building the token-exchange URL.
     */
    public static String weixinCode;

    private TextView titleView, registerText, forgetPasswordText;
    private Button signInButton, mobileLoginButton;
    private EditTextWithDel passwordEdit, usernameEdit;
    private ImageButton hidePasswordButton;
    private ImageView backButton, getTokenButton,
            qqButton, weixinButton;

    private LinearLayout otherLoginLayout;

    /**
     * Toggled by each imgHide click; true means the password is masked.
     */
    private boolean passwordHidden = true;

    Context context;
    HttpClient apiClient;
    LoadingDialog loadingDialog;
    // Xiaomi OAuth app id
    Long xiaomiAppId = 0L;
    private String redirectUri = "http://xiaomi.com";
    String username, password;

    /**
     * lastBackPressTime and backPressRepeat drive the press-back-twice-to-exit logic in onKeyDown
     * and onKeyUp.
     */
    private long lastBackPressTime = 0;
    private boolean backPressRepeat = false;

    public static com.tencent.b.b.h.a_2 weixinApi;

    // qq
    public static String qqAppId = "YOUR_QQ_APP_ID";
    public static Tencent tencent;
    private com.tencent.connect.a_2 qqConnect;
    private static String weixinOpenId;

    private static String qqAccessToken, openId;
    /**
     * When a session is already valid and this flag is true, loginQq logs out and logs in again
     * instead of querying the open id. It is reset to false after each login call and on cancel.
     */
    private static boolean qqLoginPending = false;

    //facebook
    private CallbackManager facebookCallbackManager;
    private AccessTokenTracker accessTokenTracker;
    public static LoginButton facebookLoginButton;
    AccessToken facebookAccessToken;

    /**
     * Public so the callback classes can post to it; it is bound to the thread that creates the
     * activity.
     */
    public Handler handler = new Handler(new SignInHandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus();

        // The SDK is initialized before the tracker is created and before the layout containing
        // the Facebook LoginButton is inflated.
        FacebookSdk.sdkInitialize(getApplicationContext());
        accessTokenTracker = new FacebookTokenTracker(this);

        setContentView(R.layout.activity_sign_in);

        context = this;

        // Registers this activity so onCodeReceived is called with the Weixin code.
        WXEntryActivity.setLoginListener(this);

        initViews();

        // The static Tencent instance is created once and reused by later instances of this
        // screen.
        if (tencent == null)
            tencent = Tencent.createInstance(qqAppId, this);

        // 注册微信API
        weixinApi = com.tencent.b.b.h.d.a(this, "YOUR_WEIXIN_APP_ID", false);
        weixinApi.a("YOUR_WEIXIN_APP_ID");

        // KEY HASH generation
        try {
            // Logs a Base64 SHA digest of each signing certificate at debug level. Either
            // exception just skips the logging.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64Util.encodeToString(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        //Facebook
        facebookCallbackManager = CallbackManager.Factory.create();
        // facebookLoginButton is assigned in initViews, so this must run after initViews.
        facebookLoginButton.setReadPermissions("user_friends");
        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookLoginCallback(this));

    }

    @Override
    public void onClick(View view) {
        Editable etext;

        switch (view.getId()) {
            case R.id.imgHide:
                // Each click flips the flag; the branch below then applies the new state.
                passwordHidden = (passwordHidden) ? false : true;
                if (passwordHidden) {
                    hidePasswordButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.register_hide));
                    // Changing the input type can change the font, so the sans-serif face is set
                    // again. The cursor is then moved to the end of the text, and validateInputs
                    // refreshes username, password and the error marks.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setTypeface(Typeface.SANS_SERIF);
                    etext = passwordEdit.getText();
                    Selection.setSelection(etext, etext.length());
                    validateInputs();
                } else {
                    hidePasswordButton.setImageDrawable(getResources().getDrawable(
                            R.drawable.register_hide2));
                    // The visible mode sets only the visible-password variation, without
                    // TYPE_CLASS_TEXT.
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setTypeface(Typeface.SANS_SERIF);
                    etext = passwordEdit.getText();
                    Selection.setSelection(etext, etext.length());
                    validateInputs();
                }
                break;
            case R.id.btnSignIn:
                if (validateInputs())
                    loginWithCredentials(ApiUrls.SIGN_IN_URL, username, password);
                break;
            case R.id.tvRegister:
                Intent registerActivity = new Intent(context, UserRegisterActivity.class);
                // Request code 2: a result of 10002 from registration is passed on as this
                // activity's result, and this screen finishes.
                startActivityForResult(registerActivity, 2);
                break;
            case R.id.tvForgetPwd:
                Intent forgetPasswordActivity = new Intent(this, ForgetPasswordActivity.class);
                // Whatever is typed, even an empty string, is passed to the forgot-password
                // screen.
                username = usernameEdit.getText().toString();
                forgetPasswordActivity.putExtra("username", username);
                startActivity(forgetPasswordActivity);
                break;
            case R.id.btnGetToken:
                resetFields();
                Bundle extras = new Bundle();
                // scope is empty, so the length check keeps "extra_scope" out of the extras.
                String scope = "";
                if (scope.length() > 0)
                    extras.putString(
                            "extra_scope", scope);
                // Fields are cleared just before this call; the result comes back with
                // GET_ONCE_OAUTH_TOKEN_REQUEST_CODE.
                com.xiaomi.account.openauth.g.a(this,
                        xiaomiAppId,
                        redirectUri, extras,
                        GET_ONCE_OAUTH_TOKEN_REQUEST_CODE);
                break;
            case R.id.btnMobileLogin:
                Intent signInPhoneActivity = new Intent(context, SignInPhoneActivity.class);
                // Request code 1: a result of 10002 carrying uid, groupid and username triggers
                // sendLoginMessage.
                startActivityForResult(signInPhoneActivity, 1);
                break;
            case R.id.btnQQ:
                loginQq();
                break;
            case R.id.btnWeixin:
                if (checkWeixinAvailable(weixinApi)) {
                    sendWeixinAuth();
                }
                break;
        }
    }


    /**
     * QQ登录
     */
    private void loginQq() {
        if (!tencent.isSessionValid()) {
            // 没有登录
            tencent.login(this, "all", qqListener);
            qqLoginPending = false;
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            // 已经登录
            if (qqLoginPending) {
                tencent.logout(this);

                //先调该接口退出登录→再调该接口登录
                tencent.login(this, "all", qqListener);
                qqLoginPending = false;
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
            } else {
                tencent.logout(this);
                loginQqConnect();
            }
        }
    }

    final void loginQqConnect() {
        // Nothing happens unless tencent exists and still reports a valid session; the listener
        // receives this activity.
        if (tencent != null) {
            if (tencent.isSessionValid()) {
                QqOpenIdListener listener = new QqOpenIdListener(this);

                qqConnect = new com.tencent.connect.a_2(SignInActivity.this, tencent.getQQToken());
                qqConnect.a(listener);
            }
        }
    }

    /**
     * Base for the QQ UI listeners. A null or empty JSON response shows a failure dialog, and
     * anything else goes to onJsonResult, which is empty here and meant to be overridden. The
     * response is cast to JSONObject, so any other type throws ClassCastException.
     */
    class BaseQqListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            if (response == null) {
                DialogUtils.showResultDialog(SignInActivity.this, "返回为空", "登录失败");
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    DialogUtils.showResultDialog(SignInActivity.this, "返回为空", "登录失败");
                } else {
                    onJsonResult((JSONObject) response);
                }
            }

        }

        protected void onJsonResult(JSONObject jsonResponse) {

        }

        @Override
        public void onError(UiError uiError) {
            // Errors are shown as a toast with the SDK's detail text, and any open dialog is
            // dismissed.
            DialogUtils.toastMessage(SignInActivity.this, "onError: " + uiError.errorDetail);
            DialogUtils.dismissDialog();
        }

        @Override
        public void onCancel() {
            DialogUtils.dismissDialog();
            if (qqLoginPending)
                qqLoginPending = false;
        }

    }

    /**
     * Keys are read in order: access_token, expires_in, openid. A missing key throws, and the
     * catch swallows it, so the static fields can be left partly updated. For example, with no
     * "openid", qqAccessToken is replaced but openId keeps its old value and nothing is applied to
     * tencent. Values reach tencent only when all three are non-empty.
     */
    public static void saveQqToken(JSONObject jsonObject) {
        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:initOpenidAndToken");

        try {
            qqAccessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            openId = jsonObject.getString("openid");

            Log.d("qq_login", "openid = " + openId);
            Log.d("qq_login", "token = [hidden]");

            if (!TextUtils.isEmpty(qqAccessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(qqAccessToken, expires);
                tencent.setOpenId(openId);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Shared by both tencent.login calls and by Tencent.onActivityResultData, so the login result
     * arrives here.
     */
    IUiListener qqListener = new QqAuthListener(this);

    @Override
    public void onCodeReceived(String code) {
        // The code is stored statically and a what=3 message is posted, which moves further
        // handling onto the handler's thread.
        weixinCode = code;
        handler.sendEmptyMessage(3);
    }

    /**
     * 监听回退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A non-zero repeat count means the key is being held; onKeyUp then skips the exit
            // logic for that release.
            if (event.getRepeatCount() == 0) {
                backPressRepeat = false;
            } else {
                backPressRepeat = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        // Back released without holding: the first press shows a toast and records the time, and a
        // second press within 2000 ms finishes with RESULT_CANCELED. For example, presses at 0 ms
        // and 1500 ms exit; presses at 0 ms and 2500 ms show the toast again and restart the
        // window. Returning true keeps the default back handling from closing the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && (event.getAction() == KeyEvent.ACTION_UP) && !backPressRepeat) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                BaseApp.getInstance().showToast(R.string.exit_warning, Toast.LENGTH_SHORT);
                lastBackPressTime = now;
            } else {
                finishWithResult(RESULT_CANCELED);
            }
        } else {
            // Any other key, or a held back key, clears the repeat flag and falls through to the
            // default handling.
            backPressRepeat = false;
            isHandled = super.onKeyUp(keyCode, event);
        }
        return isHandled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (GET_ONCE_OAUTH_TOKEN_REQUEST_CODE == requestCode) {
            // A null Intent ends the method here, so the QQ and Facebook forwarding below is
            // skipped for this request code.
            if (data == null)
                return;

            Bundle bundle = data.getExtras();
            // The success code stores the token fields and starts FetchTokenTask. The error code
            // stores the error text and shows the description as a toast.
            if (AuthorizeActivity.a == resultCode) {
                handleOAuthResult(bundle);
            } else if (AuthorizeActivity.b_3 == resultCode) {
                oauthError = bundle.getString("error");
                oauthErrorDescription = bundle.getString("error_description");
                BaseApp.getInstance().showToast(oauthErrorDescription);
            }

        } else if (1 == requestCode) {
            if (10002 == resultCode) {

                if (null != data) {

                    String userUid = data.getStringExtra("uid");
                    String userId = data.getStringExtra("groupid");
                    String userName = data.getStringExtra("username");

                    // The phone screen's groupid is passed as the group id and the token is null.
                    // true asks the handler to finish this screen.
                    sendLoginMessage(userUid, userId, null, userName, true);
                } else {
                    BaseApp.getInstance().showToast("Cannot get the information of user!");
                }

            }
        } else if (2 == requestCode) {
            if (10002 == resultCode) {
                // The registration result is passed through unchanged before finishing.
                setResult(resultCode);
                finish();
            }
        }

        // QQ login request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // super.onActivityResult is called only for these QQ request codes.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
            super.onActivityResult(requestCode, resultCode, data);
        }

        //Facebook
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The fields are filled before FetchTokenTask, which is given this activity, starts.
     */
    private void handleOAuthResult(Bundle bundle) {
        oauthAccessToken = bundle.getString("access_token");
        expiresIn = bundle.getString("expires_in");
        scope = bundle.getString("scope");
        oauthState = bundle.getString("state");
        tokenType = bundle.getString("token_type");
        macKey = bundle.getString("mac_key");
        macAlgorithm = bundle.getString("mac_algorithm");

        // 开启线程请求
        new FetchTokenTask(this).execute();
    }

    private void initViews() {
        // initViews runs after context is set in onCreate; the LoadingDialog built below depends
        // on it.
        passwordEdit = (EditTextWithDel) findViewById(R.id.edtPassword);
        passwordEdit.setTypeface(Typeface.SANS_SERIF);
        usernameEdit = (EditTextWithDel) findViewById(R.id.edtEmail);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.register_sign_up);

        BaseApp.setBlueTitle((TextView) findViewById(R.id.tvBlueTitle));

        mobileLoginButton = (Button) findViewById(R.id.btnMobileLogin);
        mobileLoginButton.setOnClickListener(this);

        signInButton = (Button) findViewById(R.id.btnSignIn);
        signInButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.imgBack);
        // INVISIBLE hides the back arrow but keeps its space in the layout.
        backButton.setVisibility(View.INVISIBLE);

        hidePasswordButton = (ImageButton) findViewById(R.id.imgHide);
        hidePasswordButton.setOnClickListener(this);

        // 其他登录方式
        // mi
        // QQ
        // weixin
        // facebook
        otherLoginLayout = (LinearLayout) findViewById(R.id.llOtherLogin);
        getTokenButton = (ImageView) findViewById(R.id.btnGetToken);
        getTokenButton.setOnClickListener(this);
        qqButton = (ImageView) findViewById(R.id.btnQQ);
        qqButton.setOnClickListener(this);
        weixinButton = (ImageView) findViewById(R.id.btnWeixin);
        weixinButton.setOnClickListener(this);
        facebookLoginButton = (LoginButton) findViewById(R.id.login_button);

        // This one dialog is shared by the credential, user-id and QQ open-id logins.
        loadingDialog = new LoadingDialog(context);

        registerText = (TextView) findViewById(R.id.tvRegister);
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerText.setOnClickListener(this);
        forgetPasswordText = (TextView) findViewById(R.id.tvForgetPwd);
        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordText.setOnClickListener(this);

        // The China build shows the other-login row and the mobile button and hides Facebook.
        // Other builds hide the row (keeping its space) and the mobile button and show Facebook.
        if (BaseApp.getInstance().isChinaVersion()) {
            otherLoginLayout.setVisibility(View.VISIBLE);
            mobileLoginButton.setVisibility(View.VISIBLE);
            facebookLoginButton.setVisibility(View.GONE);
        } else {
            otherLoginLayout.setVisibility(View.INVISIBLE);
            mobileLoginButton.setVisibility(View.GONE);
            facebookLoginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both fields are checked, so both errors can show at once. The text is stored in username and
     * password for the sign-in click to use.
     */
    public boolean validateInputs() {
        boolean decision = true;

        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(username)) {
            usernameEdit.setError(DensityUtil.formatError(getString(R.string.register_error_no_input_username)));
            decision = false;
        }

        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(DensityUtil.formatError(getString(R.string.register_error_no_input_password)));
            decision = false;
        }

        return decision;
    }

    // other login methods
    // mi
    // QQ
    // weixin
    String oauthAccessToken, macKey, macAlgorithm;
    /**
     * Filled by handleOAuthResult or the OAuth error branch, and emptied by resetFields.
     */
    private String tokenType, oauthUid, expiresIn, scope, oauthState, oauthExtra;
    private String oauthError, oauthErrorDescription;

    /**
     * Request code used to launch Xiaomi authorization and matched in onActivityResult.
     */
    private static final int GET_ONCE_OAUTH_TOKEN_REQUEST_CODE = 10001;

    /**
     * Called before each Xiaomi authorization so values from an earlier attempt do not remain;
     * fields become empty strings, not null.
     */
    public void resetFields() {
        oauthUid = "";
        oauthState = "";
        tokenType = "";
        macKey = "";
        macAlgorithm = "";
        expiresIn = "";
        scope = "";
        oauthAccessToken = "";
        oauthExtra = "";
        oauthError = "";
        oauthErrorDescription = "";
    }

    /**
     * 发送登录请求给微信，处理查询过程
     */
    public void sendWeixinAuth() {
        // Sent through the shared weixinApi; the resulting code comes back through the listener
        // registered in onCreate.
        com.tencent.b.b.f.c.a_2 req = new com.tencent.b.b.f.c.a_2();
        req.c = "snsapi_userinfo";
        req.d = "app_wx_login";
        weixinApi.a(req);
    }

    private boolean checkWeixinAvailable(com.tencent.b.b.h.a_2 weixinApi) {
        // Both checks must pass; otherwise a toast is shown and no request is sent.
        boolean b = weixinApi.a() && weixinApi.b();
        if (!b) {
            BaseApp.getInstance().showToast(getString(R.string.weixin_apk_null_tip));
        }
        return b;
    }

    /**
     * 查询是否已有关联用户
     */
    public void fetchWeixinUserInfo() {
        // Four blocking GET requests run in sequence: code exchange for openid, token refresh,
        // token check, user info. Only after all of them does loginByWeixinOpenId run. If a step
        // lacks its expected key, the chain stops with no message, and a JSONException is only
        // printed.
        String result = NetworkUtils.httpGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                + "YOUR_WEIXIN_APP_ID" +
                "&secret=" +
                "YOUR_WEIXIN_APP_SECRET" +
                "&code=" +
                weixinCode +
                "&grant_type=authorization_code");
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("openid")) {
                weixinOpenId = json.optString("openid");

                //刷新Token
                String refreshResult = NetworkUtils.httpGet("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid="
                        + "YOUR_WEIXIN_APP_ID" +
                        "&grant_type=refresh_token&refresh_token=" + json.optString("refresh_token"));
                JSONObject refreshJson = new JSONObject(refreshResult);
                if (refreshJson.has("access_token")) {
                    String weixinAccessToken = json.optString("access_token");

                    //检验授权凭证（access_token）是否有效
                    String jugeResult = NetworkUtils.httpGet("https://api.weixin.qq.com/sns/auth?access_token=" + weixinAccessToken + "&openid=" + weixinOpenId);
                    JSONObject jugeJson = new JSONObject(jugeResult);
                    // The token check passes only when errcode is present and equals the string
                    // "0".
                    if (jugeJson.has("errcode") && jugeJson.optString("errcode").equals("0")) {
                        //获取用户个人信息
                        String userInfoResult = NetworkUtils.httpGet("https://api.weixin.qq.com/sns/userinfo?access_token=" + weixinAccessToken + "&openid=" + weixinOpenId);
                        JSONObject userInfoJson = new JSONObject(userInfoResult);
                        if (userInfoJson.has("headimgurl")) {
                            BaseApp.deviceLastPassword = userInfoJson.optString("headimgurl");
                            loginByWeixinOpenId();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户名密码登录
     */
    private void loginWithCredentials(String url, String username, String password) {
        // With no network, the method returns before any dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToast(R.string.network_not_availble);
            return;
        }

        if (url != null) {
            // The client is created once and reused for later credential logins.
            if (apiClient == null)
                apiClient = new HttpClient();

            LoginResponseCallback callback = new LoginResponseCallback(this);

            RequestParams params = new RequestParams();

            // Credentials are added only when both are non-null; "mac" is always sent.
            if (null != username && null != password) {
                params.put("username", username);
                params.put("password", password);
            }

            params.put("mac", BaseApp.getInstance().getMacAddress());

            // The dialog is shown before the post so it covers the request; a back-key cancel goes
            // to LoginCancelListener.
            loadingDialog.show(context, getString(R.string.register_loaidng));
            loadingDialog.setOutsideCancelable(false);
            loadingDialog.setBackCancelable(true, new LoginCancelListener(this));

            apiClient.post(this, url, params, callback);
        }
    }

    /**
     * 使用用户id登录
     */
    final void loginByUserId(String userId) {
        // A new local HttpClient is made for each call and given to the cancel listener, so
        // cancelling can target this request.
        if (!NetworkUtils.isNetworkAvailable(context))
            BaseApp.getInstance().showToast(R.string.network_not_availble);
        else if (userId != null) {

            HttpClient apiClient = new HttpClient();

            UserIdLoginCallback callback = new UserIdLoginCallback(this);

            RequestParams params = new RequestParams();

            params.put("userid", userId);
            params.put("mac", BaseApp.getInstance().getMacAddress());

            loadingDialog.show(context, getString(R.string.register_loaidng));
            loadingDialog.setOutsideCancelable(false);
            loadingDialog.setBackCancelable(true, new UserIdCancelListener(this, apiClient));

            apiClient.post(ApiUrls.USER_ID_SIGN_IN_URL, params, callback);

        }
    }

    /**
     * 使用openId和accessToken登录
     * 第三方登录
     */
    final void loginByOpenId() {
        // Needs both static values, which saveQqToken sets from the QQ response; otherwise nothing
        // is sent.
        if (!NetworkUtils.isNetworkAvailable(context))
            BaseApp.getInstance().showToast(R.string.network_not_availble);
        else if (openId != null && qqAccessToken != null) {
            HttpClient apiClient = new HttpClient();

            OpenIdLoginCallback callback = new OpenIdLoginCallback(this);

            RequestParams params = new RequestParams();

            params.put("openid", openId);
            params.put("token", qqAccessToken);
            params.put("mac", BaseApp.getInstance().getMacAddress());

            loadingDialog.show(context, getString(R.string.register_loaidng));
            loadingDialog.setOutsideCancelable(false);
            loadingDialog.setBackCancelable(true, new OpenIdCancelListener(this, apiClient));

            apiClient.post(ApiUrls.QQ_SIGN_IN_URL, params, callback);
        }
    }

    final void loginByToken() {
        // Reads the user id and token from facebookAccessToken, so that field must be set before
        // this runs; no loading dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(context))
            BaseApp.getInstance().showToast(R.string.network_not_availble);
        else {
            HttpClient apiClient = new HttpClient();

            TokenLoginCallback callback = new TokenLoginCallback(this);

            RequestParams params = new RequestParams();

            params.put("userid", facebookAccessToken.getUserId());
            params.put("mac", BaseApp.getInstance().getMacAddress());
            params.put("token", facebookAccessToken.getToken());

            apiClient.post(ApiUrls.FACEBOOK_SIGN_IN_URL, params, callback);
        }

    }

    private void loginByWeixinOpenId() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            BaseApp.getInstance().showToast(R.string.network_not_availble);
        } else if (weixinOpenId != null) {
            HttpClient apiClient = new HttpClient();

            OpenIdQueryCallback callback = new OpenIdQueryCallback(this);

            RequestParams params = new RequestParams();
            params.put("openid", weixinOpenId);
            params.put("mac", BaseApp.getInstance().getMacAddress());

            apiClient.post(ApiUrls.WEIXIN_SIGN_IN_URL, params, callback);
        }
    }


    /**
     * 发送登录消息
     */
    final void sendLoginMessage(String userId, String groupId, String token, String userName, boolean needFinishLoginActivity) {
        // The token is stored under "user_password"; phone login passes null for it. The boolean
        // tells the handler whether to close this screen.
        Bundle data = new Bundle();
        data.putString("user_uid", userId);
        data.putString("user_gid", groupId);
        data.putString("user_password", token);
        data.putString("user_name", userName);
        data.putBoolean("is_finish_activity", needFinishLoginActivity);

        Message msg = new Message();
        msg.what = 1;
        msg.setData(data);

        handler.sendMessage(msg);
    }

    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 停止Fb track
        accessTokenTracker.stopTracking();
    }

    /**
     * 将状态栏背景色设置透明，兼容4.4以上系统
     */
    private void setTranslucentStatus() {
        // The translucent-status flag exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
    }
}
