/*
 * Shows eight runtime figures for a device, four totals and four for a single run, each in its own
 * text view. Text arrives through the DeviceStringListener setters: A to D fill the totals and E
 * to H fill the single-run values. Each setter only replaces its view's text. initView sets the
 * title and creates the MotorInfoPoller with this activity. The pause, resume and destroy
 * callbacks then forward to that poller, so they rely on initView having run first.
 */
package cn.valsaro.valsaro.business.device;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.valsaro.valsaro.R;
import cn.valsaro.valsaro.business.device.control.DeviceStringListener;
import cn.valsaro.valsaro.business.device.presenter.other.MotorInfoPoller;
import cn.valsaro.valsaro.common.base.DeviceBaseActivity;
import cn.valsaro.valsaro.common.injection.component.ActivityComponent;

public class InfoRuntimeActivity extends DeviceBaseActivity implements DeviceStringListener {

    @BindView(R.id.imgLeft)
    ImageView mImgLeft;
    @BindView(R.id.tvTitle)
    TextView mTvTitle;
    @BindView(R.id.tvTotalRunTime)
    TextView mTvTotalRunTime;
    @BindView(R.id.tvTotalRideTime)
    TextView mTvTotalRideTime;
    @BindView(R.id.tvTotalAssTime)
    TextView mTvTotalAssTime;
    @BindView(R.id.tvTotalRemoteTime)
    TextView mTvTotalRemoteTime;
    @BindView(R.id.tvSingleRunTime)
    TextView mTvSingleRunTime;
    @BindView(R.id.tvSingleRideTime)
    TextView mTvSingleRideTime;
    @BindView(R.id.tvSingleAssTime)
    TextView mTvSingleAssTime;
    @BindView(R.id.tvSingleRemoteTime)
    TextView mTvSingleRemoteTime;

    private MotorInfoPoller presenter;
    private Context activity;

    @Override
    public int getTitleBarLayoutId() {
        return R.layout.action_bar_title;
    }

    /**
     * Left empty, so nothing is taken from the activity component for this screen.
     */
    @Override
    public void setDataSnapshot(ActivityComponent activityComponent) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_info_runtime;
    }

    @Override
    public void initView() {
        activity = this;
        mTvTitle.setText(R.string.device_setting_menu_run_time);
        // The poller is handed this activity, and the setters below are the only code here that
        // changes the eight figures.
        presenter = new MotorInfoPoller(this);
    }

    @Override
    public void setStringA(String string) {
        mTvTotalRunTime.setText(string);
    }

    @Override
    public void setStringB(String string) {
        mTvTotalRideTime.setText(string);
    }

    @Override
    public void setStringC(String string) {
        mTvTotalAssTime.setText(string);
    }

    @Override
    public void setStringD(String string) {
        mTvTotalRemoteTime.setText(string);
    }

    @Override
    public void setStringE(String string) {
        mTvSingleRunTime.setText(string);
    }

    @Override
    public void setStringF(String string) {
        mTvSingleRideTime.setText(string);
    }

    @Override
    public void setStringG(String string) {
        mTvSingleAssTime.setText(string);
    }

    @Override
    public void setStringH(String string) {
        mTvSingleRemoteTime.setText(string);
    }

    @OnClick(R.id.imgLeft)
    public void onClick(View view) {
        // The id check means only the back image finishes the activity, even if other views are
        // later routed to this handler.
        if (view.getId() == R.id.imgLeft) {
            InfoRuntimeActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Base teardown runs first, and only then is the poller told to stop.
        super.onDestroy();
        presenter.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onResume2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onPause2();
    }

}
