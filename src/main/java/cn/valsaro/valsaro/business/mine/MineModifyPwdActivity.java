/*
 * Lets the user either set a first password or change an existing one; the mode comes from the int
 * extra "extra" read in initView. There are three password fields, each with its own show/hide
 * toggle. afterTextChanged enables the confirm button only when every field the current mode needs
 * is non-empty. On confirm, the fields are sent as a JSON body together with the stored token to
 * the matching endpoint. Result code 90000 shows a success dialog; its subscription callback
 * closes the dialog and finishes the screen, and onDestroy cancels that subscription.
 */
package cn.valsaro.valsaro.business.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.BaseSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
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

public class MineModifyPwdActivity extends BaseActivity {
    /**
     * These are the expected values of the "extra" int. With any other value, including the
     * default -1, the title is never set and the confirm button stays disabled.
     */
    public static int MODE_SET_PASSWORD = 1;
    public static int MODE_MODIFY_PASSWORD = 2;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtOldPwd)
    EditText mEdtOldPwd;
    @BindView(R.id.edtNewPwd)
    EditText mEdtNewPwd;
    @BindView(R.id.edtConfirmPwd)
    EditText mEdtConfirmPwd;
    @BindView(R.id.tvSure)
    TextView mTvSure;
    @BindView(R.id.imgHide)
    ImageView mImgHide;
    @BindView(R.id.imgHide1)
    ImageView mImgHide1;
    @BindView(R.id.imgHide2)
    ImageView mImgHide2;

    @BindDrawable(R.drawable.nb_password_invisible_icon)
    Drawable mResInvisible;
    @BindDrawable(R.drawable.nb_password_visible_icon)
    Drawable mResVisible;

    Context context;
    private int mode;

    /**
     * Each field starts masked. Its flag flips every time its icon or the row around it is tapped.
     */
    private boolean oldPwdHidden = true;
    private boolean newPwdHidden = true;
    private boolean confirmPwdHidden = true;

    /**
     * Holds the latest success-dialog subscription so onDestroy can cancel it if the screen closes
     * first.
     */
    private Subscription mDismissSubscription;

    /**
     * Filled by activityComponent.inject in inject(); setPassword and modifyPassword both use
     * these.
     */
    @Inject
    RetrofitClient retrofitManager;
    @Inject
    ApiService apiService;

    @OnClick({R.id.imgLeft, R.id.tvSure, R.id.imgHide, R.id.llHide, R.id.imgHide1, R.id.llHide1, R.id.imgHide2, R.id.llHide2})
    public void onClick(View view) {
        Editable editable;
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSure:
                // All three fields are read, but set mode never uses the old password.
                String oldPwd = mEdtOldPwd.getText().toString();
                String newPwd = mEdtNewPwd.getText().toString();
                String confirmPwd = mEdtConfirmPwd.getText().toString();
                if (mode == MODE_MODIFY_PASSWORD) {
                    modifyPassword(oldPwd, newPwd, confirmPwd);
                } else if (mode == MODE_SET_PASSWORD) {
                    setPassword(newPwd, confirmPwd);
                }
                break;
            case R.id.imgHide:
            case R.id.llHide:
                oldPwdHidden = !oldPwdHidden;
                if (oldPwdHidden) {
                    mImgHide.setImageDrawable(mResInvisible);
                    // Masking needs the text class combined with the password variation. The
                    // visible branch combines it with the visible-password variation.
                    mEdtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide.setImageDrawable(mResVisible);
                    mEdtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // The typeface is applied again after each input-type change, so it matches the
                // SANS_SERIF set in initView.
                mEdtOldPwd.setTypeface(Typeface.SANS_SERIF);
                editable = mEdtOldPwd.getText();
                // Puts the cursor after the last character so typing carries on at the end of the
                // text.
                Selection.setSelection(editable, mEdtOldPwd.getText().length());
                break;
            case R.id.imgHide1:
            case R.id.llHide1:
                newPwdHidden = !newPwdHidden;
                if (newPwdHidden) {
                    mImgHide1.setImageDrawable(mResInvisible);
                    mEdtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mImgHide1.setImageDrawable(mResVisible);
                    mEdtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                mEdtNewPwd.setTypeface(Typeface.SANS_SERIF);
                editable = mEdtNewPwd.getText();
                Selection.setSelection(editable, mEdtNewPwd.getText().length());
                break;
            case R.id.imgHide2:
            case R.id.llHide2:
                confirmPwdHidden = !confirmPwdHidden;
                if (confirmPwdHidden) {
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
        }

    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    /**
     * Attached to llMain in initView. It returns false, so the touch is not consumed and still
     * reaches other handlers after the keyboard hides.
     */
    View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //收起键盘
            StringUtils.hideSoftInput(BaseApplication.inputMethodManager, MineModifyPwdActivity.this);
            return false;
        }
    };

    /**
     * 设置密码
     *
     * @param pwd
     * @param repwd
     */
    public void setPassword(String pwd, String repwd) {
        // Builds a JSON object with a fixed clientId, "pwd" and "repwd", for example
        // {"clientId":"app_vehicle","pwd":"abc","repwd":"abc"}. Key order follows the HashMap and
        // can vary.
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("clientId", "app_vehicle");
        params.put("pwd", pwd);
        params.put("repwd", repwd);
        String content = gson.toJson(params);


        RequestBody body = RequestBody.create(MediaType.a("application/json;charset=UTF-8"), content);
        // The token from the app config is sent with the request alongside the body.
        String token = BaseApplication.appConfig.getToken();
        retrofitManager.request(apiService.setPassword(token, body), new BaseSubscriber<PasswordService>() {
            @Override
            public void onNext(PasswordService passwordService) {
                super.onNext(passwordService);
                String resultCode = passwordService.getResultCode();
                // Only 90000 is handled and leads to the success dialog; any other result code
                // gets no handling in this method.
                switch (resultCode) {
                    case "90000":
                        showSetPasswordSuccessDialog();
                        break;
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

        });
    }

    /**
     * 修改密码
     *
     * @param oldPwd
     * @param newPwd
     * @param reNewPwd
     */
    public void modifyPassword(String oldPwd, String newPwd, String reNewPwd) {
        // Same request shape as setPassword, but with the keys "old_pwd", "new_pwd" and
        // "re_new_pwd" and the modify endpoint.
        Gson gson = new Gson();
        Map<String, String> params = new HashMap<>();
        params.put("clientId", "app_vehicle");
        params.put("old_pwd", oldPwd);
        params.put("new_pwd", newPwd);
        params.put("re_new_pwd", reNewPwd);
        String content = gson.toJson(params);


        RequestBody body = RequestBody.create(MediaType.a("application/json;charset=UTF-8"), content);
        String token = BaseApplication.appConfig.getToken();
        retrofitManager.request(apiService.modifyPassword(token, body), new BaseSubscriber<PasswordService>() {
            @Override
            public void onNext(PasswordService passwordService) {
                super.onNext(passwordService);
                String resultCode = passwordService.getResultCode();
                // 90000 leads to the success dialog. 01101 shows the old-password-invalid message.
                // Other codes get no handling here.
                switch (resultCode) {
                    case "90000":
                        showModifySuccessDialog();
                        break;
                    case "01101":
                        ToastUtils.showToast(MineModifyPwdActivity.this.context, R.string.account_password_old_invalid);
                        break;
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_modify_password;
    }

    @Override
    public void initView() {
        context = this;
        Intent intent = getIntent();
        // The mode decides whether the old-password row is shown and which title is used. The
        // button starts disabled until afterTextChanged sees every required field filled.
        mode = intent.getIntExtra("extra", -1);
        mEdtOldPwd.setTypeface(Typeface.SANS_SERIF);
        mEdtNewPwd.setTypeface(Typeface.SANS_SERIF);
        mEdtConfirmPwd.setTypeface(Typeface.SANS_SERIF);
        if (mode == MODE_MODIFY_PASSWORD) {
            findViewById(R.id.llOldPassword).setVisibility(View.VISIBLE);
            mTvTitle.setText(getString(R.string.mine_setting_modify_password_title));
        } else if (mode == MODE_SET_PASSWORD) {
            findViewById(R.id.llOldPassword).setVisibility(View.GONE);
            mTvTitle.setText(getString(R.string.mine_setting_set_password_title));
        }
        mTvSure.setEnabled(false);
        //收起键盘
        findViewById(R.id.llMain).setOnTouchListener(hideKeyboardListener);
    }

    /**
     * Runs after an edit to any of the three fields and re-checks all required fields, not only
     * the one that changed. For example, in set mode with new "abc" and confirm empty the button
     * is off; typing one character into confirm turns it on.
     */
    @OnTextChanged(value = {R.id.edtOldPwd, R.id.edtNewPwd, R.id.edtConfirmPwd}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable editable) {
        if (mode == MODE_MODIFY_PASSWORD) {
            if (mEdtOldPwd.length() != 0 && mEdtNewPwd.length() != 0 && mEdtConfirmPwd.length() != 0) {
                mTvSure.setEnabled(true);
            } else {
                mTvSure.setEnabled(false);
            }
        } else if (mode == MODE_SET_PASSWORD) {
            if (mEdtNewPwd.length() != 0 && mEdtConfirmPwd.length() != 0) {
                mTvSure.setEnabled(true);
            } else {
                mTvSure.setEnabled(false);
            }
        }
    }

    public void showModifySuccessDialog() {
        // The dialog is a local variable; only the subscription is kept in mDismissSubscription.
        // When the callback runs, it dismisses the dialog and finishes the activity, taking the
        // user off the form.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(getString(R.string.mine_password_modify_success_dlg))
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
        mDismissSubscription = Observable.b(3L, TimeUnit.SECONDS)
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Same flow as showModifySuccessDialog, but it shows the set-password message by resource id.
     */
    public void showSetPasswordSuccessDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessageRes(R.string.mine_password_set_success_dlg)
                .setGravity(Gravity.CENTER)
                .create();
        dialog.show();
        mDismissSubscription = Observable.b(3L, TimeUnit.SECONDS)
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        dialog.dismiss();
                        finish();
                    }
                });

    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the screen leaves the foreground.
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps a pending callback from calling dismiss and finish after the
        // activity has been destroyed.
        if (mDismissSubscription != null) {
            mDismissSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
