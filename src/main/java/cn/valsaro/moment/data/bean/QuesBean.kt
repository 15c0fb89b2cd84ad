/*
 * Wraps a questionnaire response as an Info item tagged QUES.
 */
package cn.valsaro.moment.data.bean

import cn.valsaro.support.questionnaire.QuesResponse

/**
 * 问卷类型的动态信息
 */
class QuesBean(val response: QuesResponse) : Info() {

    init {
        eInfoType = EInfoType.QUES
    }
}
