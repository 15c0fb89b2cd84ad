/*
 * Stores string values in an encrypted preferences file and picks its backing store once, in init.
 * If EncryptedSharedPreferences can be built with an AES-256 GCM master key, reads and writes go
 * straight through it. Otherwise a plain preference store is used, and each value is encrypted
 * with AESUtils before it is written and decrypted after it is read. init must run before
 * putString.
 */
package cn.valsaro.account.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import cn.valsaro.commonlibs.bugreport.BugReport
import cn.valsaro.tools.manager.ISharedPreferences
import cn.valsaro.tools.manager.SPManager
import java.io.IOException
import java.security.GeneralSecurityException

object EncryptSPManager {
    /**
     * Key passed to AESUtils. Only the fallback store uses it.
     */
    private const val ENCRYPT_KEY = "nb_encrypt_key"

    private var encryptedSp: SharedPreferences? = null
    private var manualEncryptedSp: ISharedPreferences? = null

    /**
     * A failure while building the key or the file is reported, not thrown. If encryptedSp is
     * still null afterwards, the fallback is used; for example, fileName "account" falls back to
     * "account_manual".
     */
    fun init(context: Context, fileName: String) {
        try {
            //获取masterKey
            val masterKey = MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()

            //获取sp
            encryptedSp = EncryptedSharedPreferences.create(
                context,
                fileName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: GeneralSecurityException) {
            BugReport.report(Throwable("AccountManager->initEncryptedSP->GeneralSecurityException: ${e.message}"))
        } catch (e: IOException) {
            BugReport.report(Throwable("AccountManager->initEncryptedSP->IOException: ${e.message}"))
        } catch (e: Exception) {
            BugReport.report(Throwable("AccountManager->initEncryptedSP->Exception: ${e.message}"))
        }

        if (encryptedSp == null) {
            manualEncryptedSp = SPManager.getPreference("${fileName}_manual", true)
            BugReport.report(Throwable("EncryptedSharedPreferences异常，使用兼容方式"))
        }
    }

    fun getString(key: String, defValue: String = ""): String {
        // When the encrypted store exists, this returns its value or defValue, so the fallback
        // store is never read.
        encryptedSp?.getString(key, defValue)?.let {
            return it
        }

        manualEncryptedSp?.get(key, defValue)?.let {
            // A value that fails to decrypt comes back as an empty string, not as defValue.
            return decryptString(it)
        }

        return defValue
    }

    fun putString(key: String, value: String) {
        // Throws IllegalArgumentException if init never set a store. This check sits outside
        // runCatching, so the caller gets the exception.
        requireNotNull(encryptedSp ?: manualEncryptedSp) { "SharedPreferences not initialized" }

        runCatching {
            // edit returns Unit, so the elvis branch runs only when encryptedSp is null.
            encryptedSp?.edit {
                putString(key, value)
            } ?: manualEncryptedSp?.put(key, encryptString(value))
        }.onFailure {
            BugReport.report(Throwable("保存用户信息失败", it))
        }
    }

    private fun encryptString(value: String): String {
        return try {
            // A null result from AESUtils becomes an exception here, so both kinds of failure
            // store an empty string.
            AESUtils.encrypt(ENCRYPT_KEY, value)!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    private fun decryptString(value: String): String {
        return try {
            AESUtils.decrypt(ENCRYPT_KEY, value)!!
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
