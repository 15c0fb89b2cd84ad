/*
 * Hosts a full-screen web page inside the app, with login gating, sharing of page screenshots and
 * image uploads from the page. initView reads the intent extras, builds the BridgeWebView and its
 * clients, subscribes to login events, and then either loads the URL or first runs the login flow.
 * The login flow is spread over requireLogin, showLoginDialog, the RxBus LoginEvent subscription
 * and loginRedirect; they share pendingRedirectUrl and waitingForLogin. A 401 from the page or
 * from the manual fetch in syncCookiesAndLoad re-enters that flow. The JavaScript handler
 * "h5ShareImg" captures the screen, saves it, and routes it through share to a share channel or to
 * saveScreenshot.
 */
package cn.valsaro.valsaro.common.widget.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.app.AppContext;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.log.LogUtils;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.DateUtils;
import cn.valsaro.tools.util.FileUtils;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.NetworkUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.DeviceManager;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config.AppConstants;
import cn.valsaro.valsaro.config2.AnalyticsHelper;
import cn.valsaro.valsaro.config2.ImageSaver;
import cn.valsaro.valsaro.config2.ShareManager;
import cn.valsaro.valsaro.config2.session.AccountManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bangcle.comapiprotect.CheckCodeUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 公共的WebView界面
 */
public class NbWebActivity extends BaseActivity {
    /**
     * Created in initWebView and set to null in onDestroy; later callbacks check it for null
     * before using it.
     */
    public BridgeWebView webView;
    public BridgeWebViewClient webViewClient;
    /**
     * Title passed in the intent. When it is empty, onReceivedTitle may fill the title bar from
     * the page instead.
     */
    private String title;
    private String url;
    private String umengName;
    public Context context;
    public Subscription subscription;
    /**
     * Optional base URL that loginRedirect appends the encoded login parameters to; when empty,
     * ApiConfig.LOGIN_URL is used instead.
     */
    private String loginUrl;
    /**
     * When true, tapping OK on a JavaScript alert also closes this screen.
     */
    private boolean needFinish = false;

    /**
     * Id that is passed to the analytics events logged after a share.
     */
    private String shareId = "";
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending file-chooser callback from onShowFileChooser. It is cleared once a result, or null
     * on cancel, has been delivered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private int fileChooserMode = 1;
    /**
     * The URL to open through loginRedirect once a successful LoginEvent arrives; requireLogin
     * sets it when no user is logged in.
     */
    private String pendingRedirectUrl;
    /**
     * Set when the login screen is launched, and cleared in onResume or when request 1007 returns.
     * While it is set, requireLogin records the redirect but does not show a second login dialog.
     */
    private boolean waitingForLogin;
    /**
     * Lets loadUrlChecked load the page even with no network connection.
     */
    private boolean isLocalUrl;
    private boolean needLoginFirst;
    /**
     * The alert dialog currently shown for a JavaScript alert, kept so that a newer alert can
     * dismiss the older one.
     */
    private AlertDialog dialog;


    @BindView(R.id.imgClose) public ImageView mImgClose;
    @BindView(R.id.imgLeft) public ImageView mImgLeft;
    @BindView(R.id.imgRight) public ImageView mImgRight;
    @BindView(R.id.tvTitle) public TextView mTvTitle;
    @BindView(R.id.empty) View mEmptyView;
    @BindView(R.id.appbarlayout) LinearLayout mAppbarlayout;
    @BindView(R.id.progressbar) ProgressBar mProgressbar;
    @BindView(R.id.webContent) RelativeLayout mWebContent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 15 is the image chooser started by openFileChooser, and 1007 is the login screen
        // started by showLoginDialog.
        if(requestCode == 15){
            // Neither callback is pending, so there is nobody to deliver the result to.
            if (uploadMessage == null && uploadMessageAboveL == null) return;
            // A cancelled chooser, or one that returns no intent, yields null, which tells the
            // page that no file was picked.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The array callback from onShowFileChooser takes priority over the single-URI
            // callback; the chosen callback is nulled after use so that it is answered only once.
            if(uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 1007) {
            waitingForLogin = false;
        }
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1007) {
            waitingForLogin = false;
            return;
        }
        if (requestCode == 15) {
            if (uploadMessageAboveL == null) {
                return;
            }
            // Stays null on cancel or when no data comes back. The page receives this as "nothing
            // selected".
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();

                    // Multiple selection arrives as ClipData. Each item's URI fills the array in
                    // order, so two picked images give a two-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When the intent also carries a single data string, that one parsed URI
                    // replaces the ClipData list built above.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Chooses between showing the login prompt and going straight to the server's login redirect,
     * based on whether a uid is stored.
     */
    private void requireLogin(String redirectUrl) {
        final String uid = AccountManager.getInstance(context).getUid();
        if(TextUtils.isEmpty(uid)) {
            // The redirect is remembered even when a dialog is already pending, so the latest
            // requested URL is the one used after login.
            pendingRedirectUrl = redirectUrl;
            if (!waitingForLogin) {
                showLoginDialog();
            }
        } else {
            loginRedirect(redirectUrl);
        }
    }

    /**
     * Hands the URL to another app that can browse it. If no such app exists, the exception is
     * only printed and nothing is shown to the user.
     */
    private void openExternal(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after view binding, because the WebView is added into mWebContent; initView calls
     * it before any URL is loaded.
     */
    private void initWebView() {
        webView = new BridgeWebView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // Width and height are set to MATCH_PARENT, so the WebView fills the content area under
        // the title bar.
        mWebContent.addView(webView);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setAllowFileAccess(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setLoadsImagesAutomatically(true);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setSaveFormData(true);
        setting.setDomStorageEnabled(true);

        // With no network at creation time, cached copies are preferred so that previously visited
        // pages can still show. The mode is not updated if connectivity changes later.
        if (NetworkUtils.isNetworkAvailable(context)) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webViewClient = new BridgeWebViewClient(webView){
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // The status code is read through the WebResourceResponse API only from API 23 on,
                // so older devices skip this handling here and rely on syncCookiesAndLoad for the
                // 401 check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //handle HTTP error.
                    if (errorResponse.getStatusCode() == 401) {
                        requireLogin(request.getUrl().toString());
                    } else if (errorResponse.getStatusCode() == 402) {
                        // A 402 posts a bundle with searchDevice=true on RxBus for other screens
                        // and closes this one.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("searchDevice", true);
                        RxBus.getInstance().post(bundle);
                        finish();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Quotes, angle brackets and spaces are percent-encoded before the URL is
                    // inspected or loaded.
                    url = encodeUrl(url);
                    if(url.startsWith("http")) {
                        // URLs that carry the JavaScript bridge markers go to the
                        // BridgeWebViewClient so bridge messages are processed; index 0 cannot
                        // match, because an http URL starts with "http".
                        if (url.indexOf("__BRIDGE_LOADED__") > 0 || url.indexOf("__WVJB_QUEUE_MESSAGE__") > 0) {
                            super.shouldOverrideUrlLoading(view, url);
                        } else {
                            // Below API 23 the page is fetched manually with the WebView's
                            // cookies, so that a 401 can still be detected; newer versions load
                            // directly and rely on onReceivedHttpError.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                syncCookiesAndLoad(webView, url);
                            } else {
                                loadUrlChecked(url);
                            }
                        }
                    } else {
                        // Schemes other than http and https, for example tel: or an app scheme,
                        // are handed to the system. A missing handler throws and is caught below.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Always returning true means this client performs every navigation itself; the
                // WebView never follows a link on its own.
                return true;
            }
        };

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);
        // The JavaScript handler "h5ShareImg" expects JSON such as {"type_id":"wx"}; the type_id
        // becomes the share channel passed to share.
        webView.registerHandler("h5ShareImg", new BridgeWebView.BridgeHandler() {
            @Override
            public void handle(Object data, BridgeWebView.CallBackFunction function) {
                // The page receives this fixed reply at once, before the screenshot is taken; the
                // later callHandler("h5ShareImg") tells it that the share step has ended.
                function.onCallBack("Response from testJavaCallback!");
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    final String typeId = jsonObject.optString("type_id", null);
                    // The dataImg value is read but discarded; the shared image is always the
                    // screen capture.
                    jsonObject.optString("dataImg", null);

                    Observable.create(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            Bitmap bitmap = captureScreen();
                            // saveBitmap's return value becomes the path used below; a null path
                            // is handled as a failed capture.
                            subscriber.onNext(ImageSaver.getInstance(context).saveBitmap(bitmap, AppConstants.SCREENSHOT_NAME));
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {}

                                @Override
                                public void onError(Throwable e) {
                                    ToastUtils.showToast(context, getString(R.string.screenshot_tip_get_front_ui_failed));
                                    // The page is notified in both the error and the success path,
                                    // so it never waits for a result that does not come.
                                    webView.callHandler("h5ShareImg");
                                }

                                @Override
                                public void onNext(String path) {
                                    if (path != null) {
                                        // desc is passed as null, so only the saved image is
                                        // shared, using the channel rules in share.
                                        share(typeId, null, path);
                                    } else {
                                        ToastUtils.showToast(context, getString(R.string.screenshot_tip_get_front_ui_failed));
                                    }
                                    webView.callHandler("h5ShareImg");
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理加载的Url
     */
    protected void loadUrlChecked(String url) {
        // When the device is offline, only pages flagged as local are loaded; otherwise a timeout
        // toast is shown and nothing loads.
        if(!NetworkUtils.isNetworkAvailable(context) && !isLocalUrl) {
            ToastUtils.showToast(this, R.string.net_timeout_tip);
            return;
        }
        if (null != url) {
            webView.loadUrl(url);
        }
    }

    /**
     * Percent-encodes four characters. For example, a b"c<d> becomes a%20b%22c%3Cd%3E. replaceAll
     * treats its pattern as a regex, but these four characters have no special regex meaning. If
     * anything throws, for example on a null url, the error is logged and an empty string is
     * returned.
     */
    public String encodeUrl(String url) {
        String encodeUrl = "";
        try {
            encodeUrl = url.replaceAll("\"", "%22");
            encodeUrl = encodeUrl.replaceAll("<", "%3C");
            encodeUrl = encodeUrl.replaceAll(">", "%3E");
            encodeUrl = encodeUrl.replaceAll(" ", "%20");
        } catch (Exception e) {
            LogUtils.error("wj", "Url转义出错！");
        }
        return encodeUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }


    @Override
    public int getTitleBarLayoutId() {
        return R.layout.activity_web_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public void initView() {
        // context must be set first, because initWebView, requireLogin and the clients all build
        // views and dialogs from it.
        context = this;
        Bundle extras = getIntent().getExtras();
        title = extras.getString("web_title");
        url = extras.getString("web_url");
        umengName = extras.getString("web_umeng_name");
        loginUrl = extras.getString("web_login_url");
        shareId = extras.getString("web_id");
        isLocalUrl = extras.getBoolean("web_is_local_url",false);
        // The extra key is spelled "need_login_frist". Callers must use that exact spelling, or
        // the default false applies.
        needLoginFirst = extras.getBoolean("need_login_frist", false);
        needFinish = getIntent().getBooleanExtra("need_finish", false);
        mTvTitle.setText(title);
        // Without a URL there is nothing to show, so the screen closes before any WebView is
        // created.
        if (url == null) {
            finish();
            return;
        }

        // The order matters. The WebView must exist before loginRedirect can load into it, and the
        // LoginEvent subscription must be active before requireLogin can open the login screen.
        initWebView();
        subscribeLogin();
        // When login is required first, the page is reached only through loginRedirect, which
        // passes the target URL as the redirect parameter.
        if (needLoginFirst) {
            requireLogin(url);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                syncCookiesAndLoad(webView, url);
            } else {
                loadUrlChecked(url);
            }
        }
    }

    /**
     * Listens for login results on the main thread. Event code 1000 continues to the pending
     * redirect; any other code goes back in web history, or closes the screen if there is no
     * history.
     */
    private void subscribeLogin() {
        subscription = RxBus.getInstance().toObservable(LoginActivity.LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginActivity.LoginEvent>() {
                    @Override
                    public void call(LoginActivity.LoginEvent event) {
                        if (1000 == event.getCode()){
                            loginRedirect(pendingRedirectUrl);
                        } else {
                            if(webView != null && webView.canGoBack()) {
                                ToastUtils.showToast(context, R.string.login_failed);
                                webView.goBack();
                            } else {
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Cannot be cancelled by tapping outside. OK starts the login screen with request 1007 and
     * marks waitingForLogin; Cancel closes this screen.
     */
    private void showLoginDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false)
            .setTitle(getString(R.string.window_prompt))
            .setMessage(getString(R.string.tip_login))
            .setPositiveButton(getString(R.string.window_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    waitingForLogin = true;
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 1007);
                    dialog.dismiss();
                }
            }).setNegativeButton(getString(R.string.window_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create();
        dialog.show();
    }

    /**
     * Does nothing when no uid is stored, so calling it before login completes is harmless.
     */
    public void loginRedirect(String redirectUrl) {
        final String uid = AccountManager.getInstance(context).getUid();
        if(TextUtils.isEmpty(uid)) {
            return;
        }
        try {
            JSONObject loginParam = new JSONObject();
            loginParam.put("uid", uid);
            // The JSON carries uid, device_id, redirect, app="android" and language. wnumber is
            // added only while a Bluetooth device is connected.
            loginParam.put("device_id", DeviceManager.getInstance().getDeviceId());
            loginParam.put("redirect", redirectUrl);
            loginParam.put("app", "android");
            loginParam.put("language", LocaleUtils.getLanguage());
            NbBluetoothDevice nbDevice = BluetoothManager.getInstance().getConnectedDevice();
            if(nbDevice != null && nbDevice.isConnected()) {
                loginParam.put("wnumber", BluetoothManager.getInstance().getDeviceInfo().getWNumber());
            }
            // The parameter object is passed through CheckCodeUtil and then URL-encoded as UTF-8,
            // so it can be appended as the tail of the login URL.
            String params = URLEncoder.encode(CheckCodeUtil.instance().checkCode(loginParam), "UTF-8");
            String targetUrl = loginUrl + params;
            // When no login URL is given, the default ApiConfig.LOGIN_URL prefix is used.
            if (TextUtils.isEmpty(loginUrl)) {
                targetUrl = ApiConfig.LOGIN_URL + params;
            }
            if(this.webView != null) {
                loadUrlChecked(targetUrl);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles alerts, progress, titles and file choosing for the page.
     */
    WebChromeClient chromeClient = new  WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, final JsResult jsResult) {
            // Only one alert dialog is kept; a newer alert replaces an older one that is still
            // showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(context).setMessage(s1)
                    .setCancelable(false).setGravity(Gravity.CENTER).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the JsResult lets the page's script continue after
                            // alert().
                            jsResult.confirm();
                            if(needFinish) {
                                finish();
                            }
                        }
                    }).create();
            dialog.show();
            // Returning true tells the WebView that this app shows the alert itself, so the
            // default dialog is not shown.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 and shown again as soon as a lower progress value arrives,
            // for example when the next page starts loading.
            if(100 == newProgress) {
                mProgressbar.setVisibility(View.GONE);
            } else {
                if(mProgressbar.getVisibility() == View.GONE) {
                    mProgressbar.setVisibility(View.VISIBLE);
                }
                mProgressbar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title is used only when no title extra was given, and titles that begin
            // with "http" are ignored.
            if (TextUtils.isEmpty(NbWebActivity.this.title) && !title.startsWith("http")) {
                mTvTitle.setText(title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is answered in onActivityResult. Returning true commits to delivering a
            // value later, either URIs or null.
            uploadMessageAboveL = filePathCallback;
            openFileChooser();
            return true;
        }
    };

    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled inside the app; the encoded URL is opened in an external
            // app.
            url = encodeUrl(url);
            openExternal(url);
        }
    };

    @OnClick({R.id.imgClose, R.id.imgLeft, R.id.imgRight, })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgClose:
                finish();
                break;
            case R.id.imgLeft:
                // Going back in web history also requires a network connection; when offline, the
                // back arrow closes the screen.
                if (webView != null && webView.canGoBack() && NetworkUtils.isNetworkAvailable(context)) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept types the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 15);
    }

    /**
     * Reads the stream in 2048-byte chunks until read returns a value of 0 or less, and decodes
     * each chunk with the given charset. A null stream yields null, and an empty stream yields "".
     */
    public String readStream(InputStream inputStream, String encode) throws IOException {
        if(inputStream == null) {
            return null;
        }
        byte[] buffer = new byte[2048];
        int count = -1;
        StringBuilder sbRet = new StringBuilder();
        while ((count = inputStream.read(buffer))>0) {
            sbRet.append(new String(buffer, 0,  count, encode));
        }
        return sbRet.toString();
    }

    // Fetches the page with the WebView's cookies, then shows it in the WebView
    public void syncCookiesAndLoad(final WebView webView, final String url) {
        // Runs on a plain background thread, because the HTTP call blocks. Every result is posted
        // back to the main thread before it touches the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cookie = CookieManager.getInstance().getCookie(url);
                BasicCookieStore cookieStore = new BasicCookieStore();
                if(cookie != null) {
                    // The WebView cookie header is rebuilt as separate cookies. For example,
                    // "a=1;b=2" becomes a=1 and b=2, and a part without exactly one '=' becomes a
                    // cookie with that part as its name and a null value.
                    String[] parts = cookie.split(";");
                    BasicClientCookie bcc = null;
                    for(int i = 0;i < parts.length;++i) {
                        String[] innerParts = parts[i].split("=");
                        if(innerParts.length == 2) {
                            bcc = new BasicClientCookie(innerParts[0], innerParts[1]);
                        } else {
                            bcc = new BasicClientCookie(innerParts[0], null);
                        }
                        // Every copied cookie is given the same fixed domain, so the HTTP client
                        // sends them to hosts in that domain.
                        bcc.setDomain(".valsaro.cn");
                        cookieStore.addCookie(bcc);
                    }
                }
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpGet httpGet = new HttpGet(url);
                    HttpResponse response = null;
                    if(cookieStore != null) {
                        httpClient.setCookieStore(cookieStore);
                        HttpContext httpContext = new BasicHttpContext();
                        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
                        response = httpClient.execute(httpGet, httpContext);
                    } else {
                        response = httpClient.execute(httpGet);
                    }
                    int statusCode = response.getStatusLine().getStatusCode();
                    Header[] headers = response.getAllHeaders();
                    if(statusCode == 200) {
                        // Used when the response has no Content-Type header; otherwise the last
                        // Content-Type header found wins.
                        String contentType = "text/html; charset=UTF-8";
                        for(Header header: headers) {
                            if("Content-Type".equalsIgnoreCase(header.getName())) {
                                contentType = header.getValue();
                            }
                        }
                        InputStream in = response.getEntity().getContent();
                        final String content;
                        try {
                            content = readStream(in, "UTF-8");
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        Observable.just(contentType)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        if (NbWebActivity.this.webView == null) {
                                            return;
                                        }
                                        // From API 23 the fetched body is shown with loadData;
                                        // below it, the WebView loads the URL again itself. Both
                                        // callers in this class call this method only below API
                                        // 23.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            NbWebActivity.this.webView.loadData(content, s, null);
                                        } else {
                                            NbWebActivity.this.webView.loadUrl(url);
                                        }
                                    }
                                });
                    } else if(statusCode == 401) {
                        Observable.just(url)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        requireLogin(url);
                                    }
                                });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Observable.just(url)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    ToastUtils.showToast(context, R.string.net_timeout_tip);
                                }
                            });
                } finally {
                    // The connection manager is shut down on every path, including failures, which
                    // releases the client's connections.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first walks the web history and closes the screen only when there is none.
        // Returning true stops the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty page before clearing and destroying stops any running content.
            // Removing the view from its parent before destroy() follows the WebView teardown
            // rules.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",null);
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            mWebContent.removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Stops LoginEvent delivery, so a late login result cannot act on a destroyed screen.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        super.onDestroy();
    }


    /**
     * 功能：webview 解释 umeng页面统计需要加载
     */
    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        if (!TextUtils.isEmpty(umengName)) {
            // Page statistics end only when a page name was passed in the intent; onResume starts
            // them under the same condition.
            MobclickAgent.onPageEnd(umengName);
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        if (!TextUtils.isEmpty(umengName)) {
            MobclickAgent.onPageStart(umengName);
        }
        MobclickAgent.onResume(this);
        // Returning to this screen, including back from the login screen, clears the flag so that
        // a later requireLogin can show the dialog again.
        if(waitingForLogin) {
            waitingForLogin = false;
        }

        super.onResume();
    }

    /**
     * Nothing happens unless both channel and imgUrl are non-null. "qq", "wx", "wf" and "wb" go to
     * ShareManager, "save" copies the image, and any other value shows a "not supported" toast.
     */
    public void share(String channel, String desc, String imgUrl) {
        if(channel != null && imgUrl != null) {
            switch(channel) {
                case "qq":
                    ShareManager.getInstance(context).shareQq(context, desc, imgUrl, shareListener);
                    // Only the QQ branch logs an analytics event right away; every channel is also
                    // logged in shareListener.onComplete.
                    AnalyticsHelper.getInstance().logEvent(context, AnalyticsHelper.TYPE_SHARE, shareId, AnalyticsHelper.CHANNEL_QQ);
                    break;
                case "wx":
                    ShareManager.getInstance(context).shareWx(context, desc, imgUrl, shareListener);
                    break;
                case "wf":
                    ShareManager.getInstance(context).shareWf(context, desc, imgUrl, shareListener);
                    break;
                case "wb":
                    ShareManager.getInstance(context).shareWb(context, desc, imgUrl, shareListener);
                    break;
                case "save":
                    saveScreenshot(imgUrl);
                    break;
                default:
                    ToastUtils.showToast(context, R.string.share_not_support);
                    break;
            }
        }
    }

    /**
     * On success, the platform name picks the analytics channel: Wechat, WechatMoments, QQ or
     * SinaWeibo. A completion toast follows for every platform.
     */
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
                AnalyticsHelper.getInstance().logEvent(context, AnalyticsHelper.TYPE_SHARE, shareId, AnalyticsHelper.CHANNEL_WECHAT);
            } else if (TextUtils.equals(platform.getName(), WechatMoments.NAME)) {
                AnalyticsHelper.getInstance().logEvent(context, AnalyticsHelper.TYPE_SHARE, shareId, AnalyticsHelper.CHANNEL_WECHAT_MOMENTS);
            } else if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                AnalyticsHelper.getInstance().logEvent(context, AnalyticsHelper.TYPE_SHARE, shareId, AnalyticsHelper.CHANNEL_QQ);
            } else if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                AnalyticsHelper.getInstance().logEvent(context, AnalyticsHelper.TYPE_SHARE, shareId, AnalyticsHelper.CHANNEL_WEIBO);
            }
            ToastUtils.showToast(context, context.getString(R.string.ssdk_oks_share_completed));
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {
            if (TextUtils.equals(platform.getName(), QQ.NAME)) {
            }
        }
    };

    /**
     * Works only when the current foreground activity is a BaseActivity, because the storage
     * permission is requested through it. Otherwise the call does nothing, with no toast.
     */
    public void saveScreenshot(final String filePath) {
        FileUtils.createDir(AppConstants.IMAGE_PATH);
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if(activity instanceof BaseActivity) {
            ((BaseActivity)activity).requestPermissionsObservable(R.string.permission_disable_error_sd_card, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .observeOn(Schedulers.io())
                    .map(new Func1<Boolean, String>() {
                        @Override
                        public String call(Boolean aBoolean) {
                            if (aBoolean) {
                                // The copy is named by timestamp, for example IMAGE_PATH +
                                // "Screenshots" + timestamp + ".jpg", so repeated saves do not
                                // overwrite each other.
                                String path = AppConstants.IMAGE_PATH
                                        + "Screenshots" + DateUtils.getTimestamp() + ".jpg";
                                FileUtils.copyFile(filePath, path);
                                if (!TextUtils.isEmpty(path)) {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        return path;
                                    }
                                }
                            }
                            // An empty string means permission was denied or the copy did not
                            // produce a file; it selects the failure toast below.
                            return "";
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String str) {
                            if (!TextUtils.isEmpty(str)) {
                                ToastUtils.showToast(context, context.getString(R.string.photo_download_save_to_tip) + str);
                            } else {
                                ToastUtils.showToast(context, context.getString(R.string.photo_download_fail));
                            }
                        }
                    });
        }
    }

    //获取屏幕截图
    public Bitmap captureScreen() {
        // Crops the window's drawing cache below the status bar and the title bar. For example,
        // with a 1920-pixel-high display, a 60-pixel status bar and a 150-pixel app bar, the crop
        // starts at y=210 and is 1710 pixels tall.
        View cv = getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        Rect frame = new Rect();
        cv.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;


        // The crop uses the display size, so it assumes the window fills the whole screen.
        // createBitmap throws if the cached bitmap is smaller than the requested area.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        int jumpHeight =mAppbarlayout.getMeasuredHeight();
        Bitmap bp = Bitmap.createBitmap(bmp, 0, statusBarHeight + jumpHeight, width, height - statusBarHeight-jumpHeight);
        return bp;
    }
}
