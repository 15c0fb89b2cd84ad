/*
 * Runs the pairing screen for a device's HidBr connection: it resolves the device and its
 * HidBrManager, closes itself when there is none, and otherwise sets up the title, animation, help
 * link and notice. Tapping the main button calls open, which disables the button behind a
 * countdown, waits on the manager's open call and then shows a toast, an unpair dialog or a
 * success dialog depending on the result. Confirming the success dialog calls onBindSuccess, which
 * opens HidBrActivity.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityHidBrPairBinding
import cn.valsaro.device.motor.beacon.createUnpairDialog
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class HidBrPairActivity : BluetoothActivity<ActivityHidBrPairBinding>() {

    private var mCountDownTimer: CountDownTimer? = null
    private var successDialog: Dialog? = null
    private var bondDoneDialog: Dialog? = null
    /**
     * Pair timeout in milliseconds (60 000, so 60 s). It is passed to open and also sets the
     * countdown length, so the button re-enables on its own once the timer runs out.
     */
    private var timeout: Long = 60 * 1000

    private var mHidBrManager: HidBrManager? = null

    /**
     * open posts this 5 s after pairing starts and removes it when open returns. So the alert only
     * appears when an attempt takes longer than 5 s.
     */
    private val pairAlertRunnable = Runnable {
        updatePairAlertVisible(true)
    }

    private val mHandler = Handler(Looper.getMainLooper())
    private var pairAlertJob: Job? = null

    private fun updatePairAlertVisible(visible: Boolean) {
        mBinding.layoutPairAlert.root.isVisible = visible
    }

    override fun getTitleViewId(): Int = R.layout.common_title_layout

    override fun getContentViewId(): Int = R.layout.activity_hid_br_pair

    override fun initView() {
        // Uses the current device bean's connected device, else rnAuthDevice. A title_pair intent
        // extra overrides the device's HidBr name as the title.
        val device = DeviceManager.getCurrentDeviceBean()?.getConnectedDevice()
            ?: DeviceManager.rnAuthDevice
        CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener { finish() }
            tvTitle.text = intent.getStringExtra("title_pair") ?: device?.getHidBrName(this@HidBrPairActivity)
        }
        mHidBrManager = device?.let { it.getHidBtManager() }
        // Without a manager nothing on this screen can pair, so the activity closes before any
        // content setup.
        if (mHidBrManager == null) {
            finish()
            return
        }

        ActivityHidBrPairBinding.bind(mContentView!!).apply {
            val svgaIcon = if (LanguageManager.getInstance().isCurrentChinese) {
                R.string.svga_airlock_3
            } else {
                R.string.svga_airlock_3_en
            }
            svgaView.load(getString(svgaIcon), true)
            buttonMain.setOnClickListener { open() }
            tvHelp.setOnClickListener {
                // 远程配置
                val dynamicHelpValue = AirlockConfig.currentConfig?.pairFailedLink?.getDynamicString()
                if (dynamicHelpValue != null) {
                    NbH5UrlHelper.toWeb(dynamicHelpValue)
                    return@setOnClickListener
                }

                // When the remote config gives no link, the fixed help key depends on isHidBrNew.
                // A null device takes the airlock_2 key.
                if (device != null && device.isHidBrNew()) {
                    NbH5UrlHelper.toWeb("airlock_3_failed_href")
                } else {
                    NbH5UrlHelper.toWeb("airlock_2_failed_href")
                }
            }

            tvNotice.buildSpannableString {
                val notice = resources.getString(
                    R.string.hfp_pair_read_notice
                )
                addText(notice) {
                    buildTagString("nb") {
                        setBold(true)
                    }
                }
            }
            // Keeps the bound views in mBinding, which the alert and countdown code read later.
            mBinding = this
        }
    }

    /**
     * Returns null when the receiver is null or the connected device is not a DynamicDevice.
     * Otherwise the receiver is the key looked up in that device's dynamic config.
     */
    private fun String?.getDynamicString(): String? {
        if (this == null) return null
        val connectedDevice = NbBluetoothClient.getConnectedDevice()
        val dynamicDevice = connectedDevice as? DynamicDevice ?: return null
        val dynamicConfig = dynamicDevice.config
        return DynamicConfigManager.getInstance().getString(dynamicConfig, this)
    }

    private fun open() {
        lifecycleScope.launch {
            updatePairAlertVisible(false)
            mHandler.postDelayed(pairAlertRunnable, 5000)
            startPairLoading()
            // The finally block runs even if open throws or the coroutine is cancelled. This
            // ensures the countdown stops, the button returns to its start text and a pending
            // alert is dropped.
            val openResult = try {
                mHidBrManager?.open(this@HidBrPairActivity, timeout, 0)
            } finally {
                endPairLoading()
                mHandler.removeCallbacks(pairAlertRunnable)
            }
            // Hides the alert in case the runnable already fired during a long open.
            updatePairAlertVisible(false)
            // Timeout and error share one toast, and a manual-unpair result shows the unpair
            // dialog. Any other value, including null from a missing manager, shows nothing.
            if (openResult == BOND_ERROR_BT_TIMEOUT || openResult == BOND_ERROR_BT_ERROR) {
                ToastUtils.showToast(
                    this@HidBrPairActivity,
                    getString(R.string.airlock_open_error_common)
                )
            } else if (openResult == BOND_ERROR_BT_UNPAIR_MANUAL) {
                // The unpair dialog is built once with the configured intro image and reused on
                // later results.
                if (bondDoneDialog == null) {
                    val introImage = AirlockConfig.currentConfig?.introductionImage
                    bondDoneDialog = createUnpairDialog(this@HidBrPairActivity, dynamicImagePath = introImage)
                }
                bondDoneDialog?.show()
            } else if (openResult == BOND_BT_SUCCESS) {
                showSuccessDialog()
            }
        }
    }

    private fun showSuccessDialog() {
        // Builds one success dialog whose callback leads to onBindSuccess. The !! relies on
        // initView having finished the activity when the manager was null.
        if (successDialog == null) {
            successDialog = createSuccessDialog(
                this,
                mHidBrManager!!
            ) { _, _ -> onBindSuccess() }
        }
        if (successDialog != null && successDialog!!.isShowing) {
            return
        }
        successDialog?.show()
    }

    private fun startPairLoading() {
        startCountDownTimer(timeout, 1000)
    }

    private fun showPairAlert() {
        pairAlertJob = lifecycleScope.launch {
            delay(5000)
            mBinding.layoutPairAlert.root.isVisible = true
        }
    }

    private fun endPairLoading() {
        stopCountDownTimer()
    }

    private fun startCountDownTimer(millisInFuture: Long, countDownInterval: Long) {
        mCountDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // toSeconds truncates, so for example 59 400 ms left shows as "59s".
                val secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
                mBinding.buttonMain.apply {
                    isEnabled = false
                    text = "${getString(R.string.hfp_repair)} ${secondsRemaining}s"
                }
            }

            override fun onFinish() {
                mBinding.buttonMain.apply {
                    isEnabled = true
                    text = getString(R.string.hfp_pair_start)
                }
            }
        }.also {
            it.start()
        }
    }

    private fun stopCountDownTimer() {
        mCountDownTimer?.cancel()
        mBinding.buttonMain.apply {
            isEnabled = true
            text = getString(R.string.hfp_pair_start)
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing HidBrActivity in the task, removing
     * activities above it, rather than stacking a new instance.
     */
    open fun onBindSuccess() {
        val intent = Intent(this, HidBrActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }
}
