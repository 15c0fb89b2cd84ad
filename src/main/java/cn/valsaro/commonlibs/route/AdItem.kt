package cn.valsaro.commonlibs.route

import java.io.Serializable

/**
 * 广告数据，目前字段含义如下：
 * @param id 广告标识
 * @param orderNum 排序
 * @param redirectUrl 跳转目标路由
 * @param imagePath 广告图片地址
 */
data class AdItem(
    val id: Int = -1,
    val orderNum: Int = 0,
    val redirectUrl: String = "",
    val imagePath: String = ""
) : Serializable
