/*
 * Builds the app's picture folder path and timestamped file names, and saves a bitmap to the album
 * with a success or failure toast. On versions above P it saves at once. On older versions it
 * first shows the media permission dialog on the hosting FragmentActivity and saves only when the
 * result code is 0.
 */
package cn.valsaro.support

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment

import androidx.fragment.app.FragmentActivity

import cn.valsaro.commonlibs.base.BaseApplication
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.permission.NbPermissionBean
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.tools.util.DisplayUtils
import cn.valsaro.tools.util.saveToAlbum

const val IMAGE_DIR = "Segway_Valsaro"
/**
 * Built once, when this file's top-level values are first initialized, from the application's
 * app-specific pictures directory.
 */
val IMAGE_SAVE_PATH = "${BaseApplication.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path}/$IMAGE_DIR"

/**
 * 按当前时间戳生成图片名
 */
val IMAGE_FILENAME: String
    get() = "${System.currentTimeMillis()}.jpg"

fun handleSave(context: Context, bitmap: Bitmap) {
    val saveBitmap = {
        if (saveToAlbum(context, bitmap, IMAGE_FILENAME, IMAGE_DIR)) {
            ToastUtils.showToast(context, R.string.save_success)
        } else {
            ToastUtils.showToast(context, R.string.save_fail)
        }
    }
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        saveBitmap()
        return
    }
    // If the context does not resolve to a FragmentActivity, nothing is saved and no toast
    // appears.
    val activity = DisplayUtils.findActivity(context)
    (activity as? FragmentActivity)?.requestStoragePermission {
       // A denial arrives as -1 and matches no branch, so it is silently ignored.
       when(it){
           0 -> saveBitmap()
       }
    }
}

private fun FragmentActivity.requestStoragePermission(callback: (Int) -> Unit) {
    val permissionBean = NbPermissionBean(R.string.permission_storage_title,
            R.string.permission_storage_album,
            NbPermission.PERMISSION_MEDIA,
    {
        callback.invoke(0)
    },
    { _, _ ->
        callback.invoke(-1)
    })
    NbPermission.showNbPermissionDialog(this, permissionBean)
}
