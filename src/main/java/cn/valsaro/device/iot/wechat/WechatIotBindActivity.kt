/*
 * Screen for binding a device through IotClient. initView reads the serial and the vehicle type
 * from the launch intent, registers this activity as a listener and shows three tips. Its open
 * button checks the notification setting first and then starts the bind in a coroutine under a
 * loading dialog. Each onResume queries the bind status again and hides that dialog in the
 * callback. A reported bind shows a non-cancelable alert whose button closes the screen, and the
 * listener is removed in onDestroy.
 */
package cn.valsaro.device.iot.wechat

import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.lifecycle.lifecycleScope

import cn.valsaro.commonlibs.NbNotifyManager
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.util.showToast
import cn.valsaro.commonres.databinding.CommonTitleLayoutBinding
import cn.valsaro.device.R
import cn.valsaro.device.databinding.ActivityWechatIotBindBinding
import cn.valsaro.device.iot.IotClient
import cn.valsaro.device.iot.IotListener

import com.bytedance.applog.tracker.Tracker
import com.valsaro.lib.dialog.NbAlertDialog

import kotlinx.coroutines.launch

class WechatIotBindActivity : BaseActivity<ActivityWechatIotBindBinding>(),
    IotListener {
    /**
     * Assigned in initView from the "wnumber" extra, which the companion open() sets. A missing
     * extra becomes an empty string, not null.
     */
    private lateinit var sn: String
    /**
     * getIntExtra defaults to 0, so after initView this is never null, even without the extra. The
     * bind call below relies on that when it uses !!.
     */
    private var vehicleType: Int? = null

    override fun getTitleViewId(): Int {
        return R.layout.common_title_layout
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_wechat_iot_bind
    }

    override fun initView() {
        // Binds the view inflated from getTitleViewId. The !! throws if no title view exists.
        CommonTitleLayoutBinding.bind(mTitleView!!).let {
            it.imgBack.setOnClickListener { view ->
                Tracker.onClick(view)
                finish()
            }
            it.tvTitle.setText(R.string.wechat_iot)
        }

        sn = intent.getStringExtra("wnumber").orEmpty()
        vehicleType = intent.getIntExtra("vehicle_type", 0)
        // Paired with removeListener in onDestroy, so onBindStatusChanged can arrive for as long
        // as the activity exists.
        IotClient.addListener(this)
        ActivityWechatIotBindBinding.bind(mContentView)
            .let {
                it.tvOpen.setOnClickListener { view ->
                    Tracker.onClick(view)
                    // The third parameter is left at its default value
                    NbNotifyManager.checkNotificationEnable(
                        this, false,
                        title = R.string.wechat_iot_notification,
                        positive = R.string.go_to_open,
                        negative = R.string.cancel,
                        dialogBtnClickListener = { _, which ->
                            val whichName = if (which == DialogInterface.BUTTON_POSITIVE) {
                                "去开启"
                            } else {
                                "取消"
                            }
                            trackDialogButtonClick("开启通知权限", whichName)
                        },
                        dialogShowEvent = {
                            trackDialogShow("开启通知权限")
                        },
                        block = {
                            showLoadingDialog()
                            lifecycleScope.launch {
                                try {
                                    // A failure shows the exception message, or the generic
                                    // failure string when the message is null, and hides the
                                    // loading dialog. The success path leaves the dialog shown
                                    // here; it is hidden by the onResume status callback.
                                    IotClient.bind(this@WechatIotBindActivity, sn, vehicleType!!)
                                } catch (e: Throwable) {
                                    this@WechatIotBindActivity.showToast(
                                        e.message ?: getString(
                                            R.string.moment_operation_failed
                                        )
                                    )
                                    dismissLoadingDialog()
                                }
                            }
                        }
                    )
                    // Runs on every tap, whether or not the permission dialog appears or the bind
                    // starts.
                    trackButtonClick("去开启")
                }

                // The tips are appended in array order, each as a separate row in the content
                // container.
                arrayOf(
                    Tips(R.string.wechat_connection_bind_description1, R.mipmap.img_wechat_iot_tips1),
                    Tips(R.string.wechat_connection_bind_description2, R.mipmap.img_wechat_iot_tips2),
                    Tips(R.string.wechat_connection_bind_description3, R.mipmap.img_wechat_iot_tips3)
                ).forEach { tip ->
                    tip.addViewTo(this, it.container)
                }
            }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and the callback ignores both results. Whatever the query returns,
        // any loading dialog left open by the bind is dismissed.
        IotClient.queryBindStatus(sn, IotClient.PROVIDER_WECHAT) { _, _ ->
            dismissLoadingDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        IotClient.removeListener(this)
    }

    override fun onBindStatusChanged(sn: String, bind: Boolean, provider: Int) {
        // An unbind (bind false) is ignored. Neither sn nor provider is compared, so any reported
        // bind for any device shows the alert.
        if (bind) {
            showSuccessAlert()
        }
    }

    private fun showSuccessAlert() {
        trackDialogShow("微信互联绑定成功")
        NbAlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.wechat_connection_go_turn_on_success_title)
            .setMessage(R.string.wechat_connection_go_turn_on_description)
            .setPositiveButton(R.string.window_know) { dialog, which ->
                Tracker.onClick(dialog, which)
                // finish() only requests closing, so the tracking call after it still runs.
                finish()
                trackDialogButtonClick("微信互联绑定成功", "知道了")
            }
            .create()
            .show()
    }

    override fun getPageId(): String {
        return "dev_mre_dis_wechat"
    }

    companion object {
        /**
         * These extra keys must match the ones initView reads.
         */
        fun open(context: Context, sn: String, vehicleType: Int) {
            context.startActivity(Intent(context, WechatIotBindActivity::class.java).also {
                it.putExtra("wnumber", sn)
                it.putExtra("vehicle_type", vehicleType)
            })
        }
    }
}
