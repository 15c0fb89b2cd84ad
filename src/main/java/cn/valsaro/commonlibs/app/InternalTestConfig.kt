/*
 * Describes an internal test update; checkValid requires a nonzero versionCode and a non-empty
 * log, URL and tag, but not updateTitle.
 */
package cn.valsaro.commonlibs.app

data class InternalTestConfig(
    val versionCode: Long = 0,
    val updateTitle: String = "",
    val updateLog: String = "",
    val downloadUrl: String = "",
    val tag: String = ""
) {
    //其中一个字段不存在，则为无效数据
    fun checkValid(): Boolean {
        return versionCode != 0L
                && updateLog.isNotEmpty()
                && downloadUrl.isNotEmpty()
                && tag.isNotEmpty()
    }
}
