/*
 * Holds string names for the BLE password read and set commands.
 */
package cn.valsaro.library.nbbluetooth

interface ValsaroCmd {
    companion object {
        const val NB_BLE_CMD_READ_PASSWORD_NAME = "rBlePwd"

        const val NB_BLE_CMD_SET_PASSWORD_ENCRYPT_NAME = "setBlePwdEncrypt"
    }
}
