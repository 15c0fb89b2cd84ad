/*
 * Keeps the biometric-login state in encrypted shared preferences through EncryptSPManager. The
 * last signed-in account's uuid, email and phone sit under fixed keys shared by all users. The
 * "opened" flag and the "no remind" date use keys suffixed with the current AccountManager uid, so
 * each account keeps its own values. needRemind reads the date that recordNoRemindDate writes and
 * compares it with today's date.
 */
package cn.valsaro.account.bio

import cn.valsaro.account.AccountManager
import cn.valsaro.account.utils.EncryptSPManager
import cn.valsaro.lib.passport.account.beans.PassportUser
import cn.valsaro.tools.util.DateUtils
import com.apkfuns.logutils.LogUtils
import java.text.SimpleDateFormat

private const val KEY_BIO_UUID = "key_bio_uuid"
private const val KEY_BIO_EMAIL = "key_bio_email"
private const val KEY_BIO_PHONE = "key_bio_phone"
private const val KEY_BIO_OPENED = "bio_opened_"
private const val KEY_BIO_NO_REMIND = "bio_no_remind_date_"
private const val TRUE_VALUE = "true"
/**
 * 生物识别数据管理
 */
class BioDataModel {
    /**
     * Both per-user keys use the uid at call time, so a user switch makes these reads and writes
     * target the new account's entries.
     */
    private fun getKeyOpened() = KEY_BIO_OPENED + AccountManager.getUid()
    private fun getKeyNoRemind() = KEY_BIO_NO_REMIND + AccountManager.getUid()
    /**
     * These three keys carry no uid, so saveUserInfo for one account overwrites the values saved
     * for any other account.
     */
    val uuid: String? get() = EncryptSPManager.getString(KEY_BIO_UUID)
    val email: String? get() = EncryptSPManager.getString(KEY_BIO_EMAIL)
    val phone: String? get() = EncryptSPManager.getString(KEY_BIO_PHONE)

    fun saveUserInfo(passportUser: PassportUser) {
        EncryptSPManager.putString(KEY_BIO_UUID, passportUser.uuid)
        // A missing or empty email or phone is saved as "", so the previous user's value never
        // stays behind.
        if (!passportUser.email.isNullOrEmpty()) {
            EncryptSPManager.putString(KEY_BIO_EMAIL, passportUser.email)
        } else {
            EncryptSPManager.putString(KEY_BIO_EMAIL, "")
        }
        if (!passportUser.phone.isNullOrEmpty()) {
            EncryptSPManager.putString(KEY_BIO_PHONE, passportUser.phone)
        } else {
            EncryptSPManager.putString(KEY_BIO_PHONE, "")
        }
    }

    fun recordOpenSuccess() {
        EncryptSPManager.putString(getKeyOpened(), TRUE_VALUE)
    }

    /**
     * The flag is cleared by writing "" rather than deleting the key; isOpened only matches the
     * exact "true" string, so this reads as not opened.
     */
    fun removeOpenState() {
        EncryptSPManager.putString(getKeyOpened(), "")
    }

    fun isOpened(): Boolean {
        return EncryptSPManager.getString(getKeyOpened()) == TRUE_VALUE
    }

    /**
     * The date uses the same "yyyy.MM.dd" pattern that needRemind parses; any other format would
     * break that parse.
     */
    fun recordNoRemindDate() {
        val currentDate = DateUtils.getCurrentDate("yyyy.MM.dd")
        EncryptSPManager.putString(getKeyNoRemind(), currentDate)
    }

    fun clearNoRemindDate() {
        EncryptSPManager.putString(getKeyNoRemind(), "")
    }

    // Remind again only when more than 30 days have passed since "no remind" was recorded
    val needRemind: Boolean
        get() {
            val recordDate = EncryptSPManager.getString(getKeyNoRemind())
            return if (recordDate.isNullOrEmpty()) {
                true
            } else {
                val today = DateUtils.getCurrentDate("yyyy.MM.dd")
                val dateFormat = SimpleDateFormat("yyyy.MM.dd")
                // The milliseconds between the two parsed midnights are divided by 86,400,000 and
                // truncated to whole days. A record from 30 days ago gives 30 and stays silent;
                // one from 31 days ago gives 31 and reminds again.
                val diffDays = (dateFormat.parse(today).time - dateFormat.parse(recordDate).time) / (1000 * 3600 * 24)
                LogUtils.d("recordDate $recordDate, today $today, diffDays $diffDays")
                diffDays > 30L
            }
        }
}
