/*
 * Extension shortcuts that let Kotlin callers start the upgrade screen straight from a launcher,
 * passing either the stored account or a given one to PasswordUpgradeContract.launch.
 */
@file:JvmName("PasswordUpgradeActivityKt")

package cn.valsaro.account.password

import androidx.activity.result.ActivityResultLauncher
import cn.valsaro.account.data.bean.AccountInfoBean

fun ActivityResultLauncher<PasswordUpgradeContract.Input>.launchUpgrade() {
    PasswordUpgradeContract.launch(this)
}

fun ActivityResultLauncher<PasswordUpgradeContract.Input>.launchUpgrade(accountInfoBean: AccountInfoBean) {
    PasswordUpgradeContract.launch(this, accountInfoBean)
}
