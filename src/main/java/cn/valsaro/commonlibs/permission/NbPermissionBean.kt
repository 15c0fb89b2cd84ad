/*
 * Describes one permission request for NbPermission: the explanation dialog's title, message and
 * permissions, plus mutable button labels and callbacks that the request flow reads and invokes.
 * The secondary constructor fills the two required callbacks and the labels in one call, and the
 * optional hooks are set afterwards. As a data class, equals and hashCode cover only title,
 * content and permission, with the array compared by reference.
 */
package cn.valsaro.commonlibs.permission

import android.content.Context
import android.content.DialogInterface
import cn.valsaro.commonlibs.R
import cn.valsaro.tools.util.SysSettingUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

/**
 * 权限对话框显示实体
 */
data class NbPermissionBean(
    val title: Int,
    val content: Int,
    val permission: Array<String>
) {
    /**
     * showDialog requires positive and negative to be non-null, and showDenyDialog requires the
     * three rational* labels.
     */
    var positive: Int? = R.string.permission_button_allow
    var negative: Int? = R.string.permission_button_deny
    var rationalContent: Int? = R.string.permission_content_rational
    var rationalPositive: Int? = R.string.permission_button_open_go
    var rationalNegative: Int? = R.string.permission_button_deny
    var methodNext: () -> Unit = {}
    /**
     * Called as (isGoSetting, isDeny), the names the secondary constructor gives its parameters.
     */
    var methodCancel: (Boolean, Boolean) -> Unit = { _, _ -> }
    var methodSuperLinkClick: () -> Unit = {}

    /**
     * Optional hooks; when methodDeny is null, the permanent-denial path shows showDenyDialog
     * instead.
     */
    var methodGoSetting: (() -> Unit)? = null
    var methodDeny: (() -> Unit)? = null
    var dialogClickListener: DialogInterface.OnClickListener? = null
    var dialogShowEvent: (() -> Unit)? = null

    constructor(
        title: Int,
        content: Int,
        permission: Array<String>,

        methodNext: () -> Unit,
        methodCancel: (isGoSetting: Boolean, isDeny: Boolean) -> Unit,
        positive: Int? = R.string.permission_button_allow,
        negative: Int? = R.string.permission_button_deny,
        rationalContent: Int? = R.string.permission_content_rational,
        rationalPositive: Int? = R.string.permission_button_open_go,
        rationalNegative: Int? = R.string.permission_button_deny
    ) : this(title, content, permission) {
        this.methodCancel = methodCancel
        this.methodNext = methodNext
        this.positive = positive
        this.negative = negative
        this.rationalContent = rationalContent
        this.rationalPositive = rationalPositive
        this.rationalNegative = rationalNegative
    }

    /**
     * Settings prompt that reads none of the bean's fields; its allow button opens the app
     * settings page.
     */
    fun showCameraPermissionDenyDialog(context: Context) {
        NbAlertDialog.Builder(context)
            .setTitle(context.getString(R.string.permission_camera_title))
            .setMessage(context.getString(R.string.permission_content_rational))
            .setNegativeButton(context.getString(R.string.permission_button_deny)) { dialog, which ->
                Tracker.onClick(dialog, which)
            }
            .setPositiveButton(context.getString(R.string.permission_button_open_go)) { dialog, which ->
                Tracker.onClick(dialog, which)
                SysSettingUtils.toAppSetting(context)
            }.setCancelable(false).create().show()
    }
}
