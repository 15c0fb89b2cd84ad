/*
 * Shows a camera QR scan screen built on the HMS Scan Kit RemoteView. onCreate works out a square
 * frame, builds the view through the overridable buildScanView and adds it full-size to
 * frameLayout. It then wires the flash button and starts the scan-line animation. Results reach
 * subclasses through the abstract onScanQRCodeSuccess, and flash changes reach them through
 * onSwitchLight. Each lifecycle override forwards to remoteView after the superclass call. The
 * frame uses the same dp values as the CustomView overlay, so the two must change together.
 */
package cn.valsaro.device.scan

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.NbWindowInsetsHelper
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityScanQrcodeHwBaseBinding
import cn.valsaro.tools.util.DisplayUtils

import com.bytedance.applog.tracker.Tracker
import com.gyf.immersionbar.ImmersionBar
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan

abstract class BaseScanQRCodeHWActivity : BaseActivity<ActivityScanQrcodeHwBaseBinding>() {

    /**
     * Assigned only in onCreate, and the lifecycle overrides below read it, so any access before
     * onCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var remoteView: RemoteView

    override fun getContentViewId(): Int {
        return R.layout.activity_scan_qrcode_hw_base
    }

    override fun appendImmersionBarParams(mImmersionBar: ImmersionBar) {
        mImmersionBar?.statusBarView(R.id.statusBarPH)
    }

    override fun appendNbWindowInsetsParams() {

        nbWindowInsetsHelper?.apply {
            isLightStatusBar = false
            isLightNavigationBar = false
            setStatusBarView(mBinding.statusBarPH, 2)
        }
    }

    override fun getImmersionNavigationView(): View? {
        return null
    }

    override fun immersionBarEnable() = true

    override fun getTitleViewId() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!NbWindowInsetsHelper.isSupEdge2Edge()) {
            getImmersionBar().statusBarDarkFont(false).init()
        }

        val scanFrameSize = DisplayUtils.dp2px(325)

        val scanFrameTop = DisplayUtils.dp2px(100)

        // Scan frame is centered horizontally
        val scanFrameLeft =
            (DisplayUtils.getScreenWidth(this) - scanFrameSize) / 2

        // Example: on a 1080 px wide screen where dp2px(325) is 975 px and dp2px(100) is 300 px,
        // left = (1080 - 975) / 2 = 52 by integer division, which gives Rect(52, 300, 1027, 1275).
        val rect = Rect(scanFrameLeft, scanFrameTop, scanFrameLeft + scanFrameSize, scanFrameSize + scanFrameTop)

        remoteView = buildScanView(rect).build().apply {
            // The flash button appears once the view reports that the light is usable; this
            // callback only shows the button and never hides it.
            setOnLightVisibleCallback {
                if (it) {
                    mBinding.flushBtn.visibility = View.VISIBLE
                }
            }
            // Only the first entry of the results array is passed to the subclass.
            setOnResultCallback { results ->
                onScanQRCodeSuccess(results[0])
            }
            // RemoteView gets its own onCreate with the saved state here, ahead of the onStart and
            // onResume forwarding below.
            onCreate(savedInstanceState)
        }

        mBinding.frameLayout.addView(
            remoteView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        setFlashOperation()

        setAnimation()
    }

    /**
     * Subclasses may override this to change the builder; the bounding box is the frame computed
     * in onCreate, and continuous scanning is turned off.
     */
    open fun buildScanView(rect: Rect): RemoteView.Builder {
        val builder = RemoteView.Builder()
            .setContext(this)
            .setBoundingBox(rect)
            .setFormat(8191)
            .setContinuouslyScan(false)
        return builder
    }

    override fun initView() {
        mBinding = ActivityScanQrcodeHwBaseBinding.bind(mContentView)
        mBinding.titleView.imgBack.setImageResource(R.drawable.ic_common_back_white)
        mBinding.titleView.imgBack.visibility = View.VISIBLE
        mBinding.titleView.imgBack.setOnClickListener {
            Tracker.onClick(it)
            finish()
        }
    }

    private fun setFlashOperation() {
        mBinding.flushBtn.setOnClickListener {
            Tracker.onClick(it)
            // Selection is set to the opposite of the current light status before the switch, so
            // it shows the new state. For example, with the light off, selected becomes true, the
            // light turns on and onSwitchLight(true) is called.
            it.isSelected = !remoteView.lightStatus
            remoteView.switchLight()
            onSwitchLight(it.isSelected)
        }
    }

    open fun onSwitchLight(isOpen: Boolean) {}

    private fun setAnimation() {
        // The scan line moves down 325 dp, the frame height, in 2000 ms at constant speed, then
        // jumps back to the top and repeats without end.
        mBinding.scanLine.startAnimation(
            TranslateAnimation(
                0f,
                0f,
                0f,
                DisplayUtils.dp2px(325).toFloat()
            ).apply {
                this.duration = 2000
                this.repeatCount = TranslateAnimation.INFINITE
                this.repeatMode = TranslateAnimation.RESTART
                this.interpolator = LinearInterpolator()
            }
        )
    }

    abstract fun onScanQRCodeSuccess(scanResult: HmsScan)

    override fun onStart() {
        super.onStart()
        remoteView.onStart()
    }

    override fun onResume() {
        super.onResume()
        remoteView.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        remoteView.onStop()
    }
}
