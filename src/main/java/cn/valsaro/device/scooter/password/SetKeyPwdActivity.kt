/*
 * Lets the user build a key password on a custom keyboard and send it to a scooter over Bluetooth.
 * Each key press adds the key's code to mRealPassword and adds its display text plus a space to
 * the input field. Complete is enabled once the field holds at least MIN_PWD_LEN non-space
 * characters. Pressing Complete hands the password and device tag to the view model. Bluetooth
 * report frames also go to the view model, and its verifyState drives a waiting dialog and then a
 * success or failure dialog. On success the password is uploaded to the server when the agreement
 * checkbox is checked. Listeners registered in initView are removed in onDestroy.
 */
package cn.valsaro.device.scooter.password

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.appWidget.showToast
import cn.valsaro.device.base.BtConnectCheck
import cn.valsaro.device.databinding.ActivitySetKeyPwdBinding
import cn.valsaro.device.dynamic.getBtDeviceWithTag
import cn.valsaro.device.motor.PWD_TYPE
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.scooter.widget.Key
import cn.valsaro.device.scooter.widget.KeyboardListener
import cn.valsaro.device.util.EventFlow
import cn.valsaro.device.util.PwdFinishEvent
import cn.valsaro.device.util.getDynamicString
import cn.valsaro.library.bluetooth.connection.ConnectionState
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.command.NbFrame
import com.apkfuns.logutils.LogUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch
import org.json.JSONObject

class SetKeyPwdActivity : BaseActivity<ActivitySetKeyPwdBinding>(), View.OnClickListener,
    KeyboardListener, TextWatcher, NbBluetoothDevice.ReportListener, BtConnectCheck {

    companion object {
        /**
         * Key handed to getDynamicString to fetch the agreement text shown under the keyboard.
         */
        private const val SETTING_SET_CHECK_LINK = "setting_set_check_link"

        /**
         * Puts the bundle under "key_bundle", but initView reads "key_extra_str", "device_tag" and
         * "keyboardType" straight from the intent extras, not from that bundle.
         */
        fun open(context: Context, bundle: Bundle) {
            val intent = Intent(context, SetKeyPwdActivity::class.java)
            intent.putExtra("key_bundle", bundle)
            context.startActivity(intent)
        }
    }

    private var mTitleLayoutBinding: CommonTitleLayoutBinding? = null

    private val mCompositeDisposable = CompositeDisposable()

    private val mViewModel: SetKeyPwdViewModel by viewModels()

    private var deviceTag: String? = null
    private var mKeys: List<Key>? = null
    private var mKeyboardType: Int? = null

    /**
     * 真实设置的密码，由按键的code拼接而成
     */
    private var mRealPassword = ""

    /**
     * Set to true when the waiting dialog appears. SUCCESS and FAILURE are ignored unless it is
     * true, and both set it back to false, so one wait produces at most one result dialog.
     */
    private var mIsSendingCmd = false
    /**
     * Holds whichever verification dialog was built last; each new state replaces it after the old
     * one is dismissed.
     */
    private var mVerifyDialog: CommonDialog? = null

    override fun getTitleViewId() = R.layout.common_title_layout

    override fun getContentViewId() = R.layout.activity_set_key_pwd

    override var isAlertBtDisconnect: Boolean = true

    /**
     * Any state other than CONNECTED closes the open dialog but leaves mIsSendingCmd unchanged, so
     * a later result can still show its dialog.
     */
    private val connectionListener = object : IBluetoothClient.SimpleNbConnectionListener() {
        override fun onConnectionStateChanged(
            device: NbBluetoothDevice,
            state: ConnectionState,
            msg: String?
        ) {
            super.onConnectionStateChanged(device, state, msg)
            if (state != ConnectionState.CONNECTED) {
                mVerifyDialog?.takeIf { it.isShowing }?.dismiss()
            }
        }
    }

    override fun initView() {
        NbBluetoothClient.addConnectionListener(connectionListener)
        mTitleView?.let { titleView ->
            mTitleLayoutBinding = CommonTitleLayoutBinding.bind(titleView)
            // Complete starts disabled; afterTextChanged enables it once enough characters have
            // been entered.
            mTitleLayoutBinding?.tvTitleRight?.apply {
                text = getString(R.string.complete)
                setOnClickListener(this@SetKeyPwdActivity)
                isEnabled = false
            }
            mTitleLayoutBinding?.imgBack?.setOnClickListener {
                finish()
            }
        }
        // Expects a JSON object with a "keys" array. If parsing fails, mKeys stays null and the
        // keyboard keeps its own default keys.
        intent.getStringExtra("key_extra_str")?.let {
            mKeys = try {
                val jsonObject = JSONObject(it)
                val listType = object : TypeToken<List<Key>>() {}.type
                val toJson = jsonObject.getJSONArray("keys").toString()
                Gson().fromJson(toJson, listType)
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }
        // Registers for reports on the tagged device; onDestroy removes the listener using the
        // same tag.
        intent.getStringExtra("device_tag")?.let { tag ->
            getBtDeviceWithTag(tag)?.addReportListener(this)
        }
        deviceTag = intent.getStringExtra("device_tag")
        // Falls back to 0 when the extra is missing.
        mKeyboardType = intent.getIntExtra("keyboardType", 0)
        ActivitySetKeyPwdBinding.bind(mContentView).let {
            it.keyboard.keyboardType = mKeyboardType
            mKeys?.let { keys ->
                it.keyboard.keys = keys
            }
            it.keyboard.keyboardListener = this
            it.etKeyPwd.addTextChangedListener(this)
            // onKeyClick relies on mBinding being set here, through its !! accesses.
            mBinding = it
            it.layoutAgreeProtocol.tvProtocol.text = getDynamicString(SETTING_SET_CHECK_LINK)
        }
        observeVerifyState()
    }

    /**
     * Only the Complete button uses this listener. Nothing happens if no device tag was passed.
     */
    override fun onClick(v: View) {
        deviceTag?.let {
            mViewModel.setKeyPassword(mRealPassword, it)
        }
    }

    /**
     * 上传密码
     */
    private fun uploadPwd() {
        // The upload uses the serial number of NbBluetoothClient.connectedDevice, not deviceTag.
        // It is skipped without notice when the box is unchecked or no device is connected.
        findViewById<CheckBox>(R.id.checkBox)?.let {
            if (it.isChecked) {
                // The request runs on the io scheduler and its result is delivered on the main
                // thread, so the toast can be shown directly.
                NbBluetoothClient.connectedDevice?.sn?.let { sn ->
                    DeviceApiSource.uploadPwd(sn, PWD_TYPE.KEY.type, mRealPassword)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            // Any code other than SUCCESS is treated as a failure and shows the
                            // server's description.
                            if (NbResponseCode.SUCCESS == it.code) {
                                onUploadSuccess()
                            } else {
                                onUploadFailed(it.desc)
                            }
                        }, { e ->
                            onUploadFailed(e.message)
                        }).let { disposable ->
                            mCompositeDisposable.add(disposable)
                        }
                }
            }
        }
    }

    private fun onUploadSuccess() {
        // do nothing
    }

    /**
     * A null description shows no toast.
     */
    private fun onUploadFailed(desc: String?) {
        desc?.let { showToast(it) }
    }

    /**
     * 点击键盘触发
     */
    override fun onKeyClick(key: Key) {
        // The field holds each key's display text followed by a space. For example, pressing keys
        // shown as "1" and then "2" gives "1 2 ".
        val input = mBinding!!.etKeyPwd.text.toString()
        var newStr = input
        // A code of -1 marks the delete key.
        if (key.code == -1) {
            // 删除按钮
            if (input.isEmpty()) {
                return
            } else {
                if (mRealPassword.isEmpty()) {
                    return
                } else {
                    // Removes one character from mRealPassword and two from the field. With
                    // one-character codes and displays, "1 2 " becomes "1 " and "12" becomes "1".
                    mRealPassword = mRealPassword.substring(0, mRealPassword.length - 1)
                    newStr = input.substring(0, input.length - 2)
                }
            }
        } else {
            // Spaces are not counted. After eight one-character keys, "1 2 3 4 5 6 7 8 " counts as
            // 8, so any further key press is ignored.
            if (input.replace(" ", "").length >= MAX_PWD_LEN) {
                // 最多输入8个字符
                return
            } else {
                // The integer code is appended as its decimal text.
                mRealPassword += key.code
                newStr += key.display + " "
            }
        }
        // Setting the text fires afterTextChanged, which updates whether Complete is enabled.
        mBinding!!.etKeyPwd.setText(newStr)
    }

    /**
     * 输入完成设置按钮可点
     */
    override fun afterTextChanged(s: Editable?) {
        mTitleLayoutBinding ?: return
        s?.let {
            // For example, "1 2 3 4 " becomes "1234", whose length 4 meets MIN_PWD_LEN and enables
            // Complete.
            val replace = Regex(" ").replace(it, "")
            val length = replace.length
            mTitleLayoutBinding!!.tvTitleRight.isEnabled = length >= MIN_PWD_LEN
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Every frame from the tagged device is passed to the view model, which decides whether it
     * changes verifyState.
     */
    override fun onReport(device: NbBluetoothDevice, frame: NbFrame) {
        LogUtils.i("set key password report, frame:\n $frame")
        frame ?: return
        mViewModel.handleReport(frame)
    }

    override fun onDestroy() {
        NbBluetoothClient.removeConnectionListener(connectionListener)
        deviceTag?.let {
            getBtDeviceWithTag(it)?.removeReportListener(this)
        }
        mVerifyDialog?.dismiss()
        // Disposing the composite cancels any upload still in flight.
        mCompositeDisposable.dispose()
        super.onDestroy()
    }

    private fun observeVerifyState() {
        mViewModel.verifyState.observe(this@SetKeyPwdActivity, {
            LogUtils.d("verify state $it")
            when (it) {
                // The waiting dialog cannot be dismissed by the user. Its button asks the view
                // model to cancel and closes the dialog only in the view model's callback. If
                // deviceTag is null, the button does nothing.
                VerifyState.WAITING -> {
                    val builder = CommonDialog.Builder(
                        this@SetKeyPwdActivity,
                        getString(R.string.source_empty_loading)
                    )
                    builder.setTitle(getString(R.string.key_pwd_waiting_title))
                    builder.setMessage(getString(R.string.key_pwd_waiting_msg))
                    builder.setButtonText(getString(R.string.back))
                    builder.setClickListener { dialog, _ ->
                        deviceTag?.let {
                            mViewModel.cancelSetKeyPwd {
                                dialog.dismiss()
                            }
                        }
                    }
                    builder.setCancelable(false)
                    builder.setShowClose(false)
                    mVerifyDialog = builder.build()
                    mVerifyDialog?.show()
                    mIsSendingCmd = true
                }
                // A SUCCESS that arrives without a preceding WAITING, such as a stale LiveData
                // value, is ignored.
                VerifyState.SUCCESS -> {
                    if (!mIsSendingCmd) {
                        return@observe
                    }
                    mIsSendingCmd = false
                    mVerifyDialog?.dismiss()
                    val builder = CommonDialog.Builder(
                        this@SetKeyPwdActivity,
                        getString(R.string.source_svga_success)
                    )
                    // The upload is started before the success dialog is shown; an upload failure
                    // appears only as a toast.
                    uploadPwd()     // 上传密码
                    builder.setTitle(getString(R.string.key_pwd_success_title))
                    builder.setButtonText(getString(R.string.complete))
                    builder.setClickListener { dialog, _ ->
                        dialog.dismiss()
                        finish()
                        // After finishing, PwdFinishEvent is emitted on EventFlow so that
                        // listeners elsewhere learn the password was set.
                        lifecycleScope.launch {
                            EventFlow.emit(PwdFinishEvent())
                        }
                    }
                    builder.setCancelable(false)
                    builder.setShowClose(false)
                    mVerifyDialog = builder.build()
                    mVerifyDialog?.show()
                }
                // Shows only a failure dialog. The activity and the entered password stay as they
                // are, so Complete can be pressed again.
                VerifyState.FAILURE -> {
                    if (!mIsSendingCmd) {
                        return@observe
                    }
                    mIsSendingCmd = false
                    mVerifyDialog?.dismiss()
                    val builder = CommonDialog.Builder(
                        this@SetKeyPwdActivity,
                        getString(R.string.source_svga_failed)
                    )
                    builder.setTitle(getString(R.string.key_pwd_failure_title))
                    builder.setButtonText(getString(R.string.complete))
                    builder.setClickListener { dialog, _ ->
                        dialog.dismiss()
                    }
                    builder.setCancelable(false)
                    builder.setShowClose(false)
                    mVerifyDialog = builder.build()
                    mVerifyDialog?.show()
                }
            }
        })
    }
}

/**
 * Both limits count the non-space characters in the input field, not the length of mRealPassword.
 */
const val MIN_PWD_LEN = 4
const val MAX_PWD_LEN = 8
