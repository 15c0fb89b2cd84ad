/*
 * Sets a new password after the user rebinds a phone number or email. The caller passes the type
 * as the "extra" int: TYPE_PHONE (1) or TYPE_EMAIL (2) picks the title and the success message,
 * and the old-password row is hidden. The sure button enables once the new and confirm fields are
 * non-empty; tapping it sends both as JSON with the session id through changePassword, and result
 * code "90000" shows a success dialog whose callback dismisses it and finishes the activity. The
 * keyboard hides on any touch of the main layout and on pause, and onDestroy cancels a pending
 * dismiss.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import c.ac;
import c.w;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiClient;
import cn.valsaro.valsaro.common.retrofit.ResultSubscriber;
import cn.valsaro.valsaro.common.retrofit.service.ApiService;
import cn.valsaro.valsaro.common.retrofit.service.PasswordService;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 手机/邮箱 换绑设置密码
 */
public class MineSetPwdActivity extends BaseActivity {
    /**
     * Values read from the "extra" int; any other value, including the default -1, leaves the
     * title unset here and gets the email success message.
     */
    public static int TYPE_PHONE = 1;
    public static int TYPE_EMAIL = 2;
    Context context;

    private int type;

    /**
     * Filled by component.inject in inject(), before these are used by changePassword.
     */
    @Inject ApiClient apiClient;
    @Inject ApiService userService;

    @BindView(R.id.imgLeft) ImageView mImgLeft;
    @BindView(R.id.tvTitle) TextView mTvTitle;
    @BindView(R.id.edtOldPwd) EditText mEdtOldPwd;
    @BindView(R.id.edtNewPwd) EditText mEdtNewPwd;
    @BindView(R.id.edtConfirmPwd) EditText mEdtConfirmPwd;
    @BindView(R.id.tvSure) TextView mTvSure;
    @BindView(R.id.imgHide) ImageView mImgHide;
    /**
     * Shown when the password text is hidden; mResVisible is shown when it is readable.
     */
    @BindDrawable(R.drawable.nb_icon_check_false) Drawable mResInvisible;
    @BindDrawable(R.drawable.nb_icon_check_blue) Drawable mResVisible;
    /**
     * Starts true, so the first tap on llHide makes the text readable.
     */
    private boolean pwdHidden = true;
    /**
     * Held so onDestroy can cancel the pending dismiss of the success dialog.
     */
    private Subscription mDismissSubscription;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_modify_password;
    }

    @Override
    public void initView() {
        context = this;

        Intent intent = getIntent();
        type = intent.getIntExtra("extra", -1);
        View llOldPassword = findViewById(R.id.llOldPassword);
        // Hidden because the request built by changePassword carries only the new and confirm
        // values.
        llOldPassword.setVisibility(View.GONE);
        if (type == TYPE_PHONE) {
            mTvTitle.setText(getString(R.string.mine_phone_bound_title));
        } else if (type == TYPE_EMAIL) {
            mTvTitle.setText(getString(R.string.mine_email_bound_title));
        }

        // Stays disabled until afterTextChanged sees both new and confirm filled.
        mTvSure.setEnabled(false);

        // 点击任意位置，隐藏键盘
        View llMain = findViewById(R.id.llMain);
        llMain.setOnTouchListener(touchListener);
    }

    @OnClick({R.id.imgLeft, R.id.llHide, R.id.tvSure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSure:
                String oldPwd = mEdtOldPwd.getText().toString();
                String newPwd = mEdtNewPwd.getText().toString();
                String confirmPwd = mEdtConfirmPwd.getText().toString();
                // Both values go to the server as typed, as pwd and repwd.
                changePassword(newPwd, confirmPwd);
                break;
            case R.id.llHide:
                // One toggle switches all three fields together, so they always share the same
                // visibility.
                pwdHidden = !pwdHidden;
                if (pwdHidden) {
                    mImgHide.setImageDrawable(mResInvisible);
                    mEdtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEdtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEdtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide.setImageDrawable(mResVisible);
                    // Both states combine their variation flag with TYPE_CLASS_TEXT.
                    mEdtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEdtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mEdtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Setting a password input type can switch the field to a monospace font, so the
                // typeface is reset to keep both states looking the same.
                mEdtOldPwd.setTypeface(Typeface.SANS_SERIF);
                mEdtNewPwd.setTypeface(Typeface.SANS_SERIF);
                mEdtConfirmPwd.setTypeface(Typeface.SANS_SERIF);
                break;
        }
    }

    @OnTextChanged(value = {R.id.edtOldPwd, R.id.edtNewPwd, R.id.edtConfirmPwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        // The hidden old-password field is ignored; for example new "abc" with empty confirm keeps
        // the button disabled, and typing one character in confirm enables it.
        if (mEdtNewPwd.length() == 0 || mEdtConfirmPwd.length() == 0) {
            mTvSure.setEnabled(false);
        } else {
            mTvSure.setEnabled(true);
        }
    }

    /**
     * 修改密码
     */
    public void changePassword(String newPwd, String confirmPwd) {
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        params.put("clientId",  "YOUR_CLIENT_ID");
        params.put("pwd",  newPwd);
        params.put("repwd", confirmPwd);

        String json = gson.toJson(params);
        ac requestBody = ac.create(w.a("application/json;charset=UTF-8"), json);

        // Requires a logged-in user in BaseApplication.user; the session id is passed with the
        // request body.
        String sessionId = BaseApplication.user.getSessionId();
        apiClient.subscribe(userService.setPassword(sessionId, requestBody), new ResultSubscriber<PasswordService>() {
            @Override public void onNext(PasswordService data) {
                super.onNext(data);
                // Only "90000" shows the success dialog; any other code does nothing here beyond
                // what ResultSubscriber does.
                switch(data.getResultCode()) {
                    case "90000":
                        showSuccessDialog();
                        break;
                }
            }

            @Override public void onCompleted() {
                super.onCompleted();
            }

            @Override public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 弹出设置成功框
     */
    public void showSuccessDialog() {
        // The message follows type: TYPE_PHONE gets the phone text, every other value the email
        // text.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.window_prompt))
                .setMessageRes(type == TYPE_PHONE ? R.string.mine_phone_bound_success_dlg : R.string.mine_email_bound_success_dlg)
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
        // The callback dismisses the dialog and closes the screen; storing the Subscription lets
        // onDestroy cancel it if the activity is destroyed before it fires.
        mDismissSubscription = Observable.b(3L, TimeUnit.SECONDS)
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Long>() {
                    @Override public void call(Long aLong) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    @Override protected void onPause() {
        // Hides the keyboard before the activity leaves the foreground, using the application
        // context.
        StringUtils.hideSoftInput(BaseApplication.appContext, MineSetPwdActivity.this);
        super.onPause();
    }

    @Override protected void onDestroy() {
        // Null when the success dialog was never shown, so the check avoids unsubscribing nothing.
        if (mDismissSubscription != null) {
            mDismissSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Returns false so the touch is not consumed and child views still get it after the keyboard
     * hides.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            StringUtils.hideSoftInput(BaseApplication.appContext, MineSetPwdActivity.this);
            return false;
        }
    };
}
