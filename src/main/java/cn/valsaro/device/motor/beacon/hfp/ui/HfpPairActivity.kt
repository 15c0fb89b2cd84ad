/*
 * Pairs the phone with the device whose MAC AirlockManager holds, all from one screen. The main
 * button asks the manager to start bonding and shows a loading dialog, and timed main-thread
 * runnables manage that dialog. A receiver for system bond-state broadcasts, filtered to that MAC,
 * handles bonded and dropped bonds, retrying once when the manager flags a re-pair. Results also
 * arrive through bondDone, which picks a success dialog, an unpair dialog or a toast. initView
 * wires up the manager and the receiver, and onDestroy undoes both so no callback reaches a
 * destroyed activity.
 */
package cn.valsaro.device.motor.beacon.hfp.ui

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityHfpPairBinding
import cn.valsaro.device.motor.beacon.BondResultListener
import cn.valsaro.device.motor.beacon.createUnpairDialog
import cn.valsaro.device.motor.beacon.ble.NBBeaconManager
import cn.valsaro.device.motor.beacon.hfp.AirlockManager
import cn.valsaro.device.motor.beacon.hfp.BOND_ERROR_UNPAIR_MANUAL
import cn.valsaro.device.motor.beacon.pair
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import com.valsaro.logger.NBlog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HfpPairActivity :
    BluetoothActivity<ActivityHfpPairBinding>(),
    BondResultListener {

    private val TAG = "HfpPairActivity"

    override fun getTitleViewId(): Int = R.layout.common_title_layout
    override fun getContentViewId(): Int = R.layout.activity_hfp_pair

    private var titleLayoutBinding: CommonTitleLayoutBinding? = null
    /**
     * AirlockManager is used here as a value, so calls through mManager and calls to
     * AirlockManager directly reach the same shared state.
     */
    private val mManager = AirlockManager
    private var successDialog: Dialog? = null
    override fun initView() {
        titleLayoutBinding = CommonTitleLayoutBinding.bind(mTitleView!!).apply {
            imgBack.setOnClickListener {
                finish()
            }
            tvTitle.text = getString(R.string.airlock_open) + " 2.0"
        }

        ActivityHfpPairBinding.bind(mContentView).apply {
            buttonMain.setOnClickListener {
                startPair()
            }
            // Stores the binding in the base-class field, which the receiver, runnables and notice
            // setup below read.
            mBinding = this
        }

        // The listener is attached before register so bondDone can be called back from then on;
        // onDestroy sets it back to null.
        mManager.bondResultListener = this
        mManager.register()
        mManager.readDeviceMac()
        mManager.getPairedInfo()
        // Registered here and unregistered in onDestroy, so each creation pairs with exactly one
        // unregister.
        IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED).apply {
            registerReceiver(mReceiver, this)
        }
        // Only the text tagged "nb" inside the notice string is rendered bold.
        mBinding.tvNotice.buildSpannableString {
            addText(resources.getString(R.string.hfp_pair_read_notice)) {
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
        mManager.startBond()
        startPairLoading()
    }

    private fun startPairLoading() {
        showLoadingDialog()
        // After startPair, the pair alert appears at 5 s unless showSuccessDialog has removed it
        // first, and the loading dialog is dismissed at 15 s whatever the outcome.
        mHandler.postDelayed(loadingRunnable, 15000)
        mHandler.postDelayed(pairAlertRunnable, 5000)
    }
    private fun endPairLoading() {
        dismissLoadingDialog()
    }

    private val loadingRunnable = Runnable {
        dismissLoadingDialog()
    }
    private val pairAlertRunnable = Runnable {
        mBinding.layoutPairAlert.root.visibility = View.VISIBLE
    }

    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                // Bond changes of any other device are ignored, so only the MAC reported by the
                // manager drives this screen.
                if (device.address != mManager.getHfpMac()) {
                    return
                }
                when (device.bondState) {
                    BluetoothDevice.BOND_NONE -> {
                        pairDone(device, false)
                        if (mManager.isNeedRePairBond) {
                            // Retry pairing once after the bond was dropped
                            mHandler.postDelayed({ device.pair() }, 500)
                            // Clearing the flag makes the next BOND_NONE end the loading instead
                            // of retrying, so each time the flag is set gives at most one retry.
                            mManager.isNeedRePairBond = false
                        }else {
                            endPairLoading()
                        }
                    }
                    BluetoothDevice.BOND_BONDED -> {
                        Log.d(TAG, "onReceive: bonded")
                        pairDone(device, true)
                        endPairLoading()
                        // Beacon enabling needs the device SN; when it is null that step is
                        // skipped but success is still reported below.
                        AirlockManager.getDeviceSn()?.let {
                            NBBeaconManager.setEnable(true, it)
                            NBBeaconManager.newOpen = true
                        }
                        // Reports success with -1 as the error code, which dismisses the loading
                        // dialog again and shows the success dialog on the main dispatcher.
                        bondDone(true, -1)
                        NBlog.i(TAG, "感应解锁配对成功")
                        AirlockManager.statusChanged(true)
                    }
                }
            }
        }
    }

    private val mHandler = Handler(Looper.getMainLooper())

    private var bondDoneDialog: Dialog? = null


    fun pairDone(device: BluetoothDevice, success: Boolean) {
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
        // Pending runnables, the re-pair retry too, are removed so they never run after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        // Detaches from the shared manager so later bond results are not delivered to this
        // finished activity.
        mManager.bondResultListener = null
    }

    override fun bondDone(success: Boolean, errorCode: Int) {
        // lifecycleScope keeps this UI work on the main thread and cancels it when the activity is
        // destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            endPairLoading()
            if (success) {
                showSuccessDialog(this@HfpPairActivity)
            } else if (errorCode == BOND_ERROR_UNPAIR_MANUAL) {
                // The unpair dialog is built on the first manual-unpair error and reused for any
                // later one.
                if (bondDoneDialog == null) {
                    bondDoneDialog = createUnpairDialog(this@HfpPairActivity)
                }
                bondDoneDialog?.show()
            } else {
                val msg = getString(R.string.airlock_open_error_common)
                ToastUtils.showToast(this@HfpPairActivity, msg)
            }
        }
    }

    private fun showSuccessDialog(activity: Activity) {
        // Cancels the pending 5 s alert so it does not appear behind the dialog; the 15 s loading
        // timeout is left in place.
        mHandler.removeCallbacks(pairAlertRunnable)
        // The dialog is built once; if there is no connected device or no SN, nothing is built or
        // shown, and a later call tries again.
        if (successDialog == null) {
            val connectedDevice = NbBluetoothClient.getConnectedDevice() ?: return
            val sn = connectedDevice.sn ?: return
            // Keeps the last four characters, e.g. for an SN of length 10 this is substring(6,
            // 10).
            val snI = sn.substring(sn.length - 4, sn.length)
            val message = activity.getString(
                R.string.hfp_open_success_dlg_msg, "\uD83D\uDEF5" + "九号电动" + snI)
            val builder = CommonDialog.Builder(activity,
                getString(R.string.source_svga_success)).apply {
                buttonText = getString(R.string.complete)
                this.message = message
                title = getString(R.string.airlock_open_success_dlg)
                setShowClose(false)
                cancelable = false
                setClickListener { dialog, which ->
                    AirlockManager.getPairedInfo()
                    val intent = Intent(context, HfpActivity::class.java)
                    // With CLEAR_TOP and SINGLE_TOP, an HfpActivity already in the task is brought
                    // forward with this intent, and the activities above it, this one included,
                    // are finished.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    context.startActivity(intent)
                }
            }
            successDialog = builder.build()
        }
        // Prevents a second show when bondDone reports success again while the dialog is already
        // open.
        if (successDialog?.isShowing == true) return
        successDialog?.show()
    }

}
