/*
 * Shows one applicant's sign-up details for a club activity and, when allowed, lets the viewer
 * admit or refuse that applicant. The intent supplies the target uid, the activity id, an
 * audit-right flag and the activity status, and these decide whether the bottom pass and refuse
 * bar is shown. Details load once from ClubService.getMemberInfo. Admitting goes through
 * ClubAuditPresenter after a confirmation dialog. Refusing goes through NbReasonActivity with
 * request code 1000. Every success path posts a Bundle with action_club_refresh set to true on
 * RxBus, which the audit list screen turns into a refresh, and then closes this screen.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.club.presenter.ClubAuditPresenter;
import cn.valsaro.valsaro.business.club.presenter.ClubAuditView;
import cn.valsaro.valsaro.business.common.NbReasonActivity;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberDetailInfo;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubMemberInfoBean;

public class ClubAuditPersonInfoActivity extends BaseActivity implements ClubAuditView {

    @BindView(R.id.tvTitle)
    TextView mTvTitle; //标题

    @BindView(R.id.tvUserName)
    TextView mTvUserName;

    @BindView(R.id.tvRealName)
    TextView mTvRealName;

    @BindView(R.id.tvGender)
    TextView mTvGender;

    @BindView(R.id.tvPhone)
    TextView mTvPhone;

    @BindView(R.id.tvWeChat)
    TextView mTvWeChat;

    @BindView(R.id.tvDevice)
    TextView mTvDevice;

    @BindView(R.id.tvLeavingMessage)
    TextView mTvLeavingMessage;

    @BindView(R.id.llBottom)
    LinearLayout mLlBottom;

    @BindView(R.id.llPass)
    LinearLayout mLlPass;

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    private String activeId;
    private Context context11;
    private String targetUid;
    private AlertDialog passDialog;
    private ClubAuditPresenter auditPresenter;
    public String[] genders;
    /**
     * Filled from the club_audit_has extra; the audit list screen passes false, so members opened
     * from there are shown read-only.
     */
    private boolean hasAuditRight = false;

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_audit_person_info;
    }

    @Override
    public void initView() {
        context11 = this;
        mTvTitle.setText(context11.getString(R.string.mine_setting_title));

        auditPresenter = new ClubAuditPresenter(this);
        targetUid = getIntent().getStringExtra("club_target_id");
        activeId = getIntent().getStringExtra("club_active_id");
        hasAuditRight = getIntent().getBooleanExtra("club_audit_has",false);
        // A missing status defaults to 4, which is one of the values that hide the bottom bar.
        int activeStatus = getIntent().getIntExtra("club_active_status", 4);

        genders = getResources().getStringArray(R.array.gender_item);

        // With a missing id the screen shows a toast and returns before setting the bar visibility
        // or loading any details.
        if (StringUtils.isEmpty(targetUid)) {
            ToastUtils.showToast(context11, "mTargetUid is null");
            return;
        }
        if (StringUtils.isEmpty(activeId)) {
            ToastUtils.showToast(context11, "mActId is null");
            return;
        }
        // The bar is hidden when viewing one's own entry, when the status is 4 or 3, or when no
        // audit right was passed. It is shown only when all four conditions fail.
        if (TextUtils.equals(targetUid, BaseApplication.userInfo.getUid())
                || (activeStatus == 4)
                || (activeStatus == 3)
                ||!hasAuditRight
                ) {
            mLlBottom.setVisibility(View.GONE);
        } else {
            mLlBottom.setVisibility(View.VISIBLE);
        }
        loadMemberInfo(targetUid, activeId);
    }

    @Override
    public void setupActivityComponent(ActivityComponent activityComponent) {

    }

    //获取账户其它信息
    public void loadMemberInfo(final String uid, String actId) {
        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().request(clubService.getMemberInfo(uid, actId), new ApiSubscriber<ClubMemberInfoBean>() {
            @Override
            public void onSuccess(ClubMemberInfoBean bean) {
                super.onSuccess(bean);
                // A result code other than 1 is dropped without a message, and the fields keep
                // their layout defaults.
                if (bean.getCode() != 1) {
                    return;
                }
                bindMemberInfo(bean.getData());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    //绑定并显示成员其它信息
    private void bindMemberInfo(ClubMemberDetailInfo info) {
        mTvUserName.setText(info.getUsername());
        mTvRealName.setText(info.getRealName());
        // Sex 1 maps to the first entry of gender_item and 2 to the second; any other value leaves
        // the gender text unchanged.
        if (info.getSex() == 1){
            mTvGender.setText(genders[0]);
        } else if (info.getSex() == 2){
            mTvGender.setText(genders[1]);
        }

        mTvPhone.setText(info.getTel());
        mTvWeChat.setText(info.getWechat());
        mTvDevice.setText(info.getVehicleName());
        mTvLeavingMessage.setText(info.getMessage());
    }

    @Override
    public void onPassSuccess() {
        // The list screen's RxBus subscriber sees action_club_refresh and reloads from the first
        // page before this screen closes.
        Bundle bundle = new Bundle();
        bundle.putBoolean("action_club_refresh", true); //通知刷新界面
        RxBus.getInstance().post(bundle);
        finish();
    }

    @Override
    public void onAuditFailed() {}

    @Override
    public void onRefuseSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("action_club_refresh", true); //通知刷新界面
        RxBus.getInstance().post(bundle);
        finish();
    }

    //显示通过的Dialog
    private void showPassDialog(){
        passDialog = new AlertDialog.Builder(context11)
                .setGravity(Gravity.CENTER)
                .setMessage(context11.getString(R.string.club_audit_person_pass_tip))
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes only this one uid, where the list screen passes comma-joined uids
                        // from its selection.
                        auditPresenter.audit(activeId, targetUid, "", "", 1);
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        passDialog.dismiss();
                    }
                })
                .create();

        passDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes from NbReasonActivity, started below with request code 1000.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            Bundle bundle = new Bundle();
            bundle.putBoolean("action_club_refresh", true); //通知刷新界面
            RxBus.getInstance().post(bundle); //拒绝加入，刷新列表
            finish();
        }
    }

    @OnClick({R.id.llRefuse, R.id.llPass, R.id.imgLeft})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.llRefuse: //拒绝加入
                // Type 2 and the target uid tell NbReasonActivity what to refuse; its RESULT_OK
                // comes back to onActivityResult under request code 1000.
                Intent intent = new Intent();
                intent.setClass(context11, NbReasonActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("club_active_id", activeId);
                intent.putExtra("club_target_id", targetUid);
                startActivityForResult(intent, 1000);
                break;

            case R.id.llPass: //选中录取
                showPassDialog();
                break;

            case R.id.imgLeft:
                finish();
                break;
        }
    }
}
