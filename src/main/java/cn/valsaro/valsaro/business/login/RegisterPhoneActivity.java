/*
 * Runs a single screen that either registers an account by phone number or resets a password with
 * an SMS code, choosing the mode from the integer "type" intent extra (1 for registration, 2 for
 * reset). Edits in the four input fields and the agreement checkbox feed one handler,
 * afterTextChanged, which decides whether the get-code and submit buttons are enabled. Tapping
 * get-code sends the request through RegisterPresenter and starts a per-second countdown on that
 * button. The presenter reports back through the RegisterPhoneView callbacks onCodeSendFailed,
 * onRegisterSuccess and showFindPwdSuccess. mCountdown and subscription are shared by the
 * countdown, the text handler and the failure callback, so all three must agree on when the button
 * may be used again.
 */
package cn.valsaro.valsaro.business.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.LocaleUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.login.presenter.RegisterPhoneView;
import cn.valsaro.valsaro.business.login.presenter.RegisterPresenter;
import cn.valsaro.valsaro.business.mine.MinePrivacyActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.widget.NbClickableSpan;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.store.session.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegisterPhoneActivity extends BaseActivity implements RegisterPhoneView {
    /**
     * Stores the chosen dialing code without its plus sign, so selecting "+852" leaves
     * mCountryCode as "852"; a null item from the adapter is kept as null.
     */
    public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
            RegisterPhoneActivity.this.mCountryCode = mCountryAdapter.getItem(i);
            if (RegisterPhoneActivity.this.mCountryCode != null) {
                RegisterPhoneActivity.this.mCountryCode = RegisterPhoneActivity.this.mCountryCode.replace("+", "");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    @BindView(R.id.tvGoEmail)
    TextView mTvGoEmail;

    @BindView(R.id.imgRight)
    ImageView mImgRight;

    @BindView(R.id.spSpinner)
    Spinner mSpinner;

    @BindView(R.id.edtPhone)
    EditText mEdtPhone;

    @BindView(R.id.edtCode)
    EditText mEdtCode;

    @BindView(R.id.edtSetPwd)
    EditText mEdtSetPwd;

    @BindView(R.id.edtConfirmPwd)
    EditText mEdtConfirmPwd;

    @BindView(R.id.cbAccept)
    CheckBox mCbAccept;

    @BindView(R.id.tvRegisterInfo)
    TextView mTvRegisterInfo;

    /**
     * Mirrors the agreement checkbox and only gates the submit button in registration mode; it is
     * read by afterTextChanged.
     */
    boolean mAccepted = false;

    @BindView(R.id.tvRegister)
    TextView mTvRegister;

    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;

    @BindView(R.id.imgHide1)
    ImageView mImgHide1;

    @BindView(R.id.imgHide2)
    ImageView mImgHide2;

    @BindDrawable(R.drawable.nb_password_visible_icon)
    Drawable mResVisible;

    @BindDrawable(R.drawable.nb_password_invisible_icon)
    Drawable mResInvisible;

    private RegisterPresenter mPresenter;
    /**
     * Holds 1 for registration and 2 for password reset; it is read on every text change and click
     * to pick titles, presenter calls and button rules.
     */
    private int registerType;
    private boolean mHidePwd = true;
    private boolean mHideConfirmPwd = true;
    /**
     * Seconds left on the get-code button; the value 60 together with an inactive subscription
     * means no countdown is running.
     */
    private int mCountdown = 60;
    /**
     * Countdown subscription, checked by afterTextChanged and unsubscribed on send failure and in
     * onDestroy.
     */
    Subscription subscription;
    /**
     * Subscription for the delayed close after a successful reset, kept so onDestroy can cancel
     * it.
     */
    private Subscription mFinishSubscription;
    private Context mContext;
    private String mCountryCode;
    private String mPhone;
    private ArrayAdapter<String> mCountryAdapter;

    /**
     * Also called with a null argument from the checkbox listener, which is harmless because the
     * argument is never read. For example, with the phone filled and mCountdown at 45, get-code
     * stays disabled.
     */
    @OnTextChanged(value = {R.id.edtPhone, R.id.edtCode, R.id.edtSetPwd, R.id.edtConfirmPwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // The code button stays disabled while a countdown is running, even if the phone field has
        // text.
        if (mCountdown == 60 && (subscription == null || subscription.isUnsubscribed())
                && mEdtPhone.length() != 0) {
            mTvGetCode.setEnabled(true);
        } else {
            mTvGetCode.setEnabled(false);
        }

        // Submit needs all four fields non-empty; in registration mode it also needs mAccepted, so
        // filled fields with the box unchecked still leave it disabled.
        if (mEdtPhone.length() == 0 || mEdtCode.length() == 0 || mEdtSetPwd.length() == 0 || mEdtConfirmPwd.length() == 0) {
            mTvRegister.setEnabled(false);
        } else {
            if (registerType == 1) {
                if (mAccepted) {
                    mTvRegister.setEnabled(true);
                } else {
                    mTvRegister.setEnabled(false);
                }
            } else {
                mTvRegister.setEnabled(true);
            }
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_phone;
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void initView() {
        this.mContext = this;
        this.mPresenter = new RegisterPresenter(this);
        mImgRight.setVisibility(View.INVISIBLE);

        // Defaults to 0 when the extra is absent, which matches neither branch below, and a submit
        // click then calls no presenter method.
        registerType = getIntent().getIntExtra("type", 0);
        mEdtSetPwd.setTypeface(Typeface.SANS_SERIF);
        mEdtConfirmPwd.setTypeface(Typeface.SANS_SERIF);
        if (registerType == 1) {
            mTvTitle.setText(R.string.register_phone_title);
            mTvRegister.setText(R.string.register_btn_text);
            mTvGoEmail.setVisibility(View.VISIBLE);
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            // The checkbox is set before its listener is attached, so this does not update
            // mAccepted; onResume copies the checkbox state into mAccepted instead.
            if (!AccountManager.getInstance(mContext).isPrivacyAgreed()) {
                mCbAccept.setChecked(false);
            } else {
                mCbAccept.setChecked(true);
            }
            // Unchecking disables submit at once, while checking re-runs the full field check
            // rather than enabling submit directly.
            mCbAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mAccepted = isChecked;
                    if (isChecked) {
                        afterTextChanged(null);
                    } else {
                        mTvRegister.setEnabled(false);
                    }
                }
            });
        } else if (registerType == 2) {
            mTvTitle.setText(R.string.find_pwd_select_phone);
            mTvRegister.setText(R.string.find_pwd_btn_text);
            mTvGoEmail.setVisibility(View.GONE);
            findViewById(R.id.llBottom).setVisibility(View.GONE);
        }
        // Both buttons start disabled because every field is empty when the screen opens.
        mTvRegister.setEnabled(false);
        mTvGetCode.setEnabled(false);

        mTvGoEmail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvGoEmail.getPaint().setAntiAlias(true);

        List<String> countryList = new ArrayList<>();
        countryList.add("+86");
        countryList.add("+852");
        countryList.add("+886");
        countryList.add("+853");
        // The list entries keep their plus sign for display; only the selection listener strips
        // it.
        mCountryAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_country_code, countryList);
        mCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(mCountryAdapter);
        mSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener());
        // Touching the main layout hides the soft keyboard.
        findViewById(R.id.llMain).setOnTouchListener(mTouchListener);

        String newsLatter = getString(R.string.login_register_agree_text);
        String privacy = getString(R.string.privacy_dlg_msg_text);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(newsLatter);
        // When the privacy phrase does not occur in the agreement text, indexOf gives -1 and the
        // text is shown without a link.
        int startIndex = newsLatter.indexOf(privacy);
        if (startIndex >= 0) {
            spanBuilder.setSpan(new NbClickableSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, MinePrivacyActivity.class));
                }
            }), startIndex, startIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The clickable span only receives taps when the TextView has a LinkMovementMethod.
        mTvRegisterInfo.setMovementMethod(LinkMovementMethod.getInstance());
        mTvRegisterInfo.setText(spanBuilder);
    }

    /**
     * Shows "60s" and disables the button at once; each callback then decrements, so the labels go
     * 59s, 58s and so on, and when the count reaches 0 resetCountdown restores the label and sets
     * the count back to 60.
     */
    private void startCountdown() {
        mTvGetCode.setText(mCountdown + "s");
        mTvGetCode.setEnabled(false);
        subscription = Observable.b(1L, TimeUnit.SECONDS).b(Schedulers.d()).a(AndroidSchedulers.mainThread()).a(60L).a(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // A tick that arrives after unsubscribe resets the button instead of counting
                // down.
                if (!subscription.isUnsubscribed()) {
                    mCountdown--;
                    if (mCountdown > 0) {
                        mTvGetCode.setText(mCountdown + "s");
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

    /**
     * Re-enables the button only if the phone field holds text; otherwise it waits for
     * afterTextChanged.
     */
    public void resetCountdown() {
        mCountdown = 60;
        mTvGetCode.setText(getString(R.string.verify));
        mTvGetCode.setEnabled(mEdtPhone.length() != 0);
    }

    /**
     * Stops the running countdown so the user can request a new code without waiting for it to
     * finish.
     */
    @Override
    public void onCodeSendFailed() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        resetCountdown();
    }

    @Override
    public void onRegisterSuccess() {
        // Tells the application config about the new user before closing the screen.
        BaseApplication.appConfig.onUserRegistered();
        finish();
    }

    @OnClick({R.id.imgLeft, R.id.tvGoEmail, R.id.tvGetCode, R.id.tvRegister, R.id.imgHide1, R.id.imgHide2, R.id.tvTips, R.id.llCC, R.id.llHide1, R.id.llHide2})
    public void onClick(View view) {
        // The keyboard is hidden for every bound view, including llCC, whose case does nothing
        // else.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvGoEmail:
                // Passes type 1, the same value this screen uses for registration mode.
                Intent intent = new Intent(this, RegisterEmailActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                // switching to e-mail registration also closes this screen
                finish();
                break;
            case R.id.llHide1:
            case R.id.imgHide1:
                // Each toggle switches the input type between hidden and visible password and
                // swaps the eye icon to match.
                mHidePwd = !mHidePwd;
                if (mHidePwd) {
                    mImgHide1.setImageDrawable(mResInvisible);
                    mEdtSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide1.setImageDrawable(mResVisible);
                    mEdtSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can change the field's font, so sans-serif is applied
                // again to match initView.
                mEdtSetPwd.setTypeface(Typeface.SANS_SERIF);
                Editable editable = mEdtSetPwd.getText();
                // Moves the cursor back to the end of the text after the input type changes.
                Selection.setSelection(editable, mEdtSetPwd.getText().length());
                break;
            case R.id.llHide2:
            case R.id.imgHide2:
                mHideConfirmPwd = !mHideConfirmPwd;
                if (mHideConfirmPwd) {
                    mImgHide2.setImageDrawable(mResInvisible);
                    mEdtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide2.setImageDrawable(mResVisible);
                    mEdtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                mEdtConfirmPwd.setTypeface(Typeface.SANS_SERIF);
                editable = mEdtConfirmPwd.getText();
                Selection.setSelection(editable, mEdtConfirmPwd.getText().length());
                break;
            // Returns without action; the spinner inside handles the country selection itself.
            case R.id.llCC:
                return;
            case R.id.tvGetCode:
                // The countdown starts right after the request is sent, without waiting for the
                // result; onCodeSendFailed undoes it if sending fails.
                mPhone = mEdtPhone.getText().toString();
                if (registerType == 1) {
                    mPresenter.getVerifyCode(mPhone, "register");
                } else if (registerType == 2) {
                    mPresenter.getVerifyCode(mPhone, "find_pwd");
                }
                startCountdown();
                break;
            case R.id.tvRegister:
                // All four values are passed to the presenter exactly as typed; this method itself
                // does not compare the two passwords.
                String phone = mEdtPhone.getText().toString();
                String code = mEdtCode.getText().toString();
                String newPwd = mEdtSetPwd.getText().toString();
                String confirmPwd = mEdtConfirmPwd.getText().toString();
                if (registerType == 1) {
                    mPresenter.register(phone, code, newPwd, confirmPwd);
                } else if (registerType == 2) {
                    mPresenter.resetPassword(phone, code, newPwd, confirmPwd);
                }
                break;
            case R.id.tvTips:
                Bundle bundle = new Bundle();
                String url;
                // The help article id depends on whether the locale is Chinese, and the current
                // language code is appended as a query parameter.
                if (LocaleUtils.isChinese()) {
                    url = ApiConfig.HELP_URL + "101001001" + "&language=" + LocaleUtils.getLanguage();
                } else {
                    url = ApiConfig.HELP_URL + "102014002" + "&language=" + LocaleUtils.getLanguage();
                }
                // NbWebActivity receives the page address and title through the "web_url" and
                // "web_title" extras.
                bundle.putString("web_url", url);
                bundle.putString("web_title", getString(R.string.verify_get_error));
                Intent i = new Intent(mContext, NbWebActivity.class);
                i.putExtras(bundle);
                mContext.startActivity(i);
        }
    }

    /**
     * Returns false so the touch is not consumed and the touched views still receive it.
     */
    View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtils.hideSoftInput(BaseApplication.inputMethodManager, RegisterPhoneActivity.this);
            return false;
        }
    };

    @Override
    public void showFindPwdSuccess() {
        // Shows a success prompt; the subscription below then dismisses it, sets RESULT_OK for the
        // caller and closes the screen.
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.window_prompt))
                .setMessage(getString(R.string.find_pwd_success_dlg))
                .setMessageGravity(Gravity.CENTER)
                .create();
        dialog.show();
        mFinishSubscription = Observable.b(3L, TimeUnit.SECONDS).b(Schedulers.d()).a(AndroidSchedulers.mainThread()).a(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions call back on the main thread into this activity's views, so they are
        // cancelled before it is destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (mFinishSubscription != null) {
            mFinishSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Re-read on every resume from the checkbox, so the Register button follows what the
        // checkbox shows.
        mAccepted = mCbAccept.isChecked();
        super.onResume();
    }
}
