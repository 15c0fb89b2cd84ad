package cn.valsaro.moment.track

/**
 * 搜索结果内容类型
 */
enum class ESearchContentType(val code: Int, val label: String) {

    /**
     * 贴子
     */
    Post(1, "圈子"),
    /**
     * 用户
     */
    User(2, "用户"),
    /**
     * 问答
     */
    Qa(3, "问答"),
    /**
     * 话题
     */
    Topic(4, "话题")
}
