/*
 * Drives fingerprint login for the account saved in BioDataModel. init exposes a masked phone, or
 * failing that a masked email. requestChallengeCode fetches a server challenge on IO and stores it
 * in challengeCode, and loginByFingerprint signs that challenge and runs a LoginTask. The two
 * calls must run in that order, because the login signs whatever challengeCode holds at that
 * moment. Loading, invalid-biometric and upgrade-password states are published through LiveData
 * for the screen to observe.
 */
package cn.valsaro.account.bio

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valsaro.account.data.handleRequestError
import cn.valsaro.account.data.track.LoginResultEvent
import cn.valsaro.account.login.LoginTask
import cn.valsaro.commonlibs.app.AppRegister
import cn.valsaro.commonlibs.util.runOnMain
import cn.valsaro.lib.network.exception.ServerException
import cn.valsaro.lib.passport.account.PassportApiClient
import cn.valsaro.tools.util.StringUtils
import com.apkfuns.logutils.LogUtils
import java.security.Signature
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BioLoginViewModel(): ViewModel() {

    private val _account = MutableLiveData<String>()
    val account: LiveData<String> = _account
    val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    val _isBioInvalidError = MutableLiveData(false)
    val isBioInvalidError: LiveData<Boolean> = _isBioInvalidError
    val _mIsNeedUpgradePassword = MutableLiveData<Boolean>()
    var isNeedUpgradePassword: LiveData<Boolean> = _mIsNeedUpgradePassword
    private val mDataModel = BioDataModel()
    /**
     * Written by requestChallengeCode and read by loginByFingerprint; it stays empty until a
     * challenge request succeeds.
     */
    private var challengeCode = ""


    /**
     * Phone takes priority over email; with neither stored, account is never set.
     */
    init {
        if (mDataModel.phone.isNullOrEmpty()) {
            if (!mDataModel.email.isNullOrEmpty()) {
                _account.value = StringUtils.maskEmail(mDataModel.email)
            }
        } else {
            _account.value = StringUtils.maskPhoneNum(mDataModel.phone)
        }
    }

    fun requestChallengeCode(context: Context, callback: () -> Unit) {
        // Returns silently when no uuid or no account is stored, so the callback never runs and no
        // loading state is shown.
        val uuid = mDataModel.uuid ?: return
        val userAccount = when {
            !mDataModel.phone.isNullOrEmpty() -> mDataModel.phone!!
            !mDataModel.email.isNullOrEmpty() -> mDataModel.email!!
            else -> return
        }
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.postValue(true)
            try {
                // The region is switched from the account before the challenge request goes out.
                LoginTask.switchRegion(userAccount)
                challengeCode = BioRepository().fetchChallengeCode(uuid, AppRegister.getDeviceId())
                // The callback runs on the main thread only after the challenge is stored, so a
                // caller can start the fingerprint prompt from it.
                runOnMain {
                    callback()
                }
            } catch (ex: Exception) {
                LoginResultEvent.trackFailure(ex)
                runOnMain {
                    handleRequestError(context, ex)
                }
            }
            // Loading is cleared on both the success and the failure path, since the catch block
            // does not return.
            _isLoading.postValue(false)
        }
    }

    fun loginByFingerprint(context: Context, signature: Signature) {
        val uuid = mDataModel.uuid ?: run {
            LogUtils.e("bio login error, uuid is null!")
            return
        }
        // The signature object comes from the caller's biometric authentication; the uuid and the
        // stored challenge are signed with it.
        val sign = signWithAuthSignature(uuid, challengeCode, signature)
        if (sign.isNullOrEmpty()) {
            LogUtils.e("bio login error, sign is null or empty!")
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            val passportObservable = PassportApiClient.getInstance().bioLogin(uuid, AppRegister.getDeviceId(), sign)
            _isLoading.postValue(true)
            LoginTask(context, passportObservable) { ex ->
                when (ex) {
                    is ServerException -> {
                        // Two server codes get their own LiveData flags, and any other error falls
                        // through to handleRequestError.
                        if (ex.code == "90044") {
                            _isBioInvalidError.value = true
                        } else if (ex.code == "90207") {
                            _mIsNeedUpgradePassword.postValue(true)
                        } else {
                            handleRequestError(context, ex)
                        }
                    }
                    else -> handleRequestError(context, ex)
                }
            }.login()
            _isLoading.postValue(false)
        }
    }

    /**
     * Delegates to BioDataModel to clear the stored open state.
     */
    fun removeBioOpenState() {
        mDataModel.removeOpenState()
    }
}
