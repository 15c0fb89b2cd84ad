/*
 * Fetches pending device-share invitations from several motor API regions and offers them to the
 * user in a dialog, one at a time, to accept or refuse. check queries the sources off the main
 * thread, gathers every returned invitation into one list, and if the list is non-empty builds a
 * manager and shows the invitation at index 0. Accepting calls the invitation's API source, copies
 * the server's reply onto the device bean, adds it through DeviceManager, shows a success dialog
 * and passes the bean to the listener. Refusing asks for confirmation, calls the refuse endpoint
 * and passes null to the listener. mCurrentDevice and dialog hold the invitation being handled;
 * each handler reads them.
 */
package cn.valsaro.device.motor.sharedevice

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.app.activeApiSwitch
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.dialog.CommonDialog
import cn.valsaro.commonlibs.mvp.LoadingView
import cn.valsaro.commonlibs.rx.LoadingTransformer
import cn.valsaro.commonlibs.rx.NBSchedulers
import cn.valsaro.commonlibs.rx.NextSubscriber
import cn.valsaro.commonlibs.util.showErrorToast
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.device.DeviceManager
import cn.valsaro.device.R
import cn.valsaro.device.bean.DeviceBean
import cn.valsaro.device.motor.MotorDeviceModels
import cn.valsaro.device.motor.network.MotorServerRegions
import cn.valsaro.device.motor.sharedevice.bean.AcceptResponse
import cn.valsaro.device.motor.sharedevice.bean.ShareDeviceBean
import cn.valsaro.device.network.V3SessionKeyHelper
import cn.valsaro.lib.network.core.NBResponse
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.tools.util.isNetworkAvailable

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.runBlocking

/**
 * Holds one batch of invitations for a single context; shareDevices is read by index in
 * showDevice.
 */
class ShareDeviceManager(val context: Context, private val shareDevices: List<ShareDeviceBean>, val listener: ShareDeviceListener) {
    companion object {
        private const val ENC_VERSION_2 = 2
        private const val ENC_VERSION_3 = 3

        /**
         * Lives in the companion, so one callback is shared by every instance; registering a new
         * one replaces the old one, and passing null clears it.
         */
        private var callback: (() -> Unit)? = null

        /**
         * Does nothing when no callback is registered.
         */
        fun onPushReceived() {
            callback?.invoke()
        }

        fun registerPushCallback(callback: (() -> Unit)?) {
            this.callback = callback
        }

        /**
         * Entry point; results are delivered on the main thread before any dialog is built from
         * them.
         */
        fun check(context: Context, listener: ShareDeviceListener) {
            try {
                queryShareDevices().compose(NBSchedulers.IOToMainThreadSchedulers()).subscribe(object : NextSubscriber<MutableList<ShareDeviceBean>>() {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: MutableList<ShareDeviceBean>) {
                        // An empty result shows nothing and never calls the listener.
                        if (t.isNotEmpty()) {
                            val manager = ShareDeviceManager(context, t, listener)
                            manager.showDevice(0)
                        }
                    }

                })
            } catch (e: Exception) {
                // Catches only exceptions thrown while the chain is built or subscribed. Stream
                // errors never reach here, because merge turns them into a normal emission.
                e.printStackTrace()
            }
        }

        /**
         * Builds one request per vehicle model against the inland or the overseas servers,
         * depending on NBAppConfig.isDomestic. Each getShareDevices result is passed through
         * MyFunc1 together with the model id and the source it came from.
         */
        private fun queryShareDevices(): Observable<MutableList<ShareDeviceBean>> {
            val steelDustObservable: Observable<List<ShareDeviceBean>>
            val mebikeObservable: Observable<List<ShareDeviceBean>>
            val ebikeObservable: Observable<List<ShareDeviceBean>>
            if (NBAppConfig.isDomestic) {
                val steelDustApiSource = MotorServerRegions.InlandMotor.getMotorApiSource()
                steelDustObservable = MotorServerRegions.InlandMotor.getMotorApiSource().getShareDevices()
                    .flatMap(MyFunc1(MotorDeviceModels.SteelDust.id, steelDustApiSource))

                val mebikeApiSource = MotorServerRegions.InlandMebike.getMotorApiSource()
                mebikeObservable = mebikeApiSource.getShareDevices()
                    .flatMap(MyFunc1(MotorDeviceModels.Mebike.id, mebikeApiSource))

                val ebikeApiSource = MotorServerRegions.InlandEbike.getMotorApiSource()
                ebikeObservable = ebikeApiSource.getShareDevices()
                    .flatMap(MyFunc1(MotorDeviceModels.Ebike.id, ebikeApiSource))
            } else {
                val steelDustApiSource = MotorServerRegions.OverseasMotor.getMotorApiSource()
                steelDustObservable = MotorServerRegions.OverseasMotor.getMotorApiSource().getShareDevices()
                    .flatMap(MyFunc1(MotorDeviceModels.SteelDust.id, steelDustApiSource))

                val mebikeApiSource = MotorServerRegions.OverseasMebike.getMotorApiSource()
                mebikeObservable = mebikeApiSource.getShareDevices()
                    .flatMap(MyFunc1(MotorDeviceModels.Mebike.id, mebikeApiSource))

                val ebikeApiSource = MotorServerRegions.OverseasEbike.getMotorApiSource()
                ebikeObservable = ebikeApiSource.getShareDevices()
                    .flatMap(MyFunc1(MotorDeviceModels.Ebike.id, ebikeApiSource))
            }
            val observables: List<Observable<List<ShareDeviceBean>>>
            // When activeApiSwitch is set, only the ebike source is queried and the other two
            // requests are built but never subscribed.
            observables = if (activeApiSwitch) {
                listOf(ebikeObservable)
            } else {
                listOf(steelDustObservable, mebikeObservable, ebikeObservable)
            }
            return merge(observables)
        }

        /**
         * Wraps the sources so the caller always gets exactly one list followed by completion,
         * never an error. mergeDelayError keeps collecting from the other sources after one of
         * them fails, and onError is ignored. For example, if steelDust returns 2 invitations,
         * mebike errors and ebike returns 1, the emitted list holds 3 invitations.
         */
        private fun merge(observables: List<Observable<List<ShareDeviceBean>>>): Observable<MutableList<ShareDeviceBean>> {
            return Observable.create { emitter ->
                val deviceList = mutableListOf<ShareDeviceBean>()

                Observable.mergeDelayError(observables)
                    .doAfterTerminate {
                        // doAfterTerminate runs after either completion or error, so whatever was
                        // collected so far is emitted in both cases, possibly as an empty list.
                        emitter.onNext(deviceList)
                        emitter.onComplete()
                    }
                    .subscribe(object : Observer<List<ShareDeviceBean>> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(t: List<ShareDeviceBean>) {
                            deviceList.addAll(t)
                        }

                        override fun onError(e: Throwable) {
                        }

                        override fun onComplete() {
                        }

                    })
            }
        }
    }

    /**
     * Invitation dialog currently shown by this manager; isShowing reads it to stop a second
     * invitation from opening over the first.
     */
    internal var dialog: ShareDeviceInvitationDialog? = null
    /**
     * Set by showDevice and read later by the accept, refuse and success-dialog handlers, so all
     * of them act on the invitation last shown.
     */
    private var mCurrentDevice: ShareDeviceBean? = null

    fun isShowing(): Boolean {
        return dialog?.isShowing == true
    }

    /**
     * Returns false without changing state when the context is an Activity that AppManager
     * rejects, when index is at or past the end of shareDevices, or when a dialog is already
     * showing. It returns true once the dialog is shown.
     */
    internal fun showDevice(index: Int): Boolean {
        if (context is Activity && !AppManager.isValidActivity(context)) {
            return false
        }
        if (index >= shareDevices.size) {
            return false
        }
        if (isShowing()) {
            return false
        }
        mCurrentDevice = shareDevices[index]
        // The positive button starts acceptance. The negative button only opens a confirmation and
        // does not refuse yet.
        dialog = ShareDeviceInvitationDialog(context, mCurrentDevice!!, DialogInterface.OnClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // 点击确认，接受邀请
                    acceptInvitation()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // 点击拒绝
                    showConfirmRefuseDialog(mCurrentDevice!!)
                }
            }
        })
        dialog?.show()
        return true
    }

    /**
     * Reached from the invitation dialog and again from the retry button of the failure dialog, so
     * every attempt re-checks the network first.
     */
    private fun acceptInvitation() {
        if (!context.isNetworkAvailable()) {
            context.showToast(R.string.network_unavailable)
            return
        }
        val device = mCurrentDevice ?: return
        showLoadingDialog()
        // When apiSource is null, or the call returns null, no observer is attached, so the elvis
        // branch closes the loading dialog opened just above.
        runBlocking {
            device.apiSource?.acceptShareDevice(device, 10, 1000)
                ?.compose(NBSchedulers.IOToMainThreadSchedulers())?.subscribe(object : Observer<AcceptResponse> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        dismissLoadingDialog()
                        // The server code checked by isAccountNotExist gets an error toast and no
                        // retry dialog.
                        if (isAccountNotExist(e)) {
                            context.showErrorToast(e)
                            return
                        }
                        // Any other failure offers a retry.
                        showAcceptFailDialog()
                    }

                    override fun onComplete() {
                        dismissLoadingDialog()
                    }

                    // Copies the server's values onto the invitation's own DeviceBean instead of a
                    // copy. The listener later receives that same updated object through
                    // mCurrentDevice.
                    override fun onNext(t: AcceptResponse) {
                        val deviceBean = device.deviceBean
                        deviceBean.macAddress = t.macAddress
                        deviceBean.imgUrl = t.imgUrl
                        deviceBean.imgUrlDark = t.darkImgUrl
                        deviceBean.name = t.name
                        deviceBean.vehicleName = t.vehicleName
                        deviceBean.blePairPassword = t.blePairPassword
                        deviceBean.permissionGroup = t.permissionGroup
                        deviceBean.ownerUserPhone = t.ownerPhone
                        deviceBean.sharedUserIndex = t.commonUserIndex
                        deviceBean.sharedUserVersion = t.sharedUserVersion

                        onAcceptSuccess(deviceBean)
                    }
                })
                ?: dismissLoadingDialog()
        }
    }

    /**
     * Flags the device for scan-connect before it is added. It then shows the success dialog,
     * refreshes the list and dismisses the invitation dialog. The V3 session-key lookup runs last,
     * and its outcome is ignored because both callbacks are empty.
     */
    internal fun onAcceptSuccess(device: DeviceBean) {
        device.needScanConnect = true
        DeviceManager.addShareDevice(device)

        showAcceptSuccess()

        DeviceManager.refreshDeviceList()
        dialog?.dismiss()
        V3SessionKeyHelper().queryV3SessionKeyFromCloud(device.wnumber.toString(), object : V3SessionKeyHelper.V3SessionKeyCallback {
            override fun onKeyUpdatedSuccess() {
            }

            override fun onError(code: Int, message: String) {
            }
        })
    }

    /**
     * The success dialog cannot be cancelled, so the user must choose a button. Each button
     * reports the accepted bean to the listener.
     */
    private fun showAcceptSuccess() {
        val builder = CommonDialog.Builder(context)
        builder.setTitle(builder.context.getString(R.string.accept_success))
        builder.setMessage(builder.context.getString(R.string.become_device_common_user_tip))
        builder.setImageResId(R.mipmap.img_accept_share_device_success)
        builder.setShowClose(true)
        builder.setNegativeText(builder.context.getString(R.string.deal_it_later))
        builder.setButtonText(builder.context.getString(R.string.connect_device))
        builder.setClickListener { dialog, which ->
            Tracker.onClick(dialog, which)
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // 点击确认
                    listener.onProcessComplete(mCurrentDevice?.deviceBean)
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    // 点击稍后处理
                    mCurrentDevice?.deviceBean?.autoConnect = false
                    listener.onProcessComplete(mCurrentDevice?.deviceBean)
                }
            }
        }
        val successDialog = builder.build()
        successDialog.setCancelable(false)
        successDialog.show()
    }

    /**
     * Non-cancellable. "Retry" runs the whole accept flow again, while "later" only closes the
     * dialog and does not notify the listener.
     */
    internal fun showAcceptFailDialog() {
        NbAlertDialog.Builder(context).setMessage(R.string.accept_invitation_failed)
            .setPositiveButton(R.string.retry) { dialog, which ->
                Tracker.onClick(dialog, which)
                acceptInvitation()
            }.setNegativeButton(R.string.deal_it_later, null)
            .setGravity(Gravity.CENTER)
            .setCancelable(false).create().show()
    }

    fun isAccountNotExist(e: Throwable?): Boolean {
        // Compares the server error code as a string.
        return e is ServerException && e.code == "621204"
    }

    /**
     * The positive "think about it" button has no handler and only closes this confirmation.
     * Refusal happens only through the negative button.
     */
    private fun showConfirmRefuseDialog(deviceBean: ShareDeviceBean) {
        NbAlertDialog.Builder(context).setMessage(context.getString(R.string.sure_refuse_invitation, deviceBean.userName))
            .setPositiveButton(R.string.think_about_it, null)
            .setNegativeButton(R.string.refuse) { dialog, which ->
                Tracker.onClick(dialog, which)
                refuseInvitation()
            }
            .setCancelable(false).create().show()
    }

    private fun refuseInvitation() {
        // refuseShareDevice needs wnumber and dataId; the !! assertions throw if either is null.
        val device = mCurrentDevice ?: return
        showLoadingDialog()
        runBlocking {
            device.apiSource?.refuseShareDevice(device.wnumber!!, device.dataId!!)?.compose(NBSchedulers.IOToMainThreadSchedulers())
                ?.compose(LoadingTransformer(object : LoadingView {
                    override fun showLoading() {
                        showLoadingDialog()
                    }

                    override fun dismissLoading() {
                        dismissLoadingDialog()
                    }
                }))
                ?.subscribe(object : Observer<NBResponse<*>> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // Errors leave the invitation dialog open and do not notify the listener.
                    override fun onError(e: Throwable) {
                        context.showErrorToast(e)
                    }

                    override fun onComplete() {
                    }

                    // On success the invitation dialog closes, a notice is shown and the listener
                    // receives null, meaning no device was added.
                    override fun onNext(t: NBResponse<*>) {
                        dialog?.dismiss()
                        showRefusedDialog()
                        listener.onProcessComplete(null)
                    }
                }) ?: dismissLoadingDialog()
        }
    }

    internal fun showRefusedDialog() {
        NbAlertDialog.Builder(context).setMessage(R.string.refused)
            .setPositiveButton(R.string.window_know, null)
            .setGravity(Gravity.CENTER)
            .setCancelable(false).create().show()
    }

    /**
     * Loading feedback appears only when the context is a BaseActivity; for any other context this
     * and dismissLoadingDialog do nothing.
     */
    internal fun showLoadingDialog() {
        if (context is BaseActivity<*>) {
            context.showLoadingDialog()
        }
    }

    internal fun dismissLoadingDialog() {
        if (context is BaseActivity<*>) {
            context.dismissLoadingDialog()
        }
    }
}
