/*
 * Runs a step-by-step tutorial for remote-controlling a Bluetooth device, with a title, a GIF and
 * a status tip for each step. initData checks the current Bluetooth session. If that session
 * supports remote control, it sets up the device and starts a GuideHelper; otherwise a blocking
 * dialog either closes the screen or sends the user to firmware update. onShow calls
 * startTeaching, which reads guideSteps and shows step 1. After that, updateTipState and
 * updateProgress react to device state and reveal the Next button when a step is done. currentStep
 * is shared by all of these and decides which widgets each callback changes.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.BluetoothSession;
import cn.valsaro.libraries.bluetooth.VioSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.FwUpdateActivity;
import cn.valsaro.valsaro.business.device.guide.helper.GuideHelper;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;
import cn.valsaro.valsaro.common.teachview.StepView3;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NbVioRemoteControlTeachActivity extends BaseTeachActivity implements TeachView2 {
    @Override
    public void onBackExit() {
        // finish() runs after the base handling, so back always closes this tutorial.
        super.onBackExit();
        finish();
    }

    @Override
    public int getToolbarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * i is 1-based and indexes both stepTitles and steps at i - 1, so it must be between 1 and
     * stepCount. For example, i = 2 reads stepTitles[1] and steps.get(1).
     */
    public void showStep(int i) {
        mTvTitle.setText(stepTitles[i - 1]);
        try {
            GifDrawable gifFromAssets = new GifDrawable(steps.get(i - 1).getLocalUrl());
            mGifView.setImageDrawable(gifFromAssets);
        } catch (IOException e) {
            e.printStackTrace();
        }
        switch (i) {
            case 1:
                mTvStepTip.setVisibility(View.VISIBLE);
                mTvStepTip.setText(R.string.remote_control_vio_step1);
                // Next starts disabled on step 1, and updateTipState enables it once Bluetooth
                // reports connected.
                mTvNext.setEnabled(false);
                mTvNext.setVisibility(View.VISIBLE);
                mRlStep.setVisibility(View.GONE);
                break;
            case 2:
                // Clears the progress bar so a value left from the previous step is not shown.
                mStepView.setProgress(0.0F);
                mTvStepTip.setVisibility(View.VISIBLE);
                mTvStepTip.setText(R.string.remote_control_vio_step2);
                mTvNext.setVisibility(View.GONE);
                mRlStep.setVisibility(View.VISIBLE);
                break;
            case 3:
                mStepView.setProgress(0.0F);
                mTvStepTip.setVisibility(View.VISIBLE);
                mTvStepTip.setText(R.string.remote_control_vio_step3);
                mTvNext.setVisibility(View.GONE);
                mRlStep.setVisibility(View.VISIBLE);
                break;
            // Any other step number only changes the title and the GIF.
            default:
                break;
        }
        // guideHelper exists only if initData found a supported session, so it may still be null
        // here.
        if (guideHelper != null) {
            guideHelper.onStepChanged(i);
        }
    }

    @Override
    public void updateProgress(int degree, boolean stopped) {
        // Clamps degree into [0, max]. For example, with a max of 360 a reading of 400 becomes
        // 360, and a reading of -5 becomes 0.
        if (degree >= mStepView.getMax()) {
            degree = (int) mStepView.getMax();
            mStepView.setProgress(degree);
            // A full bar ends the step only on step 2 while the device is not stopped. On step 3
            // the bar simply stays full.
            if (!stopped && currentStep == 2) {
                mRlStep.setVisibility(View.GONE);
                mTvStepTip.setVisibility(View.GONE);
                mTvNext.setVisibility(View.VISIBLE);
                guideHelper.onFinished();
            }
        } else if (degree <= 0) {
            degree = 0;
        }
        mStepView.setProgress(degree);
    }

    @Override
    public void inject(ActivityComponent activityComponent) {
    	
    }

    @Override
    public void handleResult(boolean success, Object... args) {
        if (!success) {
            if (isDeviceReady()) {
                onShow();
                return;
            }
        } else {
            super.handleResult(success, args);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_control_teach_vio;
    }

	
    /**
     * Filled from guideSteps in startTeaching. Each entry's local URL is the GIF file for that
     * step.
     */
    private List<GuideBean.DataBean.GuideStepBean.StepBean> steps;
    private String[] stepTitles;
    /**
     * The int default is 0 until teaching starts, so updateTipState matches no case and changes
     * nothing before then.
     */
    private int currentStep;
    private int stepCount;
    private Context context;
    private GuideHelper guideHelper;

    @Override
    public void initData() {
        // Kept so that the anonymous dialog listeners, where this means the listener, can still
        // start activities.
        context = this;
        stepTitles = getResources().getStringArray(R.array.remote_control_teach_vio_step);
        // The first title is set before the session check, so the header is shown even when a
        // dialog appears.
        mTvTitle.setText(stepTitles[0]);
        BluetoothSession session = BluetoothManager.getInstance().getSession();
        if (session != null && session instanceof VioSession) {
        	if (((VioSession) session).isRemoteControlSupported()) {
        	     // This is the only branch that sets up the device and creates guideHelper. The
        	     // return skips both dialogs below.
        	     setupDevice(BluetoothManager.getInstance().getDevice().getId(), BluetoothManager.getInstance().getSession().getDeviceType(), imgModeForward);
                 guideHelper = new GuideHelper(this);
                 guideHelper.start();
                 return;
        	}
        	 // Reached when the session is a VioSession without remote-control support. The dialog
        	 // cannot be cancelled, so the user must either leave or go to firmware update.
        	 new AlertDialog.Builder(this).setCancelable(false)
             .setTitle(R.string.remote_control_vio_not_support)
             .setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     finish();
                 }
             })
             .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     Intent intent = new Intent();
                     intent.setClass(context, FwUpdateActivity.class);
                     startActivity(intent);
                     // Closing this screen after starting firmware update means going back from
                     // the update does not return here.
                     finish();
                 }
             }).create().show();
        } else {
        	 // Reached with no session or a session of another type. The only choice is to close
        	 // the screen.
        	 new AlertDialog.Builder(this).setCancelable(false)
             .setTitle(R.string.remote_control_vio_device_invalid)
             .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     finish();
                 }
             }).create().show();
		}
    }
    
	@Override
	public void onShow() {
		super.onShow();
		// Each call restarts the tutorial from step 1.
		startTeaching();
	}
	@Override
    public void onExit() {
        super.onExit();
        finish();
    }


    public void startTeaching() {

        steps = guideSteps;
        // With guideSteps null or empty nothing is shown, and currentStep keeps its earlier value.
        if(steps != null && steps.size() > 0){
            // The step count is limited by both the title array and the number of guide steps.
            stepCount = Math.min(stepTitles.length, steps.size());
            // With 3 titles and 5 guide steps, stepCount is 3. Next on step 3 then opens the
            // completion dialog instead of a fourth step.
            currentStep = 1;
            showStep(currentStep);
        }
    }

    @OnClick({R.id.imgLeft, R.id.tvNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvNext: // 下一步
                // Next moves forward until currentStep reaches stepCount, and on the last step it
                // shows the completion dialog. If currentStep is above stepCount, Next does
                // nothing.
                if (currentStep < stepCount) {
                    currentStep++;
                    showStep(currentStep);
                } else if (currentStep == stepCount) {
                    new AlertDialog.Builder(context).setGravity(Gravity.CENTER).
                    setMessage(getString(R.string.remote_control_vio_finish)).
                    setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * mStepView and mRlStep form the progress area shown only on steps 2 and 3.
     */
    @BindView(R.id.vStepView)
    StepView3 mStepView;
    @BindView(R.id.gifView2)
    GifImageView mGifView;
    @BindView(R.id.tvStepTip)
    TextView mTvStepTip;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.rlStepMileage)
    RelativeLayout mRlStep;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;

    @Override
    protected void onDestroy() {
        // guideHelper follows the activity lifecycle, but only when initData created it.
        super.onDestroy();
        if (guideHelper != null){
            guideHelper.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (guideHelper != null){
            guideHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (guideHelper != null){
            guideHelper.resume();
        }
    }

    @Override
    public void updateTipState(boolean isBleConn, boolean isFollowMode, boolean isRemoteMode, boolean isVioOk) {
        // currentStep decides which device conditions matter. A step number without a case, such
        // as 0 before teaching starts, is ignored.
        switch (currentStep) {
            case 1:
                if (isBleConn) {
                    // The visibility and enabled checks change a widget only when its state
                    // actually differs.
                    if (mTvStepTip.getVisibility() == View.VISIBLE){
                        mTvStepTip.setVisibility(View.GONE);
                    }
                    if (!mTvNext.isEnabled()) {
                        mTvNext.setEnabled(true);
                    }
                } else {
                    if (mTvStepTip.getVisibility() != View.VISIBLE){
                        mTvStepTip.setVisibility(View.VISIBLE);
                    }
                    if (mTvNext.isEnabled()) {
                        mTvNext.setEnabled(false);
                    }
                }
                break;
            case 2:
                // On step 2 a true isVioOk hides the progress area and shows Next, like a full bar
                // does in updateProgress. Otherwise the tip asks for a connection or for remote
                // mode without follow mode.
                if (isVioOk){
                    mRlStep.setVisibility(View.GONE);
                    mTvStepTip.setVisibility(View.GONE);
                    mTvNext.setVisibility(View.VISIBLE);
                }else {
                    if (isBleConn && isRemoteMode && !isFollowMode) {
                        mTvStepTip.setText(R.string.remote_control_vio_step2);
                    } else if (!isBleConn) {
                        mTvStepTip.setText(R.string.remote_control_vio_step1);
                    }else {
                        mTvStepTip.setText(R.string.remote_control_vio_not_remote_mode);
                    }
                }
                break;
            case 3:
                // Step 3 expects follow mode instead. A lost Bluetooth link shows the step-1
                // connection tip again on either step.
                if (isVioOk){
                    mRlStep.setVisibility(View.GONE);
                    mTvStepTip.setVisibility(View.GONE);
                    mTvNext.setVisibility(View.VISIBLE);
                }else {
                	if (isBleConn && isFollowMode) {
                		mTvStepTip.setText(R.string.remote_control_vio_step3);
                	} else if (!isBleConn) {
                		mTvStepTip.setText(R.string.remote_control_vio_step1);
                	}else {
                		mTvStepTip.setText(R.string.remote_control_vio_not_follow_mode);
                	}
                }
                break;
        }
    }
}
