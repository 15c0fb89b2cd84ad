/*
 * A welcome screen shown before the tutorial. Its ready button is enabled only while the phone is
 * on the camera's Wi-Fi. updateReadyState sets the button and password tip, and Wi-Fi state
 * changes arriving over RxBus also enable or disable the button. The presenter is created in
 * initView and is started, paused, resumed and destroyed with the activity; onDestroy also
 * releases the bus subscription. Ready opens the camera activity with a teaching flag and closes
 * this screen, while exit just closes it.
 */
package cn.valsaro.valsaro.business.device.guide;

import android.content.Intent;
import android.graphics.Paint;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.libraries.bus.RxBus;
import cn.valsaro.libraries.connectivity.NetworkState;
import cn.valsaro.libraries.network.NetworkMonitor;
import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.guide.presenter.GuidePresenter2;
import cn.valsaro.valsaro.business.device.nbvio.VioCloudCameraActivity;
import cn.valsaro.valsaro.common.base.BaseActivity2;
import cn.valsaro.valsaro.common.base.BaseApplication;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

import rx.Subscription;
import rx.k;

/**
 * Cloud teach welcome activity
 */
public class NbVioCloudTeachWelcomeActivity extends BaseActivity2 implements TeachView {
    @BindView(R.id.tvExit)
    TextView mTvExit;
    @BindView(R.id.tvPwdTip)
    TextView mTvPwdTip;
    @BindView(R.id.tvReady)
    TextView mTvReady;
    /**
     * The presenter and subscription are created in initView and released in onDestroy.
     */
    private GuidePresenter2 presenter;
    private Subscription subscription;
    private NetworkMonitor networkMonitor;

    @Override
    public int getTitleResId() {
        return 0;
    }

    @Override
    public void inject(ActivityComponent activityComponent) {

    }
    @Override
    public void updateReadyState(boolean pluginCameraPresent) {
        // Being on the camera's Wi-Fi wins whatever pluginCameraPresent says. Otherwise the button
        // stays disabled, the password tip is shown, and the flag only decides which hint text the
        // button shows.
        if (NetworkState.getInstance()
                .isCameraWifi(networkMonitor.getCurrentWifi())) {
            mTvPwdTip.setVisibility(View.INVISIBLE);
            mTvReady.setEnabled(true);
            mTvReady.setText(R.string.cloud_teach_ready);
            return;
        }
        mTvPwdTip.setVisibility(View.VISIBLE);
        if (pluginCameraPresent) {
            mTvReady.setEnabled(false);
            mTvReady.setText(R.string.cloud_teach_welcome_camera_connected_tip);
        } else {
            mTvReady.setEnabled(false);
            mTvReady.setText(R.string.cloud_teach_welcome_camera_plugin);
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_cloud_teach_welcome;
    }
    @Override
    public void initView() {
        // Underlines the exit text and turns on anti-aliasing so it draws as a link-style label.
        mTvExit.getPaint()
                .setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvExit.getPaint()
                .setAntiAlias(true);
        presenter = new GuidePresenter2(this);
        presenter.start();
        networkMonitor = NetworkMonitor.getInstance(BaseApplication.getInstance());
        // The subscription is kept so onDestroy can unsubscribe and stop events reaching this
        // activity's views after it is gone.
        subscription = RxBus.getInstance()
                .toObservable(NetworkMonitor.NetworkChangeEvent.class)
                .subscribe(new k<NetworkMonitor.NetworkChangeEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(NetworkMonitor.NetworkChangeEvent networkChangeEvent) {
                        Intent intent = networkChangeEvent.getIntent();
                        // Only Wi-Fi network state changes are handled, and other events are
                        // ignored. Leaving the camera's Wi-Fi disables the button but keeps its
                        // text and the tip unchanged.
                        if (intent != null && WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                            if (NetworkState.getInstance()
                                    .isCameraWifi(networkMonitor.getCurrentWifi())) {
                                mTvReady.setEnabled(true);
                                mTvReady.setText(R.string.cloud_teach_ready);
                            } else {
                                mTvReady.setEnabled(false);
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.tvExit, R.id.tvReady})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReady:
                Intent intent = new Intent(this, VioCloudCameraActivity.class);
                intent.putExtra("parameter_teaching", true);
                startActivity(intent);
                // falls through: the welcome screen closes after starting the camera
            case R.id.tvExit:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where initView never ran, leaving these fields unset.
        if (presenter != null) {
            presenter.destroy();
        }
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the presenter so it follows the activity's visibility.
        if (presenter != null) {
            presenter.pause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }
}
