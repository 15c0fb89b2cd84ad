/*
 * Coordinates wearable connections through one shared WearAbility: init, run once and only when
 * NBAppConfig.isDomestic is true, creates two IWearAbility implementations, registers them and
 * listens for Bluetooth power changes. Messages they receive are dispatched by type: token and
 * init-info requests call createAuthorizeCode through ApiSource and broadcast the result, and
 * login checks are answered from the account provider. The last init-info or login-check message
 * is remembered so updateLoginStatus can request a token for that watch.
 */
package cn.valsaro.libwear

import android.content.Context
import android.text.TextUtils
import android.util.Log

import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.lib.network.core.CommonServerResponse
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.library.bluetooth.BluetoothClient
import cn.valsaro.library.nbbluetooth.NbBluetoothClient
import cn.valsaro.libwear.bean.AuthorizeCodeBean
import cn.valsaro.libwear.huawei.HuaweiWearAbilityImpl
import cn.valsaro.libwear.oppo.OppoWearAbilityImpl

class WearAbility private constructor() : BluetoothClient.OnBluetoothStateChangeListener {

    private val TAG = "WearAbility"

    /**
     * Makes init set up registration and the ability list at most once.
     */
    private var initialized = false
    /**
     * Rewritten on every init call; updateLoginStatus does nothing while it is false.
     */
    private var supportWearEngine = false

    private object SingletonHolder {
        val holder = WearAbility()
    }

    companion object {
        val instance = SingletonHolder.holder
    }

    /**
     * Set only by init; token replies take the user id from it only when isLogin is true.
     */
    private var mAccountProvider: AccountProvider? = null
    /**
     * Last REQUEST_INIT_INFO or CHECK_LOGIN_STATUS message; this class only replaces it, never
     * clears it.
     */
    private var checkLoginStatusMsgBean: MessageBean? = null

    fun init(context: Context) {
        supportWearEngine = NBAppConfig.isDomestic
        // A repeat call after success, or a call while isDomestic is false, only updates
        // supportWearEngine.
        if (!initialized && supportWearEngine) {
            mAccountProvider = (ProviderManager.getProvider("/account/provider/account") as AccountProvider)
            Log.d("jdoe", "WearAbility init()")
            NbBluetoothClient.addBluetoothStateChangeListener(this)
            initialized = true
            initWearAbilities(context)
        }
    }

    private var mHuaweiWearAbilityImpl: HuaweiWearAbilityImpl? = null
    private var mOppoWearAbilityImpl: OppoWearAbilityImpl? = null

    /**
     * Creation order decides broadcast order; the list stays empty until init succeeds.
     */
    private val mWearAbilities = ArrayList<IWearAbility>()

    /**
     * Shared by both implementations; only onMessageReceived acts, the other events are just
     * logged.
     */
    private val mOnEventListener: IWearAbility.OnEventListener =
        object : IWearAbility.OnEventListener {
            override fun onConnected(wearAbility: IWearAbility?, name: String?) {
                Log.d("jdoe", "<- onConnected -> " + wearAbility?.javaClass?.simpleName)
            }

            /**
             * device disconnected.
             *
             * @param name disconnected device name.
             */
            override fun onDisconnected(wearAbility: IWearAbility?, name: String?) {
                Log.d("jdoe", "<- onDisconnected -> " + wearAbility?.javaClass?.simpleName)
            }

            /**
             * bonded devices found.
             *
             */
            override fun onBondedDevicesFound(wearAbility: IWearAbility?) {
                Log.d("jdoe", "<- onBondedDevicesFound -> " + wearAbility?.javaClass?.simpleName)
            }

            /**
             * received remote message.
             *
             * @param message message.
             */
            override fun onMessageReceived(
                wearAbility: IWearAbility?,
                message: MessageBean?
            ) {
                Log.d("jdoe", "<- onMessageReceived -> " + wearAbility?.javaClass?.simpleName)
                dealMessage(wearAbility, message)
            }

            override fun onError(ability: IWearAbility?, result: IWearAbility.Result?) {
                Log.d("jdoe", "<- onError -> " + ability?.javaClass?.simpleName + ", error:" + result)
            }
        }

    /**
     * Null messages and types other than these three are dropped.
     */
    private fun dealMessage(ability: IWearAbility?, message: MessageBean?) {
        if (message == null) return
        when (message.messageType) {
            Constant.REQUEST_TOKEN -> getToken(message)
            // Stored first so a later updateLoginStatus can fetch a token for this watch.
            Constant.REQUEST_INIT_INFO -> {
                checkLoginStatusMsgBean = message
                dealInitInfoEvent(message)
            }
            // Example: logged in as u1, updateLoginStatus(u1) finds this stored message and
            // requests a token for its watch, so no login-check reply is sent; logged out, a bare
            // CHECK_LOGIN_STATUS message is broadcast.
            Constant.CHECK_LOGIN_STATUS -> {
                val accountProvider = ProviderManager.getProvider("/account/provider/account") as AccountProvider
                checkLoginStatusMsgBean = message
                val uid = accountProvider.getUID()
                val loginStatus = accountProvider.isLogin()
                // A logged-in account with an empty uid still gets the bare reply, since
                // updateLoginStatus tests the uid for emptiness.
                if (loginStatus) {
                    updateLoginStatus(uid)
                } else {
                    updateLoginStatus(null)
                }
            }
        }
    }

    /**
     * With a non-empty uid the message gets a token; otherwise, also when mAccountProvider is
     * null, it is sent back to all implementations unchanged.
     */
    private fun dealInitInfoEvent(messageBean: MessageBean) {
        val userName = mAccountProvider?.getUID()
        if (!TextUtils.isEmpty(userName)) {
            getToken(messageBean)
        } else {
            sendMessage(
                ability = null,
                message = messageBean
            )
        }
    }


    /**
     * A null ability broadcasts to every registered implementation, a non-null one reaches only
     * the equal list entry; send results are ignored.
     */
    private fun sendMessage(ability: IWearAbility?, message: MessageBean) {
        if (mWearAbilities.isEmpty()) return
        for (iWearAbility in mWearAbilities) {
            if (ability != null) {
                if (ability == iWearAbility) {
                    ability.sendMessage(message)
                }
            } else {
                iWearAbility.sendMessage(message)
            }
        }
    }

    /**
     * Both implementations are added even when context is null, but then their init is skipped and
     * they get no event listener.
     */
    private fun initWearAbilities(context: Context?) {
        mHuaweiWearAbilityImpl = HuaweiWearAbilityImpl()
        mOppoWearAbilityImpl = OppoWearAbilityImpl()
        if (mHuaweiWearAbilityImpl != null) {
            if (context != null) {
                mHuaweiWearAbilityImpl?.init(context.applicationContext, mOnEventListener)
            }
            mWearAbilities.add(mHuaweiWearAbilityImpl!!)
        }
        if (mOppoWearAbilityImpl != null) {
            if (context != null) {
                mOppoWearAbilityImpl?.init(context.applicationContext, mOnEventListener)
            }
            mWearAbilities.add(mOppoWearAbilityImpl!!)
        }
    }

    /**
     * Outcomes: a non-empty uid with a stored watch message triggers a token request for that
     * watch; a non-empty uid without one broadcasts uid and device id; a null or empty uid
     * broadcasts a bare CHECK_LOGIN_STATUS message.
     */
    fun updateLoginStatus(uid: String?) {
        if (!supportWearEngine) return
        Log.d(TAG, "uid = $uid")
        val bean = MessageBean(Constant.CHECK_LOGIN_STATUS)
        if (!TextUtils.isEmpty(uid)) {
            if (checkLoginStatusMsgBean != null) {
                // The reply is a fresh REQUEST_TOKEN bean, so no CHECK_LOGIN_STATUS reply follows.
                getToken(checkLoginStatusMsgBean!!.watchDeviceId, checkLoginStatusMsgBean!!.watchDeviceName)
                return
            } else {
                bean.apply {
                    this.uid = uid
                    this.deviceId = AppRegister.getDeviceId()
                }
            }
        }
        sendMessage(
            ability = null,
            message = bean
        )
    }

    /**
     * Broadcasts a bare REFRESH_DEVICE_LIST message to every registered implementation.
     */
    fun refreshDeviceList() {
        sendMessage(null, MessageBean(Constant.REFRESH_DEVICE_LIST))
    }

    /**
     * Each reply is a new REQUEST_TOKEN bean broadcast to all implementations, with the token on
     * success and null on failure.
     */
    private fun getToken(deviceId: String?, deviceName: String?) {
        ApiSource
            .createAuthorizeCode(deviceId, deviceName)
            ?.compose(NBSchedulers.IOToMainThreadSchedulers<CommonServerResponse<AuthorizeCodeBean>>())
            ?.subscribe(object : NbSubscriber<AuthorizeCodeBean>() {
                override fun onSuccess(desc: String, data: AuthorizeCodeBean) {
                    // A null token becomes an empty string, so a success reply never carries null.
                    val token = data?.token ?: ""
                    Log.d(TAG, "getToken: token length = ${token.length}")
                    val bean = MessageBean(Constant.REQUEST_TOKEN)
                    var uid: String? = null
                    // uid stays null unless the stored provider exists and reports a login.
                    if (mAccountProvider != null && mAccountProvider!!.isLogin()) {
                        uid = mAccountProvider!!.getUID()
                    }
                    bean.apply {
                        this.uid = uid
                        this.deviceId = AppRegister.getDeviceId()
                        // watchDeviceName is read-only on MessageBean, so this reply carries only
                        // the watch id.
                        this.watchDeviceId = deviceId
                        this.watchToken = token
                    }
                    sendMessage(null, bean)
                }

                override fun onServerError(exception: ServerException?) {
                    onFailure(exception)
                }

                // Server errors arrive here too; after the base handling the same reply is sent
                // with a null token.
                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                    val bean = MessageBean(Constant.REQUEST_TOKEN)
                    var uid: String? = null
                    if (mAccountProvider != null && mAccountProvider!!.isLogin()) {
                        uid = mAccountProvider!!.getUID()
                    }
                    bean.apply {
                        this.uid = uid
                        this.deviceId = AppRegister.getDeviceId()
                        this.watchDeviceId = deviceId
                        this.watchToken = null
                    }
                    sendMessage(null, bean)
                }
            })
    }

    /**
     * Fills the received message in place and broadcasts it, so its messageType and watch id and
     * name stay as the request sent them.
     */
    private fun getToken(message: MessageBean?) {
        if (message == null) return
        ApiSource
            .createAuthorizeCode(message.watchDeviceId, message.watchDeviceName)
            ?.compose(NBSchedulers.IOToMainThreadSchedulers<CommonServerResponse<AuthorizeCodeBean>>())
            ?.subscribe(object : NbSubscriber<AuthorizeCodeBean>() {
                override fun onSuccess(desc: String, data: AuthorizeCodeBean) {
                    val token = data?.token ?: ""
                    Log.d(TAG, "getToken: token length = ${token.length}")
                    var uid: String? = null
                    if (mAccountProvider != null && mAccountProvider!!.isLogin()) {
                        uid = mAccountProvider!!.getUID()
                    }
                    // For REQUEST_INIT_INFO this is the same object held in
                    // checkLoginStatusMsgBean, so that copy changes too.
                    message.apply {
                        this.uid = uid
                        this.deviceId = AppRegister.getDeviceId()
                        this.watchToken = token
                    }
                    sendMessage(
                        ability = null,
                        message = message
                    )
                }

                override fun onServerError(exception: ServerException?) {
                    onFailure(exception)
                }

                // Any token already on the message is overwritten with null.
                override fun onFailure(error: Throwable?) {
                    super.onFailure(error)
                    var uid: String? = null
                    if (mAccountProvider != null && mAccountProvider!!.isLogin()) {
                        uid = mAccountProvider!!.getUID()
                    }
                    message.apply {
                        this.uid = uid
                        this.deviceId = AppRegister.getDeviceId()
                        this.watchToken = null
                    }
                    sendMessage(
                        ability = null,
                        message = message
                    )
                }
            })
    }

    /**
     * @param on: true, power on; false, power off.
     */
    override fun onBluetoothStateChange(on: Boolean) {
        // Forwards each power change to every registered implementation; before init there are
        // none.
        if (mWearAbilities.isEmpty()) return
        for (wearAbility in mWearAbilities) {
            wearAbility.onBluetoothStateChanged(on)
        }
    }


}
