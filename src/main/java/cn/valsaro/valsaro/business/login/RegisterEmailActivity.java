/*
 * Runs an email form for two flows chosen by the "type" extra. Sign-up (1) shows country selection
 * and a policy checkbox, while password recovery (2) hides the country row and the bottom section.
 * Text changes and the checkbox re-run afterTextChanged, which enables Get Code and the submit
 * button from the field contents, countdownSeconds and the countdown subscription. Get Code and
 * submit hand the inputs to RegisterPresenter, which answers through the RegisterPhoneView
 * callbacks. The area comes from the device locale or from RegisterAreaActivity via request 1000,
 * and each chosen area's phone code is pushed to RetrofitClient before the presenter is told
 * through onAreaChanged.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.utils.LocaleUtils;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.libraries.utils.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.login.presenter.RegisterPhoneView;
import cn.valsaro.valsaro.business.login.presenter.RegisterPresenter;
import cn.valsaro.valsaro.business.mine.MinePrivacyActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.region.RegionManager;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.widget.NbClickableSpan;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;
import cn.valsaro.valsaro.config2.session.AccountManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class RegisterEmailActivity extends BaseActivity implements RegisterPhoneView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.imgRight)
    ImageView mImgRight;
    @BindView(R.id.edtEmail)
    EditText mEdtEmail;
    @BindView(R.id.edtCode)
    EditText mEdtCode;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.edtSetPwd)
    EditText mEdtSetPwd;
    @BindView(R.id.imgHide1)
    ImageView mImgHide1;
    @BindView(R.id.edtConfirmPwd)
    EditText mEdtConfirmPwd;
    @BindView(R.id.imgHide2)
    ImageView mImgHide2;
    @BindView(R.id.cbAccept)
    CheckBox mCbAccept;
    @BindView(R.id.tvRegisterInfo)
    TextView mTvRegisterInfo;
    @BindView(R.id.tvGoPhone)
    TextView mTvGoPhone;
    @BindView(R.id.tvRegister)
    TextView mTvRegister;
    @BindView(R.id.llSelect)
    LinearLayout mLlSelect;
    @BindView(R.id.tvArea)
    TextView mTvArea;
    @BindView(R.id.llSelectCountry)
    LinearLayout mLlSelectCountry;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindDrawable(R.drawable.nb_password_visible_icon)
    Drawable mResVisible;
    @BindDrawable(R.drawable.nb_password_invisible_icon)
    Drawable mResInvisible;
    /**
     * Mirrors the policy checkbox; sign-up can only be submitted while it is true.
     */
    boolean acceptedPolicy = false;
    /**
     * Live while the code countdown runs; afterTextChanged keeps Get Code disabled while it is
     * still subscribed.
     */
    Subscription countdownSubscription;
    Subscription findPwdSubscription;

    private Context context;
    /**
     * 120 is the idle value: afterTextChanged treats any other value as a running countdown, and
     * resetCountdown restores it.
     */
    private int countdownSeconds = 120;
    /**
     * When true, the set-password field uses the masked input type; the toggle flips this before
     * applying it.
     */
    private boolean pwdVisible = true;
    private boolean confirmPwdVisible = true;
    private String email;
    private RegionAdapter.RegionItem selectedArea;
    private RegisterPresenter presenter;
    private int registerType;// 0 未知类型；1 注册；2 找回密码
    ArrayList<RegionAdapter.RegionItem> areas = new ArrayList<>();
    /**
     * False hides the link to phone registration whatever the type.
     */
    private boolean hasPhoneRegister = true;

    /**
     * Shows the starting count and disables Get Code. Each tick then lowers countdownSeconds by
     * one and shows it, so 120 becomes 119 and reads "119s". When the count reaches 0, or the
     * subscription is already cancelled, the tick calls resetCountdown instead, which restores 120
     * and re-enables the button if an email is present.
     */
    private void startCountdown() {
        mTvGetCode.setText(countdownSeconds + "s");
        mTvGetCode.setEnabled(false);
        countdownSubscription = Observable.b(1L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(rx.android.b.a_2.a())
                .a(120L)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (countdownSubscription.isUnsubscribed()) {
                            resetCountdown();
                            return;
                        }
                        countdownSeconds--;
                        if (countdownSeconds <= 0) {
                            resetCountdown();
                            return;
                        }
                        mTvGetCode.setText(countdownSeconds + "s");
                        mTvGetCode.setEnabled(false);
                    }
                });
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_email;
    }

    @Override
    public void initView() {
        context = this;
        presenter = new RegisterPresenter(this);
        mTvTitle.setText(R.string.register_email_title);
        mImgRight.setVisibility(View.INVISIBLE);
        // For 0, neither flow branch below runs, and afterTextChanged never enables submit.
        registerType = getIntent().getIntExtra("type", 0);
        hasPhoneRegister = getIntent().getBooleanExtra("hasPhoneRegister", true);
        mEdtSetPwd.setTypeface(Typeface.SANS_SERIF);
        mEdtConfirmPwd.setTypeface(Typeface.SANS_SERIF);
        if (registerType == 1) {
            // Sign-up loads the area list so selectAreaByLocale can preselect the device's
            // country.
            areas = RegionManager.getRegions(context);
            if (!selectAreaByLocale()) {
                mTvArea.setText(R.string.login_register_select);
            } else if (selectedArea.getName() != null) {
                setTextViewColor(mTvArea, R.color.color_text_black_80);
                mTvArea.setText(selectedArea.getName());
                RetrofitClient.getInstance().setPhoneCode(selectedArea.getPhoneCode());
                if (presenter != null) presenter.onAreaChanged();
            }
            mTvTitle.setText(R.string.register_email_title);
            mTvRegister.setText(R.string.register_btn_text);
            mTvGoPhone.setVisibility(View.VISIBLE);
            findViewById(R.id.llBottom).setVisibility(View.VISIBLE);
            mLlSelect.setVisibility(View.VISIBLE);
            // 是否已同意用户条款
            if (!AccountManager.getInstance(context).isPolicyAgreed()) {
                mCbAccept.setChecked(false);
            } else {
                mCbAccept.setChecked(true);
                acceptedPolicy = true;
            }
            // The listener is attached after the initial setChecked, so restoring the saved
            // agreement does not fire it, and acceptedPolicy is set directly from the saved
            // agreement.
            mCbAccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    acceptedPolicy = isChecked;
                    if (acceptedPolicy) {
                        afterTextChanged(null);
                    } else {
                        mTvRegister.setEnabled(false);
                    }
                }
            });
        } else if (registerType == 2) {
            mTvTitle.setText(R.string.find_pwd_select_email);
            mTvRegister.setText(R.string.find_pwd_btn_text);
            mTvGoPhone.setVisibility(View.GONE);
            findViewById(R.id.llBottom).setVisibility(View.GONE);
            mLlSelect.setVisibility(View.GONE);
        }
        if (!hasPhoneRegister) {
            mTvGoPhone.setVisibility(View.GONE);
        }
        // Both action buttons start disabled; only afterTextChanged enables them once the fields
        // are filled.
        mLlSelectCountry.setEnabled(true);
        mTvRegister.setEnabled(false);
        mTvGetCode.setEnabled(false);
        //下划线
        mTvGoPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        mTvGoPhone.getPaint().setAntiAlias(true);//抗锯齿
        // Touches on the main layout hide the soft keyboard.
        findViewById(R.id.llMain).setOnTouchListener(hideKeyboardListener);
        String agreeText = getString(R.string.login_register_agree_text);
        String privacyStr = getString(R.string.privacy_dlg_msg_text);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(agreeText);
        int start = agreeText.indexOf(privacyStr);
        if (start >= 0) {
            NbClickableSpan picSpan = new NbClickableSpan(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, MinePrivacyActivity.class));
                }
            });
            spannableString.setSpan(picSpan, start, start + privacyStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what lets the TextView pass taps to the clickable span.
        mTvRegisterInfo.setMovementMethod(LinkMovementMethod.getInstance());
        mTvRegisterInfo.setText(spannableString);
    }

    /**
     * Also called with null from the checkbox listener; the argument is never read, so every check
     * uses the current field contents.
     */
    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = {
            R.id.edtEmail, R.id.edtCode, R.id.edtSetPwd, R.id.edtConfirmPwd,
    })
    void afterTextChanged(Editable s) {
        // Get Code is enabled only when no countdown runs (count back at 120 and no live
        // subscription) and the email box is not empty.
        if (countdownSeconds != 120 || (countdownSubscription != null && !countdownSubscription.isUnsubscribed())
                || mEdtEmail.length() == 0) {
            mTvGetCode.setEnabled(false);
        } else {
            mTvGetCode.setEnabled(true);
        }
        if (mEdtEmail.length() == 0 || mEdtCode.length() == 0 ||
                mEdtSetPwd.length() == 0 || mEdtConfirmPwd.length() == 0) {
            mTvRegister.setEnabled(false);
        } else {
            // With all four fields filled, sign-up also needs a chosen area and an accepted
            // policy, and recovery needs nothing more. Type 0 leaves the button as initView set
            // it, disabled.
            switch (registerType) {
                default:
                case 0:
                    break;
                case 1:
                    if (selectedArea != null && acceptedPolicy) {
                        mTvRegister.setEnabled(true);
                    } else {
                        mTvRegister.setEnabled(false);
                    }
                    break;
                case 2:
                    mTvRegister.setEnabled(true);
                    break;
            }
        }
    }


    /**
     * Re-enables Get Code when an email has been typed. It also unlocks the country selection
     * that was locked while a sign-up code was pending.
     */
    public void resetCountdown() {
        // Restores the idle value that afterTextChanged checks before enabling Get Code.
        countdownSeconds = 120;
        mTvGetCode.setText(getString(R.string.verify));
        mTvGetCode.setEnabled(mEdtEmail.length() != 0);
        mLlSelectCountry.setEnabled(true);
    }

    @Override
    public void onRegisterSuccess() {
        BaseApplication.appConfig.onUserRegistered();
        finish();
    }

    @Override
    public void onCodeSendFailed() {
        // Cancels the running countdown before resetting, so no later tick rewrites the label and
        // Get Code is usable again at once.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        resetCountdown();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showFindPwdSuccess() {
        // The subscription callback dismisses this dialog, sets RESULT_OK and finishes. The
        // subscription is kept so onDestroy can cancel it if the screen goes away first.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(getString(R.string.window_prompt)).setMessage(getString(R.string.find_pwd_success_dlg)).setGravity(Gravity.CENTER).create();
        dialog.show();
        findPwdSubscription = Observable.b(3L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(rx.android.b.a_2.a())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                });
    }

    /**
     * Picks the first area whose country code equals LocaleUtils.getCountryCode() and stores it in
     * selectedArea. Returns false without touching selectedArea when the list is null, empty or
     * has no match.
     */
    public boolean selectAreaByLocale() {
        if (areas != null) {
            for (int i = 0; i < areas.size(); i++) {
                if (LocaleUtils.getCountryCode().equals(areas.get(i).getCountryCode())) {
                    selectedArea = areas.get(i);
                    return true;
                }
            }
        }
        return false;
    }

    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtil.hideKeyboard(BaseApplication.inputMethodManager, RegisterEmailActivity.this);
            // Returning false leaves the touch unconsumed, so the layout still handles it
            // normally.
            return false;
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1000 is the request code used when llSelectCountry opens RegisterAreaActivity, which
            // returns the area under "bundle" and "area".
            case 1000: {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    selectedArea = (RegionAdapter.RegionItem) bundle.getSerializable("area");
                    // selectedArea takes the returned value even when it is null; the label,
                    // colour, phone code and presenter are updated only for a non-null area.
                    if (selectedArea != null) {
                        mTvArea.setText(selectedArea.getName());
                        setTextViewColor(mTvArea, R.color.color_text_black_80);
                        RetrofitClient.getInstance().setPhoneCode(selectedArea.getPhoneCode());
                        if (presenter != null) presenter.onAreaChanged();
                    }
                }
                break;
            }
        }
    }


    @OnClick({R.id.imgLeft, R.id.tvGetCode, R.id.tvGoPhone, R.id.tvRegister, R.id.imgHide1, R.id.llHide1, R.id.imgHide2,
            R.id.llHide2, R.id.llSelectCountry, R.id.tvTips
    })
    public void onClick(View view) {
        // Every tap, including the back arrow, hides the keyboard first.
        StringUtil.hideKeyboard(BaseApplication.inputMethodManager, this);
        switch (view.getId()) {
            default:
                break;
            case R.id.imgLeft: {
                finish();
                break;
            }
            case R.id.llHide1:
            case R.id.imgHide1: {
                // The flag is flipped first, so the first tap (true to false) selects the
                // visible-password type with the visible icon, and the next tap masks the field
                // again.
                pwdVisible = !pwdVisible;
                if (pwdVisible) {
                    mImgHide1.setImageDrawable(mResInvisible);
                    mEdtSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide1.setImageDrawable(mResVisible);
                    mEdtSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can reset the typeface, so SANS_SERIF is applied again.
                // The selection is then moved to the end so the cursor stays after the text.
                mEdtSetPwd.setTypeface(Typeface.SANS_SERIF);
                Editable text = mEdtSetPwd.getText();
                Selection.setSelection(text, mEdtSetPwd.getText().length());
                break;
            }
            case R.id.llHide2:
            case R.id.imgHide2:
                // Same toggle as the set-password field, applied to the confirmation field with
                // its own flag.
                confirmPwdVisible = !confirmPwdVisible;
                if (confirmPwdVisible) {
                    mImgHide2.setImageDrawable(mResInvisible);
                    mEdtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide2.setImageDrawable(mResVisible);
                    mEdtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                mEdtConfirmPwd.setTypeface(Typeface.SANS_SERIF);
                Selection.setSelection(mEdtConfirmPwd.getText(), mEdtConfirmPwd.getText().length());
                break;
            case R.id.llSelectCountry: {
                Intent intent = new Intent(context, RegisterAreaActivity.class);
                Bundle bundle = new Bundle();
                // Passes the current area, possibly null, so RegisterAreaActivity can mark it and
                // decide whether to ask for confirmation.
                bundle.putSerializable("area", selectedArea);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 1000);
                break;
            }
            case R.id.tvGetCode: {
                email = mEdtEmail.getText().toString();
                if (registerType == 1) {
                    if (selectedArea != null) {
                        // Sign-up needs an area before a code is sent. Once it is sent, country
                        // selection is locked until resetCountdown unlocks it, while recovery
                        // leaves it unlocked.
                        presenter.sendEmailCode(email, "register");
                        startCountdown();
                        mLlSelectCountry.setEnabled(false);
                    } else {
                        ToastUtils.show(context, R.string.login_register_select_country_tip);
                    }
                } else if (registerType == 2) {
                    presenter.sendEmailCode(email, "find_pwd");
                    startCountdown();
                }
                break;
            }
            case R.id.tvGoPhone: {
                // Switches to phone sign-up with type 1 and closes this screen, so back does not
                // return to the email form.
                Intent intent = new Intent(this, RegisterPhoneActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.tvRegister: {
                String email = mEdtEmail.getText().toString();
                String code = mEdtCode.getText().toString();
                String pwd = mEdtSetPwd.getText().toString();
                String confirm_pwd = mEdtConfirmPwd.getText().toString();
                // Both passwords go to the presenter unchecked; only sign-up adds the area's phone
                // and country codes.
                if (registerType == 1) {
                    if (selectedArea != null) {
                        presenter.registerByEmail(email, code, pwd, confirm_pwd, selectedArea.getPhoneCode(), selectedArea.getCountryCode());
                    } else {
                        ToastUtils.show(context, R.string.login_register_select_country_tip);
                    }
                } else if (registerType == 2) {
                    presenter.resetPasswordByEmail(email, code, pwd, confirm_pwd);
                }
                break;
            }
            case R.id.tvTips: {
                Bundle bundle = new Bundle();
                // The help page id depends on whether the locale is Chinese, and the current
                // language is appended as a query parameter.
                if (LocaleUtils.isChinese()) {
                    bundle.putString("web_url", ApiConfig.HELP_URL + "101001002" + "&language=" + LocaleUtils.getLanguage());
                } else {
                    bundle.putString("web_url", ApiConfig.HELP_URL + "102014001" + "&language=" + LocaleUtils.getLanguage());
                }
                bundle.putString("web_title", getString(R.string.verify_get_error));
                Intent intent = new Intent(context, NbWebActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and the pending close so no callback touches views after destroy.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if (findPwdSubscription != null) {
            findPwdSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden whenever the screen leaves the foreground.
        StringUtil.hideKeyboard(BaseApplication.inputMethodManager, this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the presenter react each time the screen returns, if initView has created it.
        if (presenter != null)
            presenter.onResume();
    }
}
