/*
 * Implements the AlbumProvider route so other modules can open the album screen, open the resource
 * viewer with JSON passed under the extra "key_res", and report a wallpaper result back.
 * wallpaperResult acts on whichever activity AppManager returns at index 0.
 */
package cn.valsaro.library.album

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.library.album.ui.AlbumActivity
import cn.valsaro.library.album.ui.ClipImageActivity
import cn.valsaro.library.album.ui.ViewAlbumResourceActivity

class AlbumProviderImpl : AlbumProvider {

    override fun init(context: Context?) {}

    override fun toAlbumActivity(context: Context) {
        AlbumActivity.open(context)
    }

    override fun toViewResourceActivity(context: Context?, json: String?) {
        val intent = Intent(context, ViewAlbumResourceActivity::class.java)
        intent.putExtra("key_res", json)
        context?.startActivity(intent)
    }

    override fun wallpaperResult(result: Boolean, message: String?) {
        // A ClipImageActivity at index 0 drops its loading dialog and shows any message. On
        // success it and the activity at index 1 are finished. An AlbumActivity at index 0 is
        // finished whatever the result.
        val activity = AppManager.getActivity(0)
        if (activity != null) {
            if (activity is ClipImageActivity) {
                activity.dismissLoadingDialog()
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(activity, message!!)
                }
                if (result) {
                    AppManager.getActivity(1)?.finish()
                    activity.finish()
                }
            } else if (activity is AlbumActivity) {
                activity.finish()
            }
        }
    }
}
