package cn.valsaro.moment.question.bean

/**
 * 问答详情页传入参数
 */
data class QuestionDetailPage(
        //问题id
        var id: String,
        //进入问答详情页时定位到哪一种类型
        var type: Int
)
