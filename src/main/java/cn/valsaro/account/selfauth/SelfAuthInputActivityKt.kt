/*
 * Intent extra keys under which SelfAuthInputActivity puts the random code and submitted form
 * values when starting face detection.
 */
@file:JvmName("SelfAuthInputActivityKt")

package cn.valsaro.account.selfauth

const val EXTRA_FROM_SELF_AUTH = "fromSelfAuthInput"

const val EXTRA_OLD_PHONE = "oldPhone"

const val EXTRA_NEW_PHONE = "newPhone"

const val EXTRA_USER_NAME = "userName"

const val EXTRA_ID_CARD = "idCard"

const val KEY_RANDOM_CODE = "randomCode"
