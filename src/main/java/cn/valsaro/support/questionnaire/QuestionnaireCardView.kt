package cn.valsaro.support.questionnaire

// The question id is the second group of the dash-separated question number
private fun getQuesId(num: String) = num.replace("(.*)-(.*)-(.*)-(.*)-(.*)".toRegex(), "$2")
/**
 * Numbers without four dashes don't match the pattern, so they are compared whole.
 */
fun isSameQuesId(num1: String, num2: String) = getQuesId(num1) == getQuesId(num2)
