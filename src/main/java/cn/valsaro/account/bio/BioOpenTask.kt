/*
 * Turns on biometric login in three steps: fetch a challenge code for the stored uuid, run a
 * biometric authentication, then send the public key and a signature to the server. execute does
 * the fetch on an IO coroutine and then, on the main thread, shows BioVerifyDialog or starts
 * authentication directly. When the dialog is confirmed outside the overseas configuration, a
 * phone-code activity opens instead, and the host must call onPhoneVerified once it succeeds. The
 * authenticator reports back through onBioAuthSuccess, which reads the uuid and challengeCode that
 * execute stored.
 */
package cn.valsaro.account.bio

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LifecycleCoroutineScope
import cn.valsaro.account.AccountType
import cn.valsaro.account.R
import cn.valsaro.account.accountmanager.BioVerifyDialog
import cn.valsaro.account.bind.verify.VerifyAccountActivity
import cn.valsaro.account.data.bean.AccountInfoBean
import cn.valsaro.account.data.bean.UserInfoBean
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.base.BaseActivity
import cn.valsaro.commonlibs.base.NBAppConfig
import cn.valsaro.commonlibs.bio.BioAuthenticator
import cn.valsaro.commonlibs.bio.BioSignature
import cn.valsaro.commonlibs.bio.IAuthenticateListener
import cn.valsaro.commonlibs.util.ToastUtils
import cn.valsaro.commonlibs.util.runOnMain
import com.apkfuns.logutils.LogUtils
import java.security.Signature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 执行开启任务：请求 challengeCode -> BioAuthenticator 认证签名 -> 请求开启
 */
internal class BioOpenTask(
    val context: Context,
    val lifecycleScope: LifecycleCoroutineScope,
    enrollLauncher: ActivityResultLauncher<Intent>? = null,
    val userInfoBean: UserInfoBean? = null,
    val phoneVerifyLauncher: ActivityResultLauncher<Intent>? = null,
) : IAuthenticateListener {

    /**
     * Passing this as the listener is how a successful authentication reaches onBioAuthSuccess.
     */
    private val mBioAuthenticator = BioAuthenticator(context, this, enrollLauncher)
    private val mBioRepository = BioRepository()
    private val mBioDataModel = BioDataModel()
    /**
     * Replaced on every execute call and run only after openBiometric returns without throwing.
     */
    private var openCallback : (() -> Unit)? = null
    /**
     * Both lateinit fields are written only by execute and read in onBioAuthSuccess, which checks
     * isInitialized in case authentication succeeds before a fetch has completed.
     */
    private lateinit var uuid : String
    private lateinit var challengeCode : String
    /** 是否需要显示BioVerifyDialog */
    var needShowDialog: Boolean = true

    fun checkSupport(): Boolean {
        return mBioAuthenticator.isSupport()
    }

    fun execute(callback: () -> Unit) {
        openCallback = callback
        // When authentication is unavailable this returns silently; the callback stays stored but
        // never runs.
        if (!mBioAuthenticator.canAuthenticate()) {
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            // With no stored uuid the task ends before any loading dialog or message appears.
            val uuid = mBioDataModel.uuid ?: return@launch
            this@BioOpenTask.uuid = uuid
            showLoading()
            try {
                // The finally block dismisses loading on both success and failure, so each
                // showLoading has a matching dismiss before the return.
                challengeCode = mBioRepository.fetchChallengeCode(uuid, AppRegister.getDeviceId())
            } catch (e: Exception) {
                runOnMain {
                    handleRequestError(context, e)
                }
                return@launch
            } finally {
                dismissLoading()
            }

            runOnMain {
                // With needShowDialog false, authentication starts without a dialog or phone
                // verification, even outside the overseas configuration.
                if (needShowDialog) {
                    BioVerifyDialog(context) {
                        if (NBAppConfig.isOverseas) {
                            mBioAuthenticator.authenticate()
                        } else {
                            startPhoneVerification()
                        }
                    }.show()
                } else {
                    mBioAuthenticator.authenticate()
                }
            }
        }
    }

    /**
     * 国内启动手机验证（只用验证码）
     */
    private fun startPhoneVerification() {
        // Without a launcher, confirming the dialog outside the overseas configuration does
        // nothing.
        if (phoneVerifyLauncher == null) return
        val bean = AccountInfoBean(
            userInfoBean?.areaCode,
            userInfoBean?.phone!!,
            AccountType.Phone,
        )
        val intent = Intent(context, VerifyAccountActivity::class.java)
        intent.putExtra("accountInfo", bean)
        intent.putExtra("onlyUseCode", true)
        intent.putExtra("extra_from_account_management", true)
        intent.putExtra("extra_is_for_bio_verify", true)
        phoneVerifyLauncher.launch(intent)
    }

    /** 外部回调：手机验证成功后触发系统生物识别认证 */
    fun onPhoneVerified() {
        // The launch goes to IO only so that runOnMain can move the authenticate call back to the
        // main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            runOnMain{
                mBioAuthenticator.authenticate()
            }
        }
    }

    override fun onBioAuthSuccess(signature: Signature?) {
        lifecycleScope.launch(Dispatchers.IO) {
            val bioSignature = BioSignature()
            val publicKey = bioSignature.getBase64PublicKey()
            // A null Signature, or a missing uuid or challengeCode, leaves signStr null.
            val signStr = signature?.let {
                if (!::uuid.isInitialized || !::challengeCode.isInitialized) null else {
                    // 使用生物认证后的 Signature 对 uuid 和 challengeCode 签名
                    signWithAuthSignature(uuid, challengeCode, it)
                }
            }
            // Either value missing ends the task with only a log entry, and the callback is not
            // run.
            if (publicKey == null || signStr == null) {
                LogUtils.e("signature error, publicKey $publicKey, sign $signStr")
                return@launch
            }
            showLoading()
            try {
                mBioRepository.openBiometric(AppRegister.getDeviceId(), publicKey, signStr)
                // The success is recorded only after openBiometric has returned.
                mBioDataModel.recordOpenSuccess()
                runOnMain {
                    ToastUtils.showToast(context, R.string.fingerprint_login_open_success)
                    openCallback?.invoke()
                }
            } catch(e : Exception) {
                runOnMain {
                    handleRequestError(context, e)
                }
            } finally {
                dismissLoading()
            }
        }
    }

    private suspend fun showLoading() {
        // When the context is not a BaseActivity, no loading dialog is shown.
        runOnMain {
            (context as? BaseActivity<*>)?.showLoadingDialog()
        }
    }

    private suspend fun dismissLoading() {
        runOnMain {
            (context as? BaseActivity<*>)?.dismissLoadingDialog()
        }
    }
}
