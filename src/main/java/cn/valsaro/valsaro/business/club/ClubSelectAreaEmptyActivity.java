/*
 * Lets the user apply for a new club in a chosen province and city. On start, loadApplyStatus
 * fetches any earlier application, shows its area and progress, stores it in the apply fields, and
 * fills in the rules text. The area picker fills the selected fields and enables the post button
 * once both ids are set. Posting sends the selected ids. If an earlier application exists, the
 * user first confirms replacing it, and a successful post copies the selected area into the apply
 * fields.
 */
package cn.valsaro.valsaro.business.club;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import cn.valsaro.valsaro.common.retrofit.service.ClubService;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubApplyNewBean;
import cn.valsaro.valsaro.common.retrofit.service.beans.ClubNewStatusBean;
import cn.valsaro.valsaro.config2.AreaPicker;

import java.util.List;

public class ClubSelectAreaEmptyActivity extends BaseActivity {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvProvince)//省份
    TextView mTvProvince;
    @BindView(R.id.tvProgress)//进度提示
    TextView mTvProgress;
    @BindView(R.id.tvSubmit)//提交规则
    TextView mTvSubmit;
    @BindView(R.id.tvPost)//提交申请
    TextView mTvPost;

    private Context mContext;
    private AlertDialog dialog;

    /**
     * Area chosen in the picker during this visit. Both ids must be non-empty before posting is
     * allowed.
     */
    private String selectedProvinceId = "";//选中的省份ID
    private String selectedCityId = "";
    private String selectedProvinceName = "";//选中的省份名称
    private String selectedCityName = "";
    /**
     * Area of the last known application, taken from the status request or from a successful post.
     * A non-empty id here triggers the confirmation dialog before a new post.
     */
    private String applyProvinceId = "";//已提交的省份ID
    private String applyProvinceName = "";//已提交的省份名称
    private String applyCityId = "";
    private String applyCityName = "";

    @Override
    public int getTitleLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_club_select_area_empty;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    }

    @Override
    public void initView() {
        mContext = this;
        mTvTitle.setText(mContext.getString(R.string.club_main_search_empty_title));
        // Stays disabled until the picker returns both a province id and a city id.
        mTvPost.setEnabled(false);
        loadApplyStatus();
    }

    @OnClick({R.id.imgLeft, R.id.llSelect, R.id.tvPost})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
            case R.id.llSelect://省份
                String highlightedProvinceId = "";
                String highlightdCityId = "";

                // The picker highlight prefers the area picked during this visit and falls back to
                // the applied area, with province and city decided separately. For example, with
                // nothing picked yet and applied ids P1 and C1, the picker opens on P1 and C1.
                if (!StringUtils.isEmpty(selectedProvinceId)) {
                    //判断是否有选中的省份，默认高亮
                    highlightedProvinceId = selectedProvinceId;
                } else if (!StringUtils.isEmpty(applyProvinceId)) {
                    //判断是否有提交的省份，默认高亮
                    highlightedProvinceId = applyProvinceId;
                }
                if (!StringUtils.isEmpty(selectedCityId)) {
                    //判断是否有选中的城市，默认高亮
                    highlightdCityId = selectedCityId;
                } else if (!StringUtils.isEmpty(applyCityId)) {
                    //判断是否有提交的城市，默认高亮
                    highlightdCityId = applyCityId;
                }

                AreaPicker.getInstance().show(mContext, highlightedProvinceId, highlightdCityId, new AreaPicker.OnAreaPickedListener() {
                    @Override
                    public void onAreaPicked(String provinceId, String provinceName, String cityId, String cityName) {
                        // The shown text joins the province and city names with no separator. The
                        // progress line is hidden because it describes the earlier application,
                        // not this pick.
                        mTvProvince.setText(provinceName + cityName);
                        selectedProvinceId = provinceId;
                        selectedCityId = cityId;
                        selectedProvinceName = provinceName;
                        selectedCityName = cityName;
                        mTvPost.setEnabled(isAreaSelected());
                        mTvProgress.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            // Posting is refused with a tip toast when either selected id is empty. This is the
            // same check that controls whether the button is enabled.
            case R.id.tvPost://点击提交申请
                //判断是否填写了省份
                if (StringUtils.isEmpty(selectedProvinceId) || StringUtils.isEmpty(selectedCityId)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.club_main_search_post_empty_tip));
                    return;
                }

                // Either applied id being set counts as an existing application. The message
                // receives the old and new areas as joined names; for example, applied "A" + "B"
                // and picked "C" + "D" give the arguments "AB" and "CD".
                if ((!StringUtils.isEmpty(applyProvinceId)) || !(StringUtils.isEmpty(applyCityId))) {
                    String applyArea = applyProvinceName + applyCityName;
                    String selectedArea = selectedProvinceName + selectedCityName;

                    dialog = new AlertDialog.Builder(mContext)
                            .setMessage(mContext.getString(R.string.club_main_search_post_other_tip, applyArea, selectedArea))
                            .setGravity(Gravity.CENTER)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    submitApply();
                                }
                            })
                            .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Refers to the outer field, because the listener's own dialog
                                    // parameter shadows it.
                                    ClubSelectAreaEmptyActivity.this.dialog.dismiss();
                                }
                            }).create();
                    dialog.show();
                } else {
                    // No earlier application is known, so the post goes straight out without
                    // confirmation.
                    submitApply();
                }
                break;
        }
    }

    /**
     * True only when both selected ids are non-empty. Used to enable the post button after each
     * pick.
     */
    public boolean isAreaSelected() {
        if (!StringUtils.isEmpty(selectedProvinceId) && !StringUtils.isEmpty(selectedCityId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Posts the selected province and city ids. On a non-1 code, only the server description is
     * shown and the apply fields stay as they were.
     */
    public void submitApply() {
        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().subscribe(clubService.applyNewClub(selectedProvinceId, selectedCityId), new ApiSubscriber<ClubApplyNewBean>() {
            @Override
            public void onSuccess(ClubApplyNewBean response) {
                super.onSuccess(response);

                int code = response.getCode();

                if (code != 1) {
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(mContext, response.getDescription());
                    }
                    return;
                }

                if (!StringUtils.isEmpty(response.getDescription())) {
                    ToastUtils.showToast(mContext, response.getDescription());
                }
                // Progress text is formatted from the response data. The applied area is then
                // replaced by the selected one, so the next post asks for confirmation.
                mTvProgress.setText(mContext.getString(R.string.club_main_search_post_progress, response.getData().getProgress()));
                mTvProgress.setVisibility(View.VISIBLE);

                applyProvinceId = selectedProvinceId;
                applyProvinceName = selectedProvinceName;
                applyCityId = selectedCityId;
                applyCityName = selectedCityName;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        });
    }

    /**
     * Fetches the existing application state. Only the first entry of the apply list is used, and
     * an empty list leaves the area, progress and apply fields at their defaults.
     */
    public void loadApplyStatus() {
        ClubService clubService = RetrofitClient.getInstance().getRetrofit().create(ClubService.class);
        RetrofitClient.getInstance().subscribe(clubService.getNewClubStatus(), new ApiSubscriber<ClubNewStatusBean>() {
            @Override
            public void onSuccess(ClubNewStatusBean response) {
                super.onSuccess(response);

                int code = response.getCode();

                if (code != 1) {
                    if (!StringUtils.isEmpty(response.getDescription())) {
                        ToastUtils.showToast(mContext, response.getDescription());
                    }
                    return;
                }

                List<ClubNewStatusBean.DataBean.ApplyListBean> applyList = response.getData().getApplyList();
                if (applyList.size() > 0) {
                    ClubNewStatusBean.DataBean.ApplyListBean applyListBean = applyList.get(0);
                    mTvProgress.setText(mContext.getString(R.string.club_main_search_post_progress, applyListBean.getProgress()));
                    mTvProgress.setVisibility(View.VISIBLE);
                    mTvProvince.setText(applyListBean.getProvinceName() + applyListBean.getCityName());

                    applyProvinceId = applyListBean.getProvinceId();
                    applyProvinceName = applyListBean.getProvinceName();
                    applyCityId = applyListBean.getCityId();
                    applyCityName = applyListBean.getCityName();
                }
                // The rules text is set on every successful response, whether or not an
                // application exists.
                mTvSubmit.setText(response.getData().getRule());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }
}
