/*
 * A shared string constant, reached through the companion object.
 */
package cn.valsaro.commonres

class Constants {
    companion object {
        const val ACCOUNT_INFO = "accountInfo"
    }
}
