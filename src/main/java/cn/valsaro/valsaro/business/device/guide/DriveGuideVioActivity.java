/*
 * Plays the first step of a driving guide as an animated GIF and unlocks the next button once one
 * full play has elapsed. initView reads the "from" and "again" extras, the Bluetooth session and
 * the connected device id, then calls loadGuide. onDataReady takes the GIF from
 * BaseTeachActivity.guideSteps and posts message 1 after its duration. That message marks the
 * guide read and enables next. The click handler then branches on the two extras, either moving to
 * the mini vehicle teaching screen or confirming a second reading.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.libraries.device.BluetoothSession;
import cn.valsaro.libraries.dialog.AlertDialog;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.presenter.GuidePresenter;
import cn.valsaro.valsaro.business.device.view.BatteryCellView;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;
import cn.valsaro.valsaro.config2.UnitSettings;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DriveGuideVioActivity extends BaseTeachActivity implements BatteryCellView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.gifView)
    GifImageView mGifView;

    GuidePresenter presenter;

    GifDrawable gifDrawable;

    /**
     * GIF length in milliseconds from getDuration; it is the delay before message 1 is handled.
     */
    int duration = 0;

    private boolean from;
    private boolean again;

    private List<GuideBean.DataBean.GuideStepBean.StepBean> steps;

    /**
     * Snapshot of the connection state taken in initView and never refreshed, so the click handler
     * acts on the state from when the screen opened.
     */
    private boolean connected;
    /**
     * Stays 0 when no device is connected during initView.
     */
    private int deviceId;
    private Context context;

    private final int mode = 1;
    private Handler handler;

    /**
     * Built without an explicit Looper, so the Handler uses the looper of the constructing thread,
     * the main thread for an activity; this lets its callback update views.
     */
    public DriveGuideVioActivity() {
        // message 1 arrives once the guide animation has played through
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.what == 1) {
                    // On first use the presenter is also told the guide is finished.
                    if(BluetoothManager.getInstance().getSession().isFirstUse()) {
                        presenter.finishGuide();
                    }

                    NbBluetoothDevice connectedDevice = BluetoothManager.getInstance().getConnectedDevice();
                    if(connectedDevice != null) {
                        int deviceId = connectedDevice.getDeviceId();
                        UnitSettings.getInstance(context).setGuideRead(deviceId,true);
                    }
                    mTvNext.setEnabled(true);
                }
                return false;
            }
        });
    }

    @Override
    public void exitPage() {
        super.exitPage();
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
    public void onLoadResult(boolean success, Object... args) {
        // When loading fails, a stored guide is used if one exists. Without one, no animation
        // plays and next keeps the state set in initView.
        if(!success) {
            if(hasLocalGuide()) {
                onDataReady();
            }
        } else {
            super.onLoadResult(success, args);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_drive_guide_vio;
    }

    @Override
    public void initView() {
        context = this;
        mTvTitle.setText(getString(R.string.drive_guide_title));
        from = getIntent().getBooleanExtra("from",false);
        again = getIntent().getBooleanExtra("again",false);
        presenter = new GuidePresenter(this);

        connected = BluetoothManager.getInstance().getSession().isConnected();

        BluetoothSession btSession = BluetoothManager.getInstance().getSession();
        if(!connected) {
            mTvNext.setEnabled(false);
        } else {
            mTvNext.setEnabled(true);
        }

        // Opened with neither extra, the screen only shows the guide: next is hidden and the guide
        // is marked read up front.
        if(!from && !again) {
            UnitSettings.getInstance(context).setGuideRead(6,true);
            mTvNext.setVisibility(View.GONE);
        } else {
            mTvNext.setVisibility(View.VISIBLE);
        }

        String productId = btSession.getProductId();

        // The connected device's id is read when one exists; otherwise deviceId keeps its current value.
        NbBluetoothDevice connectedDevice = BluetoothManager.getInstance().getConnectedDevice();
        if(connectedDevice != null) {
            deviceId = connectedDevice.getDeviceId();
        }

        loadGuide(deviceId,productId,imgModeLock);
    }

    @Override
    public void onDataReady() {
        steps = BaseTeachActivity.guideSteps;
        if (steps != null && steps.size() > 0) {
            try {
                gifDrawable = new GifDrawable(steps.get(0).getLocalUrl());
                gifDrawable.a(0);
                mGifView.setImageDrawable(gifDrawable);
                duration = gifDrawable.getDuration();
                // For a GIF whose getDuration is 1000, message 1 is handled 1000 ms later and next
                // becomes enabled then.
                handler.sendEmptyMessageDelayed(1,duration);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError() {
        super.onError();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops a delayed message 1 from touching views and settings
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick({R.id.imgLeft, R.id.tvNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvNext:
                // from takes priority over again. The teaching screen opens only if no device was
                // connected at initView, and in every from case this screen finishes and the guide
                // is marked read for deviceId.
                if (from) {
                    if(!connected) {
                        Intent intent = new Intent(context, NbMiniVehicleTeachActivity.class);
                        intent.putExtra("from",from);
                        startActivity(intent);
                    }
                    finish();
                    UnitSettings.getInstance(context).setGuideRead(deviceId,true);
                } else if(again){
                    new AlertDialog.Builder(context)
                            .setMessage(R.string.drive_guide_read_again_finish)
                            .setPositiveButton(R.string.window_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .create()
                            .show();
                    // This runs right after the dialog is shown, so the second reading is recorded
                    // whether or not the user presses confirm.
                    UnitSettings.getInstance(context).setGuideReadAgain(deviceId,true);
                }
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false skips Activity.onKeyUp, where a back key release normally becomes
        // onBackPressed, so the back key does not leave either flow.
        if((from || again) && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }
}
