/*
 * Wraps runtime permission requests made through RxPermissions in a two-dialog flow: an
 * explanation dialog before the system prompt, and a deny dialog that leads to the app settings
 * page. Each request is described by an NbPermissionBean, and its callbacks (methodNext,
 * methodCancel, methodDeny, methodGoSetting) receive the outcome. Permissions the user refused
 * while no rationale was due are kept in one shared in-memory list. That list is loaded lazily
 * from shared preferences and written back after each change, so later calls can skip straight to
 * the deny dialog. Subscriptions join an optional CompositeDisposable, and errors are only logged.
 */
package cn.valsaro.commonlibs.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.base.dismissLoadingDialog
import cn.valsaro.tools.manager.SPManager
import cn.valsaro.tools.span.buildSpannableString
import cn.valsaro.tools.span.buildTagString
import cn.valsaro.tools.util.SysSettingUtils

import com.bytedance.applog.tracker.Tracker
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.lib.dialog.NbAlertDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.CompositeDisposable

/**
 * Preference key under which mPermissionHistory is stored as a JSON string array.
 */
private const val KEY_PERMISSION_HISTORY = "KEY_PERMISSION_HISTORY"

object NbPermission {
    val PERMISSION_LOCATION_ORDER = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    /**
     * Empty from API 33 on, so there isAndroidMedia only matches READ_MEDIA_VISUAL_USER_SELECTED;
     * below 33 it holds WRITE_EXTERNAL_STORAGE.
     */
    val PERMISSION_MEDIA: Array<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf()
        else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * READ_MEDIA_AUDIO from API 33, WRITE_EXTERNAL_STORAGE below.
     */
    val PERMISSION_VIDEO_AUDIO =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
        else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    
    // 已被拒绝（拒绝+不再询问）的权限记录，持久化在 SP 中
    private val mPermissionHistory: ArrayList<String> by lazy {
        // Defaults to "[]" so a first run parses to an empty list; the list is changed in place,
        // and every change must be followed by saveUnGrantedPermissions to persist it.
        val json: String = SPManager.getDefPreferenceCommon().get(KEY_PERMISSION_HISTORY, "[]")
        Gson().fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type)
    }
    
    fun isPickerMediaAvailable() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    
    @Deprecated("use showNbPermissionDialog instead")
    fun checkPermission(
        fragmentActivity: FragmentActivity,
        listener: PermissionListener,
        denyText: String? = null,
        vararg permissions: String
    ) {
        // The rationale flag is read before the request; listener.deny fires only when that flag
        // was false and a second read after the denial is still false, so a denial while a
        // rationale was due gets no callback. Errors are only logged.
        checkRational(fragmentActivity, { rational ->
            RxPermissions(fragmentActivity).request(*permissions).subscribe({ bool ->
                if (bool) {
                    listener.granted()
                } else if (!rational) {
                    checkRational(fragmentActivity, { rationalAfterRequest ->
                        if (!rationalAfterRequest)
                            listener.deny()
                    }, *permissions)
                }
            }, {
                Log.e("Permission111", "checkPermission 请求权限出错", it)
            })
        }, *permissions)
    }
    
    /**
     * Emits one boolean for the whole permission set and passes it to callback; on error the
     * callback is never called and only a log line is written.
     */
    fun checkRational(fragmentActivity: FragmentActivity, callback: (needReason: Boolean) -> Unit, vararg permissions: String) {
        RxPermissions(fragmentActivity)
            .shouldShowRequestPermissionRationale(fragmentActivity, *permissions)
            .subscribe({ bool ->
                callback(bool)
            }, {
                Log.e("Permission111", "checkRational 请求权限出错", it)
            })
    }
    
    fun checkPermission(
        fragment: Fragment,
        listener: PermissionListener,
        denyText: String? = null,
        vararg permissions: String
    ) {
        // request emits true only when every listed permission is granted, so a single denial
        // reports deny(); the rationale and the denial history are not consulted.
        RxPermissions(fragment).request(*permissions)
            .subscribe({ bool ->
                if (bool) {
                    listener.granted()
                } else {
                    listener.deny()
                }
            }, {
                Log.e("Permission111", "checkPermission 请求权限出错", it)
            })
    }
    
    /**
     * 判断权限集合是否授权
     */
    fun isGrant(context: Context, vararg permissions: String): Boolean {
        // Stops at the first permission that is not granted; with no permissions passed the loop
        // is skipped and true is returned.
        permissions.iterator().forEach {
            if (PermissionChecker.checkSelfPermission(
                    context,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        }
        return true
    }
    
    private fun saveUnGrantedPermissions(permissions: ArrayList<String>) {
        // Overwrites the stored JSON with the full list, so callers pass mPermissionHistory itself
        // after changing it.
        SPManager.getDefPreferenceCommon().put(KEY_PERMISSION_HISTORY, Gson().toJson(permissions))
    }
    
    /**
     * From API 31 (S), any fine or coarse location entry in the pending set makes the caller add
     * both, so they are requested together; below 31 this is always false.
     */
    private fun isAndroid12Location(permissions: HashSet<String>) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PERMISSION_LOCATION_ORDER.any { permissions.contains(it) }
    } else {
        false
    }
    
    /**
     * True when the bean asks for partial visual media access or for any PERMISSION_MEDIA entry;
     * on API 33 and up the second part matches nothing because that array is empty.
     */
    private fun isAndroidMedia(permissions: Array<String>) =
        permissions.contains(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                || PERMISSION_MEDIA.any { permissions.contains(it) }
        
    /**
     * 申请权限
     * @param requestIfNotGranted 进入当前方法时，如果发现传入的权限未被授予，是否进行申请；true：申请；false:调自定义取消事件
     */
    fun showNbPermissionDialog(
        fragment: Fragment,
        bean: NbPermissionBean,
        compositeDisposable: CompositeDisposable? = null,
        requestIfNotGranted: Boolean? = true
    ) {
        // If the fragment has no activity, nothing runs and no callback fires; otherwise the
        // RxPermissions instance is bound to the fragment rather than the activity.
        fragment.activity?.let {
            showNbPermissionDialog(
                it,
                bean,
                compositeDisposable,
                requestIfNotGranted,
                RxPermissions(fragment)
            )
        }
    }
    
    @SuppressLint("CheckResult")
    fun showNbPermissionDialog(
        fragmentActivity: FragmentActivity,
        bean: NbPermissionBean,
        compositeDisposable: CompositeDisposable? = null,
        requestIfNotGranted: Boolean? = true,
        permissions: RxPermissions? = null
    ) {
        // Once the activity's state is saved, no dialog or request is started, and the caller gets
        // methodCancel(false, false) instead.
        if (fragmentActivity.supportFragmentManager.isStateSaved) {
            bean.methodCancel.invoke(false, false)
            return
        }
        // Uses the caller's RxPermissions when one is given (the fragment overload passes one);
        // otherwise binds a new one to the activity.
        val rxPermission = permissions ?: RxPermissions(fragmentActivity)
        val perm = hashSetOf<String>()
        //先check所有权限是否都已授权，如果都已经授权，直接走后续流程
        bean.permission.forEach { permission ->
            Log.d("Permission111", " --00000 需要授权的权限 -> ${permission}  = ${rxPermission.isGranted(permission)}")
            // Builds perm from the entries not yet granted; each granted one is dropped from the
            // denial history, and the history is saved each time.
            if (!rxPermission.isGranted(permission)) {
                perm.add(permission)
            } else {//已授权，清除拒绝权限记录。
                mPermissionHistory.remove(permission)
                this.saveUnGrantedPermissions(mPermissionHistory)
            }
        }
        // Example on API 31+: the bean asks only for ACCESS_FINE_LOCATION, which is not granted,
        // so perm = {FINE}; both location permissions are then added and perm becomes {FINE,
        // COARSE}, even if COARSE was already granted.
        if (isAndroid12Location(perm)) {
            perm.addAll(PERMISSION_LOCATION_ORDER)
        }
        // Nothing is left to ask for, so the flow goes straight to methodNext with no dialog.
        if (perm.isEmpty()) {
            bean.methodNext.invoke()
            return
        }
        (fragmentActivity as Activity).dismissLoadingDialog()
        // When requesting is not wanted, a plain cancel (false, false) is reported after the
        // loading dialog has been dismissed.
        if (!requestIfNotGranted!!) {
            bean.methodCancel.invoke(false, false)
            return
        }
        //以下都是需要对未授权权限进行申请操作
        rxPermission.shouldShowRequestPermissionRationale(fragmentActivity, *perm.toTypedArray())
            .subscribe({ needReason ->
                Log.d("Permission111", " --1111-> needReason:${needReason}  待授权：$perm\n 已拒绝：$mPermissionHistory")
                // From API 34, if the bean asks for media and the user has granted partial visual
                // access, that counts as success and no dialog is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isAndroidMedia(bean.permission)
                    && rxPermission.isGranted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) //android 14.0
                ) {//相册
                    bean.methodNext.invoke()
                    return@subscribe
                }
                // The rationale flag is also false on a first-ever request, and the history check
                // tells the two cases apart: perm = {CAMERA} with an empty history goes on to the
                // explanation dialog, while history = [CAMERA] ends here.
                if (!needReason) {
                    //相关权限已拒绝并勾选“不再询问”，每次进入当前方法都提示该权限被拒绝。项目中所有使用的权限 拒绝+勾选=拒绝行为；永久拒绝。
                    if (mPermissionHistory.containsAll(perm.toHashSet())) {
                        if (bean.methodDeny == null) {
                            showDenyDialog(fragmentActivity, bean)
                        } else {
                            bean.methodDeny?.invoke()
                        }
                        return@subscribe
                    }
                }
                //请求
                val cachePermission = ArrayList<String>()
                // requestEach emits one result per name. With perm of size 2, the first result
                // moves the counter from 1 to 2; the second fails 2 < 2 and triggers the final
                // evaluation. Until then, cachePermission collects the denied names.
                var needRequestPermissionIndex = 1//请求权限计算index，方便计算最后一次申请权限的结果
                Log.d("Permission111", "--22222-> ${perm}")
                // The counter and cachePermission are shared by every emission of the one
                // requestEach. The positive button starts the system request and then forwards
                // BUTTON_POSITIVE to bean.dialogClickListener.
                showDialog(fragmentActivity, bean, { dialog, _ ->
                    rxPermission.requestEach(*perm.toTypedArray()).subscribe({
                        Log.d("Permission111", "---> ${it}")
                        if (!it.granted) {
                            cachePermission.add(it.name) //记录
                        } else {//已授权，清除拒绝权限记录。
                            mPermissionHistory.remove(it.name)
                            this.saveUnGrantedPermissions(mPermissionHistory)
                        }
                        if (needRequestPermissionIndex < perm.size) {
                            needRequestPermissionIndex += 1
                        } else {
                            if (cachePermission.isEmpty()) {
                                //所有都授权的操作，直接清除拒绝记录
                                mPermissionHistory.removeAll(perm)
                                this.saveUnGrantedPermissions(mPermissionHistory)
                                bean.methodNext.invoke()
                                return@subscribe
                            }
                            //未全部授权，记录拒绝次数
                            val shouldShowRequestPermissionRationale =
                                rxPermission.shouldShowRequestPermissionRationale(
                                    fragmentActivity,
                                    *perm.toTypedArray()
                                )

                            // This second rationale read decides both whether the history is
                            // updated and the first methodCancel argument: false here gives
                            // methodCancel(true, true) and true gives methodCancel(false, true).
                            shouldShowRequestPermissionRationale.subscribe({ needReason ->
                                if (!needReason) {
                                    //需要补充的权限拒绝（拒绝+不询问）
                                    mPermissionHistory.removeAll(cachePermission)
                                    //原始数据去重后将最新一次的拒绝权限放入集合保存
                                    mPermissionHistory.addAll(cachePermission)
                                    this.saveUnGrantedPermissions(mPermissionHistory)
                                }
                                Log.d(
                                    "Permission111",
                                    " --->>>>>> request是否需要展示系统说明${needReason}  待授权${perm}\n已拒绝${mPermissionHistory}"
                                )
                                //是否需要展示系统说明
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isAndroidMedia(bean.permission)) {//相册
                                    // On API 34 and up, partial visual access still ends in
                                    // methodNext even though requestEach reported a denial.
                                    val grantValue = rxPermission.isGranted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) //android 14.0
                                    if (grantValue) {
                                        bean.methodNext.invoke()
                                    } else {
                                        //既：未授权全部或部分权限、未授权或授权部分媒体权限，都算未授权媒体权限。部分全选也是算未授权媒体权限
                                        bean.methodCancel.invoke(!needReason, true) //调用取消事件，既：不进行进一步操作
                                    }
                                } else {
                                    bean.methodCancel.invoke(!needReason, true) //调用取消事件，既：不进行进一步操作
                                }
                            }, {
                                Log.e(
                                    "Permission111",
                                    "shouldShowRequestPermissionRationale 请求权限出错",
                                    it
                                )
                            }).let {
                                compositeDisposable?.add(it)
                            }
                        }
                    }, {
                        Log.e(
                            "Permission111",
                            "requestEach 请求权限出错",
                            it
                        )
                    }).let {
                        compositeDisposable?.add(it)
                    }
                    bean.dialogClickListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                }, { dialog, _ ->
                    dialog.dismiss()
                    // The first argument comes from the rationale read before the dialog, so it is
                    // true when that read was false, as on a first-ever request; the second is
                    // false because no system request was made.
                    bean.methodCancel.invoke(!needReason, false) //调用取消事件，既：不进行进一步操作
                    bean.dialogClickListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                })
            }, {
                Log.e("Permission111", "showNbPermissionDialog 请求权限出错", it)
            }).let {
                // Each subscription in this method joins compositeDisposable when one is given;
                // disposing it before a result arrives means none of the bean's callbacks fire for
                // that step.
                compositeDisposable?.add(it)
            }
    }
    
    /**
     * Shows a non-cancelable explanation dialog, and bean.positive and bean.negative must be
     * non-null. Only when the message is permission_location_content_main is it restyled after
     * show(): the message TextView's text is rebuilt so the part handled by buildTagString("nb")
     * is blue, not underlined, bold or italic, and clicking it calls methodSuperLinkClick.
     * dialogShowEvent fires after the dialog is shown.
     */
    fun showDialog(
        fragmentActivity: FragmentActivity,
        bean: NbPermissionBean,
        posAction: DialogInterface.OnClickListener,
        negAction: DialogInterface.OnClickListener
    ) {
        NbAlertDialog.Builder(fragmentActivity)
            .setCancelable(false)
            .setTitle(bean.title)
            .setPositiveButton(bean.positive!!, posAction)
            .setNegativeButton(bean.negative!!, negAction)
            .setMessage(bean.content)
            .create().apply {
                this.show()
                if (bean.content == R.string.permission_location_content_main) {
                    this.window!!.findViewById<TextView>(
                        com.valsaro.lib.dialog.R.id.message
                    ).buildSpannableString {
                        addText(fragmentActivity.getString(bean.content)) {
                            buildTagString("nb") {
                                setColor(
                                    ContextCompat.getColor(
                                        fragmentActivity,
                                        cn.valsaro.commonlibs.R.color.color_blue
                                    )
                                )
                                setUnderLine(false)
                                setBold(false)
                                setItalic(false)
                                onClick {
                                    bean.methodSuperLinkClick.invoke()
                                }
                            }
                        }
                    }
                }
            }
        bean.dialogShowEvent?.invoke()
    }
    
    /**
     * Shows the non-cancelable deny dialog from the rational* labels, which must be non-null. The
     * positive button opens the app settings page and then calls methodGoSetting; the negative one
     * dismisses the dialog and reports methodCancel(true, false).
     */
    fun showDenyDialog(fragmentActivity: FragmentActivity, bean: NbPermissionBean) {
        NbAlertDialog.Builder(fragmentActivity)
            .setCancelable(false)
            .setTitle(bean.title)
            .setMessage(bean.rationalContent!!)
            .setPositiveButton(bean.rationalPositive!!, { dialog, id ->
                Tracker.onClick(dialog, id)
                SysSettingUtils.toAppSetting(fragmentActivity)
                bean.methodGoSetting?.invoke()
            })
            .setNegativeButton(bean.rationalNegative!!, { dialog, id ->
                Tracker.onClick(dialog, id)
                dialog.dismiss()
                bean.methodCancel.invoke(true, false) //调用取消事件，既：不进行进一步操作
            })
            .create().show()
        bean.dialogShowEvent?.invoke()
    }
    
    /**
     * A simpler flow that neither reads nor updates the denial history and uses one combined
     * result. If all permissions are granted, it goes to methodNext with no dialog; otherwise it
     * shows the explanation dialog, whose positive button requests all permissions at once. The
     * fragment must be attached, because requireActivity is used.
     */
    fun requestNbPermission(
        fragment: Fragment,
        permissionBean: NbPermissionBean,
        compositeDisposable: CompositeDisposable? = null
    ) {
        val permissions = RxPermissions(fragment)
        val permissionStatus = permissionBean.permission.mapTo(ArrayList()) {
            permissions.isGranted(it)
        }.toBooleanArray()

        if (!permissionStatus.contains(false)) {
            permissionBean.methodNext.invoke()
            return
        }

        val activity = fragment.requireActivity()

        NbPermission.showDialog(
            activity,
            permissionBean,
            { dialog, which ->
                Tracker.onClick(dialog, which)
                permissions.requestEachCombined(*permissionBean.permission)
                    .subscribe({
                        // granted means every permission was granted; otherwise a pending
                        // rationale calls methodDeny and anything else calls methodGoSetting, and
                        // a null optional callback is simply skipped.
                        when {
                            it.granted -> permissionBean.methodNext.invoke()
                            it.shouldShowRequestPermissionRationale -> permissionBean.methodDeny?.invoke()
                            else -> permissionBean.methodGoSetting?.invoke()
                        }
                    }, {
                        Log.e(
                            "Permission111",
                            "requestNbPermission 请求权限出错",
                            it
                        )
                    }).let {
                        compositeDisposable?.add(it)
                    }
            },
            { dialog, which ->
                Tracker.onClick(dialog, which)
                // Cancel here always passes (false, false), whatever the rationale.
                permissionBean.methodCancel.invoke(false, false) //调用取消事件，既：不进行进一步操作
            },
        )
    }
}
