/*
 * Plays the kart dismount guide as a sequence of step videos. initView requests the TYPE_DISMOUNT
 * guide for the current device. handleLoadResult adds an offline path through
 * prepareDismountSteps, and onGuideReady hands the ordered video URLs to the player. Load failure,
 * cancellation and the back arrow close the screen; the back key and onPause also call the static
 * methods of g.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.g;
import cn.valsaro.libraries.protocol.ScooterManager;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;
import cn.valsaro.valsaro.common.retrofit.service.beans.GuideBean;

import java.util.LinkedHashMap;
import java.util.List;

public class NbKartDismountActivity extends GuideDownloadActivity {
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.videoPlayer)
    NbGuideVideoPlayer mVideoPlayer;

    private Context context;
    private List<GuideBean.DataBean.GuideStepBean.StepBean> steps;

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
    public void handleLoadResult(boolean hasNet, Object... params) {
        if (!hasNet) {
            if (prepareDismountSteps()) {
                onGuideReady();
            } else {
                return;
            }
        } else {
            super.handleLoadResult(hasNet, params);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_kart_dismount;
    }

    @Override
    public void initView() {
        context = this;
        String cmdVersion = ScooterManager.getInstance().getProtocol().getName();
        int deviceType = ScooterManager.getInstance().getDevice().getDeviceType();
        loadGuide(deviceType, cmdVersion, TYPE_DISMOUNT);
        mTvTitle.setText(R.string.kart_guide_dismount);
    }

    @Override
    public void onGuideReady() {
        // Unlike the other callbacks here, this one does not call the base implementation; it only
        // starts playback.
        playVideos();
    }

    @Override
    public void onGuideCancelled() {
        super.onGuideCancelled();
        finish();
    }

    public void playVideos() {
        steps = DISMOUNT_STEPS;
        // The LinkedHashMap keeps step order, so key url0 holds step 0, url1 step 1, and so on;
        // three steps give url0 to url2.
        LinkedHashMap<String, String> videos = new LinkedHashMap<>();
        for (int i = 0; i < steps.size(); i++) {
            videos.put("url" + i, steps.get(i).getLocalUrl());
        }
        // The player receives a two-element array: the ordered URL map and the value false.
        final Object[] dataSourceObjects = new Object[2];
        dataSourceObjects[0] = videos;
        dataSourceObjects[1] = false;
        if (steps != null && steps.size() > 0) {
            mVideoPlayer.a(dataSourceObjects, 0, 0, "");
            mVideoPlayer.d();
        }
    }

    @Override
    public void onBackPressed() {
        // When g.b() returns true the press is consumed and the activity stays open; only
        // otherwise does the default back handling run.
        if (g.b()) {
            return;
        }
        super.onBackPressed();

    }

    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        // Only the back arrow is bound, and it closes the screen; any other id falls through to no
        // action.
        switch (view.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // g.a() runs after the base onPause each time the screen leaves the foreground.
        g.a();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
