/*
 * Opens the app's album or picker screen to choose one image, then crop it under a mask, and hands
 * the result back through this receiver. `openAlbum` first stores the callback. It then picks a
 * route depending on whether the system media picker is available. It copies the fixed options and
 * every field of `parameter` into a `Bundle`, and navigates with `requestCode`. The crop ratio
 * sent is the `ratio` property, which defaults to 1, while the base class is always given 1f.
 */
package cn.valsaro.react.router

import android.content.Context
import android.os.Bundle
import cn.valsaro.commonlibs.app.AppManager
import cn.valsaro.commonlibs.permission.NbPermission
import cn.valsaro.commonlibs.route.AlbumProvider
import cn.valsaro.react.bean.SelectVehicleImageParameter
import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.bridge.ReactApplicationContext

class SelectVehicleImageResultReceiver(context: Context,
                                       private val ratio: Float = 1f,
                                       private val parameter: SelectVehicleImageParameter,
                                       private val requestCode: Int) : AlbumResultReceiver(context, 1f, requestCode) {

    /**
     * Must be called with a React context, because the code below casts `context` before building
     * the request.
     */
    override fun openAlbum(callback: (data: Bundle) -> Unit) {
        // The callback is saved before navigating, so it is already in place when this receiver,
        // placed in the bundle below, is used to report the result.
        this.callback = callback
        // The unchecked `as` throws `ClassCastException` if the receiver was built with any other
        // kind of `Context`.
        val currentRNContext = context as ReactApplicationContext
        // Uses `AppManager`'s current activity first and falls back to the React context's
        // activity only when that is null.
        val currentActivity = AppManager.currentActivity() ?: currentRNContext.currentActivity
        // When the system picker is unavailable, the older album screen is used. The same bundle
        // is sent to either route.
        val albumRouter: String = if (NbPermission.isPickerMediaAvailable()) {
            "/album/pick_media_activity"
        } else {
            "/album/album_activity"
        }

        val build = ARouter.getInstance().build(albumRouter)

        val data = Bundle()
        data.putSerializable("extra_select_type", AlbumProvider.Companion.EMediaSelectType.SINGLE_IMAGE)
        data.putInt("extra_select_count", 1)
        data.putBoolean("extra_can_take_photo", parameter.canTakePhoto)
        data.putBoolean("extra_can_record", false) // 不允许录视频
        data.putBoolean("key_can_take_photo", parameter.canTakePhoto)// 是否可以拍照
        data.putBoolean("key_need_crop", true) // 开启图像裁剪功能
        data.putBoolean("key_mask_crop", true) // 是否开启遮罩模式
        data.putFloat("KEY_CROP_RATIO", ratio)
        // The receiver itself is passed as a `Parcelable`, so the album screen can deliver the
        // picked image back through it.
        data.putParcelable("KEY_CALLBACK_RECEIVER", (this@SelectVehicleImageResultReceiver))
        // 携带的参数
        data.putBoolean("key_clip_auto_close", parameter.autoClose) // 裁剪后是否自动关闭
        // `toInt()` drops any fractional part. For example, a width of 320.7 is sent as 320.
        data.putInt("key_mask_width", parameter.width.toInt())
        data.putInt("KEY_MASK_HEIGHT", parameter.height.toInt())
        data.putString("KEY_MASK_MASK_URL", parameter.maskUrl)
        data.putString("KEY_MASK_OVERLAY_URL", parameter.overlayUrl)
        data.putInt("KEY_MAX_OUTPUT_SIZE", parameter.limitSize)
        data.putString("key_clip_title", parameter.clipTitle)
        data.putInt("key_image_type", parameter.imageType)
        data.putString("key_pre_pg_id", parameter.prePageId)
        data.putString("KEY_OPERATION_TIPS", parameter.operationTips)
        data.putString("KEY_DESCRIPTION_TIPS", parameter.descriptionTips)

        // The request code goes with the navigation, so the result can also come back through the
        // launching activity.
        build.with(data).navigation(currentActivity, requestCode)

    }
}
