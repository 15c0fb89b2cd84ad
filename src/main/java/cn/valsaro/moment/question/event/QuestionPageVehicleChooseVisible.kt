/*
 * Carries an Int visibility value as an IQuestionEvent for QuestionEventFlow collectors.
 */
package cn.valsaro.moment.question.event

data class QuestionPageVehicleChooseVisible(val visible: Int) : IQuestionEvent
