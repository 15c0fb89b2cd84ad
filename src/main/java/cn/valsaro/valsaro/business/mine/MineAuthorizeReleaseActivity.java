/*
 * Shows the screen for releasing a vehicle authorization. It fills the form from the AuthBean
 * passed under the "auth_vehicle" extra, requests a verification code through an
 * AuthCodeRequester, and submits the release through an AuthPresenter. Tapping get-code starts a
 * countdown kept in the countdown field and countdownSubscription; cancelCountdown and onDestroy
 * unsubscribe it. The click handlers rely on authInfo and both helpers already being set by
 * initView.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.account.verify.AuthCodeRequester;
import cn.valsaro.valsaro.business.account.verify.AuthReleaseView;
import cn.valsaro.valsaro.business.mine.model.AuthListView;
import cn.valsaro.valsaro.business.mine.model.AuthPresenter;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.AuthListBean;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MineAuthorizeReleaseActivity extends BaseActivity implements AuthReleaseView, AuthListView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtType)
    EditText mEdtType;
    @BindView(R.id.edtSn)
    EditText mEdtSn;
    @BindView(R.id.edtPhone)
    EditText mEdtPhone;
    @BindView(R.id.edtEmail)
    EditText mEdtEmail;
    @BindView(R.id.edtCode)
    EditText mEdtCode;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    @BindView(R.id.tvTip)
    TextView mTvTip;
    private Context context;
    private AuthCodeRequester codeRequester;//当前的验证码发送器
    private AuthPresenter releasePresenter;
    /**
     * Authorization being released. Its sn, phone and email fill the form and are also sent by
     * submit, so it must be non-null before any click.
     */
    private AuthListBean.DataBean.AuthBean authInfo;
    /**
     * Handle of the running countdown. The tick callback reads it, and cancelCountdown and
     * onDestroy unsubscribe it; it stays null until the first get-code tap.
     */
    Subscription countdownSubscription;
    private int countdown = 120; //重发验证码的计时等待时间

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @OnTextChanged(value = {R.id.edtCode}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {

        // Only the code field is checked, because the phone and email sent on submit come from
        // authInfo and not from the form.
        if (mEdtCode.length() != 0) {
            mTvSubmit.setEnabled(true);
        } else {
            mTvSubmit.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_authorize_release;
    }


    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(getString(R.string.mine_auth_release));

        // The launching screen must put an AuthBean under "auth_vehicle". Without it authInfo is
        // null and the next line throws on getSn.
        authInfo = (AuthListBean.DataBean.AuthBean) getIntent().getSerializableExtra("auth_vehicle");
        // The vehicle type is looked up by serial number from the Bluetooth manager instead of
        // being read from the bean.
        mEdtType.setText(BluetoothManager.getInstance().getVehicleType(authInfo.getSn()));
        mEdtSn.setText(authInfo.getSn());
        mEdtPhone.setText(authInfo.getAuthPhone());
        mEdtEmail.setText(authInfo.getAuthEmail());


        // Both helpers get this activity as their view, which is how callbacks such as
        // cancelCountdown and onSubmitSuccess can reach this screen.
        codeRequester = new AuthCodeRequester(this);
        releasePresenter = new AuthPresenter(this);

    }

    /**
     * Restores the counter to 120 and makes the get-code button usable again. It is called on
     * cancel, and when a tick brings the counter to 0.
     */
    public void resetCountdown() {
        countdown = 120;
        mTvGetCode.setText(getString(R.string.verify_get));
        mTvGetCode.setEnabled(true);
    }


    private void startCountdown() {
        // The full count shows first, for example 120s, and the first tick then shows 119s.
        mTvGetCode.setText(countdown + "s");
        mTvGetCode.setEnabled(false);

        countdownSubscription = Observable.b(1L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(rx.android.b.a_2.a())
                .a(120L)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The callback reads the field assigned by this same statement. If that
                        // handle is already unsubscribed, the callback resets the button instead
                        // of counting down.
                        if (!countdownSubscription.isUnsubscribed()) {
                            countdown--;
                            // Trace starting at 120: ticks show 119s, 118s and so on down to 1s,
                            // and the tick that brings the counter to 0 calls resetCountdown,
                            // which restores 120.
                            if (countdown > 0) {
                                mTvGetCode.setText(countdown + "s");
                                mTvGetCode.setEnabled(false);

                            } else {
                                resetCountdown();
                            }
                        } else {
                            resetCountdown();
                        }
                    }
                });
    }

    @Override
    public void onCodeSent() {

    }

    @OnClick({R.id.imgLeft, R.id.tvGetCode, R.id.tvSubmit})
    public void onClick(View view) {
        String phone;
        String email;
        String code;
        switch (view.getId()) {

            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvGetCode:
                // The code is requested with whatever is in the phone and email fields right now,
                // an empty third argument and 2. The countdown starts at once without waiting for
                // onCodeSent, and cancelCountdown is what stops it early.
                StringUtil.hideSoftInput(BaseApplication.inputMethodManager, this);
                phone = mEdtPhone.getText().toString();
                email = mEdtEmail.getText().toString();
                codeRequester.requestCode(phone, "", email, 2);
                startCountdown();
                break;
            case R.id.tvSubmit:
                code = mEdtCode.getText().toString();
                // Unlike the code request, the release sends the phone and email stored in
                // authInfo rather than the field text, together with the typed code.
                releasePresenter.releaseAuth(authInfo.getSn(), authInfo.getAuthPhone(), authInfo.getAuthEmail(), code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so none touches views after destroy.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onSubmitSuccess() {
        finish();
    }

    @Override
    public void cancelCountdown() {
        // The null check covers a cancel that arrives before any countdown was started.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        resetCountdown();
    }

    @Override
    public void showAuthList(String code, List<AuthListBean.DataBean.AuthBean> data) {

    }

    @Override
    public void updateTipText() {

        // Builds the hint saying where the code was sent, masking the phone, the email, or both.
        // When both fields are blank it returns early and leaves the tip as it was.
        String phone = mEdtPhone.getText().toString();
        String email = mEdtEmail.getText().toString();
        String tip;
        // A value made only of spaces counts as missing.
        if (TextUtils.isEmpty(phone) || "".equals(phone.trim())) { //无手机号码
            if (TextUtils.isEmpty(email) || "".equals(email.trim())) {
                return;
            } else {
                String maskEmail = StringUtil.maskEmail(email);
                tip = String.format(getResources().getString(R.string.verify_email_tip), maskEmail);
            }
        } else {
            // Keeps the first three characters and everything from index 7, so 12345678901 becomes
            // 123****8901. The phone must have at least 7 characters, or substring throws.
            String mobile = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            if (TextUtils.isEmpty(email) || "".equals(email.trim())) {
                tip = String.format(getResources().getString(R.string.verify_phone_tip), mobile);
            } else {
                String maskEmail = StringUtil.maskEmail(email);
                tip = String.format(getResources().getString(R.string.verify_phone_email_tip), mobile, maskEmail);
            }
        }
        mTvTip.setText(tip);
    }
}
