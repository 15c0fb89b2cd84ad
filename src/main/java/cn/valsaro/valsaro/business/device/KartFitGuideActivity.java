/*
 * Plays a fixed guide video and then lets the user continue. initViews shows the next button only
 * when the intent extra kart_mode is true. It then hands the stored video address, inside a map
 * keyed "url", to the player through its setup calls. The back arrow closes the screen only while
 * a current device is connected; otherwise it runs the same openPage(2) as the next button. Back
 * presses first check g.b(), and pausing calls g.a() after the default handling.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.g;
import cn.valsaro.libraries.bluetooth.BluetoothMessage;
import cn.valsaro.libraries.bluetooth.NbBluetoothDevice;
import cn.valsaro.libraries.manager.BluetoothManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.NbGuideVideoPlayer;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import java.util.LinkedHashMap;

public class KartFitGuideActivity extends BaseActivity2{
    private Context mContext;
    @BindView(R.id.videoPlayer)
    NbGuideVideoPlayer mVideoPlayer;
    @BindView(R.id.tvNext)TextView mTvNext;
    @BindView(R.id.tvTitle)TextView mTvTitle;
    private static String sVideoUrl = "https://cdn.example/karting_zh/fit_guide.mp4";


    @Override
    public int getActionBarLayoutId() {
        return R.layout.action_bar_title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kart_fit_guide;
    }

    @Override
    public void initViews() {
        mContext = this;
        boolean isKartMode = getIntent().getBooleanExtra("kart_mode",false);
        if(isKartMode){
            mTvNext.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space, so the layout looks the same in
            // both modes.
            mTvNext.setVisibility(View.INVISIBLE);
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("url",sVideoUrl);
        // The player receives an Object array holding the map and the flag true, followed by two
        // zeros and an empty string.
        Object[] data = new Object[]{linkedHashMap,true};
        mVideoPlayer.setIsFirst(false);
        mVideoPlayer.a(data,0,0, "");
        mVideoPlayer.d();
    }

    @Override
    public void onDeviceStateChanged(BluetoothMessage message) {
        switch (message.getState()) {
            default:
                break;
        }
    }

    @Override
    public void onInjectComponent(ActivityComponent activityComponent) {

    }

    @OnClick({R.id.tvNext,R.id.imgLeft})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                // getCurrentDevice can return null, so the null check must come before
                // isConnected.
                NbBluetoothDevice device = BluetoothManager.getInstance().getCurrentDevice();
                if(device!=null&&device.isConnected()){
                    finish();
                    return;
                }
                // not connected: continue like the next button
            case R.id.tvNext:
                openPage(2);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // When g.b() returns true the press is consumed and super is skipped, so the activity
        // stays open.
        if(g.b()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        g.a();
    }
}
