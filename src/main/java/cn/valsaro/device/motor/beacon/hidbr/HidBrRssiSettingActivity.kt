/*
 * Lets the user choose a signal-strength level from 1 to 5 on a segmented bar and sends it to the
 * connected device's HID manager. initView closes the screen if there is no manager. Otherwise it
 * reads the level, cached or fetched in a coroutine, and moves the bar to it. Dragging depends on
 * hasRssiAdjusted: until it returns true, a touch offers the adjustment page and a release
 * restores the last read level. onResume reapplies the cached level when the screen is shown
 * again.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.NbSegmentBar
import cn.valsaro.device.DeviceApplication
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.databinding.ActivityHidBrRssiSettingBinding
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.launch

open class HidBrRssiSettingActivity : BaseActivity<ActivityHidBrRssiSettingBinding>(), BtConnectCheck {

    /**
     * Null until initView finds a manager; later uses go through ?. so a missing manager turns
     * them into no-ops.
     */
    private var mManager: HidBrManager? = null

    override var isAlertBtDisconnect = true

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_hid_br_rssi_setting
    }

    override fun initView() {
        val hidBtManager = DeviceManager.getCurrentDeviceBean()?.getConnectedDevice()
            ?.let {
                it.getHidBtManager()
            }
        mManager = hidBtManager
        // Without a manager there is nothing to configure, so the screen closes before any view is
        // bound.
        if (hidBtManager == null) {
            finish();
            return
        }
        CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener {
                finish()
            }
            tvTitle.text = getString(R.string.airlock_rssi_setting)
        }

        val binding: ActivityHidBrRssiSettingBinding =
            ActivityHidBrRssiSettingBinding.bind(mContentView!!).apply {
                attentionLayout.info = (StringBuilder().apply {
                    append("1.${getString(R.string.airlock_rssi_notice_4)}\u0020\n")
                    append("2.${getString(R.string.airlock_rssi_notice_5)}")
                })
            }

        // Last level read from the manager, shared with the touch listener for snapping back;
        // stays null until the coroutine below assigns it.
        var progress: Int? = null
        binding.layoutSeekBar.seekBar.let { thisApply ->
            thisApply.setMax(5)
            thisApply.setMin(1)
            thisApply.segmentNum = 5
            thisApply.highlightRange = 0..1
            lifecycleScope.launch {
                // The cached mRssiLevel wins; getRssiLevel is only called, inside the coroutine,
                // when the cache is null.
                progress = mManager?.mRssiLevel ?: mManager?.getRssiLevel()
                progress?.let {
                    thisApply.setProgress(it)
                }
            }
            thisApply.setOnSeekBarChangeListener(object :
                NbSegmentBar.OnNbSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: NbSegmentBar) {
                    // Comparing with false means a null manager (null result) shows no alert.
                    if (mManager?.hasRssiAdjusted() == false) {
                        showAdjustAlert()
                    }
                }

                override fun onProgressChanged(
                    seekBar: NbSegmentBar,
                    progress: Int,
                    fromUser: Boolean
                ) {

                }

                override fun onStopTrackingTouch(seekBar: NbSegmentBar) {
                    // Until the RSSI has been adjusted, snap back to the last known level
                    if (mManager?.hasRssiAdjusted() == false) {
                        progress?.let {
                            thisApply.setProgress(it)
                        }
                        return
                    }

                    // Reached only after adjustment; sends the bar's value, which setMin and
                    // setMax keep within 1..5.
                    mManager?.setRssiLevel(seekBar!!.mProgress)
                }
            })
        }

        binding.rssiAdjust.setOnClickListener {
            gotoAdjustPage()
        }
        // Kept so onResume can reach the seek bar.
        mBinding = binding
    }

    /**
     * Not cancelable, so it closes only through a button: the positive one opens the adjustment
     * page, the negative one just dismisses.
     */
    private fun showAdjustAlert() {
        NbAlertDialog.Builder(this)
            .setTitle(R.string.hidbr_adjust_rssi_alert)
            .setPositiveButton(R.string.adjust_rssi_immediately) { dialog: DialogInterface?, i: Int ->
                gotoAdjustPage()
            }
            .setNegativeButton(R.string.cancel, null)
            .setCancelable(false)
            .create().show()
    }

    override fun onResume() {
        super.onResume()
        // Uses only the cached level, so a level changed elsewhere, for example on the adjustment
        // page, shows on return.
        mManager?.mRssiLevel?.let {
            mBinding.layoutSeekBar.seekBar.setProgress(it)
        }
    }

    protected open fun gotoAdjustPage() {
        DeviceApplication.navigate("/device/hid_br_rssi_adjust")
    }

}
