package cn.valsaro.moment.question.event

import android.widget.EditText

/**
 * @Description 回答输入框选中字符串的事件
 */
data class QuestionAnswerTextSelectionChange(val editText: EditText, val start: Int, val end: Int) : IQuestionEvent
