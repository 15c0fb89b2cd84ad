/*
 * Login screen that hands account/password and third-party sign-in to LoginPresenter and gets the
 * results back through the LoginView callbacks. Each login start shows a shared loading dialog,
 * which the callbacks dismiss. On success, tokens and third-party ids are stored in
 * BaseApplication.appConfig, a first-login settings screen may open, the screen finishes, and a
 * LoginEvent with code 1000 is posted on RxBus. Leaving by the back arrow or the back key posts
 * code 1001 instead. The presenter is attached in initView and detached in onDestroy.
 */
package cn.valsaro.valsaro.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.login.mvp.LoginPresenter;
import cn.valsaro.valsaro.business.login.mvp.LoginView;
import cn.valsaro.valsaro.business.mine.MineAreaActivity;
import cn.valsaro.valsaro.business.mine.MineCompleteBoundEmailActivity;
import cn.valsaro.valsaro.business.mine.MineCompleteBoundPhoneActivity;
import cn.valsaro.valsaro.business.mine.MineSettingActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.AreaBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginInfoBean;
import cn.valsaro.valsaro.config.session.AccountManager;

import com.example.thinkpad.dialog.LoadingDialog;

public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * RxBus payload reporting how the login screen ended: code 1000 with the login type as message
     * on success, or 1001 with a null message when the user backs out.
     */
    public static class LoginEvent {
        public int getCode() {
            return code;
        }

        public LoginEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }

        private String message;
        private int code;
    }

    private void postLoginEvent(int code, String message) {
        RxBus.getInstance().post(new LoginEvent(code, message));
    }

    @BindDrawable(R.drawable.nb_password_invisible_icon)
    Drawable mResInvisible;
    @BindDrawable(R.drawable.nb_password_visible_icon)
    Drawable mResVisible;
    @BindView(R.id.edtAccount)
    EditText mEdtAccount;
    @BindView(R.id.edtPassword)
    EditText mEdtPassword;
    @BindView(R.id.llOtherLogin)
    LinearLayout mLlOtherLogin;
    @BindView(R.id.imgHide)
    ImageView mImgHide;
    @BindView(R.id.tvLogin)
    TextView mTvLogin;
    @BindView(R.id.tvRegion)
    TextView mTvRegion;
    @BindView(R.id.title)
    View mTitleView;

    Context context;
    LoginPresenter presenter;
    String account;
    String password;
    private boolean passwordHidden = true;
    private LoadingDialog loadingDialog;

    /**
     * Hides the keyboard when the main layout is touched; returning false leaves the touch
     * unconsumed, so normal handling continues.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager,LoginActivity.this);
            return false;
        }
    };

    @Override
    public int getTitleBarLayoutId() {
        return 0;
    }

    @Override
    public void inject(ActivityComponent component) {

    }

    @Override
    public void onLoginSuccess(LoginInfoBean.DataBean dataBean, String type) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        BaseApplication.appConfig.saveLoginInfo(type, dataBean.getAccess_token(), dataBean.getRefresh_token(), password, dataBean.getUsername());
        if (dataBean.isFirstLogin()) {
            Intent guideIntent = new Intent(context, MineSettingActivity.class);
            guideIntent.putExtra("extra", 1);
            startActivity(guideIntent);
        }
        finish();
        postLoginEvent(1000, type);
    }

    @Override
    public void onLoginSuccessWithCredentials(LoginInfoBean.DataBean dataBean, String openId, String unionId, String type) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        BaseApplication.appConfig.saveLoginInfo(type, dataBean.getAccess_token(), dataBean.getRefresh_token(), "", dataBean.getUsername());
        BaseApplication.appConfig.setThirdPartyType(type);
        BaseApplication.appConfig.setThirdPartyOpenId(openId);
        BaseApplication.appConfig.setThirdPartyUnionId(unionId);
        BaseApplication.appConfig.setFirstLogin(dataBean.isFirstLogin());
        if (dataBean.isFirstLogin()) {
            Intent guideIntent = new Intent(context, MineSettingActivity.class);
            guideIntent.putExtra("extra", 1);
            startActivity(guideIntent);
        }
        finish();
        postLoginEvent(1000, type);
    }

    @Override
    public void onLoginError() {
        hideLoading();
    }

    @Override
    public void onBindSuccess(String type, String openId, String unionId, String userName) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        BaseApplication.appConfig.setThirdPartyType(type);
        BaseApplication.appConfig.setThirdPartyOpenId(openId);
        BaseApplication.appConfig.setThirdPartyUnionId(unionId);
        BaseApplication.appConfig.setThirdPartyUserName(userName);

        Intent intent;
        switch (type){
            case "qq":
            case "weixin":
            case "xiaomi":
                intent = new Intent(context, MineCompleteBoundPhoneActivity.class);
                startActivity(intent);
                break;
            case "facebook":
                intent = new Intent(context, MineCompleteBoundEmailActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        finish();
    }

    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = {R.id.edtAccount, R.id.edtPassword})
    void afterTextChanged(Editable editable) {
        mTvLogin.setEnabled(mEdtAccount.length() != 0 && mEdtPassword.length() != 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        context = this;
        presenter = new LoginPresenter(this);
        presenter.attachView(this);
        mTvLogin.setEnabled(false);
        findViewById(R.id.llMain).setOnTouchListener(touchListener);
        mEdtPassword.setTypeface(Typeface.SANS_SERIF);
        applyStatusBarMargin(mTitleView);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        // The dialog is built once and reused, and the isShowing check stops a second tap from
        // showing it twice. It is cancellable, so the user can dismiss it while the presenter is
        // still working.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(context).setStyle(LoadingDialog.Style.SPIN_INDETERMINATE).setCancellable(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @OnClick({R.id.tvForgetPwd, R.id.tvLogin, R.id.tvRegister, R.id.tvRegion, R.id.tvLeft, R.id.llHide, R.id.imgHide, R.id.imgLoginWeChat, R.id.imgLoginQQ, R.id.imgLoginXM, R.id.imgLoginFB})
    public void onClick(View v) {
        // Every handled click first hides the keyboard.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager,this);
        switch (v.getId()) {
            case R.id.imgHide:
            case R.id.llHide:
                // Switching between hidden and visible password input types resets the typeface to
                // monospace, so sans-serif is reapplied below, and the cursor is placed back at
                // the end of the text.
                passwordHidden = !passwordHidden;
                if (passwordHidden) {
                    mImgHide.setImageDrawable(mResInvisible);
                    mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide.setImageDrawable(mResVisible);
                    mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                mEdtPassword.setTypeface(Typeface.SANS_SERIF);
                Editable etext = mEdtPassword.getText();
                Selection.setSelection(etext, etext.length());
                break;
            case R.id.tvLeft:
                finish();
                // Code 1001 tells subscribers the user left without logging in.
                postLoginEvent(1001, null);
                return;
            case R.id.tvForgetPwd: {
                Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tvLogin: {
                showLoading();
                // The typed values are kept in fields so that onLoginSuccess can save the password
                // later.
                account = mEdtAccount.getText().toString();
                password = mEdtPassword.getText().toString();
                presenter.login(account, password);
            }
            break;
            case R.id.tvRegion: {
                Intent intent = new Intent(context, MineAreaActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tvRegister: {
                Intent intent;
                // Region decides the registration route: "ore", "mos" and "fra" go to email
                // registration with hasPhoneRegister false, while "bj", "sg", null or any other
                // value go to phone registration. For example, "fra" opens RegisterEmailActivity,
                // and an unknown "xyz" falls through to RegisterPhoneActivity.
                String region = BaseApplication.appConfig.getRegion();
                boolean emailAvailable = false;
                if (region != null) {
                    switch (region) {
                        case "bj":
                        case "sg":
                            emailAvailable = false;
                            break;
                        case "ore":
                        case "mos":
                        case "fra":
                            emailAvailable = true;
                            break;
                    }
                }
                if (!emailAvailable) {
                    intent = new Intent(this, RegisterPhoneActivity.class);
                } else {
                    // The email branch starts its own activity and breaks, skipping the shared
                    // start below.
                    intent = new Intent(this, RegisterEmailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("hasPhoneRegister", false);
                    startActivity(intent);
                    break;
                }
                intent.putExtra("type", 1);
                startActivity(intent);
            }
            break;
            case R.id.imgLoginWeChat:
                // The loading dialog stays up until a LoginView callback dismisses it.
                showLoading();
                presenter.loginWeChat();
                break;
            case R.id.imgLoginQQ:
                showLoading();
                presenter.loginQQ();
                break;
            case R.id.imgLoginXM:
                showLoading();
                presenter.loginXiaomi();
                break;
            case R.id.imgLoginFB:
                showLoading();
                presenter.loginFacebook();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Posts the same 1001 cancel event as the back arrow, then leaves the key to the default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            postLoginEvent(1001, null);
        }
        return super.onKeyUp(keyCode, event);
    }
    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen pauses, for example when another screen opens
        // over it.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager,this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a region picked in MineAreaActivity shows when the user
        // returns.
        mTvRegion.setText(AreaBean.getRegionName(context));

        // Only one of the two third-party rows is visible: llOtherLogin when AccountManager
        // reports Chinese, and llOtherLoginEn otherwise.
        if(AccountManager.getInstance(context).isChinese()){
            View chineseLogin = this.findViewById(R.id.llOtherLogin);
            chineseLogin.setVisibility(View.VISIBLE);
            View englishLogin = this.findViewById(R.id.llOtherLoginEn);
            englishLogin.setVisibility(View.GONE);
        }else{
            View chineseLogin = this.findViewById(R.id.llOtherLogin);
            chineseLogin.setVisibility(View.GONE);
            View englishLogin = this.findViewById(R.id.llOtherLoginEn);
            englishLogin.setVisibility(View.VISIBLE);
        }
    }
}
