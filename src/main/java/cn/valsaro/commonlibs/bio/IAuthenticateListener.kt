/*
 * BioAuthenticator calls this after a successful biometric prompt and passes the unlocked
 * signature.
 */
package cn.valsaro.commonlibs.bio

import java.security.Signature

interface IAuthenticateListener {
    fun onBioAuthSuccess(signature: Signature?)
}
