/*
 * Intent extra keys written by LoginActivity's launchers and read back in initView.
 */
package cn.valsaro.account.login

const val EXTRA_LOGIN_WAY = "extraLoginWay"
const val EXTRA_ACCOUNT_TYPE = "extraAccountType"
const val EXTRA_IS_SHOW_BACK_BTN = "extra_is_show_back_btn"
