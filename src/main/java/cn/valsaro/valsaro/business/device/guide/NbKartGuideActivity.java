/*
 * Plays the kart safety guide videos and leads to the kart teaching screen. initView reads the
 * "from" extra, sets which of back and next are visible, and loads the guide for the connected
 * device and product. It also creates a KartPresenter whose pause, resume and destroy follow the
 * activity lifecycle. Once the guide is ready, loadVideos hands the local video URLs to the
 * player. When the first play completes, the listener moves the presenter to step 1 and plays the
 * list again with the second flag set to true.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.g;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.device.BluetoothManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.presenter.KartPresenter;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;

import java.util.LinkedHashMap;
import java.util.List;

public class NbKartGuideActivity extends BaseTeachActivity implements KartTeachView {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvNext)
    TextView mTvNext;
    @BindView(R.id.videoPlayer)
    NbGuideVideoPlayer mVideoPlayer;

    private Context context;
    private List<GuideBean.DataBean.GuideStepBean.StepBean> steps;
    private boolean from;
    KartPresenter presenter;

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
    public void onKartEvent(boolean isRunning) {

    }

    @Override
    public void onBrakeEvent(boolean isBraking) {

    }

    @Override
    public void onStickMoved(int mapped) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // On first use a connection change leaves next as it is; otherwise any change, connected
        // or not, enables it.
        if(!BluetoothManager.getInstance().getSession().isFirstUse()) {
            mTvNext.setEnabled(true);
        }
    }

    @Override
    public void onLoadResult(boolean success, Object... args) {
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
        return R.layout.activity_drive_guide_kart;
    }

    @Override
    public void initView() {
        context = this;
        from = getIntent().getBooleanExtra("from",false);

        // From the setup flow the user can only go forward, so back is hidden; otherwise only back
        // is offered.
        if(from) {
            mImgLeft.setVisibility(View.INVISIBLE);
            mTvNext.setVisibility(View.VISIBLE);
        } else {
            mImgLeft.setVisibility(View.VISIBLE);
            mTvNext.setVisibility(View.INVISIBLE);
        }

        String productId = BluetoothManager.getInstance().getSession().getProductId();

        // The connected device's id is read when one exists; otherwise 0 is used.
        NbBluetoothDevice connectedDevice = BluetoothManager.getInstance().getConnectedDevice();
        int deviceId = connectedDevice != null ? connectedDevice.getDeviceId() : 0;

        loadGuide(deviceId,productId,imgModeLock);

        // First use starts with next disabled and the player's first-play flag on; the completion
        // listener clears that flag.
        if(BluetoothManager.getInstance().getSession().isFirstUse()) {
            mTvNext.setEnabled(false);
            mVideoPlayer.setIsFirst(true);
        } else {
            mTvNext.setEnabled(true);
            mVideoPlayer.setIsFirst(false);
        }
        mTvTitle.setText(R.string.kart_guide_safe);

        presenter = new KartPresenter(this);
    }

    @Override
    public void onDataReady() {
        loadVideos();
    }

    @Override
    public void onError() {
        super.onError();
        finish();
    }

    /**
     * Shared by loadVideos and the completion listener: slot 0 holds the URL map, slot 1 a flag
     * that starts false and becomes true after the first completed play.
     */
    Object[] objects = new Object[2];

    public void loadVideos() {
        steps = BaseTeachActivity.guideSteps;
        // Insertion order is kept, so keys follow step order; with three steps the map holds url0,
        // url1 and url2.
        LinkedHashMap<String,String> map = new LinkedHashMap<>();
        for(int i=0;i<steps.size();i++) {
            map.put("url" + i,
                    steps.get(i).getLocalUrl());
        }
        objects[0] = map;
        objects[1] = false;

        if (steps != null && steps.size() > 0) {
             mVideoPlayer.a(objects,0,0, "");

            mVideoPlayer.d();
            mVideoPlayer.setJZVideoListener(new NbGuideVideoPlayer.PlayCompleteListener() {
                @Override
                public void onPlayCompleted() {
                    presenter.setStep(1);
                    objects[1] = true;
                    mVideoPlayer.setIsFirst(false);
                    mVideoPlayer.a(objects,0,0, "");
                    mVideoPlayer.d();
                }
            });
        }
    }

    @Override
    public void showCompleteState() {

    }

    @Override
    public void onBackPressed() {
        // When g.b() returns true, the back press stops here and the activity stays open.
        if (g.b()) {
            return;
        }
        super.onBackPressed();
    }

    @OnClick({R.id.imgLeft, R.id.tvNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.tvNext:
                // Next always goes to NbKartTeachActivity with the same from flag and closes this
                // guide.
                Intent intent = new Intent(context, NbKartTeachActivity.class);
                intent.putExtra("from",from);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Ignoring the back key release while from is set keeps Activity.onKeyUp from turning it
        // into onBackPressed.
        if(from && keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        g.a();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }


}
