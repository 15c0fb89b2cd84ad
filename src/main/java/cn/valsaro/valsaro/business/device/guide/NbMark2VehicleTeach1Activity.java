/*
 * Shows the first set of guide videos one at a time with Previous and Next buttons, then hands
 * over to NbMark2VehicleTeach2Activity. Guide steps come from the base class's loadGuide; once
 * they are ready, loadMarkSteps sets the step count and shows step 1. currentIndex is 1-based and
 * indexes both stepList and titles at currentIndex - 1. Next on the last step opens the second
 * page with the same "from" extra and closes this one.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.e;

import java.util.List;

/**
 * mark2 教学模式页面1
 */
public class NbMark2VehicleTeach1Activity extends BaseTeachActivity {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvPrevious)
    TextView mTvPrevious;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.videoPlayer)
    JCVideoPlayerStandard mVideoPlayer;

    private Context context;
    private boolean fromMain;

    private String[] titles;//教学的视频标题
    private List<GuideBean.DataBean.GuideStepBean.StepBean> stepList;//教学的所有视频地址

    /**
     * 1-based; it starts at 1 once steps are loaded, so titles and stepList are read at
     * currentIndex - 1.
     */
    private int currentIndex;//当前处于哪一个步骤状态
    /**
     * Set in loadMarkSteps; when currentIndex reaches it, Next opens the second page.
     */
    private int stepCount;//总共有多少步

    @Override
    public void initViews() {
        context = this;
        fromMain = getIntent().getBooleanExtra("from", false);
        // When opened from the main flow, the back arrow is GONE, leaving Next and the hardware
        // back key.
        if (fromMain) {
            mImgLeft.setVisibility(View.GONE);
        } else {
            mImgLeft.setVisibility(View.VISIBLE);
        }

        titles = getResources().getStringArray(R.array.vehicle_teach_mark2_step1);

        String carId = BluetoothManager.getInstance().getDevice().getCarId();
        loadGuide(BluetoothManager.getInstance().getVehicle().getModel(), carId, guideOption);
    }

    /**
     * index is 1-based: step 1 plays stepList[0] and shows titles[0]. Previous is disabled only on
     * step 1, and Next is always enabled because it also leads to the second page.
     */
    public void showStep(int index) {
        mVideoPlayer.a(stepList.get(index - 1).getLocalUrl(), 0, "");
        mVideoPlayer.z();

        if (index == 1) {
            mTvPrevious.setEnabled(false);
        } else {
            mTvPrevious.setEnabled(true);
        }
        mTvNext.setEnabled(true);
        mTvTitle.setText(titles[index - 1]);
    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_vehicle_teach_mark2_1;
    }

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onLoadResult(boolean isSuccess, Object... objects) {
        // A failed load still builds the page when guide steps already exist; a successful load
        // goes through the base handler.
        if (!isSuccess) {
            if (hasGuideSteps()) {
                onDataReady();
                return;
            }
        } else {
            super.onLoadResult(isSuccess, objects);
        }
    }

    @Override
    public void onDataReady() {
        //加载步骤数据，准备展示
        loadMarkSteps();
    }

    @Override
    public void onError() {
        super.onError();
        finish();
    }

    @Override
    public void exitPage() {
        super.exitPage();
        finish();
    }

    public void loadMarkSteps() {
        stepList = BaseTeachActivity.guideSteps;

        if (stepList != null && stepList.size() > 0) {
            // The step count follows the title array, capped by the video list, so at most the first
            // titles.length videos show here. NbMark2VehicleTeach2Activity pages the rest.
            stepCount = Math.min(titles.length, stepList.size());
            currentIndex = 1;

            showStep(currentIndex);
        }
    }

    @Override
    public void onBackPressed() {
        // When e.o() returns true, the back press is consumed.
        if (e.o()) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.imgLeft, R.id.tvPrevious, R.id.tvNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvPrevious:
                // showStep disables Previous on step 1, so clicks arrive at step 2 or later and go
                // back one step, for example from 3 to 2.
                if (currentIndex > 0) {
                    currentIndex--;
                    showStep(currentIndex);
                } else if (currentIndex == 0) {
                    mTvPrevious.setEnabled(false);
                }

                break;
            case R.id.tvNext:
                // Example: with stepCount 5, clicks on steps 1 to 4 advance; on step 5 the second
                // page starts with the same "from" value and this page finishes.
                if (currentIndex < stepCount) {
                    currentIndex++;
                    showStep(currentIndex);
                } else if (currentIndex == stepCount) {
                    Intent intent = new Intent(context, NbMark2VehicleTeach2Activity.class);
                    intent.putExtra("from", fromMain);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        e.u();
    }
}
