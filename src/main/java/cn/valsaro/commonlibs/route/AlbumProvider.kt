/*
 * Album contract fetched through ARouter: opening the album, viewing a resource described by a
 * JSON string, and reporting wallpaper results. It also holds the route paths and extra keys that
 * album pages and their callers must share.
 */
package cn.valsaro.commonlibs.route

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

interface AlbumProvider : IProvider {
    /**
     * 打开相册。
     */
    fun toAlbumActivity(context: Context)

    /**
     * 查看资源
     */
    fun toViewResourceActivity(context: Context?, json: String?)

    /**
     * 壁纸设置结果回调
     * @param result 是否成功
     */
    fun wallpaperResult(result: Boolean, message: String? = null)

    /**
     * Route paths and Bundle keys kept in one place, grouped as crop options and then picker
     * options.
     */
    companion object {
        // All four routes share the first segment "album", which checkPath takes as the ARouter
        // group.
        const val ALBUM_ACTIVITY = "/album/album_activity"
        const val ALBUM_MEDIA_ACTIVITY = "/album/album_media_activity"
        const val ALBUM_PICK_MEDIA_ACTIVITY = "/album/pick_media_activity"
        const val ALBUM_VIEW_RES_ACTIVITY = "/album/album_view_res_activity"

        //剪切
        const val KEY_NEED_CROP = "key_need_crop" // 是否需要裁剪图片
        // Paired with KEY_MASK_HEIGHT to give the size of the crop frame.
        const val KEY_MASK_WIDTH = "key_mask_width" // 裁剪框宽度
        // Key strings mix lower and upper case, and extras are matched exactly, so always use the
        // constants.
        const val KEY_MASK_HEIGHT = "KEY_MASK_HEIGHT" // 裁剪框高度
        const val KEY_MASK_MASK_URL = "KEY_MASK_MASK_URL"
        const val KEY_CROP_RATIO = "KEY_CROP_RATIO" // 裁剪比例
        const val KEY_OPERATION_TIPS = "KEY_OPERATION_TIPS"
        const val KEY_DESCRIPTION_TIPS = "KEY_DESCRIPTION_TIPS"
        const val KEY_RES = "key_res" // 参数 json 格式
        const val KEY_MAX_OUTPUT_SIZE = "KEY_MAX_OUTPUT_SIZE" // 最大输出图片尺寸
        const val KEY_CALLBACK_RECEIVER = "KEY_CALLBACK_RECEIVER" // 结果回调接收者
        const val KEY_CLIP_IMAGE_TYPE = "key_image_type" // 图片类型
        const val KEY_CLIP_AUTO_CLOSE = "key_clip_auto_close" // 是否自动关闭
        const val KEY_MASK_OVERLAY_URL = "KEY_MASK_OVERLAY_URL"
        const val KEY_PRE_PAGE_ID = "key_pre_pg_id" // 前一页 id
        const val KEY_MASK_CROP = "key_mask_crop" // 是否需要扣图.
        const val KEY_NEED_UPDATE = "key_need_update"
        const val KEY_AVATAR = "key_avatar" // 是否设置为头像
        const val KEY_CLIP_TITLE = "key_clip_title" // 剪切标题

        //选择图片
        const val KEY_CAN_TAKE_PHOTO = "key_can_take_photo" // 是否可以拍照
        const val KEY_CAN_SELECT_NOTHING = "key_can_select_nothing" // 是否可以跳过选择
        const val EXTRA_CAN_RECORD = "extra_can_record" // 是否可以录像
        const val EXTRA_VIDEO_SIZE = "extra_video_size" // 录像尺寸
        const val EXTRA_MAX_DURATION = "extra_max_duration" // 录像最大时长
        const val EXTRA_FILES = "extra_files" // 文件数组
        const val EXTRA_CAN_TAKE_PHOTO = "extra_can_take_photo" // 是否也能拍照
        const val EXTRA_SELECT_COUNT = "extra_select_count" // 选中的数量
        const val EXTRA_SELECT_TYPE = "extra_select_type" // 选中的类型
        const val EXTRA_URL = "extra_url" // 一个 url
        const val EXTRA_URI = "extra_uri" // 一个 uri

        // Picking modes: two image-only, one mixed and one video-only.
        enum class EMediaSelectType {
            SINGLE_IMAGE, // 只能选择单张图片
            MULTIPLE_IMAGES, // 选择多张图片
            IMAGE_AND_VIDEO, // 可以混合选择图片和视频
            VIDEO; // 只能选择视频
        }
    }
}
