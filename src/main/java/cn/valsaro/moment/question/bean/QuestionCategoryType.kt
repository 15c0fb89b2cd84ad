package cn.valsaro.moment.question.bean

/**
 * Gson fills these fields without running this constructor.
 */
data class QuestionCategoryType(
    //key:recommend 推荐
    //key:new 最新
    var key: String,
    var title: String
)
