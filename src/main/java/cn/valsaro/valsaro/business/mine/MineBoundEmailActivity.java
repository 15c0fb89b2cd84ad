/*
 * Shows the screen for binding or changing the account email. The user types an address, requests
 * a code through an EmailCodeRequester, and submits address and code through a
 * BoundEmailPresenter. The "emailType" extra picks titles and hints. The "password" extra, true by
 * default, picks the submit label and what onBindingComplete does: show a success dialog whose
 * callback closes the screen with RESULT_OK, or open MineSetPwdActivity. The get-code button
 * depends on both the text watcher and the countdown state, and onDestroy stops the countdown and
 * both dialog timers.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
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
import cn.valsaro.libraries.utils.StringUtil;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.account.verify.BoundEmailView;
import cn.valsaro.valsaro.business.account.verify.EmailCodeRequester;
import cn.valsaro.valsaro.business.mine.model.BoundEmailPresenter;
import cn.valsaro.valsaro.business.mine.model.EmailBindView;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MineBoundEmailActivity extends BaseActivity implements BoundEmailView, EmailBindView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtEmail)
    EditText mEdtEmail;
    @BindView(R.id.edtCode)
    EditText mEdtCode;
    @BindView(R.id.tvGetCode)
    TextView mTvGetCode;
    @BindView(R.id.tvSure)
    TextView mTvSure;
    Context context;
    private BoundEmailPresenter presenter;
    /**
     * A value of 1 selects the bind texts. Any other value, including the -1 default, selects the
     * modify texts.
     */
    private int emailType;
    private int extraValue;
    Subscription countdownSubscription;
    /**
     * Timers for the two dialogs that close on their own; they are kept so onDestroy can stop
     * them.
     */
    private Subscription successDialogSubscription;
    private Subscription accountExistsDialogSubscription;
    private int countdown = 120; //重发验证码的计时等待时间
    /**
     * Compared against emailType. MineBoundModifyActivity sends 2, which matches MODIFY_TYPE.
     */
    private int BOUND_TYPE = 1;
    private int MODIFY_TYPE = 2;
    /**
     * Read from the "password" extra and true when the extra is absent. It decides both the submit
     * label and the branch taken in onBindingComplete.
     */
    private boolean passwordRequired;

    private EmailCodeRequester emailRequester;//邮箱验证码发送器

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @OnTextChanged(value = {R.id.edtEmail, R.id.edtCode}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // This runs for edits to both fields. Get-code is enabled only when no countdown is
        // running and an email has been typed.
        if (countdown == 120 && (countdownSubscription == null || countdownSubscription.isUnsubscribed())
                && mEdtEmail.length() != 0) {
            mTvGetCode.setEnabled(true);
        } else {
            mTvGetCode.setEnabled(false);
        }

        if (mEdtEmail.length() != 0 && mEdtCode.length() != 0) {
            mTvSure.setEnabled(true);
        } else {
            mTvSure.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_bound_email;
    }

    @Override
    public void initView() {
        context = this;
        emailRequester = new EmailCodeRequester(this);
        presenter = new BoundEmailPresenter(this);
        emailType = getIntent().getIntExtra("emailType", -1);
        extraValue = getIntent().getIntExtra("extra", -1);
        passwordRequired = getIntent().getBooleanExtra("password", true);
        if (passwordRequired) {
            mTvSure.setText(R.string.window_sure);
        } else {
            mTvSure.setText(R.string.window_next);
        }
        if (emailType == BOUND_TYPE) {
            //绑定邮箱
            mTvTitle.setText(getString(R.string.mine_email_bound_title));
            mEdtEmail.setHint(R.string.mine_email_hint);
        } else {
            //修改邮箱
            mTvTitle.setText(getString(R.string.mine_email_modify_title));
            mEdtEmail.setHint(R.string.mine_email_new_hint);

        }

        findViewById(R.id.llMain).setOnTouchListener(touchListener);
        // Both buttons start disabled, and afterTextChanged enables them once the fields are
        // filled.
        mTvSure.setEnabled(false);
        mTvGetCode.setEnabled(false);
    }


    /**
     * Any touch on the main layout hides the keyboard. Returning false lets the touch still reach
     * the views below.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            StringUtil.hideSoftInput(BaseApplication.inputMethodManager, MineBoundEmailActivity.this);
            return false;
        }
    };


    private void startCountdown() {
        // The full count shows first, for example 120s. While countdown is below 120,
        // afterTextChanged also keeps the button disabled.
        mTvGetCode.setText(countdown + "s");
        mTvGetCode.setEnabled(false);

        countdownSubscription = Observable.b(1L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(rx.android.b.a_2.a())
                .a(120L)
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (!countdownSubscription.isUnsubscribed()) {
                            countdown--;
                            // Starting at 120, ticks show 119s down to 1s, and the tick that
                            // reaches 0 calls resetCountdown.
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
    public void onVerifyDone() {

    }

    @Override
    public void onEmailCodeSent() {

    }

    @Override
    public void onBindingComplete() {

        // With the default password=true the success-dialog path runs; otherwise the user goes
        // straight on to set a password.
        if (passwordRequired) {
            String hintStr;
            if (emailType == BOUND_TYPE) {
                hintStr = getString(R.string.mine_email_bound_success_dlg);
            } else {
                hintStr = getString(R.string.mine_email_modify_success_dlg);
            }

            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(hintStr)
                    .setGravity(Gravity.CENTER)
                    .create();
            dialog.show();

            // The callback dismisses the dialog and returns RESULT_OK, so a caller that finishes
            // on RESULT_OK, such as MineBoundModifyActivity, closes too.
            successDialogSubscription = Observable.b(3L, TimeUnit.SECONDS)
                    .b(rx.e.a_2.d())
                    .a(rx.android.b.a_2.a())
                    .a(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        } else {
            // This path finishes without setting a result, so the caller gets Android's default
            // canceled result.
            Intent setIntent = new Intent(context, MineSetPwdActivity.class);
            // Tells the password screen that the flow came from email.
            setIntent.putExtra("extra", MineSetPwdActivity.TYPE_EMAIL);
            startActivity(setIntent);
            finish();
        }


    }

    public void resetCountdown() {
        countdown = 120;
        mTvGetCode.setText(getString(R.string.verify));
        // The button is re-enabled only if an email is present, matching the rule in
        // afterTextChanged; countdown back at 120 also satisfies that rule.
        mTvGetCode.setEnabled(mEdtEmail.length() != 0);
    }

    @Override
    public void showAccountExistsDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(getString(R.string.mine_bound_account_exist_dlg))
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
        // This path also ends with RESULT_OK, so the caller closes just as it does after a
        // success.
        accountExistsDialogSubscription = Observable.b(3L, TimeUnit.SECONDS)
                .b(rx.e.a_2.d())
                .a(rx.android.b.a_2.a())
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
    public void cancelCountdown() {
        // The null check covers a cancel that arrives before any countdown was started. The reset
        // puts countdown back to 120 so the text watcher can enable get-code again.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        resetCountdown();
    }

    @OnClick({R.id.imgLeft, R.id.tvGetCode, R.id.tvSure})
    public void OnClick(View view) {
        // The keyboard is hidden for every button, back included.
        StringUtil.hideSoftInput(BaseApplication.inputMethodManager, this);
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvGetCode:
                String email = mEdtEmail.getText().toString();
                // The same "modify_email" value is sent for both the bind and modify types.
                emailRequester.requestEmailCode(email, "modify_email");
                startCountdown();
                break;
            case R.id.tvSure:
                // Reuses the email variable declared in the get-code case, since all cases of the
                // switch share one scope.
                email = mEdtEmail.getText().toString();
                String code = mEdtCode.getText().toString();
                presenter.bindEmail(email, code);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown and dialog timers so no further ticks update views after the
        // activity is destroyed.
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if (successDialogSubscription != null) {
            successDialogSubscription.unsubscribe();
        }
        if (accountExistsDialogSubscription != null) {
            accountExistsDialogSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hiding the keyboard on pause keeps it from staying up after the screen is left.
        StringUtil.hideSoftInput(BaseApplication.inputMethodManager, this);
        super.onPause();
    }



}
