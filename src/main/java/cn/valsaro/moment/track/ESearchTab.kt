/*
 * Search tab codes, starting at 1, with a lookup from code to tab.
 */
package cn.valsaro.moment.track

/**
 * 搜索tab下标
 */
enum class ESearchTab(val code: Int) {

    /**
     * 全部
     */
    All(1),
    /**
     * 圈子
     */
    Circle(2),

    /**
     * 用户
     */
    User(3),

    /**
     * 问答
     */
    Qa(4),
    Topic(5);

    companion object {

        /**
         * Returns null for a code that no tab uses.
         */
        fun codeOf(code: Int): ESearchTab? {
            return values().find { it.code == code }
        }
    }

}
