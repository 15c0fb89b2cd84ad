/*
 * Runs a Bluetooth bonding screen for the device whose address HidManager.getHidMac() returns.
 * Tapping the main button asks HidManager to start bonding and locks the button behind a 30-second
 * countdown. A bond-state broadcast receiver watches that one address: it retries once when
 * bonding falls back to none while HidManager.isNeedRePairBond is set, and reports success through
 * bondDone when the device becomes bonded. bondDone, which is also this screen's
 * BondResultListener callback from HidManager, shows a success dialog, an unpair dialog or a
 * toast. initView registers the receiver and listener, and onDestroy removes them.
 */
package cn.valsaro.device.motor.beacon.hid.ui

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.LanguageManager
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonlibs.widget.load
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityHfpPairBinding
import cn.valsaro.device.motor.beacon.BondResultListener
import cn.valsaro.device.motor.beacon.createUnpairDialog
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.hid.BOND_ERROR_UNPAIR_MANUAL
import cn.valsaro.device.motor.beacon.hid.HidManager
import cn.valsaro.device.motor.beacon.pair
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HidPairActivity : BluetoothActivity<ActivityHfpPairBinding>(), BondResultListener {

    companion object {
        const val EXTRA_PAIR_TITLE = "title_pair"
    }

    private val TAG = "HidPairActivity"
    private val mManager = HidManager
    /**
     * Skips other actions, intents without a device, and any device whose address differs from
     * HidManager.getHidMac(), so bonds to other devices never touch this screen. BOND_BONDING
     * changes nothing.
     */
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == intent.action) {
                val device =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                        ?: return
                if (device.address != HidManager.getHidMac()) {
                    return
                }

                when (device.bondState) {
                    BluetoothDevice.BOND_NONE -> {
                        // pairDone is an empty hook, so only the retry-or-stop choice below has an
                        // effect.
                        pairDone(device, false)
                        // Bonding was dropped once; retry a single time
                        if (HidManager.isNeedRePairBond) {
                            // The flag is cleared at once, so a second BOND_NONE ends the loading
                            // rather than retrying again. During the 500 ms wait and the retried
                            // bond, the countdown keeps running and the button stays locked.
                            mHandler.postDelayed({ device.pair() }, 500)
                            HidManager.isNeedRePairBond = false
                        } else {
                            endPairLoading()
                        }
                    }
                    BluetoothDevice.BOND_BONDING -> {
                    }
                    BluetoothDevice.BOND_BONDED -> {
                        Log.d(TAG, "onReceive: bonded")
                        pairDone(device, true)
                        endPairLoading()
                        // The success path ignores errorCode, so -1 only fills the parameter.
                        bondDone(true, -1)
                    }
                }
            }
        }
    }
    /**
     * Bound to the main looper so the delayed re-pair runs on the UI thread. onDestroy clears
     * every callback still queued on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val loadingRunnable = Runnable { dismissLoadingDialog() }
    private var pairAlertJob: Job? = null
    private var successDialog: Dialog? = null

    private var titleLayoutBinding: CommonTitleLayoutBinding? = null
    private var mCountDownTimer: CountDownTimer? = null
    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_hfp_pair
    }

    override fun initView() {
        val titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!)
        this.titleLayoutBinding = titleLayoutBinding
        titleLayoutBinding.imgBack.setOnClickListener {
            finish()
        }
        // If the caller sends no EXTRA_PAIR_TITLE, the title falls back to the airlock_open string
        // with " 2.0" appended.
        titleLayoutBinding.tvTitle.text = intent.getStringExtra(EXTRA_PAIR_TITLE) ?: this@HidPairActivity.getString(R.string.airlock_open) +  " 2.0"
        val binding = ActivityHfpPairBinding.bind(mContentView)
        mBinding = binding

        // Chooses the Chinese or English animation resource from the current app language, then
        // loads it with the boolean flag set.
        val rawId = if (LanguageManager.getInstance().isCurrentChinese) {
            R.string.svga_airlock_3
        } else {
            R.string.svga_airlock_3_en
        }
        binding.svgaView.load(getString(rawId), true)

        binding.buttonMain.setOnClickListener {
            startPair()
        }

        // The listener, the HidManager registration and the receiver set up here are what
        // onDestroy undoes.
        HidManager.bondResultListener = this
        mManager.register()
        val filter = IntentFilter()
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        registerReceiver(mReceiver, filter)

        // Text inside <nb> tags is shown in bold
        binding.tvNotice.buildSpannableString {
            val text = resources.getString(R.string.hfp_pair_read_notice)
            addText(text) {
                buildTagString("nb") {
                    setBold(true)
                }
            }
        }
        mBinding.tvHelp.setOnClickListener {
            NbH5UrlHelper.toWeb("airlock_2_failed_href")
        }
    }

    private fun startPair() {
        HidManager.startBond()
        startPairLoading()
    }

    private fun startPairLoading() {
        // Locks the button for 30 000 ms and relabels it every 1000 ms with the seconds left. It
        // unlocks when the timer finishes or when endPairLoading stops it early.
        startCountDownTimer(30000, 1000)
    }

    private fun showPairAlert() {
        pairAlertJob = lifecycleScope.launch {
            delay(5000)
            mBinding.layoutPairAlert.root.visibility = View.VISIBLE
        }
    }

    private fun endPairLoading() {
        // Cancelling the timer skips its onFinish, so stopCountDownTimer restores the button
        // itself.
        stopCountDownTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // These undo the receiver and listener set up in initView, plus every pending
        // handler callback and the countdown.
        unregisterReceiver(mReceiver)
        mHandler.removeCallbacksAndMessages(null)
        mCountDownTimer?.cancel()
        HidManager.bondResultListener = null
    }

    override fun bondDone(success: Boolean, errorCode: Int) {
        // Posts to the main dispatcher so the dialog, the toast and the button changes run on the
        // UI thread, whichever thread HidManager reports from.
        lifecycleScope.launch(Dispatchers.Main) {
            endPairLoading()
            if (success) {
                // Cancels the delayed pair-alert coroutine, if one was started, so the alert
                // layout does not appear after success.
                pairAlertJob?.cancel()
                showSuccessDialog(this@HidPairActivity)
            } else {
                if (errorCode == BOND_ERROR_UNPAIR_MANUAL) {
                    // The unpair dialog is created on first need and reused on later failures.
                    if (bondDoneDialog == null) {
                        bondDoneDialog = createUnpairDialog(this@HidPairActivity)
                    }
                    bondDoneDialog?.show()
                } else {
                    this@HidPairActivity.showToast(getString(R.string.airlock_open_error_common))
                }
            }
        }
    }

    private fun showSuccessDialog(activity: Activity) {
        // Built once and cached. If no device is connected or it has no serial number, the method
        // returns without a dialog and leaves successDialog null, so the next success tries again.
        if (successDialog == null) {
            val connectedDevice = NbBluetoothClient.getConnectedDevice() ?: return
            val sn = connectedDevice.sn ?: return
            val msg = activity.getString(R.string.hfp_open_success_dlg_msg, sn)
            val builder =
                CommonDialog.Builder(activity, getString(R.string.source_svga_success))
            builder.setButtonText(getString(R.string.complete))
            builder.setMessage(msg)
            builder.setTitle(getString(R.string.airlock_open_success_dlg))
            builder.setShowClose(false)
            // Not cancelable and without a close icon, so the screen can only be left through the
            // button. That button calls AirlockManager.getPairedInfo() and then finishes the
            // activity.
            builder.setCancelable(false)
            builder.setClickListener { _, _ ->
                AirlockManager.getPairedInfo()
                activity.finish()
            }
            successDialog = builder.build()
        }
        // Prevents a second show when success is reported twice, for example once by the receiver
        // and once by HidManager.
        if (successDialog != null && successDialog!!.isShowing) {
            return
        }
        successDialog?.show()
    }

    private var bondDoneDialog: Dialog? = null

    private fun startCountDownTimer(duration: Long, tick: Long) {
        mCountDownTimer = object : CountDownTimer(duration, tick) {
            override fun onTick(millisUntilFinished: Long) {
                // toSeconds truncates, so a tick at 29 600 ms left shows "29s", and the label
                // counts down from about 29.
                val sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
                mBinding.buttonMain.apply {
                    isEnabled = false
                    text = getString(R.string.hfp_repair) + " ${sec}s"
                }
            }

            override fun onFinish() {
                mBinding.buttonMain.apply {
                    // Runs only when the full duration elapses. A cancel through
                    // stopCountDownTimer skips this and resets the button the same way.
                    isEnabled = true
                    text = getString(R.string.hfp_pair_start)
                }
            }
        }.start()
    }

    private fun stopCountDownTimer() {
        mCountDownTimer?.cancel()
        mBinding.buttonMain.apply {
            isEnabled = true
            text = getString(R.string.hfp_pair_start)
        }
    }

    fun pairDone(device: BluetoothDevice, ok: Boolean) {}
}
