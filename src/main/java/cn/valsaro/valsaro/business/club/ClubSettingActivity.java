/*
 * Club settings screen whose options depend on the current member's role, as held in ClubUserInfo.
 * initView shows the member count and reveals the management section for chairmen, or for managers
 * who hold manage permission. Most rows open another screen. The exit row asks for confirmation,
 * then quitClub asks the server to remove the member, clears the stored club info and finishes
 * with RESULT_OK.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.util.StringUtils;
import cn.valsaro.commonlibs.util.ToastUtils;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.base.BaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.ApiSubscriber;
import cn.valsaro.valsaro.common.retrofit.RetrofitClient;
import cn.valsaro.valsaro.common.retrofit.service.ApiResponse;
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.widget.webview.NbWebActivity;
import cn.valsaro.valsaro.config.ApiConfig;

public class ClubSettingActivity extends BaseActivity {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.llManager)
    LinearLayout mLlManager;
    @BindView(R.id.tvMemberNum)
    TextView mTvMemberNum;


    private Context mContext;
    private AlertDialog dialog;

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_setting;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(R.string.club_setting);

        //设置成员人数
        if (!StringUtils.isEmpty(ClubUserInfo.getInstance().getMemberCount())) {
            // The count is shown with the "人" suffix only when a value is present; otherwise the
            // layout's own text stays.
            mTvMemberNum.setText(ClubUserInfo.getInstance().getMemberCount() + "人");
        }

        //设置是否显示经理以上人员设置管理选项
        if (ClubUserInfo.getInstance().isChairman() || (ClubUserInfo.getInstance().isManager() && ClubUserInfo.getInstance().hasManagePermission())) {
            mLlManager.setVisibility(View.VISIBLE);
        } else {
            mLlManager.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.imgLeft, R.id.llNotice, R.id.llMember, R.id.llTalk, R.id.llAuditAttend, R.id.llAuditActive, R.id.llFund, R.id.llRule, R.id.llLoginOut})
    public void onClick(View view) {
        // Cases that set an intent break out to the shared startActivity call at the end. The
        // other cases handle themselves and return, so a null intent never reaches that call.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                return;
            case R.id.llNotice:
                intent = new Intent(mContext, ClubNoticeActivity.class);
                break;
            case R.id.llMember:
                intent = new Intent(mContext, ClubMemberActivity.class);
                break;
            case R.id.llTalk:
                intent = new Intent(mContext, ClubQQActivity.class);
                break;
            case R.id.llAuditAttend:
                return;
            case R.id.llAuditActive:
                intent = new Intent(mContext, ClubAuditActiveActivity.class);
                break;
            case R.id.llFund:
                return;
            case R.id.llRule://俱乐部规定
                Bundle bundle = new Bundle();
                // The web screen reads its address and title from the "web_url" and "web_title"
                // extras.
                bundle.putString("web_url", ApiConfig.CLUB_RULE_URL);
                bundle.putString("web_title", getString(R.string.club_setting_rule));
                Intent inte = new Intent(mContext, NbWebActivity.class);
                inte.putExtras(bundle);
                mContext.startActivity(inte);
                return;
            case R.id.llLoginOut://退出俱乐部
                // Leaving must be confirmed first. The positive button quits the club stored in
                // ClubUserInfo. The negative button is drawn in the warning color, and its
                // listener does nothing further.
                dialog = new AlertDialog.Builder(mContext)
                        .setMessage(R.string.club_exit_msg)
                        .setGravity(Gravity.CENTER)
                        .setPositiveButton(getString(R.string.club_exit_pos), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitClub(ClubUserInfo.getInstance().getClubId());
                            }
                        })
                        .setNegativeButton(getString(R.string.club_exit_neg), ContextCompat.getColor(mContext, R.color.nb_color_warn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dialog.show();
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Asks the server to remove the member from clubId. The description is shown before the code
     * is checked, so both success and failure messages reach the user.
     */
    public void quitClub(String clubId) {
        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().subscribe(clubService.exitClub(clubId), new ApiSubscriber<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {

                super.onSuccess(response);
                if (!StringUtils.isEmpty(response.getDescription())) {
                    ToastUtils.showToast(mContext, response.getDescription());
                }

                int code = response.getCode();

                if (code != 1) {
                    return;
                }
                // Only on code 1 is the local club info cleared and RESULT_OK returned, which lets
                // the caller react to the member having left.
                ClubUserInfo.getInstance().clear();
                ClubSettingActivity.this.setResult(RESULT_OK);
                ClubSettingActivity.this.finish();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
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
}
