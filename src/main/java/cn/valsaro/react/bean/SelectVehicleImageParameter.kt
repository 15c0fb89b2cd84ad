package cn.valsaro.react.bean

/**
 * Defaulted autoClose and imageType precede required fields, so skipping them requires named
 * arguments.
 */
data class SelectVehicleImageParameter(
    val canTakePhoto: Boolean,// 是否可以拍照
    val width: Float,// 横向长度
    val height: Float,// 纵向长度
    val maskUrl: String,// 拍照页面显示蒙版
    val overlayUrl: String,// 拍照页面显示蒙版
    val limitSize: Int,// 文件大小限制
    val clipTitle: String,// 裁切页面的标题
    val autoClose: Boolean = true,// rn是否需要自动销毁
    val imageType: Int = 1,// 1：车架照片；2：锁车照片
    val prePageId: String,// 上个页面的id
    val operationTips: String?,// 提示文本
    val descriptionTips: String?// 补充提示文本
)
