/*
 * Declares a suspending source of backup configs, which may be null.
 */
package cn.valsaro.react

import cn.valsaro.react.bean.RNBackupConfig

interface RNBackupClient {
    suspend fun getBackup(): List<RNBackupConfig>?
}
