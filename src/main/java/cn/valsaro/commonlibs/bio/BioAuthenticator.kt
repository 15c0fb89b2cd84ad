/*
 * Checks whether strong biometrics can be used and runs a BiometricPrompt that unlocks a keystore
 * Signature for the caller. canAuthenticate records its result in bioCheckState; isSupport calls
 * it without any toast or dialog. authenticate refuses to start unless that state is SUCCESS, so
 * one of these checks must run first. On success the listener receives the signature carried by
 * the prompt's CryptoObject. When no biometric is enrolled, the user can be sent to the system
 * enroll screen through the supplied launcher.
 */
package cn.valsaro.commonlibs.bio

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
import androidx.biometric.BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.biometric.BiometricPrompt.ERROR_LOCKOUT
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cn.valsaro.commonlibs.R
import cn.valsaro.commonlibs.util.ToastUtils
import com.apkfuns.logutils.LogUtils
import com.valsaro.lib.dialog.NbAlertDialog

/**
 * Shared log tag; BioSignature in the same package logs with it too.
 */
const val TAG = "biometric"

class BioAuthenticator(private val context: Context, private val authenticateListener: IAuthenticateListener? = null, private val enrollLauncher: ActivityResultLauncher<Intent>? = null) {

    private val mBioManager = BiometricManager.from(context)

    /**
     * Holds the last canAuthenticate result and stays INIT until a check runs.
     */
    private var bioCheckState = EBioCheckState.INIT

    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            // Errors other than lockout, such as the user cancelling, are only logged and the
            // listener is not called.
            Log.e(TAG, "auth error! $errorCode - $errString")

            //Too many failed attempts: show the system message
            if (errorCode == ERROR_LOCKOUT) {
                ToastUtils.showToast(context, errString.toString())
            }
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            Log.d(TAG, "auth success!")
            // The Signature given to the prompt comes back unlocked by the user's biometric and is
            // ready for signing.
            authenticateListener?.onBioAuthSuccess(result.cryptoObject?.signature)
        }

        // A biometric that does not match leaves the prompt open for another try, so nothing is
        // reported.
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            Log.e(TAG, "auth failed!")
        }

    }

    private var mBiometricPrompt: BiometricPrompt? = null


    /**
     * Returns true for SUCCESS, NOT_ENROLLED and UNAVAILABLE; only the catch-all error codes make
     * it false.
     */
    fun isSupport(): Boolean {
        canAuthenticate(true)
        return bioCheckState != EBioCheckState.NOT_SUPPORT
    }

    /**
     * @return whether biometric authentication is available
     * */
    fun canAuthenticate(ignoreFailure: Boolean = false): Boolean {
        // Only BIOMETRIC_STRONG counts, the same authenticator allowed in the prompt and in the
        // enroll request.
        when (val code = mBioManager.canAuthenticate(
            BIOMETRIC_STRONG
        )) {
            BIOMETRIC_SUCCESS -> {
                bioCheckState = EBioCheckState.SUCCESS
                return true
            }

            BIOMETRIC_ERROR_HW_UNAVAILABLE, BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED -> {
                bioCheckState = EBioCheckState.UNAVAILABLE
                if (!ignoreFailure)
                    ToastUtils.showToast(context, R.string.bio_unavailable)
                Log.e(TAG, "Biometric hardware unavailable")
            }

            BIOMETRIC_ERROR_NONE_ENROLLED -> {
                //Biometric info not enrolled.
                bioCheckState = EBioCheckState.NOT_ENROLLED
                // With ignoreFailure false the user is offered the settings page to enroll.
                if (!ignoreFailure) {
                    showEnrollDialog(context)
                }
                Log.e(TAG, "BIOMETRIC_ERROR_NONE_ENROLLED -> Biometric info not enrolled.")
            }

            else -> {
                //biometric other error
                bioCheckState = EBioCheckState.NOT_SUPPORT
                Log.e(TAG, "biometric other error, code $code")
            }
        }

        return false
    }



    /**
     * The prompt is built only when the context matches one of the branches below, with callbacks
     * on the main thread. Otherwise mBiometricPrompt stays null and authenticate logs and returns.
     */
    init {
        when(val host: Any = context) {
            is FragmentActivity -> {
                mBiometricPrompt = BiometricPrompt(host, ContextCompat.getMainExecutor(context), authCallback)
            }
            is Fragment -> {
                mBiometricPrompt = BiometricPrompt(host, ContextCompat.getMainExecutor(context), authCallback)
            }
        }
    }



    fun authenticate() {
        if (bioCheckState != EBioCheckState.SUCCESS) {
            Log.e(TAG, "can not start authenticate")
            return
        }

        if(mBiometricPrompt == null) {
            Log.e(TAG, "mBiometricPrompt is not initialized")
            return
        }


        // A negative button is required when only biometric authenticators are allowed.
        // Confirmation is off, so a passive biometric succeeds without an extra tap.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.bio_auth_title))
            .setNegativeButtonText(context.getString(R.string.cancel))
            .setConfirmationRequired(false)
            .setAllowedAuthenticators(BIOMETRIC_STRONG)
            .build()

        // Each call builds a BioSignature, which creates the key pair the first time. If no
        // Signature results, no prompt is shown.
        val signature = BioSignature().getSignature() ?: return
        mBiometricPrompt!!.authenticate(promptInfo, BiometricPrompt.CryptoObject(signature))
    }

    /**
     * show dialog for no enrolled fingerprint
     */
    private fun showEnrollDialog(context: Context) {
        // Cancel only dismisses the dialog; the positive button does nothing when no
        // enrollLauncher was given.
        NbAlertDialog.Builder(context)
            .setMessage(R.string.fingerprint_not_enrolled)
            .setPositiveButton(R.string.to_setting,
                DialogInterface.OnClickListener { dialogInterface, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (enrollLauncher != null)
                            toBioEnrollPage(enrollLauncher)
                    }
                })
            .setNegativeButton(R.string.cancel,
                DialogInterface.OnClickListener { dialogInterface, which ->
                })
            .create().show()
    }

    /**
     * go to biometric enroll page
     */
    private fun toBioEnrollPage(launcher: ActivityResultLauncher<Intent>) {
        try {
            // A failure to launch, such as no activity handling the action, is logged instead of
            // thrown.
            val intent = Intent(Settings.ACTION_BIOMETRIC_ENROLL)
            val authenticators = BIOMETRIC_STRONG
            intent.putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, authenticators)
            launcher.launch(intent)
        } catch (e: Exception) {
            LogUtils.e("open biometric enroll page error")
            e.printStackTrace()
        }
    }

}
