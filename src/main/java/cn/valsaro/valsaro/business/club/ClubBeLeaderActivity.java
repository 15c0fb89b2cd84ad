/*
 * Collects a real name, a phone number and a reason from the user and sends them as an application
 * to become club leader. Submit stays disabled until all three fields hold text. Tapping it asks
 * for confirmation, and only the confirm button builds the request map and passes it to
 * submitLeader. While the request runs a loading dialog is shown, and a success code opens a
 * result dialog whose button closes the screen. The soft keyboard is hidden on touches, on clicks
 * and when the screen pauses.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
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
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.insurance.CustomDialog;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ApiResponse;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import com.example.thinkpad.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ClubBeLeaderActivity extends BaseActivity {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.edtRealName)
    EditText mEdtRealName;
    @BindView(R.id.edtPhone)
    EditText mEdtPhone;
    @BindView(R.id.edtReason)
    EditText mEdtReason;
    @BindView(R.id.tvSubmit)
    TextView mTvSubmit;
    private Context mContext;
    private LoadingDialog loadingDialog;
    private CustomDialog resultDialog;
    private AlertDialog confirmDialog;
    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private ApiSubscriber<ApiResponse> leaderSubscriber;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    /**
     * Replaces any open loading dialog with a new one, then sends the map through
     * ClubService.applyLeader. The dialog is dismissed in onNext, onCompleted and onError, so it
     * closes however the request ends. Cancelling the dialog only hides it and leaves the request
     * running.
     */
    public void submitLeader(Map map) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.create(mContext)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
        loadingDialog.show();
        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        Observable<ApiResponse> observable = clubService.applyLeader(map);
        leaderSubscriber = new ApiSubscriber<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse apiResponse) {
                super.onResponse(apiResponse);
                // Code 1 means the application was accepted; any other code toasts the server
                // description when one is given.
                if (apiResponse.getCode() == 1) {
                    showSuccessDialog();
                } else {
                    if (!StringUtils.isEmpty(apiResponse.getDescription())) {
                        ToastUtils.showToast(mContext, apiResponse.getDescription());
                    }
                }
            }

            @Override
            public void onNext(ApiResponse apiResponse) {
                super.onNext(apiResponse);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };
        RetrofitClient.getInstance().toSubscribe(observable, leaderSubscriber);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_be_leader;
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(R.string.club_main_be_leader);
        // Touching the main layout hides the keyboard; returning false lets the touch go on to the
        // views.
        findViewById(R.id.llMain).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtils.hideSoftInput(BaseApplication.inputMethodManager, ClubBeLeaderActivity.this);
                return false;
            }
        });
        // Starts disabled because all fields are empty; afterTextChanged enables it.
        mTvSubmit.setEnabled(false);
    }

    @OnClick({R.id.imgLeft, R.id.tvSubmit})
    public void onClick(View view) {
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvSubmit:
                // 提交
                confirmDialog = new AlertDialog.Builder(mContext)
                        .setGravity(Gravity.CENTER)
                        .setMessage(getString(R.string.club_add_dlg_msg))
                        .setPositiveButton(mContext.getString(R.string.club_add_dlg_sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitForm();
                            }
                        })
                        .setNegativeButton(mContext.getString(R.string.club_add_dlg_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                confirmDialog.show();
                break;
        }
    }

    public void submitForm() {
        String realName = mEdtRealName.getText().toString();
        String phone = mEdtPhone.getText().toString();
        String reason = mEdtReason.getText().toString();
        // The request keys are club_id, real_name, tel and head_reason; the club id is the current
        // club taken from ClubUserInfo.
        Map mapParams = new HashMap();
        mapParams.put("club_id", ClubUserInfo.getInstance().getCurrentClubId());
        mapParams.put("real_name", realName);
        mapParams.put("tel", phone);
        mapParams.put("head_reason", reason);
        submitLeader(mapParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StringUtils.hideSoftInput(BaseApplication.inputMethodManager, this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops callbacks from reaching the dialogs of a destroyed screen.
        if (leaderSubscriber != null && !leaderSubscriber.isUnsubscribed()) {
            leaderSubscriber.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Confirming the result dialog closes it and finishes the activity.
     */
    public void showSuccessDialog() {
        resultDialog = new CustomDialog.Builder(mContext)
                .init()
                .setTitle(getString(R.string.club_attend_result_dlg_title))
                .setMessage(getString(R.string.club_be_leader_submit_success))
                .setPositiveButton(mContext.getString(R.string.club_add_result_dlg_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resultDialog.dismiss();
                        finish();
                    }
                })
                .create();
        resultDialog.show();
    }

    @OnTextChanged(value = {R.id.edtRealName, R.id.edtPhone, R.id.edtReason}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // Enables submit only when all three fields are non-empty; a field holding only spaces
        // counts as filled.
        if (mEdtRealName.length() == 0 || mEdtPhone.length() == 0 || mEdtReason.length() == 0) {
            mTvSubmit.setEnabled(false);
        } else {
            mTvSubmit.setEnabled(true);
        }
    }

}
