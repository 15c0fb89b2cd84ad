/*
 * Extends the media Bluetooth row with a help link and a media cast status link. On create, it
 * initialises the MediaCastChecker singleton with the context. updateUI sets the explain text with
 * its link. Then, only when the saved support_media_cast flag is 1, it sets a link whose text and
 * tap action depend on first-open and permission state. updateUI runs on attach and on every
 * resume, the latter after showGotIt.
 */
package cn.valsaro.device.dynamic.viewHolder

import android.content.Context
import android.text.Html
import android.util.Log
import android.view.View
import androidx.lifecycle.LifecycleOwner
import cn.valsaro.commonlibs.nbnet.NbH5UrlHelper
import cn.valsaro.commonres.widget.LinkView
import cn.valsaro.device.R
import cn.valsaro.device.dynamic.config.CustomSwitcherConfig
import cn.valsaro.device.motor.media.MediaCastChecker
import cn.valsaro.tools.manager.SPManager

class MediaCastBtViewController(
        context: Context,
        config: CustomSwitcherConfig,
        deviceServerId: Int,
        deviceTag: String,
) :
        MediaBtViewController(context, config, deviceServerId, deviceTag) {

    private val TAG = "MediaCastBtViewController"

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        MediaCastChecker.getInstance().init(context)
    }

    override fun onViewAttachedToWindow(v: View) {
        super.onViewAttachedToWindow(v)
        updateUI()
    }

    private fun updateUI() {
        // The tips text is followed by the hyperlink title in blue, and tapping the explain text
        // opens the web page keyed media_bt_href.
        settingItem.setExplain(Html.fromHtml("${getString(config.tips)}<font color=\"#2e70ff\">${getString(config.hyperlinks?.title)}</font>", Html.FROM_HTML_MODE_LEGACY)) {
            Log.d(TAG, "updateUI: ")
            NbH5UrlHelper.toWeb("media_bt_href")
        }
        // A null preference store gives null and a missing key gives -1, and both count as
        // unsupported; so does any value other than 1.
        val isSupportMediaCast = SPManager.getDefPreference()?.get("support_media_cast", -1) == 1
        if (!isSupportMediaCast) {
            Log.w(TAG, "updateUI: 不支持多媒体蓝牙音乐投屏功能，不显示")
            (settingItem as LinkView).setLink("")
            return
        }
        // On first open the prompt text is neutral, and the permission check happens at tap time;
        // on later opens the permission check happens now and picks success or failure text.
        if (MediaCastChecker.getInstance().isFirstOpened()) {
            settingItem.setLink(context.getString(R.string.unable_to_use_media_cast)) {
                if (MediaCastChecker.getInstance().hasPermission()) {
                    Log.d(TAG, "updateUI: 多媒体投屏信息修复已完成>")
                    MediaCastChecker.getInstance().showCloseWarning(context)
                } else {
                    Log.d(TAG, "updateUI: 多媒体投屏信息修复失败>")
                    MediaCastChecker.getInstance().showTryFixDialog(context)
                }
            }
        } else if (MediaCastChecker.getInstance().hasPermission()) {
            Log.d(TAG, "updateUI: 多媒体投屏信息修复已完成>")
            settingItem.setLink(context.getString(R.string.succeed_in_fix_media_cast)) {
                MediaCastChecker.getInstance().showCloseWarning(context)
            }
        } else {
            Log.d(TAG, "updateUI: 多媒体投屏信息修复失败>")
            settingItem.setLink(context.getString(R.string.failed_to_fix_media_cast)) {
                MediaCastChecker.getInstance().showTryFixDialog(context)
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        MediaCastChecker.getInstance().showGotIt(context)
        updateUI()
    }
}
