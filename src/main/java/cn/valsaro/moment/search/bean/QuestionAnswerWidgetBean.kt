/*
 * Holds a question widget's view count, answering users and asking user.
 */
package cn.valsaro.moment.search.bean

data class QuestionAnswerWidgetBean(val scanCount: String? = "0"/*浏览量*/, val joinUser: List<UserBean>?/*回答头像*/, val userAsk: UserBean/*提问详情*/, val scanCountString: String) {

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore joinCount.
     */
    var joinCount = 0
}
