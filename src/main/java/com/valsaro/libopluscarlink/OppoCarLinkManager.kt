/*
 * Wraps the CarLink and CarControl SDKs in one process-wide singleton that sets them up, binds and
 * unbinds a single Bluetooth car key, reports key and lock state, and hands out deep-link and
 * control callbacks. Every card-dependent call gets the car id from the BluetoothKeyBean returned
 * by the registered CarLinkListener, so those calls do nothing while no listener or bean is
 * present. The bound card's SN is kept in shared preferences, while the pending URI, running flag
 * and listeners live only in memory. init must run before isFeatureSupport can return true and
 * before the auth-result and handler setters take effect.
 */
package com.valsaro.libopluscarlink

import android.bluetooth.le.ScanFilter
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import com.valsaro.libopluscarlink.bean.BluetoothKeyBean
import com.oplus.ocs.carlink.BluetoothKey
import com.oplus.ocs.carlink.CarLink
import com.oplus.ocs.carlink.CarLinkManager
import com.oplus.ocs.carlink.control.CarControl

class OppoCarLinkManager private constructor() {

    private val TAG = "OppoCarLinkManager"

    private val CARD_IMG =
        "https://static.example/other/car-card.png"// 电子卡的图片地址

    private val COMPANY_ID = "20029"

    private var mUri: Uri? = null
    private var mIsAppRunning = false
    private var mIsInited = false // 是否已经初始化CarLink

    private val carLinkManager: CarLinkManager = CarLinkManager.getInstance()
    private val mSharedPreferences: ISharedPreferences = SPManager.getDefPreferenceCommon()

    private val KEY_OPPO_CARD_EXIST = "oppo_card_exist"
    private var mConnectBLEListener: CarLinkListener? = null
    private var mNavigateListener: NavigateListener? = null
    /**
     * Evaluated on the first isFeatureSupport call that passes the init check, then cached for the
     * life of the singleton.
     */
    private val mIsSupportCarLink: Boolean by lazy() {
        CarLinkManager.isSupportedBluetoothKey()
    }

    companion object {
        val instance: OppoCarLinkManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OppoCarLinkManager()
        }
    }

    fun init(context: Context) {
        if (!CarLinkManager.isPhoneOPPO()) {
            // 如果不是OPPO手机 不做任何操作
            return
        }
        if (CarLink.isInitComplete()) {
            // 如果已经初始化过了 不用重复初始化
            return
        }
        carLinkManager.registerCallback(CarLinkCallBackManager.instance)
        // The card id is read once here from the listener, so a CarLinkListener registered after
        // init leaves this callback holding a null id.
        val callback = CarControlCallbackImpl(context, getCardId())
        carControlCallback = callback
        CarControl.registerCallback(callback)
        CarLink.init(context, 3, CarLinkCallBackManager.instance, false)
        // Set only on the path that actually registers and initializes, so an early return above
        // leaves isFeatureSupport false.
        mIsInited = true
    }

    /**
     * Stays null until init registers the callback, which makes the auth-listener and handler
     * setters below silent no-ops before that.
     */
    private var carControlCallback: CarControlCallbackImpl? = null

    /**
     * 设置连接BLE的回调
     */
    fun setConnectBLEListener(listener: CarLinkListener?) {
        this.mConnectBLEListener = listener
    }

    /**
     * 开始连接蓝牙
     */
    fun startConnectBLE(mac: String) {
        mConnectBLEListener?.startConnectBLE(mac)
    }


    /**
     * 跳转到oppo 钱包
     */
    fun gotoOppoWallet(context: Context?) {
        if (context == null) {
            return
        }
        val carId = getCardId()
        if (TextUtils.isEmpty(carId)) {
            return
        }
        val intent = Intent()
        intent.action = "com.nearme.wallet.key.KEY_DETAIL_ACTIVITY"
        intent.putExtra("KEY_CAR_ID", carId)
        intent.putExtra("KEY_ACTION", "add")
        intent.putExtra("CARD_TYPE", "6")
        // Any failure to start the activity, such as no matching handler, is swallowed, so the
        // caller gets no signal.
        try {
            context.startActivity(intent)
        } catch (e: Throwable) {
            // 钱包不可用时忽略
        }
    }

    /**
     * 通知系统当前蓝牙钥匙状态
     */
    fun notifyBluetoothKeyState(isConnected: Boolean) {
        val carId = getCardId()
        if (TextUtils.isEmpty(carId)) {
            return
        }
        val stateInfo = if (isConnected) {
            3
        } else {
            1
        }
        // Key connection state goes out with type code 1, while notifyCarState uses code 2 for the
        // same SDK call.
        carLinkManager.notifyBluetoothKeyStateChanged(
            COMPANY_ID,
            carId,
            1,
            stateInfo
        )
    }

    /**
     * 通知系统当前车辆状态
     */
    fun notifyCarState(isLock: Boolean) {
        val carId = getCardId()
        if (TextUtils.isEmpty(carId)) {
            return
        }
        val stateInfo = if (isLock) {
            0
        } else {
            1
        }
        carLinkManager.notifyBluetoothKeyStateChanged(
            COMPANY_ID,
            carId,
            2,
            stateInfo
        )
    }

    /**
     * 绑定蓝牙钥匙
     */
    fun bindBluetoothKey(): Boolean {
        val bluetoothKey = getBluetoothKey() ?: return false
        // A non-empty stored SN means a card is already bound, so every key under COMPANY_ID is
        // unbound first to keep at most one. The stored SN itself is not cleared here.
        if (getOppoCardSn().isNotEmpty()) {
            // 先解绑定 再绑定 不能绑定多张卡
            unBindAllBluetoothKey()
        }
        return carLinkManager.notifyBluetoothKeyBindResult(bluetoothKey, false)
    }

    /**
     * 解绑当前卡id对应的钥匙
     */
    fun unBindBluetoothKey(): Boolean {
        val carId = getCardId()
        if (TextUtils.isEmpty(carId)) {
            return false
        }
        // Only the company and car id are set, which is enough to identify the key to unbind.
        val builder = BluetoothKey.Builder()
        builder.setCompanyId(COMPANY_ID)
        builder.setCarId(carId)
        return carLinkManager.notifyBluetoothKeyUnBind(builder.build())
    }

    fun unBindBluetoothKey(sn: String) {
        if (!isFeatureSupport()) {
            // 该手机不支持车联功能
            return
        }
        if (sn.isEmpty()) {
            return
        }
        // Acts only when sn matches the stored SN. For example, stored "A1" and sn "A1" clears the
        // record and unbinds all keys, while sn "B2" does nothing. The empty check above keeps an
        // empty stored value from ever matching.
        if (sn == getOppoCardSn()) {
            clearOppoCardSn()
            unBindAllBluetoothKey()
        }
    }

    /**
     * 解绑所有钥匙
     */
    fun unBindAllBluetoothKey() {
        carLinkManager.notifyAllBluetoothKeyUnBind(COMPANY_ID)
    }

    /**
     * 该手机是否支持车联
     */
    fun isFeatureSupport(): Boolean {
        if (!mIsInited) {
            return false
        }
        return mIsSupportCarLink
    }

    /**
     * 获取蓝牙钥匙
     */
    fun getBluetoothKey(): BluetoothKey? {
        val bluetoothKeyBean = getBluetoothKeyBean() ?: return null
        try {
            val scanFilterList: ArrayList<ScanFilter> =
                ArrayList()
            // The filter limits scanning to the bean's MAC address. Android's builder throws
            // IllegalArgumentException for a malformed address, which the catch turns into a null
            // result.
            val scanFilter =
                ScanFilter.Builder().setDeviceAddress(bluetoothKeyBean.address).build()
            scanFilterList.add(scanFilter)
            val builder = BluetoothKey.Builder()
            builder.setCompanyId(COMPANY_ID)
            builder.setCarId(bluetoothKeyBean.carId)
            builder.setAddress(bluetoothKeyBean.address)
            builder.setCarName(bluetoothKeyBean.carName)
            builder.setScanFilterList(scanFilterList)
            builder.setCarImageUrl(CARD_IMG)
            // Stamped with the current time, so each call builds a key with a different bind time.
            builder.setBindKeyTime(System.currentTimeMillis())
            return builder.build()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Every card-id path starts here, so it returns null whenever no CarLinkListener is set or the
     * listener has no bean.
     */
    fun getBluetoothKeyBean(): BluetoothKeyBean? = mConnectBLEListener?.getBluetoothKeyBean()


    /**
     * 获取卡id
     */
    fun getCardId(): String? {
        val bluetoothKeyBean = getBluetoothKeyBean()
        if (bluetoothKeyBean == null) {
            Log.i(TAG, "bluetoothKeyBean is null")
            return null
        }

        Log.i(TAG, "cardId : ${bluetoothKeyBean.carId}")
        return bluetoothKeyBean.carId
    }

    /**
     * 检查oppo系统中是否有电子卡
     */
    fun checkKeyExist(): Boolean {
        val bluetoothKey = getBluetoothKey() ?: return false
        return carLinkManager.isBluetoothKeyExist(bluetoothKey)
    }

    /**
     * 记录 valsaro://carlink 形式的Uri
     */
    fun handleIntent(uri: Uri?) {
        Log.i(TAG, "handleIntent : $uri")
        // TextUtils.equals handles a null scheme or host. A non-matching URI leaves any earlier
        // stored URI in place instead of clearing it.
        if (uri != null &&
            TextUtils.equals(uri.scheme, "valsaro") &&
            TextUtils.equals(uri.host, "carlink")
        ) {
            mUri = uri
        }
    }

    /**
     * 获取本地记录的已绑定卡SN
     */
    fun getOppoCardSn(): String {
        // Defaults to "" when nothing is stored, which callers treat as "no card bound".
        return mSharedPreferences[KEY_OPPO_CARD_EXIST, ""] as String
    }

    /**
     * 保存已绑定的卡SN
     */
    fun saveOppoCardSn(sn: String?) {
        // Both branches store the same result: null and "" are both saved as "", and any other
        // value is saved as is.
        if (sn != null && sn.isEmpty()) {
            mSharedPreferences.put(KEY_OPPO_CARD_EXIST, "")
        } else {
            mSharedPreferences.put(KEY_OPPO_CARD_EXIST, sn ?: "")
        }
    }

    /**
     * 清除绑定ID
     */
    fun clearOppoCardSn() {
        mSharedPreferences.put(KEY_OPPO_CARD_EXIST, "")
    }

    /**
     * 尝试根据抽象出来的回调来跳转到指定页面
     */
    fun navigateToBeaconUnlockIfNeeded(callback: NavigateToPageCallback?) {
        if (callback == null) {
            return
        }
        // While the app is marked not running, the callback is never invoked, and any pending URI
        // is kept for a later call.
        if (!mIsAppRunning) {
            return
        }
        val uri = mUri
        if (uri == null) {
            callback.navigateToPage(false)
        } else {
            // The URI is consumed once here, so a second call reports false until handleIntent
            // records a new carlink URI.
            callback.navigateToPage(true)
            mUri = null
        }
    }

    fun cleanUri() {
        mUri = null
    }

    fun setAppRunning(isRunning: Boolean) {
        mIsAppRunning = isRunning
    }

    fun isAppRunning(): Boolean {
        return mIsAppRunning
    }

    /**
     * 设置页面跳转监听器
     */
    fun setNavigateListener(listener: NavigateListener?) {
        this.mNavigateListener = listener
    }

    /**
     * 通过页面跳转监听器启动App
     */
    fun launchApp() {
        mNavigateListener?.launchApp()
    }

    /**
     * 检查是否为 OPPO 手机设备
     */
    fun isPhoneOPPO(): Boolean {
        return CarLinkManager.isPhoneOPPO()
    }

    /**
     * 判断OPPO车是否可用
     *
     * @return 当前是否为OPPO手机且支持车控
     */
    fun isOppoCarAvailable(): Boolean {
        // Short-circuits, so supportCarControl is queried only after the phone check passes.
        return if (!isPhoneOPPO()) {
            false
        } else {
            supportCarControl()
        }
    }

    /**
     * 是否支持车控
     */
    fun supportCarControl(): Boolean {
        return CarControl.supportCarControl()
    }

    /**
     * 判断是否有OPPO车的绑定关系
     *
     * @return true:有绑定关系，否则未绑定
     */
    fun hasCarBinding(): Boolean {
        return CarControl.hasCarBinding()
    }

    /**
     * 账号解绑，仅在OPPO手机上生效
     */
    fun accountUnbind() {
        if (isPhoneOPPO()) {
            CarControl.accountUnbind()
        }
    }

    /**
     * 账号过期通知，仅在OPPO手机上生效
     */
    fun accountExpired() {
        if (isPhoneOPPO()) {
            CarControl.accountExpired()
        }
    }

    /**
     * 开启OPPO车辆控制功能
     */
    fun openOPPOCar() {
        // Unlike accountUnbind and accountExpired, this call has no phone check.
        CarControl.auth()
    }

    /**
     * 设置车控结果回调监听器
     */
    fun setAuthResultListener(callback: ((Int) -> Unit)?) {
        carControlCallback?.authResultListener = callback
    }

    /**
     * 移除车控结果回调监听器
     */
    fun removeAuthResultListener() {
        carControlCallback?.authResultListener = null
    }

    /**
     * 设置车控API处理器
     *
     * @param creator 创建自定义车控API处理器的函数
     */
    fun setCarControlHandler(creator: () -> CarControlApiHandler) {
        // With the safe-call assignment, creator is invoked only when carControlCallback exists,
        // so it is not run before init.
        carControlCallback?.controlApiHandler = creator()
    }

    /**
     * The host app implements this: startConnectBLE receives forwarded connect requests, and
     * getBluetoothKeyBean supplies the key data behind every card-id call.
     */
    interface CarLinkListener {
        fun startConnectBLE(mac: String)
        fun getBluetoothKeyBean(): BluetoothKeyBean?
    }

    interface NavigateToPageCallback {
        /**
         * @param isNeeded 是否要跳转
         */
        fun navigateToPage(isNeeded: Boolean)
    }

    /**
     * 用于OPPO carlink、carcontrol跳转的简单接口
     */
    interface NavigateListener {
        fun launchApp()
    }
}
