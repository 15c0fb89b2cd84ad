/*
 * Shows a paged, image-based riding guide for the connected scooter, loaded through
 * GuideDownloadActivity's loadGuide. initView reads the launch extras and the device type, then
 * requests the guide. Once the guide is reported ready, startDownloads builds one
 * DriveGuideItemFragment per step and wires the pager, the indicator and the end-of-guide
 * handling. The fromGuide and again flags switch the screen into a timed mode: the back arrow is
 * hidden, the back key is blocked, and each newly reached page runs a countdown of pageTime
 * seconds. Dragging past the boundary marks the guide read, then offers a follow-up teaching
 * screen or confirms the re-read.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.dialog.CustomAlertDialog;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.libraries.widget.viewpageindicator.CircleIndicator;
import cn.valsaro.libraries.widget.viewpager.FragmentListPagerAdapter;
import cn.valsaro.libraries.widget.viewpager.NbBoundaryViewPagerWithTimer;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.capability.SettingsStore;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;

import java.util.List;

public class DriveGuideActivity extends GuideDownloadActivity {
    @BindView(R.id.viewPager)
    NbBoundaryViewPagerWithTimer mViewPager;
    @BindView(R.id.tvCountTime)
    TextView mTvTime;
    @BindView(R.id.indicator)
    CircleIndicator mIndicator;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;

    /**
     * Set from the "from" extra; when true, finishing the guide leads into cancelDownloads and its
     * follow-up dialog.
     */
    private boolean fromGuide;
    /**
     * Set from the "again" extra; marks a re-read, which ends with a confirmation dialog and is
     * recorded with setGuideReadAgain.
     */
    private boolean again;
    private Context context;
    private FragmentListPagerAdapter pagerAdapter;
    private List<GuideBean.DataBean.GuideStepBean.StepBean> steps;
    /**
     * Highest page index reached so far; onPageSelected restarts the countdown only when a page
     * beyond it is selected, so swiping back does not reset the timer.
     */
    private int lastPage=0;
    /**
     * Countdown length in seconds per page; stays 0 when neither flag is set, and for device types
     * not listed in initView's switch.
     */
    private int pageTime;
    /**
     * Device type read from ScooterManager in initView; it keys the guide request, the page time
     * and the read flags stored in SettingsStore.
     */
    private int mode;

    /**
     * Nothing can be shown without the guide files, so the screen closes after the base class has
     * handled the failure.
     */
    @Override
    public void onDownloadFailed() {
        super.onDownloadFailed();
        finish();
    }

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_drive_guide;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(getString(R.string.drive_guide_title));
        fromGuide = getIntent().getBooleanExtra("from", false);
        again = getIntent().getBooleanExtra("again", false);
        String cmdVersion = ScooterManager.getInstance().getProtocol().getName();
        mode = ScooterManager.getInstance().getDevice().getDeviceType();
        // The protocol name and device type select which guide the base class loads.
        loadGuide(mode, cmdVersion, GuideDownloadActivity.TYPE_GUIDE);

        // seconds per page for the countdown, by device type
        if (fromGuide || again) {
            // Example: mode 52 with again=true gives 5 seconds per page; modes 3 and 32 give 6,
            // modes 4 and 42 give 3, and any other mode leaves pageTime unchanged, which is 0 on
            // first run.
            switch (mode) {
                case 3:
                case 32:
                    pageTime = 6;
                    break;
                case 52:
                    pageTime = 5;
                    break;
                case 4:
                case 42:
                    pageTime = 3;
                    break;
                default:
                    break;
            }
        } else {
            pageTime = 0;
        }
    }

    @Override
    public void onGuideReady() {
        // Pages are built only after the base class has done its own ready handling.
        super.onGuideReady();
        startDownloads();
    }

    @Override
    public void onGuideCancelled() {
        super.onGuideCancelled();
        finish();
    }

    public void startDownloads() {
        // Adds one fragment per step, in step order, each given that step's local URL; an empty
        // step list leaves the pager with no pages.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());
        //获取步骤
        steps = COMMAND_VERSION_STEPS;
        int size = steps.size();
        if (size > 0) {
            String itemUrl;
            for (int index = 0; index < size; index++) {
                itemUrl = steps.get(index).getLocalUrl();
                DriveGuideItemFragment driveGuideItemFragment = DriveGuideItemFragment.newInstance(itemUrl);
                pagerAdapter.addFragment(driveGuideItemFragment, "");
            }
        }
        // In timed mode the back arrow is hidden (INVISIBLE keeps its space in the title bar) and
        // the first page's countdown starts at once; otherwise the user may leave at any time.
        if (fromGuide || again) {
            mImgLeft.setVisibility(View.INVISIBLE);
            mViewPager.startCountdown(mTvTime, pageTime);
        } else {
            mImgLeft.setVisibility(View.VISIBLE);
        }
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);

        // Of the pager's two boundary-drag callbacks, only the end callback acts.
        mViewPager.setOnDragInBoundaryPagerListener(new NbBoundaryViewPagerWithTimer.TimerBoundaryDragListener() {
            @Override
            public void onStartBoundaryDrag() {


            }

            @Override
            public void onEndBoundaryDrag() {
                // The read flag is saved for this device type before any dialog appears, whichever
                // path follows.
                SettingsStore.getInstance(context).setGuideRead(mode, true);
                if (fromGuide) {
                    cancelDownloads();
                } else {
                    // Only the re-read path shows a confirmation; with neither flag set, nothing
                    // more happens and the screen stays open.
                    if (again) {
                        //显示提示弹窗
                        new CustomAlertDialog.Builder(context)
                                .setMessage(R.string.drive_guide_read_again_finish)
                                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        finish();
                                    }
                                })
                                .create()
                                .show();
                        // Runs right after show(), not when the user confirms the dialog.
                        SettingsStore.getInstance(context).setGuideReadAgain(mode, true);
                    }
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: with lastPage at 2, selecting page 1 does nothing; selecting page 3
                // sets lastPage to 3 and starts a fresh countdown.
                if (position > lastPage) {
                    lastPage = position;
                    if (fromGuide || again) {
                        mViewPager.startCountdown(mTvTime, pageTime);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Asks whether to go on to a device-specific teaching screen. The message depends on the
     * device type: 42 uses the re-read text, 52 its own finish text, and all others the default.
     */
    public void cancelDownloads() {
        final NbBluetoothDevice device = ScooterManager.getInstance().getDevice();
        int messageId = R.string.drive_guide_finish;
        switch (device.getDeviceType()) {
            case 42:
                messageId = R.string.drive_guide_read_again_finish;
                break;
            case 52:
                messageId = R.string.drive_guide_finish_es2;
                break;
            default:
                break;
        }
        // The dialog is not cancelable, so the user must pick a button; the Cancel listener does
        // nothing itself.
        new CustomAlertDialog.Builder(context).setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMessageText(getString(messageId))
                .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                })
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (device != null) {
                            Intent intent = null;
                            // Type 4 leads to NbMark2VehicleTeach1Activity, and types 3 and 32
                            // lead to NbMiniVehicleTeachActivity; other types get no follow-up,
                            // but the guide still closes.
                            switch (device.getDeviceType()) {
                                case 4:
                                    intent = new Intent(context, NbMark2VehicleTeach1Activity.class);
                                    break;
                                case 3:
                                case 32:
                                    intent = new Intent(context, NbMiniVehicleTeachActivity.class);
                                    break;
                                default:
                                    break;
                            }
                            if (intent != null) {
                                // Passes fromGuide on under the same "from" key this screen reads.
                                intent.putExtra("from", fromGuide);
                                startActivity(intent);
                            }
                        }
                        finish();
                    }
                })
                .create()
                .show();
    }

    @OnClick(R.id.imgLeft)
    public void onClick() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In timed mode the back key-up is returned without calling super, so Activity's default
        // back handling, which would close the screen, does not run; the user has to finish the
        // guide.
        if ((fromGuide || again) && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }

}
