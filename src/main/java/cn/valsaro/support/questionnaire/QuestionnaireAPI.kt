/*
 * Operation codes for submit: 1 sends an answer or feedback, 2 closes the card.
 */
package cn.valsaro.support.questionnaire

const val SUBMIT_ANSWER = 1
const val SUBMIT_CLOSE = 2
