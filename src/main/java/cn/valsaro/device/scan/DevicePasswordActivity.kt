/*
 * Lets the user type the six-character password for the Bluetooth device that is already
 * connected, then passes it to that device's PasswordProcessor. The activity registers itself as a
 * connection listener, so the result comes back later through onPasswordCorrect or
 * onPasswordError. The forget-password link reads the device serial number on an IO coroutine. It
 * then opens a web page or offers a dialog to skip the password. When the screen is destroyed
 * before the password is accepted, it cancels the processor and disconnects the device.
 */
package cn.valsaro.device.scan

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.route.WebProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.base.BluetoothActivity
import cn.valsaro.device.databinding.ActivityDevicePasswordBinding
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.library.nbbluetooth.IBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.library.nbbluetooth.preparatory.PasswordProcessor
import cn.valsaro.library.nbbluetooth.preparatory.PreparatoryProcessor
import cn.valsaro.tools.util.hideSoftInput
import cn.valsaro.tools.util.setTouchEtOutsideView
import cn.valsaro.tools.util.showSoftInput
import com.valsaro.lib.dialog.NbAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DevicePasswordActivity :
    BluetoothActivity<ActivityDevicePasswordBinding>() {
    companion object {
        /**
         * Passes no extras, because the screen asks NbBluetoothClient for the device itself.
         */
        fun open(context: Context) {
            val intent = Intent(context, DevicePasswordActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_device_password
    }

    private var etPwd: EditText? = null
    private var device: NbBluetoothDevice? = null
    private var mOriginalPassword: String? = null
    private lateinit var binding: CommonTitleLayoutBinding
    /**
     * Kept from initView so that onDestroy can cancel it even after device handling has ended.
     */
    private var mProcessor: PasswordProcessor<*>? = null
    /**
     * Set only in onPasswordCorrect; onDestroy reads it to decide whether to keep the connection.
     */
    private var mPasswordCorrect = false
    override fun initView() {
        // Registered before the device check, and onDestroy always removes it, even when the
        // screen closes at once because no device is found.
        NbBluetoothClient.addConnectionListener(this)
        device = NbBluetoothClient.getConnectedDeviceEvenPwdNoInput()
        // With no connected device the screen closes before any views are bound.
        if (device == null) {
            finish()
            return
        }
        mBinding = ActivityDevicePasswordBinding.bind(mContentView)
        etPwd = mBinding.etPwd
        binding = CommonTitleLayoutBinding.bind(mTitleView!!)
        binding.imgBack.setOnClickListener {
            finish()
        }
        setTouchEtOutsideView(this, binding.imgBack)
        mOriginalPassword = device?.password
        mProcessor = device?.preparatoryProcessor as? PasswordProcessor<*>
        binding.tvTitleRight.apply {
            setText(R.string.complete)
            // Stays disabled until the text watcher sees exactly six characters.
            isEnabled = false
            setOnClickListener {
                if (device == null) {
                    ToastUtils.showToast(
                        this@DevicePasswordActivity,
                        R.string.connect_device_first
                    )
                    return@setOnClickListener
                }
                checkPassword(etPwd?.text.toString())
            }
        }
        etPwd?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    if (s == null) return
                    // The password has exactly six characters
                    binding.tvTitleRight.isEnabled = s.length == 6
                    // The keyboard closes as the sixth character is typed; the button turns off
                    // again at five or seven.
                    if (s.length == 6) hideSoftInput(this@DevicePasswordActivity)
                }
            })
            // On touch down, moves the cursor to the end, takes focus and shows the keyboard. It
            // consumes the event, so the default cursor placement does not happen. It returns
            // false when the text is null.
            setOnTouchListener { v, event ->
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    val length = this.text?.length ?: return@setOnTouchListener false
                    setSelection(length)
                    requestFocus()
                    v?.let {
                        showSoftInput(
                            context = this@DevicePasswordActivity,
                            view = it
                        )
                    }
                    return@setOnTouchListener true
                }
                return@setOnTouchListener false
            }
        }
        // Waits 500 ms before focusing and showing the keyboard.
        etPwd?.postDelayed(
            {
                etPwd!!.requestFocus()
                showSoftInput(
                    context = this,
                    view = etPwd!!
                )
            },
            500
        )

        mBinding.tvForgetPwd.setOnClickListener {
            handleForgetPwd()
        }
    }

    private fun handleForgetPwd() {
        if (device == null) {
            return
        }
        val preparatoryProcessor = device?.preparatoryProcessor
        if (preparatoryProcessor !is PasswordProcessor<*>) {
            return
        }
        // The serial query runs on the IO dispatcher so the main thread does not wait on the
        // device.
        lifecycleScope.launch(Dispatchers.IO) {
            val sn = preparatoryProcessor.device.querySn()
            // Skipping is offered only when the processor allows it, a serial number is returned
            // and DeviceManager knows that serial. In every other case the help page is opened
            // through the web provider.
            if (
                !preparatoryProcessor.canSkipPassword() ||
                sn.isNullOrEmpty() ||
                DeviceManager.getDeviceBeanWithSn(sn) == null
            ) {
                (ProviderManager.getProvider("/web/provider") as WebProvider).toWebActivity(
                    "forget_pair_pwd_href"
                )
                return@launch
            }
            // The dialog has to be built on the main thread, so this switches back from IO.
            lifecycleScope.launch(Dispatchers.Main) {
                showSkipPwdDialog {
                    // Skipping uses the same processor path as a correct password.
                    preparatoryProcessor.onPasswordCorrect()
                }
            }
        }
    }

    private fun showSkipPwdDialog(skipCallback: () -> Unit) {
        // Cancel only closes the dialog; no callback runs.
        NbAlertDialog.Builder(this)
            .setMessage(R.string.device_forget_password_message)
            .setPositiveButton(
                R.string.device_forget_password_skip
            ) { _, _ ->
                skipCallback()
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .create().show()
    }

    /**
     * Does nothing unless the device has a PasswordProcessor; the result arrives later through the
     * callbacks below.
     */
    private fun checkPassword(pwd: String?) {
        val preparatoryProcessor = device?.preparatoryProcessor
        if (preparatoryProcessor is PasswordProcessor<*> && pwd != null) {
            preparatoryProcessor.checkPassword(pwd)
        }
    }

    override fun onPasswordCorrect(device: NbBluetoothDevice) {
        // The device is stored before the flag is set, and the flag is set before finish, so
        // onDestroy leaves the connection open.
        DeviceDbHelper.getInstance().insertOrUpdate(device, true)
        mPasswordCorrect = true
        finish()
    }

    override fun onPasswordError(device: NbBluetoothDevice) {
        // A wrong password gives a toast only while the field still holds text.
        if (!TextUtils.isEmpty(etPwd!!.text.toString())) {
            ToastUtils.showToast(this, R.string.password_incorrect)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NbBluetoothClient.removeConnectionListener(this)
        // Leaving in any other way, such as back, the title back button or a missing device,
        // cancels the processor and drops the connection.
        if (!mPasswordCorrect) {
            mProcessor?.cancel()
            device?.let {
                NbBluetoothClient.disconnect(it)
            }
        }
    }
}
