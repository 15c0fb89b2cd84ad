/*
 * Empty marker interface implemented by the question event classes below.
 */
package cn.valsaro.moment.question.event

interface IQuestionEvent
