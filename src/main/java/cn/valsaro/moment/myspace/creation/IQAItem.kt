/*
 * Defines what any question or answer row exposes to the list: mutable display content and reply
 * count text, plus read-only date, likes, title, thumbnail, video and praise values.
 */
package cn.valsaro.moment.myspace.creation

import android.text.SpannableString

/**
 * 统一问答对外暴露内容的接口
 */
interface IQAItem {
    var qaContent: SpannableString
    var qaResNum: String

    //以下都是需要对外暴露的属性
    fun getQaDate(): String
    fun getQaLikes(): String
    fun getQaTitle(): String
    fun getQaThumbnail(): String
    fun isVideo(): Boolean
    fun isPraised(): Boolean
}
