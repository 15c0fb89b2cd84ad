/*
 * Runs an upgrade check when started with the check action. The intent extras choose the logged-in
 * or not-logged-in API call, and the result is handled on the main thread. A usable response is
 * stored in the companion bean and shown through UpgradeActivity; an empty or failed result goes
 * to the registered listener instead. Automatic checks are dropped unless the foreground activity
 * is a device screen, and after the first completed check the companion start rejects automatic
 * checks. Companion state outlives service instances, while the repeat-dialog flag belongs to one
 * instance.
 */
package cn.valsaro.support.upgrade

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.nbnet.NbResponseCode
import cn.valsaro.commonlibs.nbnet.NbSubscriber
import cn.valsaro.lib.network.core.ServerResponse

import com.google.gson.Gson
import com.valsaro.logger.NBlog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpgradeService : Service() {

    /**
     * Set once this instance has offered the upgrade UI; after that, only user-requested checks
     * can open it again.
     */
    private var mStartedUpgradeService = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.apply {
            when (action) {
                ACTION_CHECK_UPGRADE -> {
                    val userReqCheck = getBooleanExtra(USER_CHECK, false)

                    val checkLogin = getBooleanExtra(CHECK_LOGIN, false)
                    checkUpdate(userReqCheck, checkLogin)
                }
            }
        }

        // The check runs asynchronously, so this returns before any response arrives.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Only an isLogin of true selects the logged-in endpoint, and userCheck is sent as 1 or 0.
     */
    private fun checkUpdate(userCheck: Boolean, isLogin: Boolean? = false) {
        (if (isLogin == true)
            UpgradeApiClient.checkUpdate(if (userCheck) 1 else 0)
        else
            UpgradeApiClient.checkUpdateNotLogin(if (userCheck) 1 else 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(createUpgradeSubscriber(userCheck, isLogin == true))
    }

    private fun createUpgradeSubscriber(userCheck: Boolean, isLogin: Boolean): NbSubscriber<UpgradeDataBean> {
        return object : NbSubscriber<UpgradeDataBean>() {
            override fun onSuccess(desc: String, data: UpgradeDataBean) {
                Log.d(TAG, "onSuccess: ${Gson().toJson(data)}")
            }

            override fun onNext(it: ServerResponse<UpgradeDataBean>) {
                Log.d(TAG, "onNext: ${Gson().toJson(it)}")
                // A response counts only when its code equals SUCCESS and it carries data.
                // Otherwise the shared bean is cleared to null, which upgrade handles like a
                // failure.
                mCheckUpdateBean = if (it.code == NbResponseCode.SUCCESS && it.data != null) it.data else null
                upgrade(mCheckUpdateBean, userCheck, isLogin)
            }

            /**
             * After the base class handles the throwable, a failure follows the same path as an
             * empty response.
             */
            override fun onFailure(throwable: Throwable?) {
                super.onFailure(throwable)
                Log.d(TAG, "onFailure: ")
                upgrade(null, userCheck, isLogin)
            }

        }
    }

    private fun buildTestUpdateBean(): UpgradeDataBean {
        return UpgradeDataBean(
            "123567",
            "1.2.3",
            "12345612345",
            "0",
            "哇塞!有新版本嘞!",
            "赶紧更新",
            "溜了溜了",
            "这个版本好"
        )
    }

    private fun upgrade(data: UpgradeDataBean?, userCheck: Boolean = false, isLogin: Boolean) {
        // When an automatic check is dropped here, isFirstStartCheck stays true, so a later
        // automatic start is still accepted.
        if (!userCheck && !shouldShowUpgradeInCurrentPage()) {
            NBlog.d(TAG, "当前不在设备相关界面,不显示升级弹窗")
            return
        }
        if (data != null) {
            showUpgradeUI(data, userCheck, isLogin = isLogin)
        } else {
            if (null != sUpgradeListener) {
                // With nothing to show, the listener receives true for automatic checks and false
                // for user checks.
                sUpgradeListener!!.onUpgradeInfo(!userCheck)
            }
        }
        // Reached only after a check was actually handled, which makes start reject later
        // automatic checks.
        isFirstStartCheck = false
    }

    private fun showUpgradeUI(updateInfo: UpgradeDataBean, userCheck: Boolean, isLogin: Boolean) {
        // For example, with the flag already set, an automatic check returns here, while a user
        // check passes and reopens the activity.
        if (mStartedUpgradeService && !userCheck) {
            return
        }
        mStartedUpgradeService = true

        // Forced updates and user requests always open the activity. Optional updates first ask
        // UpgradeController whether the dialog may appear for this versionCode.
        if (updateInfo.isForceUpdate || userCheck) {
            UpgradeActivity.open(this,
                                 updateInfo,
                                 userCheck,
                                 isLogin = isLogin)
        } else {
            if (UpgradeController.isShowUpgradeDialog(updateInfo.versionCode)) {
                UpgradeActivity.open(this,
                                     updateInfo,
                                     userCheck,
                                     isLogin = isLogin)
            }
        }
    }

    private fun shouldShowUpgradeInCurrentPage(): Boolean {
        // Without a current activity no dialog is shown.
        val currentActivity = AppManager.currentActivity() ?: return false

        // Screens are matched by simple class name, so renaming an activity changes whether
        // automatic dialogs appear on it.
        when (currentActivity.javaClass.simpleName) {
            "MainActivity", "MainOverseaActivity" -> {
                return isDeviceMainShowing(currentActivity)
            }
            "LoginActivity", "StartActivity", "SetPasswordActivity", "NBReactActivity" -> {
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * 判断是否当前显示的是设备相关的界面
     */
    private fun isDeviceMainShowing(currentActivity: Activity): Boolean {
        val mainActivity = currentActivity as? FragmentActivity ?: return false
        for (fragment in mainActivity.supportFragmentManager.fragments) {
            // A fragment whose view is null is treated as GONE, so only an attached, visible
            // DeviceMainFragment qualifies.
            if ("DeviceMainFragment" == fragment.javaClass.simpleName && (fragment?.view?.visibility
                            ?: View.GONE) == View.VISIBLE) {

                val childFragmentList = fragment.childFragmentManager.fragments
                // With no child fragments, the visible device main screen itself counts as device
                // related.
                if (childFragmentList.isEmpty()) {
                    return true
                }
                for (child in childFragmentList) {
                    // Only children whose class names contain Detail or DeviceDefault qualify; any
                    // other child leaves the loop to continue.
                    if (child.javaClass.simpleName
                                    .contains("Detail")
                            || child.javaClass.simpleName.contains("DeviceDefault")) {
                        return true
                    }
                }
            }
        }
        return false
    }

    companion object {
        const val TAG = "UpgradeService"
        const val USER_CHECK = "userCheck"
        const val CHECK_LOGIN = "loginCheck"
        const val ACTION_CHECK_UPGRADE = "cn.valsaro.valsaro.service.action.UPGRADE"

        /**
         * Shared through the companion, so the last successful result stays readable via the
         * getter after the service instance is gone.
         */
        private var mCheckUpdateBean: UpgradeDataBean? = null// 用于显示与升级相关的UI界面
        var sUpgradeListener: AppUpgradeListener? = null
        /**
         * Starts true and is cleared by upgrade; start reads it to decide whether automatic checks
         * may still run.
         */
        private var isFirstStartCheck: Boolean = true

        fun setUpgradeListener(listener: AppUpgradeListener) {
            sUpgradeListener = listener
        }

        fun getMCheckUpdateBean(): UpgradeDataBean? {
            return mCheckUpdateBean
        }

        fun setMCheckUpdateBean(mCheckUpdateBean: UpgradeDataBean?) {
            UpgradeService.mCheckUpdateBean = mCheckUpdateBean
        }

        fun remoteUpgradeListener() {
            sUpgradeListener = null
        }

        /**
         * Only an explicit false userCheck is blocked after the first check; a null value passes
         * this guard.
         */
        fun start(context: Context, userCheck: Boolean? = false, isLogin: Boolean? = true) {

            // after the first check, only user-requested checks start the service
            if (!isFirstStartCheck && userCheck == false) {
                return
            }
            try {
                val intent = Intent(context, UpgradeService::class.java)
                intent.action = ACTION_CHECK_UPGRADE
                intent.putExtra(USER_CHECK, userCheck)
                intent.putExtra(CHECK_LOGIN, isLogin)
                // Any exception from startService is logged rather than rethrown, so callers get
                // no failure signal.
                context.startService(intent)
            } catch (e: java.lang.Exception) {
                NBlog.w(TAG, "UpgradeService start exception: $e")
            }
        }
    }

}
