/*
 * Runs a step-by-step riding tutorial for a Bluetooth-connected vehicle. Panels exist for steps 1
 * to 5, and the list of steps comes from a guide the base class downloads. initData requests the
 * guide, and loadGuideSteps starts the presenter once the list is non-empty. goToStep and showStep
 * then set up each step's panel and call presenter.startStep. The sensor callbacks
 * (onBalanceChanged, onAngleChanged, onPullProgress, updateStep5Image) update only the panel
 * matching currentStep. onGuideStateChanged ends the active step and reveals the Next button,
 * whose click advances currentStep. A main-thread Handler drives the step-1 countdown and the
 * delayed Next reveal, so it must exist before setNextButtonEnabled runs.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.BluetoothManager;
import cn.valsaro.libraries.bluetooth.BluetoothSession;
import cn.valsaro.libraries.bluetooth.MiniBluetoothSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.presenter.GuidePresenter;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;
import cn.valsaro.valsaro.common.teachview.StepView1;
import cn.valsaro.valsaro.common.teachview.StepView2;
import cn.valsaro.valsaro.common.teachview.StepView3;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Also the MarkTeachView that GuidePresenter.create(this) receives, so the presenter's view
 * callbacks arrive here.
 */
public class NbMiniVehicleTeachActivity extends BaseTeachActivity implements MarkTeachView {

    GuidePresenter presenter;
    private Context context;
    private Handler handler;
    AlertDialog dialog;
    private String[] stepTitles;
    /**
     * One-based index of the step being shown; 0 until the first goToStep or Next click, which
     * matches no sensor filter.
     */
    private int currentStep;
    private int totalSteps;
    private List<GuideBean.DataBean.GuideStepBean.StepBean> guideSteps;
    /**
     * countingDown is true while the step-1 countdown loop is posting messages; countDown holds
     * the next number to display.
     */
    private boolean countingDown;
    private int countDown;
    /**
     * Remembers which step-1 prompt is up, so standing changes only swap the tip texts on a
     * transition and not on every balance event.
     */
    private boolean keepStableShown;
    private boolean fromVio;
    /**
     * Baseline reading for step 3; -1 means no baseline yet, and the first onPullProgress value
     * fills it.
     */
    private int initialAngle = -1;
    /**
     * Last value passed to onGuideStateChanged; while true, step-1 balance events keep the view
     * centred instead of tracking the rider.
     */
    boolean stepDone;
    /**
     * Rider-standing flag pushed in by onStableChanged and read by the step 1, 2 and 4 handlers.
     */
    boolean standing;
    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.gifView)
    ImageView mImgView;
    @BindView(R.id.gifView2)
    GifImageView mGifView;
    @BindView(R.id.tvSkip)
    TextView mTvSkip;
    @BindView(R.id.vStepView1)
    StepView1 mStepView;
    @BindView(R.id.vStepView2)
    StepView2 mStepView2;
    @BindView(R.id.vStepView3)
    StepView3 mStepView3;
    @BindView(R.id.rlStep3)
    RelativeLayout mRlStep3;
    @BindView(R.id.rlStep4)
    RelativeLayout mRlStep4;
    @BindView(R.id.tvCountDown)
    TextView mTvCountDown;
    @BindView(R.id.rlCountDown)
    RelativeLayout mRlCountDown;
    @BindView(R.id.tvTipAction)
    TextView mTvTipAction;
    @BindView(R.id.tvTipAction2)
    TextView mTvTipAction2;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.rlStep5)
    RelativeLayout mRlStep5;
    @BindView(R.id.imgStep4)
    ImageView mImgView4;
    @BindView(R.id.imgStep5Left)
    ImageView mImgStep5Left;
    @BindView(R.id.imgStep5Right)
    ImageView mImgStep5Right;
    /**
     * Set by the first lift event of step 5; a later down event only updates its image once this
     * is true.
     */
    boolean liftComplete;
    private static final int MSG_COUNT_DOWN = 0x1;
    private static final int MSG_NEXT_ZOOM_DOWN = 0x02;

    /**
     * Disabling hides Next at once. Enabling on steps 1, 4 and 5 posts MSG_NEXT_ZOOM_DOWN after
     * 1000 ms, which hides that step's panel before showing Next. Other steps show Next
     * immediately.
     */
    private void setNextButtonEnabled(boolean enabled) {
        mTvNext.setClickable(enabled);
        mTvNext.setEnabled(enabled);
        if (enabled) {
            if (currentStep == 1 || currentStep == 4 || currentStep == 5) {
                Message message = new Message();
                message.what = MSG_NEXT_ZOOM_DOWN;
                handler.sendMessageDelayed(message, 1000);
            } else {
                mTvNext.setVisibility(View.VISIBLE);
            }
        } else {
            mTvNext.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        finish();
    }

    @Override
    public int getActionBarLayout() {
        return R.layout.action_bar_title;
    }

    @Override
    public void onPullProgress(int progress) {
        // Ignored outside step 3. The shown travel is the absolute distance from the first
        // reading. With a baseline of 40 and a reading of 70, the travel is 30.
        if (currentStep != 3) {
            return;
        }
        if (initialAngle < 0) {
            initialAngle = progress;
        }
        int traveledProgress = Math.abs(progress - initialAngle);
        // A travel equal to or past the view's max is lowered by one; with max 100 and travel 100
        // the view gets 99.
        if (traveledProgress >= mStepView3.getMax()) {
            traveledProgress --;
        }
        mStepView3.setProgress(traveledProgress);
    }

    @Override
    public void onAngleChanged(int angleX, int angleY) {
        // Only step 2 uses rotation. Once the rider stands, the tip is hidden on the first angle
        // event.
        if (currentStep != 2) {
            return;
        }
        if (standing && mTvTipAction.getVisibility() == View.VISIBLE) {
            mTvTipAction.setVisibility(View.GONE);
        }
        // Angles arrive in tenths: a raw 1234 is drawn as 123.4. A raw value of 3600, which is
        // 360.0 in the view, marks that direction as done.
        mStepView2.setClockWiseAngle(angleY / 10f);
        mStepView2.setAntiClockWiseAngle(angleX / 10f);


        if (angleX >= 3600) {
            mStepView2.markAntiClockWiseDone();
        }
        if (angleY >= 3600) {
            mStepView2.markClockWiseDone();
        }
    }

    @Override
    public void onBalanceChanged(int balance, int leftWheelAngle, int rightWheelAngle) {
        // Step 1 only. After the step is reported finished, every event re-centres the view,
        // cancels any countdown and resets it, so later wheel motion cannot restart the countdown.
        if (currentStep == 1) {
            if (stepDone) {
                mStepView.setEnable(true);
                mStepView.setPosition(0, 0, 100);
                countingDown = false;
                handler.removeMessages(MSG_COUNT_DOWN);
                mStepView.reset();
                return;
            }
            // The position indicator is active only while standing. The x offset is half the
            // wheel-angle difference, so left 30 and right 10 give 10. y is the negated balance
            // value.
            mStepView.setEnable(standing);
            int offsetX = (leftWheelAngle - rightWheelAngle) / 2;
            mStepView.setPosition(offsetX, -balance, 100);
            if (mStepView.isInCenter()) {
                if (mTvTipAction.getVisibility() != View.GONE) {
                    mTvTipAction.setVisibility(View.GONE);
                }
                if (mTvTipAction2.getVisibility() != View.VISIBLE) {
                    mTvTipAction2.setVisibility(View.VISIBLE);
                    mTvTipAction2.setText(R.string.vehicle_teach_step_1_keep_stable);
                }
                // The countdown is started only once per centred stretch. countDown 5 plus an
                // immediate message shows 5, 4, 3, 2, 1, 0 at one-second steps.
                if (!countingDown) {
                    countingDown = true;
                    countDown = 5;
                    mRlCountDown.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(MSG_COUNT_DOWN);
                }
            } else {
                // Leaving the centre during a countdown cancels the pending tick and hides the
                // counter. The prompt is then chosen by whether the rider is standing.
                if (countingDown && countDown >= 0) {
                    countingDown = false;
                    handler.removeMessages(MSG_COUNT_DOWN);
                    mRlCountDown.setVisibility(View.GONE);
                    if (standing) {
                        if (mTvTipAction.getVisibility() != View.GONE) {
                            mTvTipAction.setVisibility(View.GONE);
                        }
                        if (mTvTipAction2.getVisibility() != View.VISIBLE) {
                            mTvTipAction2.setVisibility(View.VISIBLE);
                            mTvTipAction2.setText(R.string.vehicle_teach_step_1_keep_stable);
                        }
                    } else {
                        if (mTvTipAction.getVisibility() != View.VISIBLE) {
                            mTvTipAction.setVisibility(View.VISIBLE);
                            mStepView.setEnable(false);
                            mTvTipAction.setText(R.string.vehicle_teach_step_1_get_up);
                        }
                        if (mTvTipAction2.getVisibility() != View.GONE) {
                            mTvTipAction2.setVisibility(View.GONE);
                        }
                    }
                }
                // Without a countdown to cancel, the prompt is switched only when standing differs
                // from keepStableShown.
                if (standing) {
                    if (!keepStableShown) {
                        keepStableShown = true;
                        if (mTvTipAction.getVisibility() != View.GONE) {
                            mTvTipAction.setVisibility(View.GONE);
                        }
                        if (mTvTipAction2.getVisibility() != View.VISIBLE) {
                            mTvTipAction2.setVisibility(View.VISIBLE);
                            mTvTipAction2.setText(R.string.vehicle_teach_step_1_keep_stable);
                        }
                    }
                } else {
                    if (keepStableShown) {
                        keepStableShown = false;
                        if (mTvTipAction.getVisibility() != View.VISIBLE) {
                            mTvTipAction.setVisibility(View.VISIBLE);
                            mStepView.setEnable(false);
                            mTvTipAction.setText(R.string.vehicle_teach_step_1_get_up);
                        }
                        if (mTvTipAction2.getVisibility() != View.GONE) {
                            mTvTipAction2.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback for the activity's Handler. It returns false, so the Handler's own handleMessage
     * still runs after it.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_DOWN:
                    // Each tick shows countDown, decrements it and schedules the next tick after
                    // 1000 ms. After 0 is shown, countDown becomes -1 and the loop stops by
                    // itself. Clearing countingDown or removing the message stops it early.
                    if (countingDown && countDown >= 0) {
                        mTvCountDown.setText("" + countDown);
                        countDown--;
                        handler.sendEmptyMessageDelayed(MSG_COUNT_DOWN, 1000);
                    }
                    break;
                case MSG_NEXT_ZOOM_DOWN:
                    // Hides the panel of the step that just finished, picked by currentStep at
                    // delivery time, then reveals Next.
                    if (currentStep == 1) {
                        mStepView.setVisibility(View.GONE);
                    } else if (currentStep == 4) {
                        mRlStep4.setVisibility(View.GONE);
                    } else if (currentStep == 5) {
                        mRlStep5.setVisibility(View.GONE);
                    }
                    mTvNext.setVisibility(View.VISIBLE);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onInjected(ActivityComponent activityComponent) {

    }

    @Override
    public void onStableChanged(boolean standing) {
        this.standing = standing;
    }

    @Override
    public void onStateChanged(boolean connected, Object... v) {
        // On disconnect the downloaded steps, if any, are reloaded, which calls
        // presenter.startGuide again. Connect events go to the base class.
        if (!connected) {
            if (hasGuideSteps()) {
                onGuideLoaded();
            }
        } else {
            super.onStateChanged(connected, v);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_vehicle_teach_mini;
    }

    @Override
    public void goToStep(int step) {
        currentStep = step;

        if (step != 1) {
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session == null) {
                return;
            }
            if (session instanceof MiniBluetoothSession) {
                if (session.isMoving() || !session.isRemoteConnected()) {
                    showContinueDialog();
                    return;
                }
            } else if (session.isMoving()) {
                showContinueDialog();
                return;
            }
        }
        showStep(currentStep);
    }

    @Override
    public void onGuideStateChanged(boolean finished) {
        stepDone = finished;
        if (currentStep == 1) {
            mStepView.setPosition(0, 0, 100);
            mStepView.reset();
            countingDown = false;
            handler.removeMessages(MSG_COUNT_DOWN);
            presenter.stopStep();
            mRlCountDown.setVisibility(View.GONE);
            mTvTipAction.setVisibility(View.GONE);
            mTvTipAction2.setVisibility(View.GONE);
        } else if (currentStep == 2) {
            presenter.stopStep();
            mStepView2.setVisibility(View.GONE);
        } else if (currentStep == 3) {
            presenter.stopStep();
            mRlStep3.setVisibility(View.GONE);
        } else if (currentStep == 4) {
            presenter.stopStep();
        } else if (currentStep == 5) {
            presenter.stopStep();
            setNextButtonEnabled(true);
            BluetoothSession session = BluetoothManager.getInstance().getSession();
            if (session instanceof MiniBluetoothSession) {
                if (session.isRemoteConnected()) {
                    presenter.sendShutdown();
                }
            }
            return;
        } else {
            return;
        }
        setNextButtonEnabled(true);
    }

    /**
     * Does nothing until steps are loaded or when step is past the list end. The title is
     * stepTitles[step - 1] and the animation is the step's local GIF file.
     */
    public void showStep(int step) {
        if (guideSteps == null || step > guideSteps.size()) {
            return;
        }
        mTvTitle.setText(stepTitles[step - 1]);

        try {
            GifDrawable drawable = new GifDrawable(guideSteps.get(step - 1).getLocalUrl());
            drawable.a(0);
            mGifView.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (step > guideSteps.size()) {
            return;
        }
        // The presenter starts listening for the step before its panel becomes visible.
        presenter.startStep(step);
        switch (step) {
            case 1:
                countingDown = false;
                mTvTipAction.setText(R.string.vehicle_teach_step_1_get_up);
                mStepView.setEnable(false);
                mStepView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mStepView2.setVisibility(View.VISIBLE);
                break;
            case 3:
                mRlStep3.setVisibility(View.VISIBLE);
                break;
            // Step 4 shows the position view disabled, with the get-down prompt, until
            // onStep4Resumed reacts to the standing state.
            case 4:
                mRlStep4.setVisibility(View.VISIBLE);
                mStepView.setVisibility(View.VISIBLE);
                mStepView.setEnable(false);
                mTvTipAction.setVisibility(View.VISIBLE);
                mTvTipAction.setText(R.string.vehicle_teach_step_4_getdown);
                break;
            case 5:
                mRlStep5.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void updateStep5Image(boolean b) {
        // Step 5 only. A lift (true) swaps the left image once. A put-down (false) swaps the right
        // image only after a lift was seen.
        if (currentStep != 5) {
            return;
        }
        if (b) {
            if (liftComplete) {
                return;
            }
            liftComplete = true;
            mImgStep5Left.setImageResource(R.drawable.nb_teach_lift_complete);
        } else {
            if (!liftComplete) {
                return;
            }
            mImgStep5Right.setImageResource(R.drawable.nb_teach_down_complete);
        }
    }

    @Override
    public void initData() {
        // The handler is created first, because setNextButtonEnabled at the end of this method and
        // every later message need it.
        handler = new Handler(callback);
        context = this;
        // The boolean extra "from" selects the flow: the skip button, the finish texts and the
        // follow-up remote-control tutorial depend on it.
        fromVio = getIntent().getBooleanExtra("from", false);
        stepTitles = getResources().getStringArray(R.array.vehicle_teach_mini_step);
        presenter = GuidePresenter.create(this);
        String name = BluetoothManager.getInstance().getSession().getDeviceName();
        int type = BluetoothManager.getInstance().getDevice().getType();

        // Skip is offered only for device type 6 opened with the "from" flag.
        if (type == 6 && fromVio) {
            mTvSkip.setVisibility(View.VISIBLE);
        } else {
            mTvSkip.setVisibility(View.GONE);
        }
        // The guide is requested by device type and name. The base class's guideCallback is
        // expected to lead to onGuideLoaded.
        requestGuide(type, name, guideCallback);
        setNextButtonEnabled(false);
    }

    @Override
    public void showConnectDialog(boolean show) {
        // Any open dialog is dismissed before a new one replaces the shared field. A false
        // argument leaves the current dialog as it is.
        if (show) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                    .setMessage(R.string.activate_ptz_connect).setGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.window_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            dialog.show();
        }
    }

    @Override
    public void onGuideLoaded() {
        loadGuideSteps();
    }

    @Override
    public void onFinishAction() {
        super.onFinishAction();
        finish();
    }

    /**
     * Takes the base class's downloaded list. totalSteps is set and the guide started only for a
     * non-empty list, so an empty or null list leaves the screen idle.
     */
    public void loadGuideSteps() {
        guideSteps = guideStepList;
        if (guideSteps != null && guideSteps.size() > 0) {
            totalSteps = guideSteps.size();
            presenter.startGuide();
        }
    }

    /**
     * Asks before leaving; only the confirm button finishes the activity.
     */
    public void showExitDialog() {
        dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                .setMessageText(getString(R.string.vehicle_teach_exit_dlg))
                .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(R.string.window_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onStep4Resumed() {
        // Step 4 only. While the rider still stands, the disabled position view and the get-down
        // prompt stay up. Once off, the prompts are hidden and the step 4 image is shown.
        if (currentStep != 4) return;

        if (standing) {
            mStepView.setVisibility(View.VISIBLE);
            mStepView.setEnable(false);
            mTvTipAction.setVisibility(View.VISIBLE);
            mTvTipAction.setText(R.string.vehicle_teach_step_4_getdown);
        } else {
            mStepView.setVisibility(View.GONE);
            mTvTipAction2.setVisibility(View.GONE);
            mTvTipAction.setVisibility(View.GONE);
            mImgView4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown and Next-reveal messages so none reaches views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        presenter.destroy();

    }

    /**
     * Pausing and resuming are passed to the presenter so its step work follows the activity's
     * visibility.
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    /**
     * The dialog cannot be cancelled by touching outside, so the user must choose. Continue
     * retries the current step and cancel restarts at step 1; neither repeats goToStep's motion
     * check.
     */
    public void showContinueDialog() {
        dialog = new AlertDialog.Builder(context).setTitle(R.string.window_prompt)
                .setMessage(R.string.vehicle_teach_continue_dlg_msg).setGravity(Gravity.CENTER)
                .setCancelable(false).setPositiveButton(R.string.vehicle_teach_continue_dlg_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showStep(currentStep);
                    }
                }).setNegativeButton(R.string.vehicle_teach_continue_dlg_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentStep = 1;
                        showStep(currentStep);
                    }
                }).create();
        dialog.show();
    }

    /**
     * The back key asks for confirmation instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @OnClick({R.id.imgLeft, R.id.tvNext, R.id.tvSkip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
            showExitDialog();
            break;
            case R.id.tvNext:
            // Before the last step, Next calls showStep directly, so goToStep's motion and remote
            // checks do not apply here.
            if (currentStep < totalSteps) {
                currentStep ++;
                showStep(currentStep);
            } else if (currentStep == totalSteps) {
                // On the last step the ending depends on device type. Types 3 and 32 mark the
                // session as taught and show a finish dialog. Type 6 either chains to the
                // remote-control tutorial or closes. Any other type only hides Next.
                int type = BluetoothManager.getInstance().getDevice().getType();
                if (type == 3 || type == 32) {
                    String msg = getString(fromVio ? R.string.vehicle_teach_mini_finish : R.string.vehicle_teach_finish_from_more_dlg);
                    BluetoothManager.getInstance().getSession().setTeachCompleted(true);
                    dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                            .setMessageText(msg).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).create();
                    dialog.show();
                } else if (type == 6) {
                    if (fromVio) {
                        String msg = getString(R.string.vehicle_teach_vio_finish);
                        dialog = new AlertDialog.Builder(context).setGravity(Gravity.CENTER)
                                .setMessageText(msg).setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (fromVio) {
                                            startActivity(new Intent(context, NbVioRemoteControlTeachActivity.class));
                                        }
                                        finish();
                                    }
                                }).create();
                        dialog.show();
                    } else {
                        finish();
                    }
                }
            }
            // Next is hidden after every click until onGuideStateChanged reveals it again. From
            // the last step on, its label reads complete.
            setNextButtonEnabled(false);
            if (currentStep >= totalSteps) {
                mTvNext.setText(R.string.window_complete);
            }
            break;
            case R.id.tvSkip:
            // Skipping sends a shutdown when a Mini remote is connected, on either path. Only the
            // "from" path opens the remote-control tutorial before this activity finishes.
            if (fromVio) {
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                if (session instanceof MiniBluetoothSession) {
                    if (session.isRemoteConnected()) {
                        presenter.sendShutdown();
                    }
                }
                startActivity(new Intent(context, NbVioRemoteControlTeachActivity.class));
            } else {
                BluetoothSession session = BluetoothManager.getInstance().getSession();
                if (session instanceof MiniBluetoothSession) {
                    if (session.isRemoteConnected()) {
                        presenter.sendShutdown();
                    }
                }
            }
            finish();
            break;
        }
    }
}
