package cn.valsaro.moment.question.bean

import cn.valsaro.moment.question.widget.VehicleCategoryBean
import cn.valsaro.moment.search.bean.SearchUserBean

/**
 * 发布问题bean
 */
data class QuestionInputBean(
        var type: Int,//记录问题的类型，比如提问，讨论，分享等等
        var title: String? = null,//标题
        var content: String? = null,//问题描述
        var img: ArrayList<String>? = null,//图片
        var video: String? = null,//视频
        var vehicleType: VehicleCategoryBean.SubVehicleTypeBean? = null,//上次选中的标签：比如电动车，中国市场等等
        var users: ArrayList<SearchUserBean>? = null,//@用户
        var contentText: QuestionInputContentText? = null,
        var isUploaded: Boolean = false,//标记图片视频是否上传到云端
        var imgCloud: ArrayList<String>? = null,//图片在整个应用管理中的crc
        var videoCloud: String? = null,//视频在整个应用管理中的crc
        var imgSizeArray: ArrayList<IntArray>? = null,//问题的图片size
        var faqId: String? = null,//常见问题ID
        var faqInfoType: Int = 0,

        /**
         * 草稿箱用到的数据，如果是编辑问题并且之前有草稿这个值为true，并且修改地方后这个值为false
         */
        var isNeedSave: Boolean = false
)
