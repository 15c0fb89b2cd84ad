/*
 * Lets the user type a contact in mEdtPhone and a code in mEdtCode, request a code, and submit
 * both to bind or change it. Button states are recomputed from the two fields and from the
 * countdown, so afterTextChanged, startCountdown and resetCountdown all share countdownSeconds and
 * countdownSubscription. Requesting a code hands the text to EmailCodeRequester and starts the
 * countdown at once, and onSmsSendFailed cancels it. Submitting hands both texts to
 * BoundEmailPresenter. The view callbacks then either show a prompt dialog and finish with
 * RESULT_OK or, when no password was asked for, open MineSetPwdActivity.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.account.sms.BoundEmailView;
import cn.valsaro.valsaro.business.account.sms.EmailCodeRequester;
import cn.valsaro.valsaro.business.mine.model.BoundEmailPresenter;
import cn.valsaro.valsaro.business.mine.model.EmailBindView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 绑定或修改手机号页面
 */
public class MineBoundPhoneActivity extends BaseActivity implements BoundEmailView,EmailBindView{

    Context context50;
    private EmailCodeRequester smsPresenter;
    private BoundEmailPresenter phoneBindPresenter;
    @BindView(R.id.edtPhone)
    EditText mEdtPhone;
    @BindView(R.id.edtCode)
    EditText mEdtCode;
    @BindView(R.id.spSpinner)
    Spinner mSpinner;
    @BindView(R.id.tvSure)
    TextView mTvSure;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    /**
     * Stays at 60 only while no countdown is running, and afterTextChanged treats any other value
     * as a countdown in progress, so every path that ends a countdown must restore it through
     * resetCountdown.
     */
    private int countdownSeconds = 60;
    /**
     * Set from the spinner with the leading plus removed, for example "+852" becomes "852".
     */
    private String countryCode;
    private ArrayAdapter<String> countryCodeAdapter;
    private int phoneType, extra;
    /**
     * Values of the "phoneType" extra: 1 selects the bind texts, and any other value, including
     * the -1 default, gets the modify texts.
     */
    private int phoneTypeBind = 1;
    private int phoneTypeModify = 2;
    Subscription countdownSubscription;
    /**
     * Holds the subscription for whichever prompt dialog was shown last, so onDestroy can cancel
     * its pending dismiss-and-finish callback.
     */
    private Subscription promptSubscription;
    /**
     * Comes from the "password" extra and defaults to true. When false, the confirm button reads
     * window_next and success leads to MineSetPwdActivity instead of a dialog.
     */
    private boolean needPassword;

    @OnTextChanged(value = {R.id.edtPhone, R.id.edtCode}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // Get-code is enabled only when no countdown is active (count back at 60 and no live
        // subscription) and a contact is typed. Confirm needs both fields non-empty, so a typed
        // contact with an empty code leaves confirm disabled.
        if (countdownSeconds == 60 && (countdownSubscription == null || countdownSubscription.isUnsubscribed())
                && mEdtPhone.length() != 0) {
            mTvGetCode.setEnabled(true);
        }else {
            mTvGetCode.setEnabled(false);
        }
        if (mEdtPhone.length() == 0 || mEdtCode.length() == 0) {
            mTvSure.setEnabled(false);
        } else {
            mTvSure.setEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_bound_phone;
    }

    @Override
    public void inject(ActivityComponent appComponent) {
    }

    @Override
    public void initView() {
        context50 = this;
        smsPresenter = new EmailCodeRequester(this);
        phoneBindPresenter = new BoundEmailPresenter(this);
        // A missing "phoneType" extra yields -1, which takes the modify branch below.
        phoneType = getIntent().getIntExtra("phoneType", -1);
        extra = getIntent().getIntExtra("extra", -1);
        needPassword = getIntent().getBooleanExtra("password", true);
        mTvSure.setText(needPassword ? R.string.window_sure : R.string.window_next);
        if (phoneType == phoneTypeBind) {
            mTvTitle.setText(getString(R.string.mine_phone_bound_title));
            mEdtPhone.setHint(R.string.mine_phone_hint);
        } else {
            mTvTitle.setText(getString(R.string.mine_phone_modify_title));
            mEdtPhone.setHint(R.string.mine_phone_new_hint);
        }
        findViewById(R.id.llMain).setOnTouchListener(touchListener);
        // Both buttons start disabled, and afterTextChanged enables them once text is entered.
        mTvSure.setEnabled(false);
        mTvGetCode.setEnabled(false);
        // The order here is what onItemSelected reads back by position.
        ArrayList<String> codeList = new ArrayList<>();
        codeList.add("+86");
        codeList.add("+852");
        codeList.add("+886");
        codeList.add("+853");
        countryCodeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_list_country_code, codeList);
        countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(countryCodeAdapter);
        mSpinner.setOnItemSelectedListener(new CountryCodeSelectedListener());
    }

    /**
     * Shows the starting count at once. Each emission then decrements countdownSeconds and shows
     * the new value, so from 60 the label goes 59s, 58s and so on. When it reaches 0, or the
     * subscription has already been cancelled, resetCountdown restores 60 and the verify text.
     */
    private void startCountdown() {
        mTvGetCode.setText(countdownSeconds + "s");
        mTvGetCode.setEnabled(false);
        countdownSubscription = Observable.b(1L, TimeUnit.SECONDS)
                .b(Schedulers.d())
                .a(AndroidSchedulers.a())
                .a(60L)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (!countdownSubscription.isUnsubscribed()) {
                            --countdownSeconds;
                            if (countdownSeconds > 0) {
                                mTvGetCode.setText(countdownSeconds + "s");
                                mTvGetCode.setEnabled(false);
                                return;
                            }
                        }
                        resetCountdown();
                    }
                });
    }

    @OnClick({R.id.imgLeft, R.id.tvSure, R.id.tvGetCode})
    public void nClick(View view) {
        StringUtil.a(BaseApplication.inputMethodManager, this);
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvGetCode:
                String email = mEdtPhone.getText().toString();
                // The countdown starts without waiting for a send result, and onSmsSendFailed is
                // what stops it again.
                smsPresenter.c(email, "modify_phone");
                startCountdown();
                break;
            case R.id.tvSure:
                String newEmail = mEdtPhone.getText().toString();
                String code = mEdtCode.getText().toString();
                // Nothing on screen changes here, and the visible outcome comes only from the view
                // callbacks further down.
                phoneBindPresenter.a(newEmail,code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling both subscriptions keeps their callbacks from touching mTvGetCode or calling
        // finish after the activity is destroyed.
        if(countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if(promptSubscription != null) {
            promptSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Restoring 60 lets afterTextChanged re-enable the button later. Here the button is enabled
     * right away only if a contact is still typed.
     */
    public void resetCountdown() {
        countdownSeconds = 60;
        mTvGetCode.setText(getString(R.string.verify));
        mTvGetCode.setEnabled(mEdtPhone.length() != 0);
    }

    private class CountryCodeSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            countryCode = countryCodeAdapter.getItem(position);
            if (countryCode != null) {
                countryCode = countryCode.replace("+", "");
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtil.a(BaseApplication.inputMethodManager, MineBoundPhoneActivity.this);
            // Returning false leaves the touch unconsumed, so child views of llMain still receive
            // it.
            return false;
        }
    };

    @Override
    protected void onPause() {
        StringUtil.a(BaseApplication.inputMethodManager, this);
        super.onPause();
    }

    @Override
    public void onSmsSendSuccess() {

    }

    @Override
    public void onSmsSendFailed() {
        // Once unsubscribed, the countdown callback no longer runs and so would never reset the
        // counter, which is why resetCountdown is called directly.
        if(countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        resetCountdown();
    }

    @Override
    public void onBindPhoneFailed() {

    }

    @Override
    public void showAccountExistDialog() {
        // This callback ends with RESULT_OK, the same result the success path sets.
        final AlertDialog dialog = new AlertDialog.Builder(context50).a(getString(R.string.window_prompt))
                .b(getString(R.string.mine_bound_account_exist_dlg)).c(Gravity.CENTER).a();
        dialog.show();
        // Kept in promptSubscription so onDestroy can cancel the dismiss, setResult and finish if
        // the screen is closed first.
        promptSubscription = Observable.b(3L, TimeUnit.SECONDS)
                .b(Schedulers.d())
                .a(AndroidSchedulers.a())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void showSuccessAndFinish() {
        if(needPassword) {
            // Any phoneType other than 1 shows the modify message.
            String content = getString(phoneType == phoneTypeBind ? R.string.mine_phone_bound_success_dlg : R.string.mine_phone_modify_success_dlg);
            final AlertDialog dialog = new AlertDialog.Builder(context50).a(getString(R.string.window_prompt)).b(content).c(Gravity.CENTER).a();
            dialog.show();
            promptSubscription = Observable.b(3L, TimeUnit.SECONDS)
                    .b(Schedulers.d())
                    .a(AndroidSchedulers.a())
                    .a(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }else {
            // This path finishes with no result set and hands over to MineSetPwdActivity with
            // TYPE_PHONE as its "extra".
            Intent intent = new Intent(context50,MineSetPwdActivity.class);
            intent.putExtra("extra",MineSetPwdActivity.TYPE_PHONE);
            startActivity(intent);
            finish();
        }

    }
}
