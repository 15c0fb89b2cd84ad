/*
 * Binds an email address to the account: the user enters email, verification code and password, a
 * code is requested through EmailCodeRequester, and the binding is submitted through
 * BindAccountPresenter. Both presenters report back through the BoundEmailView and BindAccountView
 * callbacks implemented here. The get-code button is governed by the shared pair countdown and
 * subscription, which startCountdown, resetCountdown, onCountdownReset and afterTextChanged all
 * read or write. On a successful bind or login the returned tokens are saved with the password
 * typed at submit time, and MineSettingActivity is opened. If the email is already taken, a dialog
 * offers a jump to LoginActivity.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.utils.LocaleUtils;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.business.account.presenter.BoundEmailView;
import cn.valsaro.valsaro.business.account.presenter.EmailCodeRequester;
import cn.valsaro.valsaro.business.login.LoginActivity;
import cn.valsaro.valsaro.business.login.presenter.BindAccountPresenter;
import cn.valsaro.valsaro.business.login.presenter.BindAccountView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.LoginInfoBean;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import com.example.thinkpad.dialog.LoadingDialog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MineCompleteBoundEmailActivity extends BaseActivity implements BoundEmailView, BindAccountView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtEmail)
    EditText mEdtEmail;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.edtCode)
    EditText mEdtCode;
    @BindView(R.id.edtPassword)
    EditText mEdtPassword;
    @BindView(R.id.tvSure)
    TextView mTvSure;
    /**
     * Created lazily on the first submit, so it is null until then; every dismiss path checks for
     * null first.
     */
    private LoadingDialog loadingDialog;
    private EmailCodeRequester codePresenter;
    Context context;
    /**
     * Value shown on the get-code button with an "s" suffix. 120 is the idle value, and
     * afterTextChanged treats any other value as a countdown still running.
     */
    private int countdown = 120;
    private BindAccountPresenter bindPresenter;
    /**
     * Captured at submit so the asynchronous success callbacks can store it alongside the returned
     * tokens.
     */
    private String password;

    /**
     * Every handled click hides the soft keyboard first, then dispatches on the view id.
     */
    @OnClick({R.id.imgLeft,R.id.tvTips, R.id.tvGetCode,R.id.tvGoPhone, R.id.tvSure})
    public void OnClick(View v){
        StringUtil.hideSoftInput(BaseApplication.inputMethodManager,this);
        switch (v.getId()) {
            case R.id.tvGetCode:
                String email = mEdtEmail.getText().toString();
                // The countdown starts at once without waiting for the request result; the
                // presenter can stop it early through onCountdownReset.
                codePresenter.requestEmailCode(email, "modify_email");
                startCountdown();
                break;
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSure:
                // The dialog is cancelable, so the user can dismiss it while the bind request is
                // still in flight.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(context)
                            .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                            .setCancelable(true);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                String emailInfo = mEdtEmail.getText().toString();
                String codeInfo = mEdtCode.getText().toString();
                password = mEdtPassword.getText().toString();
                String cId = BaseApplication.appConfig.getAppKey();
                String cSecret = BaseApplication.appConfig.getAppSecret();
                String deviceId = BaseApplication.appConfig.getDeviceId();
                String channel = BaseApplication.appConfig.getChannel();
                // The phone argument is an empty string, so only the email, code and password
                // identify what gets bound; the phone screen passes the mirror image.
                bindPresenter.bind(cSecret,cId,channel,deviceId,"", emailInfo,codeInfo,password);
                break;
            case R.id.tvGoPhone:
                // Finishing after starting the phone screen replaces this one, so switching
                // between the two never stacks screens.
                Intent intent = new Intent(context, MineCompleteBoundPhoneActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvTips:
                Bundle bundle = new Bundle();
                String webUrl;
                // The help page id depends on the locale, and the current language is appended as
                // a query parameter.
                if (LocaleUtils.isChinese()) {
                    webUrl = ApiConfig.webUrlPrefix + "101001002" + "&language=" + LocaleUtils.getLanguage();
                } else {
                    webUrl = ApiConfig.webUrlPrefix + "102014001" + "&language=" + LocaleUtils.getLanguage();
                }
                bundle.putString("web_url", webUrl);
                bundle.putString("web_title", getString(R.string.verify_get_error));
                Intent intent1 = new Intent(context, NbWebActivity.class);
                intent1.putExtras(bundle);
                //启动
                context.startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_complete_bound_email;
    }

    /**
     * Attached to llMain in initView; returning false leaves the touch event to other handlers, so
     * this only hides the keyboard.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtil.hideSoftInput(BaseApplication.inputMethodManager,MineCompleteBoundEmailActivity.this);
            return false;
        }
    };
    /**
     * Current countdown subscription: null before the first code request, and unsubscribed once
     * stopped or destroyed.
     */
    Subscription subscription;

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
    }

    @Override
    public void onAccountExists() {
        showExistsDialog();
    }

    @Override
    public void onLoginSucceeded(LoginInfoBean.DataBean dataBean, String expire) {
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
        }
        BaseApplication.appConfig.saveLoginInfo(expire,
                dataBean.getAccess_token(), dataBean.getRefresh_token(), password, dataBean.getUsername());
        finish();
        Intent intent = new Intent(context, MineSettingActivity.class);
        intent.putExtra("extra", 1);
        startActivity(intent);
    }

    @Override
    public void onLoginFailed(String error, String errorMsg, String msg, String error_description) {

    }

    @Override
    public void onBindSucceeded(LoginInfoBean.DataBean dataBean, String bindType, String bindKey, String expire) {
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
        }
        BaseApplication.appConfig.saveLoginInfo(expire,
                    dataBean.getAccess_token(), dataBean.getRefresh_token(), password, dataBean.getUsername());

        finish();
        Intent intent = new Intent(context, MineSettingActivity.class);
        intent.putExtra("extra", 1);
        startActivity(intent);
    }

    @Override
    public void onEmptyResponse() {

    }

    @Override
    public void onCountdownReset() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        resetCountdown();
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * Shows "120s" and disables the button immediately, then each delivered value decrements
     * countdown and relabels the button until it reaches zero.
     */
    private void startCountdown() {
        mTvGetCode.setText(countdown + "s");
        mTvGetCode.setEnabled(false);
        subscription = Observable.b(1L, TimeUnit.SECONDS)
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(120L)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Example: starting from 120, the first value gives 119 and shows "119s";
                        // the 120th gives 0, so control falls through to resetCountdown. An
                        // unsubscribed subscription also falls through to the reset.
                        if (!subscription.isUnsubscribed()) {
                            countdown--;
                            if (countdown > 0) {
                                mTvGetCode.setText(countdown + "s");
                                mTvGetCode.setEnabled(false);
                                return;
                            }
                        }
                        resetCountdown();
                    }
                });
    }

    /**
     * Restores 120, the idle value afterTextChanged tests for, and re-enables the button only if
     * the email field is non-empty.
     */
    public void resetCountdown() {
        countdown = 120;
        mTvGetCode.setText(getString(R.string.verify));
        mTvGetCode.setEnabled(mEdtEmail.length()!=0);
    }

    /**
     * 邮箱已被使用
     */
    @Override
    public void showExistsDialog(){
        // The positive button finishes this screen and opens LoginActivity; the negative button
        // only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.window_prompt))
                .setMessage(getString(R.string.mine_email_exist_dlg))
                .setGravity(Gravity.CENTER)
                .setPositiveButton(R.string.login_btn_text, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }


    /**
     * Runs after any of the three fields changes. Get-code is enabled only when idle (countdown
     * 120 and no live subscription) with a non-empty email, so typing during a countdown cannot
     * re-enable it. Submit needs all three fields non-empty; no format check is done here.
     */
    @OnTextChanged(value = {R.id.edtEmail, R.id.edtCode, R.id.edtPassword},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        if (countdown==120 && (subscription == null || subscription.isUnsubscribed())
                && mEdtEmail.length()!=0) {
            mTvGetCode.setEnabled(true);
        }else{
            mTvGetCode.setEnabled(false);
        }
        if (mEdtEmail.length()==0
                || mEdtCode.length()==0
                || mEdtPassword.length()==0) {
            mTvSure.setEnabled(false);
        }else{
            mTvSure.setEnabled(true);
        }
    }

    @Override
    public void initView() {
        // Presenters are built here with this activity as their view, so click handling relies on
        // initView having run. Both buttons start disabled until afterTextChanged sees input.
        context = this;
        codePresenter = new EmailCodeRequester(this);
        bindPresenter = new BindAccountPresenter(this);
        mTvTitle.setText(getString(R.string.mine_email_bound_title));
        findViewById(R.id.llMain).setOnTouchListener(touchListener);
        mTvSure.setEnabled(false);
        mTvGetCode.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no later value updates views of a destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        StringUtil.hideSoftInput(BaseApplication.inputMethodManager, this);
        super.onPause();
    }
}
