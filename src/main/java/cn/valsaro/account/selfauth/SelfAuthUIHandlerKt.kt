/*
 * Holds the 11-digit phone and 6-digit code lengths, and a getText that trims input and removes
 * every space.
 */
@file:JvmName("SelfAuthUIHandlerKt")

package cn.valsaro.account.selfauth

import cn.valsaro.commonres.widget.input.AbstractInputLayout

const val MOBILE_NUM_LENGTH = 11
const val VERIFY_CODE_LENGTH = 6

fun AbstractInputLayout.getText(): String {
    return getInputEditText().text.toString().trim().replace(" ", "")
}
