/*
 * Shows a closable card on the device page that asks the user to fill in a purchase referrer, and
 * re-decides its visibility on every resume. Visibility comes from a shared-preferences value
 * stored under an MD5 key built from the account UID and the vehicle SN, or the device tag when
 * the SN is blank. A positive number shows the card, and anything else hides it. The close icon
 * opens a two-choice dialog, and both choices hide the card and set an in-memory flag. Only the
 * "no longer remind" choice also persists "-1", so the card stays hidden once this holder is gone.
 */
package cn.valsaro.device.motor.referrer

import android.content.Context
import android.view.View
import cn.valsaro.commonlibs.AnalyticsClient
import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.viewHolder.DynamicCommonCardViewHolder
import cn.valsaro.device.dynamic.viewHolder.getDeviceSN
import cn.valsaro.library.bluetooth.dynamic.DynamicDataManager
import cn.valsaro.library.bluetooth.dynamic.config.InfoViewConfig
import cn.valsaro.tools.util.EncryptionUtils
import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

/**
 * @Description 填写购买推荐人 viewHolder
 */
class ReferrerBindCardViewHolder(
    context: Context,
    config: InfoViewConfig,
    deviceServerId: Int,
    deviceTag: String
) : DynamicCommonCardViewHolder(context, config, deviceServerId, deviceTag) {
    val vehicleSn: String? = this.getDeviceSN()
    private val accountProvider: AccountProvider =
        ProviderManager.getProvider("/account/provider/account") as AccountProvider

    private val deviceTagLocal = deviceTag

    init {
        // The close icon is hidden in the shared card layout by default, so this card turns it on
        // explicitly.
        cardView.getIvClose().visibility = View.VISIBLE
        cardView.getIvClose().setOnClickListener {
            Tracker.onClick(it)
            onCloseClick()
        }
    }

    /**
     * Lives only as long as this holder instance, so "only this time" lasts until the holder is
     * recreated.
     */
    private var closedThisTime: Boolean = false

    companion object {
        const val TAG = "ReferrerBindCardViewHolder"
        private const val SP_MOMENT_FIRST_ACTIVE_PREFIX = "moment_first_active_"
    }

    private fun buildMomentFirstActiveKey(): String {
        val uid = accountProvider.getUID()
        // Falls back to the device tag when the SN is null or blank; if both are blank, sn is null
        // and the key text contains "{null}".
        val sn = vehicleSn?.takeIf { it.isNotBlank() }
            ?: deviceTagLocal.takeIf { it.isNotBlank() }
        // The braces are literal text, so uid 42 and SN "AB1" give
        // "moment_first_active_{42}_{AB1}", which is then hashed.
        val keyStr = "$SP_MOMENT_FIRST_ACTIVE_PREFIX{$uid}_{$sn}"
        return EncryptionUtils.md5(keyStr)
    }


    private fun onCloseClick() {
        NbAlertDialog.Builder(context)
            .setTitle(R.string.turn_off_the_reminder)
            .setPositiveButton(R.string.only_this_closure) { dialog, which ->
                Tracker.onClick(dialog, which)
                AnalyticsClient.track(
                    "click", mapOf(
                        "pg_id" to "dev",
                        "obj_id" to "弹窗",
                        "tit_nm" to "填写购买推荐人",
                        "btn_nm" to "仅本次关闭"
                    )
                )
                //仅本次关闭不需要写缓存，设置view的visibility即可
                view.visibility = View.GONE
                //为了防止用户在弹窗过程中回到onResume，这里单独定义一个是否关闭的标识
                closedThisTime = true
            }
            .setNegativeButton(R.string.no_longer_gives_reminders) { dialog, which ->
                Tracker.onClick(dialog, which)
                AnalyticsClient.track(
                    "click", mapOf(
                        "pg_id" to "dev",
                        "obj_id" to "弹窗",
                        "tit_nm" to "填写购买推荐人",
                        "btn_nm" to "此设备不再提醒"
                    )
                )
                view.visibility = View.GONE
                closedThisTime = true
                //写入 -1，此设备之后不再显示
                DynamicDataManager.get().saveToSp(buildMomentFirstActiveKey(), "-1")
            }
            .create()
            .show()
        // The show event fires as soon as the dialog appears, separately from the two button click
        // events.
        AnalyticsClient.track(
            "show", mapOf(
                "pg_id" to "dev",
                "obj_id" to "弹窗",
                "tit_nm" to "填写购买推荐人",
            )
        )
    }

    override fun onResume() {
        super.onResume()
        refreshVisible()
    }


    private fun refreshVisible() {
        //为了防止用户在弹窗过程中回到onResume，这里单独定义一个是否关闭的标识
        if (closedThisTime) {
            view.visibility = View.GONE
            return
        }

        // A missing key reads as "-1", so the card stays hidden until some other code stores a
        // positive value under the same key.
        val flag = DynamicDataManager.get().getFromSp(buildMomentFirstActiveKey(), "-1")?.toLong()
        if (flag != null && flag > 0L) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }
}
