/*
 * Runs the media Bluetooth pairing flow for the current scooter through its HID/BR manager and
 * reports the result to the user. initView finds the manager, finishing the screen at once if
 * there is none, and wires the main button to open(). open runs in lifecycleScope. It starts a
 * countdown that locks the button and schedules a pairing alert for 5 s later. It then waits for
 * openMedia, undoes both, and turns the returned code into a dialog or toast. onDestroy cancels
 * the timer and the pending alert so neither touches views after the screen is gone.
 */
package cn.valsaro.device.motor.beacon.hidbr

import android.app.Dialog
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityHidBrPairBinding
import cn.valsaro.device.motor.beacon.createUnpairDialog
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class MediaBtPairActivity : BluetoothActivity<ActivityHidBrPairBinding>() {

    /**
     * Milliseconds, used both as the openMedia timeout and as the countdown length, so the button
     * label counts down from about 60s in step with the pairing attempt.
     */
    private var timeout: Long = 60000
    private var mCountDownTimer: CountDownTimer? = null
    private var successDialog: Dialog? = null
    private var bondDoneDialog: Dialog? = null

    /**
     * Bound to the main looper so pairAlertRunnable changes views on the UI thread; open() and
     * onDestroy remove it by identity.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private val pairAlertRunnable = Runnable {
        updatePairAlertVisible(true)
    }

    private var pairAlertJob: Job? = null

    private fun updatePairAlertVisible(visible: Boolean) {
        mBinding.layoutPairAlert.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun getTitleViewId() = R.layout.common_title_layout
    override fun getContentViewId(): Int = R.layout.activity_media_bt_pair
    private var mHidBrManager: HidBrManager? = null

    override fun initView() {
        // Throws if the title view is null.
        val mTitleBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        mTitleBinding.imgBack.setOnClickListener {
            finish()
        }
        mTitleBinding.tvTitle.setText(R.string.media_bt_open)

        // Falls back to rnAuthDevice when the current device bean has no connected device.
        val scooter = DeviceManager.getCurrentDeviceBean()?.getConnectedDevice() ?: DeviceManager.rnAuthDevice
        mHidBrManager = scooter?.let { it.getHidBtManager() }
        if (mHidBrManager == null) {
            finish()
            return
        }
        // The new binding is stored in mBinding at the end so the timer, alert and button code can
        // use it later.
        val hidBrBinding = ActivityHidBrPairBinding.bind(mContentView)

        // The animation resource is chosen by language: the Chinese one when the current language
        // is Chinese, the English one otherwise.
        val resId = if (LanguageManager.getInstance().isCurrentChinese)
            R.string.svga_media_bt
        else
            R.string.svga_media_bt_en

        hidBrBinding.svgaView.load(getString(resId), true)

        hidBrBinding.buttonMain.setOnClickListener {
            open()
        }
        hidBrBinding.tvHelp.setOnClickListener {
            // The caller may pass a help link in EXTRA_HELP_LINK; without it a fixed key is passed
            // to the web helper.
            val link = intent.getStringExtra(EXTRA_HELP_LINK)
            NbH5UrlHelper.toWeb(link ?: "media_bt_help_android")
        }
        // Text inside "nb" tags in the notice string is rendered bold.
        hidBrBinding.tvNotice.buildSpannableString {
            val text = resources.getString(R.string.hfp_pair_read_notice)
            addText(text) {
                buildTagString("nb") {
                    setBold(true)
                }
            }
        }
        mBinding = hidBrBinding
    }

    private fun open() {
        lifecycleScope.launch {
            updatePairAlertVisible(false)
            // If openMedia has not returned within 5 s the alert appears; removeCallbacks below
            // cancels it when pairing finishes sooner.
            mHandler.postDelayed(pairAlertRunnable, 5000)
            startPairLoading()
            // Suspends until the manager returns a result code; if the manager is null, res is
            // null and no branch below matches.
            val res = mHidBrManager?.openMedia(this@MediaBtPairActivity, timeout, 0)
            endPairLoading()
            mHandler.removeCallbacks(pairAlertRunnable)
            updatePairAlertVisible(false)
            // Codes other than these four produce no feedback, apart from the button being
            // restored.
            when (res) {
                BOND_ERROR_BT_UNPAIR_MANUAL -> {
                    // Built once on first use and reused on later manual-unpair results.
                    bondDoneDialog ?: run {
                        bondDoneDialog = createUnpairDialog(this@MediaBtPairActivity, getString(R.string.bt_pair_error_manual_unpair))
                    }
                    bondDoneDialog?.show()
                }
                BOND_ERROR_BT_TIMEOUT -> {
                    this@MediaBtPairActivity.showToast(getString(R.string.moment_operation_failed))
                }
                BOND_BT_SUCCESS -> {
                    showSuccessDialog()
                }
                BOND_ERROR_BT_ERROR -> {
                    this@MediaBtPairActivity.showToast(getString(R.string.moment_operation_failed))
                }
            }
        }
    }

    private fun showSuccessDialog() {
        // Built once; it cannot be cancelled or closed, so its button, which finishes the
        // activity, is the only way out.
        successDialog ?: kotlin.run {
            val message = getString(R.string.media_bt_pair_alert_desc)
            successDialog = CommonDialog.Builder(
                this,
                getString(R.string.source_svga_success),
            ).apply {
                setButtonText(context.getString(R.string.complete))
                setMessage(message)
                setTitle(context.getString(R.string.pair_success))
                setShowClose(false)
                setCancelable(false)
                setClickListener { dialog, which ->
                    finish()
                }
            }.build()
        }
        // The isShowing check keeps a second success result from stacking another show call.
        successDialog?.run {
            if (!isShowing) {
                show()
            }
        }
    }

    private fun startPairLoading() {
        startCountDownTimer(timeout, 1000)
    }

    private fun showPairAlert() {
        pairAlertJob = lifecycleScope.launch {
            delay(5_000)
            mBinding.layoutPairAlert.root.visibility = View.VISIBLE
        }
    }

    private fun endPairLoading() {
        stopCountDownTimer()
    }

    private fun startCountDownTimer(millisInFuture: Long, countDownInterval: Long) {
        // onTick disables the button so pairing cannot be started twice, and shows the remaining
        // whole seconds, e.g. 42500 ms gives 42s; onFinish re-enables it when the countdown runs
        // out.
        mCountDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                val text = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
                mBinding.buttonMain.run {
                    isEnabled = false
                    setText("${getString(R.string.hfp_repair)} " + text + "s")
                }
            }

            override fun onFinish() {
                mBinding.buttonMain.run {
                    isEnabled = true
                    setText(getString(R.string.hfp_pair_start))
                }
            }
        }.start()
    }

    /**
     * Restores the button at once, even when the countdown still has time left.
     */
    private fun stopCountDownTimer() {
        mCountDownTimer?.cancel()
        mBinding.buttonMain.run {
            isEnabled = true
            setText(getString(R.string.hfp_pair_start))
        }
    }

    /**
     * lifecycleScope cancels the open() coroutine on its own, but the timer and handler callback
     * must be cancelled here.
     */
    override fun onDestroy() {
        mCountDownTimer?.cancel()
        mHandler.removeCallbacks(pairAlertRunnable)
        super.onDestroy()
    }

}
