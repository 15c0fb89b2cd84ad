/*
 * Hosts a configurable page for setting a device password and picks one of three flows from the
 * password container's tag once the page config loads. Scooter tags use 4 digits, check the value
 * and may upload it to the server. Balance tags use 6 digits and hand the write to
 * PasswordManager, whose listener reports the result. Every other tag takes its length from the
 * input's extra JSON and writes a secret plus the password to the device over Bluetooth or the
 * cloud channel, taking the secret from a cache or the server. viewInit then binds the input
 * field, enabling Complete only at full length and warning about weak choices. PASSWORD_MAX_LENGTH
 * must be set before the flow and viewInit run, since both read it.
 */
package cn.valsaro.device.motor

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.base.dismissLoadingDialog
import cn.valsaro.commonlibs.base.showLoadingDialog
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.commonres.widget.input.VerificationCodeEditTextEnhance
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.PasswordManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.db.DeviceDbHelper
import cn.valsaro.device.dynamic.getBtDeviceWithTag
import cn.valsaro.device.dynamic.config
import cn.valsaro.device.dynamic.sub.CommonDynamicPageActivity
import cn.valsaro.device.motor.bean.CheckCodeBean
import cn.valsaro.device.motor.network.MotorApiSource
import cn.valsaro.device.network.DeviceApiSource
import cn.valsaro.device.scooter.viewHolder.ScooterPwdSettingView
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.bluetooth.dynamic.CloudDeviceManager
import cn.valsaro.library.bluetooth.dynamic.DeviceDataManager
import cn.valsaro.library.bluetooth.dynamic.DynamicConfigManager
import cn.valsaro.library.bluetooth.dynamic.DynamicDevice
import cn.valsaro.library.bluetooth.dynamic.HttpCacheClient
import cn.valsaro.library.bluetooth.dynamic.config.CommonViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.DynamicDeviceConfig
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.library.bluetooth.dynamic.config.PageConfig
import cn.valsaro.library.bluetooth.dynamic.config.CommandParser
import cn.valsaro.library.bluetooth.dynamic.config.ValueCommandConfig
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothDevice
import cn.valsaro.tools.util.hideSoftInput
import cn.valsaro.tools.util.isNetworkAvailable
import cn.valsaro.tools.util.setTouchEtOutsideView
import cn.valsaro.tools.util.showSoftInput
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valsaro.lib.dialog.NbAlertDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Container tags for the balance flow (first two) and the scooter flow (next two); onConfigLoad
 * compares against equal string literals.
 */
private const val BLE_VIEW_TYPE_NEW = "balance_setpwd_new"
private const val BLE_VIEW_TYPE = "balance_setpwd"

private const val SCOOTER_VIEW_TYPE = "scooter_setpwd"
private const val SCOOTER_VIEW_TYPE_NUM_PWD = "scooter_set_num_pwd"


private const val CACHE_KEY_SECRET = "\$secret"

class SetPasswordActivity : CommonDynamicPageActivity(), BluetoothClient.OnBluetoothStateChangeListener {

    /**
     * Holds server upload subscriptions so onDestroy can dispose of them.
     */
    private val mCompositeDisposable = CompositeDisposable()

    /**
     * Number of digits the entry must reach; onConfigLoad sets it, and it also drives the field's
     * figures, the Complete rule and the payload size in setUnlockPassword.
     */
    internal var PASSWORD_MAX_LENGTH = 4

    private var backEnable = true

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun initView() {
        super.initView()
        val mTitleView: View = this.mTitleView!!
        val binding = CommonTitleLayoutBinding.bind(mTitleView)
        setTouchEtOutsideView(this, binding.imgBack)
        // Only the exact extra value false disables back navigation and hides the back arrow; a
        // missing extra keeps both.
        val cancelable = intent.getStringExtra("cancelable")
        if (cancelable != null && cancelable == "false") {
            backEnable = false
            binding.imgBack.visibility = View.INVISIBLE
        }
        // Removed again in onDestroy.
        NbBluetoothClient.addBluetoothStateChangeListener(this)
    }

    override fun onBackPressed() {
        if (backEnable) {
            super.onBackPressed()
        }
    }

    /**
     * btDevice is captured once here, so this click handler never sees a device connected later.
     */
    private fun initScooterPwdView() {
        val btDevice = getBtDeviceWithTag(deviceTag)
        findViewById<TextView?>(R.id.tvTitleRight)?.setOnClickListener {
            if (btDevice == null) {
                ToastUtils.showToast(this, R.string.connect_device_first)
                return@setOnClickListener
            }
            val pwd = etPwd?.text.toString()
            // Short entries are ignored without a message.
            if (pwd.length < PASSWORD_MAX_LENGTH) {
                return@setOnClickListener
            }

            // A non-numeric pwd (toInt) or a missing connected device (sn!!) throws here.
            // onFailure then asks to connect the device and returns without finishing.
            kotlin.runCatching {
                // A zero password stops here; runCatching is inline, so this return leaves the
                // whole click handler and skips the finish below.
                if (!checkPwd(pwd.toInt())) return@setOnClickListener

                findViewById<CheckBox?>(R.id.checkBox)?.let {
                    if (it.isChecked) {
                        // The upload runs only when the box is checked, and the screen finishes
                        // below without waiting for its result.
                        mCompositeDisposable.add(
                            DeviceApiSource.uploadPwd(
                                NbBluetoothClient.connectedDevice?.sn!!,
                                PWD_TYPE.NUM.type, pwd
                            )
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({
                                    if (NbResponseCode.SUCCESS == it.code) {
                                        onUploadSuccess()
                                    } else {
                                        onUploadFailed(it.desc)
                                    }
                                }) { throwable ->
                                    onUploadFailed(throwable.message)
                                }
                        )
                    }
                }
            }.onFailure {
                ToastUtils.showToast(this, R.string.connect_device_first)
                return@setOnClickListener
            }

            // Finishing needs the container view; its parent, if it is a ScooterPwdSettingView,
            // receives the new password.
            findViewById<View?>(R.id.clPwdContainer)?.let {
                (it.parent as? ScooterPwdSettingView)?.onComplete(pwd)
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_task_finish").apply {
                    putExtra("action_task_key", "password")
                })
                ToastUtils.showToast(this, R.string.set_success_tip)
                finish()
            }

        }
    }

    private fun onUploadSuccess() {

    }

    /**
     * Shows the server's message or the error text, and nothing when it is null.
     */
    private fun onUploadFailed(msg: String?) {
        msg?.let { ToastUtils.showToast(this, it) }
    }

    /**
     * On Complete, writes the password together with a secret: a cached secret is used at once;
     * otherwise the secret is fetched from the server with the device's cpuid and PN, which needs
     * a network.
     */
    private fun initIOTPwdView() {
        val btDevice = getBtDeviceWithTag(deviceTag)
        val config = findViewById<View?>(R.id.etPwd)?.tag as? CommonViewConfig
        findViewById<TextView>(R.id.tvTitleRight).apply {
            setText(R.string.complete)
            // Starts disabled; viewInit sets the same state and enables the button at full length.
            isEnabled = false
        }.setOnClickListener { it ->
            if (btDevice == null && config?.doubleChannel == false) {
                ToastUtils.showToast(this, R.string.connect_device_first)
                return@setOnClickListener
            }
            val pwdFragment = findViewById<EditText?>(R.id.etPwd)
            val pwd = pwdFragment?.text.toString()
            if (pwd.length < PASSWORD_MAX_LENGTH) {
                return@setOnClickListener
            }
            // Leading zeros vanish in the int, so 0123 becomes 123, and setUnlockPassword packs
            // that numeric value.
            val pwdInt = pwd.toInt()

            if (!checkPwd(pwdInt)) return@setOnClickListener

            lifecycleScope.launch {

                // Removing the $ means the cache is read under the key secret.
                val secretKey = "\$secret".removePrefix("$")
                var secret = HttpCacheClient.getCacheValue(deviceTag, secretKey)?.toString()

                Log.d("SetPwd", "initIOTPwdView2: hasSecret=${!secret.isNullOrEmpty()} ")

                // With a cached secret, the keyboard, task callback and finish broadcast run right
                // after the write is sent; the toast and finish wait for setUnlockPassword's
                // callback.
                if (!secret.isNullOrEmpty()) {
                    setUnlockPassword(pwdInt, secret) {
                        ToastUtils.showToast(this@SetPasswordActivity, R.string.set_pwd_success)
                        finish()
                    }
                    it.context.hideSoftInput(pwdFragment!!)
                    taskCallback(attachDevice)
                    LocalBroadcastManager.getInstance(this@SetPasswordActivity).sendBroadcast(Intent("action_task_finish").apply {
                        putExtra("action_task_key", "password")
                    })
                    return@launch
                }
                // Without a cached secret the server must be reached.
                if (!isNetworkAvailable(it.context)) {
                    ToastUtils.showToast(this@SetPasswordActivity, R.string.network_error_tip)
                    return@launch
                }

                // Missing cpuid and pn values both fall back to "".
                val cpuid = (DeviceDataManager.getValue(deviceTag, "cpuid")?.toString()) ?: ""
                val pn = (DeviceDataManager.getValue(deviceTag, "pn")?.toString()) ?: ""
                Log.d("SetPwd", "initIOTPwdView: $cpuid, $pn")
                // The loading dialog is shown only in forced mode.
                if (pwdForce) {
                    showLoadingDialog()
                }
                getSecret(btDevice, attachDevice, cpuid, pn.toString())
                    ?.compose(NBSchedulers.IOToMainThreadSchedulers())
                    ?.subscribe(object : NbSubscriber<CheckCodeBean>() {
                        override fun onSuccess(desc: String, t: CheckCodeBean) {

                            // Shared completion steps; each caller launches them in lifecycleScope
                            // because this is a suspend function.
                            suspend fun function() {
                                dismissLoadingDialog()
                                context.hideSoftInput(pwdFragment!!)
                                taskCallback(attachDevice)
                                ToastUtils.showToast(this@SetPasswordActivity, R.string.set_pwd_success)
                                finish()
                            }

                            t.secret?.let {
                                // In forced mode the screen waits for the device's reply before
                                // finishing; otherwise the write is sent and the screen finishes
                                // at once.
                                if (pwdForce) {
                                    setUnlockPassword(pwdInt, it) {
                                        lifecycleScope.launch {
                                            function()
                                        }
                                    }
                                } else {
                                    setUnlockPassword(pwdInt, it)
                                    lifecycleScope.launch {
                                        function()
                                    }
                                }
                            } ?: run {
                                dismissLoadingDialog()
                                ToastUtils.showToast(this@SetPasswordActivity, R.string.modify_failed)
                            }


                        }

                        override fun onFailure(e: Throwable?) {
                            super.onFailure(e)
                            ToastUtils.showErrorToast(this@SetPasswordActivity, e)
                        }
                    }) ?: run {
                        // Reached when getSecret returns null, for example when the attached
                        // device has no wnumber.
                        dismissLoadingDialog()
                        ToastUtils.showToast(this@SetPasswordActivity, R.string.modify_failed)
                    }
            }
        }
    }

    /**
     * Set by viewInit from pwd_force inside the field's extra_str.
     */
    internal var pwdForce = false
    /**
     * The field's value config; getPn tries its command before rDisPN.
     */
    private var valuePn: ValueCommandConfig? = null

    /**
     * attachDevice must be non-null or the !! throws; nothing happens unless a config exists for
     * its vehicleType and the field's tag is a CommonViewConfig.
     */
    internal fun taskCallback(attachDevice: DeviceBean?) {
        val config = DynamicConfigManager.getInstance()
            .getDeviceConfigWithServerId(
                attachDevice!!.vehicleType
            )
        val tag = etPwd?.tag

        if (config != null && tag is CommonViewConfig) {
            lifecycleScope.launch {
                tag.on?.server?.requestCacheException(config, deviceTag, null, true)
            }
        }
    }


    /**
     * Returns null when the attached device has no wnumber. Motor devices and doubleChannel
     * configs use the motor check-code API with the PN read from the device, falling back to the
     * pn argument; everything else uses the V6 check code with cpuid and pn.
     */
    internal suspend fun getSecret(
        device: NbBluetoothDevice?,
        attachDevice: DeviceBean?,
        cpuid: String = "",
        pn: String = ""
    ): Observable<CommonServerResponse<CheckCodeBean>>? {
        val config = etPwd?.tag as CommonViewConfig?
        val barCode = attachDevice!!.wnumber ?: return null
        if (device is MotorDevice || config?.doubleChannel == true) {
            val cpn = getPn()

            // A null API instance also makes this return null, which the caller reports as a
            // failed change.
            return MotorApiSource.getInstance(attachDevice.vehicleType)
                ?.getCheckCode(barCode, cpn ?: pn)

        }
        return DeviceApiSource.getV6CheckCode(attachDevice.vehicleType, barCode, cpuid, pn)
    }

    /**
     * Reads the PN from a connected DynamicDevice, first through the configured value command and
     * then through rDisPN; null when neither gives one or the device is not dynamic.
     */
    private suspend fun getPn(): String? {
        val device = getBtDeviceWithTag(deviceTag)
        if (device == null || device !is DynamicDevice) return null

        valuePn?.also {
            getPnFromConfig(device, it)?.let { pn ->
                return pn
            }
        }

        return getPnFromDefault(device)
    }

    /**
     * Turns the command callback into a suspend result; a callback that arrives after the
     * coroutine is no longer active is dropped, and the response bytes are copied before parsing.
     */
    private suspend fun getPnFromConfig(device: DynamicDevice, config: ValueCommandConfig): String? {
        return suspendCoroutine { continuation ->
            val command = config.command ?: run {
                continuation.resume(null)
                return@suspendCoroutine
            }
            device.sendCommand(command) callback@{
                if (!continuation.context.isActive) {
                    return@callback
                }

                val responseData = it?.data?.copyOf()

                if (responseData == null) {
                    continuation.resume(null)
                    return@callback
                }
                // If transform is null this resumes with null, so getPn falls back to rDisPN.
                continuation.resume(config.transform?.parse(responseData)?.toString())
            }

        }
    }

    private suspend fun getPnFromDefault(device: DynamicDevice): String? {
        return suspendCoroutine { continuation ->
            if (!device.hasCommand("rDisPN")){
                continuation.resume(null)
                return@suspendCoroutine
            }

            device.sendCommand("rDisPN") callback@{
                if (!continuation.context.isActive) {
                    return@callback
                }

                val responseData = it?.data?.copyOf()

                if (responseData == null) {
                    continuation.resume(null)
                    return@callback
                }

                // Parses the whole response, from offset 0 to its size, with the toPn strategy;
                // the result reaches the coroutine through onParseString.
                CommandParser.ParseStrategy.toPn.apply {
                    parse(
                        responseData,
                        arrayOf("0", responseData.size.toString()),
                        object:CommandParser.IParseStrategy.SimpleParseCallback(){
                            override fun onParseString(result: String?) {
                                super.onParseString(result)
                                continuation.resume(result)
                            }
                        }
                    )
                }
            }

        }
    }

    /**
     * Examples of the packed password: 1234 is 0x04D2, giving bytes D2 04 after the secret;
     * 6-digit 123456 gives 40 E2 01 00. Lengths other than 4 and 6 get an 8-byte buffer whose last
     * two bytes stay zero. A secret shorter than 8 characters or with non-hex text throws inside
     * the try, so nothing is sent and callback never runs.
     */
    internal fun setUnlockPassword(password: Int, secret: String, callback: (() -> Unit)? = null) {
        try {
            // 前 4 字节取自 secret，其后为小端序的密码
            val buff = when (PASSWORD_MAX_LENGTH) {
                4 -> ByteArray(6)
                else -> ByteArray(8)
            }

            for (i in 0..3) {
                val v = secret.substring(i * 2, i * 2 + 2).toInt(16).toByte()
                buff[i] = v
            }

            buff[4] = (password and 0xFF).toByte()
            buff[5] = (password shr 8 and 0xFF).toByte()

            if (PASSWORD_MAX_LENGTH == 6) {
                buff[6] = (password shr 16 and 0xFF).toByte()
                buff[7] = (password shr 24 and 0xFF).toByte()
            }

            val device = getBtDeviceWithTag(deviceTag!!)

            // Dynamic devices use a named command when the device defines one, or else a raw write
            // to MotorIndex.SET_UNLOCK_PWD with a fixed command byte chosen by length; callback
            // runs when the device replies.
            if (device is DynamicDevice) {
                if (PASSWORD_MAX_LENGTH == 6) {
                    if (device.hasCommand("setPassWord")){
                        device.sendCommand("setPassWord", buff){
                            callback?.invoke()
                        }
                    }else{
                        device.writeResponse(MotorIndex.SET_UNLOCK_PWD, buff, 0xaf.toByte()) {
                            callback?.invoke()
                        }
                    }
                } else {
                    if (device.hasCommand("setPwd")){
                        device.sendCommand("setPwd", buff){
                            callback?.invoke()
                        }
                    }else{
                        device.writeResponse(MotorIndex.SET_UNLOCK_PWD, buff, 0x66.toByte()) {
                            callback?.invoke()
                        }
                    }
                }
            } else {
                val config = etPwd?.tag as? CommonViewConfig
                // Without doubleChannel nothing is sent here and callback never runs.
                if (config?.doubleChannel == true) {
                    val cloudDevice = CloudDeviceManager.cloudDevice

                    if (PASSWORD_MAX_LENGTH == 6) {
                        // The loading callback shows the dialog with its message while show is
                        // true, and when show is false it dismisses the dialog and then runs
                        // callback.
                        cloudDevice?.sendCloudCommandWithLoading(
                            this,
                            "setPassWord",
                            buff,
                            false,
                            { show: Boolean, msg: String ->
                                if (show) {
                                    showLoadingDialog(msg)
                                } else {
                                    dismissLoadingDialog()

                                    callback?.invoke()
                                }
                            }
                        )
                    } else {
                        cloudDevice?.sendCloudCommandWithLoading(
                            this,
                            "setPwd",
                            buff,
                            false,
                            { show: Boolean, msg: String ->
                                if (show) {
                                    showLoadingDialog(msg)
                                } else {
                                    dismissLoadingDialog()

                                    callback?.invoke()
                                }
                            }
                        )
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rejects only the value 0, so any all-zero entry such as 0000 gets the warning dialog and
     * stops the flow.
     */
    private fun checkPwd(pwd: Int): Boolean {
        //判断新的密码是否全0，如果全0，弹框提示
        if (pwd == 0) {
            val dialog = NbAlertDialog.Builder(mContext)
                .setMessage(R.string.set_nfc_password_tip)
                .setPositiveButton(R.string.is_ok, null)
                .create()
            dialog.show()
            return false
        }
        return true
    }

    override fun onViewInflated(view: View) {
        super.onViewInflated(view)
        val pwdFragment = findViewById<EditText>(R.id.etPwd)
        // Waits 500 ms so the inflated field can take focus before the keyboard is requested.
        pwdFragment.postDelayed({
            pwdFragment.requestFocus()
            showSoftInput(this@SetPasswordActivity, pwdFragment)
        }, 500L)
    }

    override fun appendNbWindowInsetsParams() {

    }

    override fun isTouchHideKeyboard(): Boolean {
        return false
    }

    override fun onConfigLoad(deviceConfig: DynamicDeviceConfig, pageConfig: PageConfig) {
        super.onConfigLoad(deviceConfig, pageConfig)
        // The container's tag, set by the page config, selects the flow; the length is set first
        // because viewInit sizes the field from it.
        val tag = findViewById<ConstraintLayout>(R.id.clPwdContainer).tag

        if (tag == "scooter_setpwd" || tag == "scooter_set_num_pwd") {
            PASSWORD_MAX_LENGTH = 4
            initScooterPwdView()
        } else if (tag == "balance_setpwd_new" || tag == "balance_setpwd") {
            PASSWORD_MAX_LENGTH = 6
            initBlePwdView()
        } else {
            val config = findViewById<View>(R.id.etPwd).tag as? CommonViewConfig

            (config?.getCommonExtra())?.let {
                try {
                    // A malformed or missing extra is printed, and the length stays as it was, 4
                    // unless changed.
                    val extra = Gson().fromJson(it.extraStr, JsonObject::class.java)
                    val typeEle = extra.get("type")
                    if (typeEle != null && typeEle.isJsonPrimitive) {
                        PASSWORD_MAX_LENGTH = typeEle.asInt
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }

            initIOTPwdView()
        }

        // viewInit assigns etPwd, which the click handlers and getSecret read later.
        viewInit()

    }

    private fun viewInit() {
        val mTitleView: View = this.mTitleView!!
        val binding = CommonTitleLayoutBinding.bind(mTitleView)
        // The serial number and phone are captured once here and reused for every later
        // validation.
        val sn = getBtDeviceWithTag(deviceTag)?.sn
        val phone = (ProviderManager.getProvider("/account/provider/account") as AccountProvider).getPhone()

        binding.tvTitleRight.setText(R.string.complete)
        binding.tvTitleRight.isEnabled = false

        etPwd = findViewById(R.id.etPwd)
        etPwd?.let {
            // The field's tag must be an InfoViewConfig, or this cast throws.
            val config = it.tag as InfoViewConfig

            valuePn = config.value

            // pwd_force sits inside a JSON string stored under extra_str, so that string is parsed
            // a second time.
            config.extra?.let { extra->
                if (extra.has("extra_str")){
                    val jsonStr = extra.get("extra_str").asString
                    val extraJson = JsonParser.parseString(jsonStr).asJsonObject
                    if (extraJson.has("pwd_force")){
                        pwdForce = extraJson.get("pwd_force").asBoolean
                    }
                }

            }

            it.setFigures(PASSWORD_MAX_LENGTH)
            it.setCursorColor(ContextCompat.getColor(it.context, R.color.ble_input_cursor_color))
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    val editable = s ?: return
                    // The tip from validatePassword is only shown; it does not keep Complete
                    // disabled.
                    binding.tvTitleRight.isEnabled = editable.length == PASSWORD_MAX_LENGTH
                    if (editable.length == PASSWORD_MAX_LENGTH) {
                        hideSoftInput(this@SetPasswordActivity)
                        val newPwd = s.toString()
                        val tip: String? = validatePassword(newPwd, sn, phone)
                        tip?.let {
                            ToastUtils.showToast(this@SetPasswordActivity, it)
                        }

                    }
                }
            })
        }
    }

    /**
     * 密码校验：
     * 1.不允许全部相同密码
     * 2.不允许连续递增或递减1密码
     * 3.不能与序列号或手机号的末尾几位重复
     * @return 错误提示信息
     */
    internal fun validatePassword(password: String, sn: String?, phone: String?): String? {
        // 检查是否为相同的数字
        if (password.matches(Regex("^(\\d)\\1{3,5}$"))) {
            // Reached for 4 to 6 identical digits, since the pattern is one digit followed by 3 to
            // 5 copies of it, for example 555555.
            return getString(R.string.password_too_simple)
        }

        // 检查是否为连续递增或递减的数字
        // 检查是否为连续的数字，包括步长为1的递减序列
        if (isSequentialDigits(password)) {
            // Reached for runs that step by exactly one, for example 4321.
            return getString(R.string.password_too_simple)
        }

        // Suffix checks apply only at lengths 4 and 6, and a null sn or phone skips its check;
        // 2580 fails here only if the serial number or phone ends in 2580.
        if (password.length == 4 || password.length == 6) {
            // 检查与sn末尾是否重复
            sn?.takeLast(password.length)?.takeIf { it == password }?.let {
                return getString(R.string.avoid_license_serial_numbers)
            }

            // 检查与phone末尾是否重复
            phone?.takeLast(password.length)?.takeIf { it == password }?.let {
                return getString(R.string.avoid_license_serial_numbers)
            }
        }

        return null

    }


    /**
     * 检查密码中的数字是否连续递增或递减（步长为1）
     */
    private fun isSequentialDigits(password: String): Boolean {
        // The first step must be +1 or -1 and every later step must equal it: 9876 passes, 1235
        // fails at the last step, and 8901 fails because digits don't wrap around.
        val expectedLength = setOf(4, 6)
        if (password.length !in expectedLength) {
            return false
        }
        val digits = password.map { it - '0' }

        val diff = digits[1] - digits[0]
        if (diff != 1 && diff != -1) {
            return false
        }

        for (i in 2 until password.length) {
            if (digits[i] - digits[i - 1] != diff) {
                return false
            }
        }
        return true
    }


    /**
     * Translates PasswordManager's write result into UI feedback; other codes are ignored and
     * leave the loading dialog open.
     */
    private inner class BleWritePasswordListener : PasswordManager.WritePasswordListener {
        // 0：写入成功，1：密码错误，-1：写入失败（加密设备等待断开后超时提示）
        override fun onWritePasswordResult(newPassword: String?, code: Int) {
            // The device is looked up when the result arrives, not captured at setup.
            val device = getBtDeviceWithTag(deviceTag)
            when (code) {
                0 -> {
                    dismissLoadingDialog()
                    success()
                    // Records the device's getHasPassword under $is_set_blepwd after success has
                    // run.
                    device?.let { DeviceDataManager.putValue(deviceTag, "\$is_set_blepwd", it.getHasPassword()) }

                }
                1 -> {
                    dismissLoadingDialog()
                    ToastUtils.showToast(this@SetPasswordActivity, R.string.password_incorrect)
                }
                -1 -> {
                    // For isEncryption1 devices a failure is not reported at once; a 15-second
                    // timer shows modify_failed unless it is cancelled, and onDestroy disposes of
                    // it.
                    if (device?.isEncryption1() == true) {
                        waitDisconnected = true
                        mWaitDisconnectSubscription = Observable.timer(15, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                waitDisconnected = false
                                dismissLoadingDialog()
                                ToastUtils.showToast(this@SetPasswordActivity, R.string.modify_failed)
                            }, {
                                it?.printStackTrace()
                            })
                    } else {
                        dismissLoadingDialog()
                        ToastUtils.showToast(this@SetPasswordActivity, R.string.modify_failed)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The device is captured once; with no device, the strategy init and listener registration
     * still run, but every click just asks the user to connect.
     */
    private fun initBlePwdView() {
        val btDevice = getBtDeviceWithTag(deviceTag)
        findViewById<TextView?>(R.id.tvTitleRight)?.setOnClickListener {
            if (btDevice == null) {
                ToastUtils.showToast(this, R.string.connect_device_first)
                return@setOnClickListener
            }
            val pwd = etPwd?.text.toString()
            if (pwd.length < PASSWORD_MAX_LENGTH) {
                return@setOnClickListener
            }
            // Only the exact string 000000 is refused here; other weak values pass.
            if ("000000" == pwd) {
                ToastUtils.showToast(this, R.string.input_valid_pwd)
                return@setOnClickListener
            }

            lifecycleScope.launch {
                writePassword(pwd)
            }
        }

        PasswordManager.instance.initPasswordStrategy(btDevice)
        mBleWritePasswordListener = BleWritePasswordListener()
        PasswordManager.instance.addListener(mBleWritePasswordListener!!)
        mOriginalPassword = btDevice?.password

    }

    /**
     * The loading dialog opened here is dismissed by BleWritePasswordListener when PasswordManager
     * reports code 0, 1 or -1.
     */
    internal fun writePassword(password: String) {

        showLoadingDialog()
        PasswordManager.instance.writePassword(password)

    }

    private var etPwd: VerificationCodeEditTextEnhance? = null
    private var waitDisconnected = false
    private var mWaitDisconnectSubscription: Disposable? = null

    private var mOriginalPassword: String? = null
    private var mBleWritePasswordListener: BleWritePasswordListener? = null


    /**
     * Stores the entered password on the device object, persists it and closes this screen.
     */
    private fun success() {

        val btDevice = getBtDeviceWithTag(deviceTag)
        btDevice?.password = etPwd?.text.toString()
        ToastUtils.showToast(this, R.string.password_set_success_tip)

        DeviceDbHelper.getInstance().insertOrUpdate(btDevice, true)
        AppManager.finishActivity(this::class.java)
    }

    /**
     * Cancels the wait timer and uploads, tears down PasswordManager and stops listening for
     * Bluetooth state.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelWait()
        mCompositeDisposable.dispose()
        PasswordManager.instance.destroy()
        NbBluetoothClient.removeBluetoothStateChangeListener(this)
    }

    private fun cancelWait() {
        waitDisconnected = false
        mWaitDisconnectSubscription?.dispose()
    }

    override fun onBluetoothStateChange(connected: Boolean) {
        val list: Set<String?> = setOf(
            "ASSISTED_EBIKE".lowercase(),
            "SCOOTER_AIR".lowercase(),
            "SCOOTER".lowercase()
        )
        // Only a disconnect of a model named in the set, compared in lower case, shows the dialog;
        // it cannot be dismissed except by its button, which closes the screen.
        if (!connected && list.contains(DeviceManager.currentDeviceBean?.config?.model?.lowercase())) {
            NbAlertDialog.Builder(this)
                .setTitle(R.string.device_bluetooth_disconnected)
                .setMessage(R.string.reconnect_to_continue)
                .setPositiveButton(R.string.reconnect) { _, _ ->
                    finish()
                }
                .setCancelable(false)
                .create()
                .show()
        }
    }
}
