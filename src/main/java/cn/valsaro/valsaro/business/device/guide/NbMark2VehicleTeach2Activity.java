/*
 * Second guide page. The guide videos beyond those the first page covers are paged in a ViewPager,
 * while the presenter reports training progress that is drawn on a step bar. Once guide data is
 * ready, the pager is built and startTeach(3) is called. updateProgress then fills the bar
 * relative to the first reported value, and onFinishGuide fills it, stops teaching and shows a
 * finish dialog. Back and the back arrow ask for confirmation before closing, while dragging back
 * past the first page returns to NbMark2VehicleTeach1Activity.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothMessage;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.libraries.widget.viewpageindicator.CircleIndicator;
import cn.valsaro.libraries.widget.viewpager.NbBoundaryViewPager;
import cn.valsaro.libraries.widget.viewpager.TabFragmentAdapter;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.presenter.MarkTeachPresenter;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;
import cn.valsaro.valsaro.common.teachview.StepView3;

import java.util.List;

/**
 * mark2 教学模式页面2
 */
public class NbMark2VehicleTeach2Activity extends BaseTeachActivity implements MarkTeachView {
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.vStepView)
    StepView3 mStepView;
    @BindView(R.id.viewPager)
    NbBoundaryViewPager mViewPager;
    @BindView(R.id.indicator)
    CircleIndicator mIndicator;

    private Context context;
    private boolean fromMain;

    private List<GuideBean.DataBean.GuideStepBean.StepBean> stepList;//教学的所有视频地址
    private TabFragmentAdapter pagerAdapter;

    MarkTeachPresenter controller;//负责教学的数据交互控制类
    /**
     * Progress baseline; -1 means unset, so the next updateProgress call stores its value. It is
     * reset to -1 when a guide finishes.
     */
    private int startProgress = -1;

    @Override
    public void initViews() {
        context = this;
        fromMain = getIntent().getBooleanExtra("from", false);

        controller = new MarkTeachPresenter(this);


        String carId = BluetoothManager.getInstance().getDevice().getCarId();
        loadGuide(BluetoothManager.getInstance().getVehicle().getModel(), carId, guideOption);
    }

    @Override
    public void injectComponent(ActivityComponent component) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_vehicle_teach_mark2_2;
    }

    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onDataReady() {
        //加载步骤数据，准备展示
        loadMarkPagerSteps();

        // Teaching starts only after the pager has been built.
        controller.startTeach(3);
    }

    @Override
    public void onError() {
        super.onError();
        finish();
    }

    public void loadMarkPagerSteps() {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        stepList = BaseTeachActivity.guideSteps;
        String[] staticTitles = getResources().getStringArray(R.array.vehicle_teach_mark2_step1);


        // Videos past the first page's title count become pages here. Example: 8 steps and 5
        // titles give 3 pages, for steps 5, 6 and 7 counted from 0; if there are no more steps
        // than titles, the pager gets no pages.
        int dynamicAdd = stepList.size() - staticTitles.length;

        if (dynamicAdd > 0) {
            for (int i = 0; i < dynamicAdd; i++) {
                String video = stepList.get(staticTitles.length + i).getLocalUrl();
                pagerAdapter.addFragment(DriveGuideItemFragment.newInstance(video), "");
            }
        }

        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);

        mViewPager.setOnDragInBoundaryPagerListener(new NbBoundaryViewPager.OnDragInBoundaryPagerListener() {
            @Override
            public void onDragPastLast() {

            }

            @Override
            public void onDragPastFirst() {
                // Dragging back past the first page reopens the first teaching page with the
                // same "from" extra, so that page keeps the origin.
                startActivity(new Intent(context, NbMark2VehicleTeach1Activity.class).putExtra("from", fromMain));
                finish();
            }
        });
    }

    /**
     * Holds whichever dialog was shown last; the exit and finish dialogs both assign it.
     */
    private AlertDialog dialog;

    /**
     * Confirming closes the page; the cancel listener does nothing.
     */
    public void showExitDialog() {
        dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER)
                .setMessage(getString(R.string.vehicle_teach_exit_dlg))
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();

        dialog.show();
    }

    public void showFinishDialog() {
        String message;
        // The finish message depends on whether the page was opened with "from" true.
        if (fromMain) {
            message = getString(R.string.vehicle_teach_mk2_finish);
        } else {
            message = getString(R.string.vehicle_teach_finish_from_more_dlg);
        }
        dialog = new AlertDialog.Builder(context)
                .setGravity(Gravity.CENTER)
                .setMessage(message)
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .create();

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The hardware back key never closes the page directly; like the back arrow, it asks for
        // confirmation first.
        showExitDialog();
    }

    @OnClick(R.id.imgLeft)
    public void onClick() {
        showExitDialog();
    }

    @Override
    public void onPageChanged(int index) {

    }

    @Override
    public void updateProgress(int progress) {
        if (startProgress < 0) {
            startProgress = progress;
        }
        // Example: with a bar max of 10 and a first value of 40, progress 47 shows 7, and progress
        // 50 gives 10, which is lowered to 9 so the full bar is left for onFinishGuide. The
        // absolute value also handles progress that counts down.
        int temp = Math.abs(progress - startProgress);
        if (temp >= mStepView.getMax()) {
            temp--;
        }
        mStepView.setProgress(temp);
    }

    @Override
    public void onStateChanged(boolean isStop) {

    }

    @Override
    public void onGuideStopped() {

    }

    @Override
    public void onFinishGuide(boolean isFinished) {
        // The bar is filled to max here; stopTeach and the reset of startProgress let a later run
        // measure from a new baseline.
        mStepView.setProgress(mStepView.getMax());
        controller.stopTeach();
        startProgress = -1;
        showFinishDialog();
    }

    @Override
    public void onTrainingAborted(boolean status) {

    }

    @Override
    public void onDeviceStatus(int status, int electric) {

    }

    @Override
    public void onDeviceValue(int errorCode, int speed, int mileage) {

    }

    @Override
    public void onNetworkChanged(boolean isConnect) {

    }

    @Override
    public void onBluetoothState(BluetoothMessage message) {

    }

    @Override
    protected void onDestroy() {
        // controller is null if initViews never ran, so stopTeach is only called on a presenter
        // that was created.
        if (controller != null) {
            controller.stopTeach();
        }
        super.onDestroy();
    }
}
